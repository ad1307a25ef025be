/*
 * Markets tab that pages through four fixed market titles, each page supplied by
 * AdapterPagerMarkets, with a toolbar that refreshes the pager or opens the portfolio search
 * screen. onCreate builds the pager in initView before wiring the two buttons.
 */
package com.daldanix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.daldanix.adapter.AdapterPagerMarkets;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BullTabMarketsActivity extends BullBaseActivity {
    private AdapterPagerMarkets mMarketsAdapter;
    private ViewPager mViewPager;
    private List<String> mMarketTitles;
    /**
     * Page titles in order; the list built from them sets the number and order of the pager's
     * pages.
     */
    private static final String[] CONTENT = new String[] { "天津贵金属", "上海黄金", "国际黄金", "国际指数" };
    private ImageButton searchButton;
    private ImageButton refresh;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_markets);
		currentActivity = this;
		AppAplication.addActivity(currentActivity);
		initView();
		searchButton = (ImageButton) findViewById(R.id.activity_tab_market_search);
		refresh = (ImageButton) findViewById(R.id.activity_tab_market_refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refresh only asks the adapter to redraw its pages; the toast appears at once,
				// not after any data arrives.
				mMarketsAdapter.notifyDataSetChanged();
				Toast.makeText(BullTabMarketsActivity.this, "刷新完成!", Toast.LENGTH_SHORT).show();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BullTabMarketsActivity.this, BullPortfolioSearchActivity.class);
				startActivity(intent);
				// The search screen slides up over this tab.
				overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Points the shared currentActivity back at this tab when it returns to the front, so
		// base-class toasts and dialogs target it.
		currentActivity = this;
	}
	
	@Override
	public void initView() {
		mMarketTitles = new ArrayList<String>();
		for (String title: CONTENT) {
			mMarketTitles.add(title);
		}
		mMarketsAdapter = new AdapterPagerMarkets(mMarketTitles, getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mMarketsAdapter);
		init();
	}

	@Override
	public void init() {
		
	}
}
