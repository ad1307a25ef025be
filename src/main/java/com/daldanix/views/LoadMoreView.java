/*
 * Drives a list footer that offers to load more: it inflates the footer layout, holds one of three
 * loading states and switches the footer between the text and a loading view. A click in the
 * normal state moves to loading and calls the OnLoadingMoreListener, so taps during a load are
 * ignored; the caller leaves the loading state through onLoadMoreComplete.
 */
package com.daldanix.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldanix.R;

public class LoadMoreView implements View.OnClickListener {
	public LoadMoreView(Context context) {
		super();
		initLoadMoreView(context);
	}

	
	private enum DListViewLoadingMore {
		LV_NORMAL, LV_LOADING, LV_OVER
	};

	/**
	 * Starts as normal, so the first click can trigger a load; onClick checks this value.
	 */
	private DListViewLoadingMore loadingMoreState = DListViewLoadingMore.LV_NORMAL;
	private View mLoadingView;
	private View mLoadMoreView;
	private TextView mLoadMoreTextView;
	private View mFootView;

	public interface OnLoadingMoreListener {
		public void onLoadMore();
	}

	private OnLoadingMoreListener onLoadingMoreListener;

	public void setOnLoadMoreListener(OnLoadingMoreListener onLoadingMoreListener) {
		this.onLoadingMoreListener = onLoadingMoreListener;
	}

	/** The footer to add to the list (ListView.addFooterView). */
	public View getFootView() {
		return mFootView;
	}

	public void initLoadMoreView(Context context) {
		mFootView = LayoutInflater.from(context).inflate(R.layout.footer, null);
		mLoadMoreView = mFootView.findViewById(R.id.load_more_view);
		mLoadMoreTextView = (TextView) mFootView.findViewById(R.id.load_more_tv);
		mLoadingView = mFootView.findViewById(R.id.loading_layout);
		// Only the load_more_view area reacts to clicks, not the whole footer.
		mLoadMoreView.setOnClickListener(this);
	}

	public void onLoadMoreComplete(boolean haveMoreData) {
		if (haveMoreData) {
			updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
		} else {
			updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
		}
	}

	/**
	 * 更新加载更多控件的状态
	 * 
	 * @param state
	 *            状态
	 */
	private void updateLoadMoreViewState(DListViewLoadingMore state) {
		switch (state) {
		case LV_NORMAL:
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText("查看更多");
			break;
		case LV_LOADING:
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setVisibility(View.GONE);
			break;
		case LV_OVER:
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText("加载完毕");
			break;
		default:
			break;
		}
		// The state is recorded after the views are updated, and it alone gates the next click.
		loadingMoreState = state;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a click does nothing and the state stays normal.
		if (onLoadingMoreListener != null && loadingMoreState == DListViewLoadingMore.LV_NORMAL) {
			updateLoadMoreViewState(DListViewLoadingMore.LV_LOADING);
			onLoadingMoreListener.onLoadMore();
		}
	}
}
