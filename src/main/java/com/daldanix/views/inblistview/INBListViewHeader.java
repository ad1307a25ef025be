/*
 * Pull-to-refresh header whose visible height is the layout height of mContainer. mContainer
 * starts at 0 and is resized by setVisibleHeight. Inside it, mContent keeps a fixed 60dp height
 * and sits at the bottom, so a header shorter than that shows only the bottom of the content.
 * getContentHeight reports that 60dp, which INBListView compares with the visible height to arm
 * and hold a refresh. dp is the pixel helper that the footer and the list also use.
 */
package com.daldanix.views.inblistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header of INBListView, built in code. Its visible height follows the finger;
 * the content below that height is clipped.
 */
public class INBListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private LinearLayout mContent;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	/**
	 * -1 so that the constructor's first setState(STATE_NORMAL) is not skipped as a repeat.
	 */
	private int mState = -1;
	private int mContentHeight;

	public INBListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContentHeight = dp(context, 60);

		mContainer = new LinearLayout(context);
		mContainer.setGravity(Gravity.BOTTOM);
		// Height 0: the header starts fully collapsed.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mContent = new LinearLayout(context);
		mContent.setOrientation(HORIZONTAL);
		mContent.setGravity(Gravity.CENTER);
		mContainer.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		LayoutParams pbParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pbParams.rightMargin = dp(context, 10);
		mContent.addView(mProgressBar, pbParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mContent.addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mHintTextView = new TextView(context);
		mHintTextView.setTextColor(Color.GRAY);
		mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(mHintTextView);

		mTimeTextView = new TextView(context);
		mTimeTextView.setTextColor(Color.GRAY);
		mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTimeTextView.setVisibility(View.GONE);
		texts.addView(mTimeTextView);

		setState(STATE_NORMAL);
	}

	/**
	 * The pixel value is cut off, not rounded. Example: 50dp at density 2.75 is 137.5, which gives
	 * 137.
	 */
	static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	public void setState(int state) {
		// A repeated state leaves the text and spinner untouched.
		if (state == mState) {
			return;
		}
		switch (state) {
		case STATE_READY:
			mProgressBar.setVisibility(View.GONE);
			mHintTextView.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText("正在加载...");
			break;
		default:
			mProgressBar.setVisibility(View.GONE);
			mHintTextView.setText("下拉刷新");
			break;
		}
		mState = state;
	}

	public void setVisibleHeight(int height) {
		// Clamped so that a shrinking drag cannot set a negative layout height.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Reads the layout parameter rather than the measured height, so it shows the new value
		// right after setVisibleHeight, before the next layout pass.
		return ((LayoutParams) mContainer.getLayoutParams()).height;
	}

	/**
	 * Height the header needs to show all of its content; pulling past it arms the refresh.
	 */
	public int getContentHeight() {
		return mContentHeight;
	}

	public void setContentVisible(boolean visible) {
		// INVISIBLE rather than GONE, so the content keeps its 60dp space.
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTime(String time) {
		// The time line stays GONE until the first call.
		mTimeTextView.setText("最后更新: " + time);
		mTimeTextView.setVisibility(View.VISIBLE);
	}
}
