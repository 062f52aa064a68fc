/*
 * Shows the user's ignored contacts as a paged list and lets each one be restored. On start it
 * shows any copy cached in the local database and refreshes from the server when that cache is
 * empty or the stored update time says so. Pull-to-refresh and load-more go through load(), which
 * fetches 20 entries per page. Page 1 replaces the database cache and the shared data list, while
 * later pages are appended to the list only. The cur and more fields hold the paging state across
 * these calls.
 */
package com.weldevia.android.activity.contact;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.bean.IgnoreContactListBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.weldevia.android.view.XListView;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ViewClick(ids = R.id.button_back)
public class ContactIgnoreActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
	
	/**
	 * Shown when the first page reports zero ignored contacts; the list is disabled at the same
	 * time.
	 */
	@ID(id=R.id.empty_layou)
	View emptyView ;
	
	/**
	 * Holds a reference to the same data list, so changing data and calling notifyDataSetChanged
	 * is enough to redraw.
	 */
	ListAdapter listAdapter ;
	XListView listView;

	List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();

	
	/**
	 * 1-based page number of the most recent request; onLoadMore raises it before calling load,
	 * and a failed load lowers it again.
	 */
	int cur = 1 ;
	/**
	 * Whether the server has more pages; onLoadMore does nothing while this is false.
	 */
	boolean more = false ;
	
	/**
	 * Handle for the list request and for the restore request, kept so onDestroy can cancel them.
	 */
	private RequestHandle requestHandle ;
	private RequestHandle requestHandle2 ;
	
	
	/**
	 * Asks the server to restore contact id for the current user; view is the pressed button,
	 * disabled until onFinish so repeated taps cannot send duplicate requests.
	 */
	public void cancelIgnore(final View view, int id ){
		if(!CommonsUtil.hasNetWork(this)){
			new TipView(this).show(this, R.string.message_server_error).show();
			return ;
		}
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		int userId = PreferenceManager.getUser();
		
		view.setEnabled(false);
		
		Map<String, Object> params = new HashMap<String, Object>() ;
		params.put("contactsId", String.valueOf(id));
		params.put("userId", String.valueOf(userId));
		requestHandle2 = ApiClient2.sendRequest("https://api.app.example/v3/recoverIgnoreContacts", params, new JsonResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					new TipView(ContactIgnoreActivity.this).show(ContactIgnoreActivity.this, R.string.message_server_error).show();
				}
				
				@Override
				public void onFinish() {
					loadingDialog.dismiss();
					view.setEnabled(true);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Logger.get().info("result:" + response);
					try {
						// Any reply whose status is not "success" is turned into an exception
						// carrying the server code, so the catch block routes it to onFailure and
						// the same error tip appears.
						if (response != null
								&& response.getString("status") != null
								&& response.getString("status").equals("success")) {
							// Flags the main contact list for an update and reloads this list from
							// page 1, so the restored contact drops out of it.
							PreferenceManager.setUpdateContactList(true);
							listView.startRefresh();
						}else{
							throw new Exception(String.valueOf(response.getInt("code")));
						}
					} catch (Exception e) {
						onFailure(500, null, e.getMessage(), e);
					}
				}
			});
		
	}
	
	
	/**
	 * Requests page cur with a limit of 20; the page size must match the 20 used in the page count
	 * and in onCreate's cache check.
	 */
	public void load(){
		Map<String, Object> params = new HashMap<String, Object>() ;
		params.put("cur", String.valueOf(cur)) ;
		params.put("limit",String.valueOf(20)) ;
		requestHandle = ApiClient2.sendRequest("https://api.app.example/v3/ignoreContactsList", params, new JsonResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Undoes the cur increment from onLoadMore so a retry asks for the same page; a
				// failed first page stays at 1.
				if(cur > 1) cur-- ;
				new TipView(ContactIgnoreActivity.this).show(ContactIgnoreActivity.this, R.string.message_server_error).show();
			}

			@Override
			public void onFinish() {
				// onDestroy sets listView to null, so a reply arriving after the activity is gone
				// must not touch it.
				if(listView != null){
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Logger.get().info("result:" + response.toString());
				try {
					if (response != null
							&& response.getString("status") != null
							&& response.getString("status").equals("success")) {
						
						IgnoreContactListBean bean = JsonUtils.fromJson(response.toString(), IgnoreContactListBean.class);
						
						
						int count = bean.getSum();
						
						// number of pages, rounded up
						int pages = new Long(Math.round(count/20.0+ .49999)).intValue() ;
						
						// With cur 2 of 3 pages the footer stays visible and more is true; on the
						// last page both are turned off.
						if(cur < pages){
							listView.setFooterShown(true);
							more = true ;
						}else{
							more = false ;
							listView.setFooterShown(false);
						}
						// The first page replaces the whole database cache, and the list is then
						// reloaded from the database rather than from the reply.
						if(cur == 1){
							PreferenceManager.setUpdateTime("UPDATE_TIME_CONTACT_IGNORE_LIST");
							listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_CONTACT_IGNORE_LIST"));
							
							DBUtils.deleteContactIgnoreList();
							DBUtils.insertContactIgnoreList(bean.getList());
							
							data.clear();
							data.addAll(DBUtils.findContactIgnoreList());
							if(count<=0){
								listView.setEnabled(false);
								emptyView.setVisibility(View.VISIBLE);
							}else{
								listView.setEnabled(true);
								emptyView.setVisibility(View.INVISIBLE);
							}
						}else{
						
							// Later pages skip the cache and append the raw "list" entries as
							// maps, which must carry the same keys the adapter reads.
							List<Map<String, Object>> temp = new ObjectMapper().readValue(response.getJSONArray("list").toString(), List.class) ;
							data.addAll(temp);	
							
						}
						listAdapter.notifyDataSetChanged();
					}else{
						throw new Exception(String.valueOf(response.getInt("code")));
					}
				} catch (Exception e) {
					e.printStackTrace() ;
					onFailure(500, null, e.getMessage(), e);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_back) {
			finish();
			overridePendingTransition(0, R.anim.right_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_ignore);
		ViewHelper.inject(this) ;
		
		
		listView = (XListView)findViewById(R.id.list_view);
		// The footer starts hidden and is only shown once a reply or the cached size shows there
		// is more to load.
		listView.setPullLoadEnable(true);
		listAdapter = new ListAdapter(this, data);
		listView.setAdapter(listAdapter);
		listView.setXListViewListener(this);

		listView.setFooterShown(false);
		
		listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_CONTACT_IGNORE_LIST"));
		List<Map<String, Object>> temp = null ;
		// With no cached rows the list is loaded from the server right away.
		if((temp=DBUtils.findContactIgnoreList())==null || temp.isEmpty()){
			listView.startRefresh();
		}else{
			data.clear();
			data.addAll(temp);
			listAdapter.notifyDataSetChanged();
			if(emptyView.getVisibility()==View.VISIBLE) emptyView.setVisibility(View.INVISIBLE);
			// A full cached page of 20 or more rows is taken to mean more pages may exist, so
			// load-more is allowed before any reply arrives.
			if(temp.size()>=20){
				
				more = true ;
				listView.setFooterShown(true);
			}
			// Cached rows stay on screen while a refresh runs whenever the stored update time is
			// reported as due.
			if(PreferenceManager.checkUpdateTime("UPDATE_TIME_CONTACT_IGNORE_LIST")){
				listView.startRefresh() ;
			}
		}
	}

	class ListAdapter extends BaseAdapter{
		Activity context;
		private List<Map<String,Object>> data;
		
		public ListAdapter(Activity context,List<Map<String,Object>> data) {
			this.context = context ;
			this.data = data ;
		}
		
		@Override
		public int getCount() {
			return data==null?0:data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map; callers needing the row must
			// index data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Map<String, Object> item = data.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_ignore_item, null);
				viewHolder = new ViewHolder();
				viewHolder.username = (TextView)convertView.findViewById(R.id.textview_contact_ignore_username);
				viewHolder.cancelButton = (Button)convertView.findViewById(R.id.button_contact_ignore_cancel);
				viewHolder.view = convertView.findViewById(R.id.view_contact_ignore_itemnull);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The spacer view is shown only above the first row; it must be set on every bind
			// because recycled rows keep their old visibility.
			viewHolder.view.setVisibility(position==0 ? View.VISIBLE : View.GONE) ;
			
			viewHolder.username.setText((String)item.get("userName"));
			// Requires contactsId to be stored as an Integer in each row map, or the cast fails
			// when the row is drawn.
			final int id = (Integer)item.get("contactsId") ;
			viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records an analytics click event under code E056 before the restore request
					// is sent.
					CommonsUtil.umengClickEvent(context, "E056", "E056 \u6388\u4fe1-\u8054\u7cfb\u4eba\u5217\u8868-\u5df2\u5ffd\u7565\u8054\u7cfb\u4eba-\u79fb\u9664") ;
					cancelIgnore(v, id);
				}
			});
			return convertView;
		}
		
		
		
		class ViewHolder{
			TextView username ;
			Button cancelButton ;
			View view ;
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		emptyView = null ;
		listView = null ;
		listAdapter = null ;
		// Clears and drops the shared list, then cancels both requests so their callbacks are not
		// left running against a destroyed screen.
		if(data!=null ) data.clear() ;
		data=null ;
		
		if(requestHandle!=null)requestHandle.cancel(true) ;
		requestHandle = null ;
		
		if(requestHandle2!=null)requestHandle2.cancel(true) ;
		requestHandle2 =null ;
	}

	@Override
	public void onLoadMore() {
		if(!CommonsUtil.hasNetWork(this)){
			new TipView(this).show(this, R.string.message_server_error).show();
			// With no network the spinner is still stopped after 1.5 seconds, so the pull gesture
			// does not stay stuck.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(listView!=null) listView.stopRefresh() ;
					 
				}
			}, 1500L ) ;
			return ;
		}
		// cur is raised only when more is true, so load-more on the last page sends no request.
		if(more){
			cur ++ ;
			load() ;
		}
	}

	@Override
	public void onRefresh() {
		if(!CommonsUtil.hasNetWork(this)){
			new TipView(this).show(this, R.string.message_server_error).show();
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(listView!=null) listView.stopRefresh() ;
					 
				}
			}, 1500L) ;
			
			return ;
		}
		// a refresh always starts again from the first page
		cur = 1 ;
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
