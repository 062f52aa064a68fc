/*
 * Moves the carousel's view pager to the page index carried in each message's what field, and does
 * nothing while the pager has no view pager.
 */
package com.weldevia.android.view;

import android.os.Handler;
import android.os.Message;

/**
 * 滚动handler
 * 
 */
class CarouselHandler extends Handler {
	final CarouselImageViewPager pager;

	CarouselHandler(CarouselImageViewPager carouselImageViewPager) {
		pager = carouselImageViewPager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (pager.viewPager != null) {
			pager.viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	}
}
