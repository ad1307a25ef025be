package com.daldanix.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldanix.BullPortfolioDetailActivity;
import com.daldanix.R;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.utils.INBUtils;

/**
 * Five ask and five bid levels (price and quantity) of the ware open on the detail screen, filled
 * from its cached quote by INBUtils.setBuySaleView.
 */
public class BullFiveRangeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_five_range, container, false);
	}

	@Override
	public void onResume() {
		// Redrawn on every resume, so levels that changed while the fragment was hidden appear.
		super.onResume();
		initData();
	}

	/**
	 * Redraws the levels from the latest quote; does nothing before the view exists or while no
	 * quote is cached.
	 */
	public void initData() {
		View view = getView();
		QCWareQuotAnsw wareQuot = AppDataSource.wareQuotMap.get(BullPortfolioDetailActivity.wareId);
		// getView() is null before onCreateView returns and after the view is destroyed, so quote
		// pushes arriving then do nothing.
		if (view == null || wareQuot == null) {
			return;
		}
		INBUtils.setBuySaleView(view, wareQuot);
	}
}
