/*
 * Connects an array of fragments and optional titles to a ViewPager through FragmentPagerAdapter,
 * which keeps created fragments attached, and orders the pages by a positions array in which entry
 * p is the fragment index shown on page p.
 */
package com.weldevia.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ViewPager和Fragment连接的adapter
 */
public class OrderedFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * fragment图层<br>
	 */
	private final List<Fragment> fragments = new ArrayList<>();
	/**
	 * 标题
	 */
	private final List<String> titles;
	/**
	 * 真实优先级
	 */
	private int[] positions;

	/**
	 * This form always uses the identity order.
	 */
	public OrderedFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
		this(fm, fragments, titles, null);
	}

	public OrderedFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles,
			int[] positions) {
		super(fm);

		this.fragments.addAll(Arrays.asList(fragments));

		this.titles = new ArrayList<>();
		if (titles != null) {
			this.titles.addAll(Arrays.asList(titles));
		}

		// 优先级与当前秩序相同
		if (positions != null) {
			this.positions = positions;
		} else {
			// Identity order: for three fragments positions becomes {0, 1, 2}.
			this.positions = new int[fragments.length];
			for (int i = 0; i < fragments.length; i++) {
				this.positions[i] = i;
			}
		}
	}

	/**
	 * 获得当前fragment
	 */
	@Override
	public Fragment getItem(int position) {
		// The page is mapped through positions first, so {1, 0} swaps the first two pages; the
		// array must cover every page up to getCount.
		return fragments.get(positions[position]);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	/**
	 * 获得需要呈现的页数
	 */
	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * 获得标题
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// Titles follow their fragment, not the page slot; with no titles the base class default
		// is used.
		return !titles.isEmpty() ? titles.get(positions[position]) : super.getPageTitle(position);
	}

}
