/*
 * Supplies ViewPager pages from a given array of fragments. Page count and order are fixed by the
 * array.
 */
package com.talterel.ring.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 固定页面的Fragment页面适配器（榜单：周、月、总）
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private Fragment[] fragments;

	public ViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
