/*
 * Shows a list of strings in a popup that drops down below an anchor view. The constructor
 * inflates the menu layout, fills its list through the inner adapter and wraps it in a
 * wrap-content PopupWindow. Callers register an item click listener, then call show with the
 * anchor and dismiss when done. The adapter reuses row views through a view holder and hides the
 * divider on the last row.
 */
package com.weldevia.android.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldevia.android.R;

import java.util.List;

public class ContactBatchMenu {
	
	private ListView listView;
    private PopupWindow popupWindow;
    
    /** 菜单列表的适配器 */
	private ContactMenuAdapter adapter;
    
    public ContactBatchMenu(Context context, List<String> itemList) {
        
    	View view = LayoutInflater.from(context).inflate(R.layout.contact_batch_menu, null); 
    	view.setAlpha(90);
        
        adapter = new ContactMenuAdapter(context, itemList);
        
        listView = (ListView) view.findViewById(R.id.listview_contact_batch_menu);
        listView.setAdapter(adapter);
        
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is given a non-null background drawable before it is first shown.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
    }

    public void dismiss() {
    	popupWindow.dismiss();
    }
    
    public void show(View view) {

    	popupWindow.setAnimationStyle(R.style.ContactBatchMenuPopupAnimation);  
        popupWindow.showAsDropDown(view, 0, 0);
        // Focus and outside touch are set after the popup is shown, so the update call below is
        // what applies them to the window already on screen.
        popupWindow.setFocusable(true);  
        popupWindow.setOutsideTouchable(true);  
        popupWindow.update();  
    	
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
    	listView.setOnItemClickListener(onItemClickListener);
    }
    
    public class ContactMenuAdapter extends BaseAdapter
	{	
		private Context context;
		private List<String> items;
		
		public ContactMenuAdapter(Context context, List<String> items)
		{
			this.context = context;
			this.items = items;
		}
		
		@Override
		public int getCount()
		{
			// A null list is treated as empty and yields no rows.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not the string at that position.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			
			final String account = items.get(position);
			
			final ViewHolder mViewHolder;
			
			// A new row is inflated and its views are looked up once. Recycled rows get their
			// holder back from the tag, which saves repeated findViewById calls.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_batch_menu_item, null);
				mViewHolder = new ViewHolder();

				mViewHolder.accountText = (TextView)convertView.findViewById(R.id.contact_batch_menu_account);
				mViewHolder.divider = convertView.findViewById(R.id.view_contact_menu_item);

				convertView.setTag(mViewHolder);
			}
			else
			{
				mViewHolder = (ViewHolder)convertView.getTag();
			}

			mViewHolder.accountText.setText(account);
			
			// 最后一项不显示分隔线
			mViewHolder.divider.setVisibility(items.size() - 1 == position ? View.GONE : View.VISIBLE);
			
			return convertView;
			
		}
		
		class ViewHolder
		{			
			TextView accountText;
			View divider;
		}
		
	}
    
}
