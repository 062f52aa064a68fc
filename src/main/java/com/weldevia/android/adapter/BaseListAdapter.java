package com.weldevia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 固定item适配器
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	Context context;
	/**
	 * Starts empty, and none of the mutators notify the list, so callers must call
	 * notifyDataSetChanged afterwards.
	 */
	List<T> items = new ArrayList<T>();

	/**
	 * 清空items
	 */
	public void clear() {
		items.clear();
	}

	/**
	 * 在数据中移除pos位置的位置
	 * 
	 * @param pos
	 */
	public void removeAt(int pos) {
		// Removal is by index, so later items shift down by one.
		items.remove(pos);
	}

	/**
	 * 添加一个新的view
	 * 
	 * @param context
	 * @param getPosition
	 * @param parent
	 * @return
	 */
	protected abstract View newView(Context context, int getPosition, ViewGroup parent);

	/**
	 * 绑定view
	 * 
	 * @param view
	 * @param position
	 * @param item
	 */
	protected abstract void bindView(View view, int position, T item);

	/**
	 * 向items中添加一个新的元素
	 * 
	 * @param item
	 */
	public void add(T item) {
		items.add(item);
	}

	/**
	 * 插入元素
	 * 
	 * @param item
	 * @param pos
	 */
	public void insert(T item, int pos) {
		items.add(pos, item);
	}

	/**
	 * 添加一个元素集合
	 * 
	 * @param collection
	 */
	public void addAll(Collection<T> collection) {
		items.addAll(collection);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * 获得固定位置
	 */
	@Override
	public T getItem(int position) {
		// A position past the end gives null instead of throwing; a negative position still
		// throws.
		return items != null && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获得view
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Only a null view is created fresh; a recycled one is rebound, so bindView must set every
		// field it uses.
		if (view == null) {
			view = newView(context, position, parent);
		}

		bindView(view, position, getItem(position));

		return view;
	}

}
