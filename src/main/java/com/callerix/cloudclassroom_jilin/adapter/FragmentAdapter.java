/*
 * Feeds a view pager from a caller-supplied fragment list, so the list's order fixes page order
 * and its size fixes the page count.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A pager page for each fragment of the list, in list order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference, so later edits to the caller's list change the pages.
	 */
	private List<Fragment> fragmentList;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
