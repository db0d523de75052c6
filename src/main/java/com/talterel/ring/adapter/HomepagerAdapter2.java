/*
 * Supplies ViewPager pages from a given list of fragments. The list is held by reference, so page
 * order and count follow it.
 */
package com.talterel.ring.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页（排行、最新、精选）页面适配器
 */
public class HomepagerAdapter2 extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public HomepagerAdapter2(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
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
