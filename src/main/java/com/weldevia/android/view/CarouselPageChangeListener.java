/*
 * Keeps the carousel in step with page swipes: on each selection it stores the new page as the
 * pager's current page and moves the highlighted indicator dot to it. Only selection events are
 * handled; the scroll callbacks are empty.
 */
package com.weldevia.android.view;

import android.support.v4.view.ViewPager;

import com.weldevia.android.R;

/**
 * 滚动监听器
 */
class CarouselPageChangeListener implements ViewPager.OnPageChangeListener {
	final CarouselImageViewPager pager;

	CarouselPageChangeListener(CarouselImageViewPager carouselImageViewPager) {
		pager = carouselImageViewPager;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		pager.currentPage = position;
		updateIndicator(position);

	}

	/**
	 * 修改下标
	 * 
	 * @param position
	 */
	private void updateIndicator(int position) {
		if(pager.currentDot != null){
			pager.currentDot.setBackgroundResource(R.drawable.turn_point_n);
		}
		// position must be a valid index into dots. The old dot is reset before the new one is
		// stored, so one dot at a time holds the highlighted drawable.
		pager.dots[position].setBackgroundResource(R.drawable.turn_point_h);
		pager.currentDot = pager.dots[position];
	}

}
