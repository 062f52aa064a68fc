package com.weldevia.android.view.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据适配器
 */
public interface WheelViewAdapter {

	/** 条目总数 */
	public int getItemsCount();

	/**
	 * The view of the item at index, reusing convertView when it is not null.
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * The view shown where there is no item; may be null.
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

}
