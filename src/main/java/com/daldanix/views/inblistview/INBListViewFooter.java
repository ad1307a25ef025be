/*
 * Footer row holding a clickable content row with a spinner and a hint. show and hide only switch
 * the visibility of the content row, so the footer view itself stays in the list, and INBListView
 * reads that visibility to decide whether a load may start. setState chooses the spinner and the
 * text for each state.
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
 * "Load more" footer of INBListView, built in code. hide() collapses it to no height; callers may
 * put their own click listener on getMContetnView().
 */
public class INBListViewFooter extends LinearLayout {
	/**
	 * Any value other than READY or LOADING is shown as NORMAL.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private LinearLayout mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public INBListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);

		mContentView = new LinearLayout(context);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		int pad = INBListViewHeader.dp(context, 12);
		mContentView.setPadding(pad, pad, pad, pad);
		// The content row takes the taps itself; INBListView attaches the click that starts a
		// load.
		mContentView.setClickable(true);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		LayoutParams pbParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pbParams.rightMargin = INBListViewHeader.dp(context, 10);
		mContentView.addView(mProgressBar, pbParams);

		mHintView = new TextView(context);
		mHintView.setTextColor(Color.GRAY);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mContentView.addView(mHintView);

		setState(STATE_NORMAL);
	}

	/**
	 * Unlike the header, no current state is kept, so each call sets the text again even if the
	 * state has not changed.
	 */
	public void setState(int state) {
		switch (state) {
		case STATE_READY:
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText("松开载入更多");
			break;
		case STATE_LOADING:
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setText("正在加载...");
			break;
		default:
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText("查看更多");
			break;
		}
	}

	/**
	 * Read by INBListView.canLoadMore.
	 */
	boolean isContentShown() {
		return mContentView.getVisibility() == View.VISIBLE;
	}

	public void show() {
		mContentView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mContentView.setVisibility(View.GONE);
	}

	public View getMContetnView() {
		return mContentView;
	}
}
