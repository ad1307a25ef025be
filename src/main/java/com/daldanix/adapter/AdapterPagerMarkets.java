/*
 * Supplies one BullFragmentMarkets page per title string for a ViewPager. The page count and each
 * tab title come from the same list, held by reference.
 */
package com.daldanix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.daldanix.views.BullFragmentMarkets;

import java.util.List;

public class AdapterPagerMarkets extends FragmentPagerAdapter {
	private List<String> mLists;

	public AdapterPagerMarkets(FragmentManager fm) {
		super(fm);
	}

	public AdapterPagerMarkets(List<String> lists, FragmentManager fm) {
		super(fm);
		this.mLists = lists;
	}

	@Override
	public Fragment getItem(int position) {
		// getCount is the list size, so positions stay below it and the modulo leaves them
		// unchanged; for example, size 3 and position 2 give index 2.
		return BullFragmentMarkets.newInstance(position % mLists.size(), mLists.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mLists.get(position % mLists.size());
	}

	@Override
	public int getCount() {
		return mLists.size();
	}
}
