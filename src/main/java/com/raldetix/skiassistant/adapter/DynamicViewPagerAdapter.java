/*
 * Feeds a ViewPager from a list of Fragments: a page's position indexes the list, and the page
 * count is the list's size.
 */
package com.raldetix.skiassistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面为给定的 Fragment 列表
 */
public class DynamicViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public DynamicViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so changes to the caller's list change the pages and
		// count.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
