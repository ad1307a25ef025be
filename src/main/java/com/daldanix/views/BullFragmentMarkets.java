package com.daldanix.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldanix.BullPortfolioDetailActivity;
import com.daldanix.R;
import com.daldanix.adapter.AdapterPortfolio;
import com.daldanix.beans.BeanPortfolio;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.entity.QCMarketDataAnsw;
import com.daldanix.network.entity.QCWareDataAnsw;
import com.daldanix.network.entity.QCWareQuotAnsw;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * One page of the markets pager: the live quotes of the wares of one market, sorted by code. The
 * market is the one whose name is the page title, else the index-th market known (from the
 * market list the quote server sent, or from the wares' own market numbers). While the page is
 * resumed it is rebuilt from AppDataSource every second, since the quote socket reports to the
 * screen's handler, not to its pages.
 */
public class BullFragmentMarkets extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Reload period in milliseconds: the runnable reposts itself this long after each reload.
	 */
	private static final String ARG_INDEX = "index";
	private static final String ARG_TITLE = "title";
	private static final long REFRESH_MS = 1000;

	private int mIndex;
	private String mTitle;
	private ListView mListView;
	private AdapterPortfolio mAdapter;
	private List<BeanPortfolio> mPortLists = new ArrayList<BeanPortfolio>();
	private Handler mHandler = new Handler();
	/**
	 * Reposts itself after each reload. onResume starts the chain at once and onPause removes it,
	 * so the page refreshes only while resumed.
	 */
	private Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			reloadData();
			mHandler.postDelayed(this, REFRESH_MS);
		}
	};

	public static BullFragmentMarkets newInstance(int index, String title) {
		BullFragmentMarkets fragment = new BullFragmentMarkets();
		Bundle args = new Bundle();
		args.putInt(ARG_INDEX, index);
		args.putString(ARG_TITLE, title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mIndex = args.getInt(ARG_INDEX);
			mTitle = args.getString(ARG_TITLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_markets, container, false);
		mListView = (ListView) view.findViewById(R.id.markets_list);
		// The header has no data and cannot be selected, so getItemAtPosition gives no
		// BeanPortfolio for it and onItemClick ignores it.
		mListView.addHeaderView(inflater.inflate(R.layout.layout_list_portfolio_title, null), null, false);
		// The adapter keeps this same list, and reloadData refills it in place, so the field must
		// not be reassigned.
		mAdapter = new AdapterPortfolio(getActivity(), mPortLists);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mHandler.post(mRefresh);
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRefresh);
	}

	private void reloadData() {
		// There is nothing to fill until onCreateView has made the adapter.
		if (mAdapter == null) {
			return;
		}
		Integer market = findMarket();
		// BeanPortfolio compares each code with the pushed ware id, which is null until the
		// first push; the board screen clears it to "" the same way.
		if (AppDataSource.pushWareId == null) {
			AppDataSource.pushWareId = "";
		}
		mPortLists.clear();
		if (market != null) {
			// Iterates a copy of the shared quote values. Quotes with no ware data or of another
			// market are left out, and with no market the page stays empty.
			for (QCWareQuotAnsw quot : new ArrayList<QCWareQuotAnsw>(AppDataSource.wareQuotMap.values())) {
				QCWareDataAnsw ware = AppDataSource.wareDataMap.get(quot.getM_cWareDisplay());
				if (ware != null && ware.getM_nMarket() == market.intValue()) {
					mPortLists.add(new BeanPortfolio(quot));
				}
			}
		}
		Collections.sort(mPortLists, new Comparator<BeanPortfolio>() {
			@Override
			public int compare(BeanPortfolio lhs, BeanPortfolio rhs) {
				return lhs.code.compareTo(rhs.code);
			}
		});
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The market shown on this page, or null when there are fewer markets than pages.
	 */
	private Integer findMarket() {
		List<Integer> markets = new ArrayList<Integer>();
		if (!AppDataSource.marketDataMap.isEmpty()) {
			// Keys are sorted ascending so page indexes map to the same markets on every refresh.
			// A title match wins over the index.
			markets.addAll(new TreeSet<Integer>(AppDataSource.marketDataMap.keySet()));
			for (Integer key : markets) {
				if (mTitle != null && mTitle.equals(marketName(AppDataSource.marketDataMap.get(key)))) {
					return key;
				}
			}
		} else {
			// With no market list yet, the markets are the distinct market numbers of the known
			// wares, ascending. For example, wares in markets 3, 1, 3 and 2 give [1, 2, 3], so
			// index 1 is market 2.
			TreeSet<Integer> wareMarkets = new TreeSet<Integer>();
			for (QCWareDataAnsw ware : new ArrayList<QCWareDataAnsw>(AppDataSource.wareDataMap.values())) {
				wareMarkets.add((int) ware.getM_nMarket());
			}
			markets.addAll(wareMarkets);
		}
		return mIndex < markets.size() ? markets.get(mIndex) : null;
	}

	private static String marketName(QCMarketDataAnsw market) {
		try {
			// GB2312 like the ware names; the fixed-size field is padded with NULs.
			return new String(market.getM_cWareName(), "gb2312").replace("\0", "").trim();
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BeanPortfolio) {
			Intent intent = new Intent(getActivity(), BullPortfolioDetailActivity.class);
			// The detail screen gets the ware code under "wareId".
			intent.putExtra("wareId", ((BeanPortfolio) item).code);
			startActivity(intent);
		}
	}
}
