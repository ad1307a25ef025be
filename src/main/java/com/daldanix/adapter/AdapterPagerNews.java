/*
 * Supplies one BullFragmentNews page per title string for a ViewPager, with the page count and tab
 * titles taken from the same list.
 */
package com.daldanix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.daldanix.views.BullFragmentNews;

import java.util.List;

public class AdapterPagerNews extends FragmentPagerAdapter {
	private List<String> mLists;

	public AdapterPagerNews(List<String> lists, FragmentManager fm) {
		super(fm);
		this.mLists = lists;
	}

	@Override
	public Fragment getItem(int position) {
		return BullFragmentNews.newInstance(position % mLists.size(), mLists.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With an empty list getCount returns 0, so the pager never asks for a title or item and
		// the modulo by zero is not reached.
		return mLists.get(position % mLists.size());
	}

	@Override
	public int getCount() {
		return mLists.size();
	}
}
