/*
 * Hands FragmentPagerAdapter the fragment at each position of the caller's list. The page count is
 * the list's size at the time the pager asks for it.
 */
package com.galrafen.baopo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, in list order.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
