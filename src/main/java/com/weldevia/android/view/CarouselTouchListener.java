/*
 * Pauses the carousel's auto play while a finger is down or moving, and turns it back on when the
 * finger is lifted or any other action arrives.
 */
package com.weldevia.android.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 轮播窗触摸事件监听器
 * 
 */
class CarouselTouchListener implements View.OnTouchListener {
	final CarouselImageViewPager pager;

	CarouselTouchListener(CarouselImageViewPager carouselImageViewPager) {
		pager = carouselImageViewPager;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 按住时暂停自动播放
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			pager.autoPlay = false;
			break;
		case MotionEvent.ACTION_UP:
			// 松开时开启自动播放
			pager.autoPlay = true;
			break;
		default:
			pager.autoPlay = true;
			break;
		}

		// Returning false leaves the event unconsumed, so the view pager still gets the touch and
		// can be swiped.
		return false;
	}

}
