/*
 * Drives both gestures from onTouchEvent. A downward drag while row 0, the header, is on screen
 * grows the header by a share of the finger travel, and releasing it past the header's content
 * height starts a refresh. An upward drag while the last row is on screen adds up the distance,
 * and releasing it past 50dp starts a load. The list is its own scroll listener so it can record
 * the total row count that the last-row checks use. mPullRefreshing and mPullLoading keep a
 * running refresh or load from being started again.
 */
package com.daldanix.views.inblistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with pull-down refresh (a header that follows the finger) and a "load more" footer
 * (tap it, or pull up past the last row). Both report to an IXListViewListener; the caller ends
 * them with stopRefresh / stopLoadMore when its data has arrived.
 */
public class INBListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this, so the header grows slower than the drag.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * -1 means no gesture is being tracked; the next event seeds it with its own raw Y.
	 */
	private float mLastY = -1;
	/**
	 * Upward finger travel in raw pixels since ACTION_DOWN, never below 0.
	 */
	private float mPullUpDistance = 0;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private INBListViewHeader mHeaderView;
	private INBListViewFooter mFooterView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	/**
	 * Counts the header and footer rows too, so mTotalItemCount - 1 is the footer row once it has
	 * been added.
	 */
	private int mTotalItemCount;
	/**
	 * 50dp in pixels: how far the finger must pull up at the bottom to arm a load.
	 */
	private int mPullLoadDelta;
	private ListAdapter mAdapter;
	/**
	 * New rows in the adapter mean the page asked for has arrived, so the footer stops loading
	 * even for callers that never call stopLoadMore.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			stopLoadMore();
		}
	};

	public INBListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public INBListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public INBListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The super call is needed because this class's own setOnScrollListener only stores the
		// listener for forwarding and never registers it.
		super.setOnScrollListener(this);
		mPullLoadDelta = INBListViewHeader.dp(context, 50);
		mHeaderView = new INBListViewHeader(context);
		// Not selectable, and always at position 0, so getFirstVisiblePosition() == 0 means the
		// header row is on screen.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new INBListViewFooter(context);
		mFooterView.getMContetnView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap asks again even while loading, so a request that failed can be retried.
				mPullLoading = false;
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it is always the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		if (mAdapter != null) {
			// The old adapter is detached first, so that its later changes cannot end a load
			// started for the new one.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
	}

	public INBListViewFooter getmFooterView() {
		return mFooterView;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(enable);
		if (!enable) {
			mPullRefreshing = false;
			mHeaderView.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.setState(INBListViewFooter.STATE_NORMAL);
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(INBListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(INBListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * The list stays the registered listener; the caller's listener only gets calls forwarded to
	 * it.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// A negative delta shrinks the header, and setVisibleHeight clamps the result at 0.
		// Example: a 90px drag adds 90 / 1.8 = 50px.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		// While a refresh runs, the REFRESHING label must not be replaced by READY or NORMAL.
		if (!mPullRefreshing) {
			if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(INBListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(INBListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the growing header pinned at the top instead of letting the list scroll away from
		// it.
		setSelection(0);
	}

	/**
	 * Back to no height, or to the full content height while a refresh is running.
	 */
	private void resetHeaderHeight() {
		// A running refresh collapses only to the full content height. If the header is already
		// shorter than that, it is left as it is.
		if (mPullRefreshing && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
			mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
		} else if (!mPullRefreshing) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	private boolean canLoadMore() {
		// Once hide() has run, isContentShown is false, so neither a pull nor a tap can start a
		// load.
		return mEnablePullLoad && !mPullLoading && mListViewListener != null
				&& mFooterView.isContentShown();
	}

	private void startLoadMore() {
		if (!canLoadMore()) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(INBListViewFooter.STATE_LOADING);
		mListViewListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY when a MOVE arrives without a DOWN first, so deltaY does not jump by the
		// whole screen position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is already open or the finger moves down. Moving up on an open header
			// therefore shrinks it before the list scrolls.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (canLoadMore() && getLastVisiblePosition() == mTotalItemCount - 1) {
				// Moving up gives a negative deltaY, so subtracting it adds to the distance.
				// Example: 30px up makes it 30 larger, and 10px back down makes it 10 smaller,
				// never below 0.
				mPullUpDistance = Math.max(0, mPullUpDistance - deltaY);
				mFooterView.setState(mPullUpDistance > mPullLoadDelta ? INBListViewFooter.STATE_READY
						: INBListViewFooter.STATE_NORMAL);
			}
			break;
		// Every other action, such as up or cancel, ends the gesture and resets mLastY.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(INBListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// A pull past the threshold only loads if the last row is still visible at release.
			// Otherwise the footer goes back to NORMAL, unless a load is already running.
			if (mPullUpDistance > mPullLoadDelta && getLastVisiblePosition() == mTotalItemCount - 1) {
				startLoadMore();
			} else if (!mPullLoading) {
				mFooterView.setState(INBListViewFooter.STATE_NORMAL);
			}
			mPullUpDistance = 0;
			break;
		}
		// The list's normal scrolling and clicks still run after the pull handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Kept for the last-row checks in onTouchEvent.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
