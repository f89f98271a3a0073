/*
 * Supplies four fixed course tabs to a ViewPager. Each fragment is created once in the constructor
 * and paired with the title at the same index. The course goes only to the evaluation and note
 * fragments, and the scorm argument is not used.
 */
package com.callerix.cloudclassroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.ui.fragment.DirectoryFragment;
import com.callerix.cloudclassroom.ui.fragment.EvaluateFragment;
import com.callerix.cloudclassroom.ui.fragment.IntroFragment;
import com.callerix.cloudclassroom.ui.fragment.NoteFragment;

public class CoursePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Must keep the same order and length as fragments, because getPageTitle indexes it with the
	 * pager position.
	 */
	private String[] titles = {"简介", "目录", "评价", "笔记"};
	private Fragment[] fragments;

	public CoursePagerAdapter(FragmentManager fm, CourseBean course, ScormBean scorm) {
		super(fm);
		fragments = new Fragment[]{
			new IntroFragment(),
			new DirectoryFragment(),
			new EvaluateFragment(course),
			new NoteFragment(course)
		};
	}

	@Override
	public Fragment getItem(int position) {
		// Hands back the same fragment instance on every call instead of creating a new one.
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
