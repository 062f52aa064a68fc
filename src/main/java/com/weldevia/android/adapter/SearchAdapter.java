/*
 * Lists search results held as maps, showing each map's "name" entry in an item_search row.
 * BaseListAdapter drives row creation and reuse through newView and bindView.
 */
package com.weldevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.weldevia.android.R;

import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseListAdapter<Map<String, Object>> {
	
	private Context context2;
	private LayoutInflater inflater;
	
	public SearchAdapter(Context context, List<Map<String, Object>> data) {
		addAll(data);
		context2 = context;
		inflater = LayoutInflater.from(context2);
	}
	
	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_search, null);
        // The ViewHolder binds its name field in its constructor and is stored as the row's tag,
        // which bindView reads back instead of searching the view again.
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return view;
	}

	@Override
	protected void bindView(View view, int position, Map<String, Object> item) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// A null item leaves the reused row's previous text in place.
		if (item != null) {
			viewHolder.name.setText((String) item.get("name"));
		}
	}
	
    class ViewHolder {
        @Bind(R.id.textview_item_search_name)
        TextView name;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
