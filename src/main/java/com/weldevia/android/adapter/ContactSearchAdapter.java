/*
 * Renders a contact search list that mixes two row kinds from one list of maps: a map with a
 * non-null "key" entry is an index header, any other map is a contact row showing its "name"
 * entry. getItemViewType picks the kind, getView reuses or inflates a row of that kind by checking
 * a type tag and a holder tag on the view, and isEnabled stops header rows from being clicked.
 * getViewTypeCount must stay at two to match the type values 0 and 1.
 */
package com.weldevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldevia.android.R;

import java.util.List;
import java.util.Map;

/**
 * 联系人查找adapter
 */
public class ContactSearchAdapter extends BaseAdapter {
	/**
	 * 上级activity
	 */
	private Context context;

	/**
	 * item单位存储ArrayList
	 */
	private List<Map<String, Object>> items;

	private boolean showIndex = true;

	/**
	 * The list is kept by reference, not copied, so the caller's later edits to it are what this
	 * adapter shows.
	 */
	public ContactSearchAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * 标签索引view模型
	 */
	private final class IndexViewHolder {
		TextView keyView;
	}

	/**
	 * 联系人view模型
	 */
	private final class ContactViewHolder {
		TextView nameView;
	}

	/**
	 * 获得count
	 */
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * 返回位置本身
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * 获取id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 查看item类型：含有key的为索引(0)，否则为联系人(1)
	 */
	@Override
	public int getItemViewType(int position) {
		final Map<String, Object> item = items.get(position);
		return item.get("key") != null ? 0 : 1;
	}

	/**
	 * 获取view
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// 获取item的map内容数据（单位内容）
		final Map<String, Object> item = items.get(position);

		View view = contentView;

		switch (getItemViewType(position)) {
		case 0:
			IndexViewHolder holder;
			// A recycled view is reused only when its type tag says "index"; a null view or a
			// contact row leads to a new header row being inflated and tagged, so a contact row is
			// never cast to an IndexViewHolder.
			if (view != null && "index".equals(view.getTag(R.string.tag_type))) {
				holder = (IndexViewHolder) view.getTag(R.string.tag_item);
			} else {
				holder = new IndexViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.contact_index, null);
				holder.keyView = (TextView) view.findViewById(R.id.contact_username);
				view.setTag(R.string.tag_type, "index");
				view.setTag(R.string.tag_item, holder);
			}
			holder.keyView.setText((String) item.get("key"));
			break;
		case 1:
			ContactViewHolder contactViewHolder;
			if (view != null && "contact".equals(view.getTag(R.string.tag_type))) {
				contactViewHolder = (ContactViewHolder) view.getTag(R.string.tag_item);
			} else {
				contactViewHolder = new ContactViewHolder();
				// Inflated with no parent, so the root layout parameters of item_search are not
				// taken from the list.
				view = LayoutInflater.from(context).inflate(R.layout.item_search, null);
				contactViewHolder.nameView = (TextView) view.findViewById(R.id.textview_item_search_name);
				view.setTag(R.string.tag_type, "contact");
				view.setTag(R.string.tag_item, contactViewHolder);
			}

			contactViewHolder.nameView.setText((String) item.get("name"));
			break;
		default:
			break;
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// 索引和联系人两种view
		return 2;
	}

	/**
	 * 索引项不可点击
	 */
	@Override
	public boolean isEnabled(int position) {
		// Header rows return false so taps on them are ignored; contact rows defer to BaseAdapter.
		return items.get(position).get("key") != null ? false : super.isEnabled(position);
	}

}
