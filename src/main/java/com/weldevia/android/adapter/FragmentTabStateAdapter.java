/*
 * Feeds a fixed array of fragments and optional titles to a ViewPager, showing them in the order
 * given by a positions array in which entry p is the fragment index shown on page p. The
 * state-saving base class may drop off-screen pages and rebuild them from getItem later.
 */
package com.weldevia.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * tabbook 适配器
 */
public class FragmentTabStateAdapter extends FragmentStatePagerAdapter {

	/**
	 * fragment图层<br>
	 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * 标题
	 */
	private final List<String> titles;
	/**
	 * 真实优先级
	 */
	private int[] positions;

	public FragmentTabStateAdapter(FragmentManager fm, Fragment[] fragments) {
		this(fm, fragments, null, null);
	}

	/**
	 * A given positions array must hold a valid fragment index for each page up to getCount, since
	 * getItem and getPageTitle index through it.
	 */
	public FragmentTabStateAdapter(FragmentManager fm, Fragment[] fragments, String[] titles,
			int[] positions) {
		super(fm);

		this.fragments.addAll(Arrays.asList(fragments));

		this.titles = new ArrayList<String>();
		if (titles != null) {
			this.titles.addAll(Arrays.asList(titles));
		}

		// 优先级与当前秩序相同
		if (positions != null) {
			this.positions = positions;
		} else {
			// Without positions, page i shows fragment i.
			this.positions = new int[fragments.length];
			for (int i = 0; i < fragments.length; i++) {
				this.positions[i] = i;
			}
		}
	}

	/**
	 * 删除固定的图层
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);

	}

	/**
	 * 获得元素个数
	 */
	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * 获得当前图层
	 */
	@Override
	public Fragment getItem(int position) {
		// With positions {2, 0, 1}, page 0 returns fragments[2].
		return fragments.get(positions[position]);
	}

	/**
	 * 获得标题
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are looked up by fragment index, so they move with their fragment; with no titles
		// the base class default is used.
		return !titles.isEmpty() ? titles.get(positions[position]) : super.getPageTitle(position);
	}

}
