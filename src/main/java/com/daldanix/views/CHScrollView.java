package com.daldanix.views;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.daldanix.BullTabPortfolioActivity;

/**
 * Horizontal scroller of the portfolio board. The one the finger is on becomes the activity's
 * mTouchView, and its scroll offset is handed to the activity, which moves the header and every
 * row to the same offset.
 */
public class CHScrollView extends HorizontalScrollView {

	/**
	 * Null when the context chain holds no BullTabPortfolioActivity; the scroller then neither
	 * claims touches nor reports scrolls.
	 */
	private BullTabPortfolioActivity activity;

	public CHScrollView(Context context) {
		super(context);
		activity = findActivity(context);
	}

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = findActivity(context);
	}

	public CHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = findActivity(context);
	}

	/**
	 * Walks down the wrapper chain, so a view inflated with a themed wrapper around the activity
	 * still finds it.
	 */
	private static BullTabPortfolioActivity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof BullTabPortfolioActivity) {
				return (BullTabPortfolioActivity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Set on the first touch, before a clickable cell can take the event, so a drag that
		// starts on a cell still drives the others.
		if (activity != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			activity.mTouchView = this;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only the touched scroller reports; the others are moved by the activity and stay quiet,
		// so the offsets do not bounce back and forth.
		if (activity != null && activity.mTouchView == this) {
			activity.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
