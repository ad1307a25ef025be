package com.daldanix.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A TextView that toggles its background between transparent and dark gray every 3 seconds,
 * starting as soon as it is constructed; the timer stops when the view is detached and starts again
 * when it is attached.
 */
public class FlickerTextView extends TextView {

	private static final String LOG_TAG = "FlickerTextView";
	boolean change = false;
	private Handler handler = null;
	private Timer timer = null;
	public FlickerTextView(Context context) {
		super(context);
		startFlicker();
		Log.e(LOG_TAG, "FlickerTextView(Context context)");
	}

	public FlickerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		startFlicker();
		Log.e(LOG_TAG, "super(context, attrs)");
	}

	public FlickerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.e(LOG_TAG, "super(context, attrs, defStyle)");
		startFlicker();
	}

	public void startFlicker() {
		// The Handler is created on the constructing thread, so the timer ticks are applied on the
		// UI thread. The Timer thread must not touch the view directly.
		handler = new Handler() {
			@SuppressLint("ResourceAsColor") 
			@Override
			public void dispatchMessage(Message msg) {
				if (change) {
					change = false;
					FlickerTextView.this
							.setBackgroundColor(android.R.color.transparent);
				} else {
					change = true;
					FlickerTextView.this
							.setBackgroundColor(Color.DKGRAY);
				}
			}
		};

		// 创建一个定时器对象
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// 发送空消息
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		};
		// 启动定时器,每隔3s启动一次
		timer.schedule(task, 1, 3000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timer == null) {
			startFlicker();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 停止定时器
		timer.cancel();
		timer = null;
	}
}
