/*
 * A base adapter that turns getItemText into TextView rows for the wheel. getItem creates the row
 * view when none is passed in, finds its TextView and fills in the text, so subclasses supply only
 * the item count and the text. getEmptyItem always returns null.
 */
package com.weldevia.android.view.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以文字为条目的滚轮适配器
 * Each item is inflated from itemResource (a plain TextView when it is 0), and the text of
 * getItemText goes into the TextView itemTextResource, or into the item itself when that is 0.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	/** 条目布局 */
	protected int itemResourceId;
	/** 条目布局中显示文字的TextView */
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** 第index个条目的文字 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indices give null; WheelVerticalView then tries getEmptyItem, which here is
		// also null, and puts in a blank View.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResourceId == 0) {
				convertView = new TextView(context);
			} else {
				// With attachToRoot false the parent only supplies layout params, and the caller
				// adds the view itself.
				convertView = inflater.inflate(itemResourceId, parent, false);
			}
		}
		TextView textView;
		// With no text id the row itself must be a TextView. Otherwise the id is looked up inside
		// the row, and when nothing is found the row is returned without text.
		if (itemTextResourceId == 0 && convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = (TextView) convertView.findViewById(itemTextResourceId);
		}
		if (textView != null) {
			CharSequence text = getItemText(index);
			// A null text is shown as empty, so a reused row never keeps its old text.
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

}
