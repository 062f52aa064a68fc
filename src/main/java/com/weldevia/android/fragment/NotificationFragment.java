/*
 * Shows the user's notifications as a paged list of NotificationBean cached in the database, and
 * lets the user clear them all on the server. onCreateView shows the cached rows, then calls
 * startRefresh if the cache is empty, if MenuActivity reports a new or pending notification, or if
 * the stored update time is stale. Load-more increments cur and calls load(), which fetches pages
 * of 10. Page 1 replaces the cached rows, clears the activity's new-notification marker and stores
 * the push and update times, while later pages are both cached and appended. The delete button
 * opens a confirmation dialog whose confirm action runs deleteNotification, which clears the
 * server, the cache and the list together.
 */
package com.weldevia.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.adapter.NotificationAdapter;
import com.weldevia.android.bean.NotificationBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.ConfirmationDialog;
import com.weldevia.android.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment implements View.OnClickListener, XListView.XListViewListener{

	NotificationAdapter notificationAdapter;
	/**
	 * Shared with NotificationAdapter, so it is changed in place rather than replaced.
	 */
	List<NotificationBean> data = new ArrayList<>();
	
	/**
	 * 1-based number of the last page requested, sent as the cur parameter.
	 */
	int cur = 1;
	/**
	 * Set while the server reports more pages than cur; load-more requests a page only when it is
	 * true.
	 */
	boolean more = false;	
	
	View emptyView;
	ProgressBar progressBar;
	RelativeLayout deleteButton;
	XListView listView;
	
	/**
	 * Handle of the clear-all request; requestHandle2 is the list request, and onDestroy cancels
	 * both.
	 */
	private RequestHandle requestHandle;
	private RequestHandle requestHandle2;
	
	/**
	 * Creates a new instance with the given arguments bundle attached.
	 */
	public static Fragment instance(Bundle args) {
		Fragment fragment = new NotificationFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	private void load(){
		
		final FragmentActivity activity = getActivity();
			
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cur", String.valueOf(cur));
		// A page size of 10, matching the divisor used for totalPage below.
		params.put("limit", "10");
		
		requestHandle2 = ApiClient2.sendRequest("https://api.newsapp.example/v3/notificationList", params, new JsonResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {			
				// Any failure on a page beyond the first steps cur back by one, so the next
				// load-more asks for the same page again.
				if (cur>1) {
					cur=cur-1;
				}
				TipView tip = new TipView(activity);
				tip.setText(activity, R.string.message_server_error).show();
			}

			@Override
			public void onFinish() {
				if (listView!=null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				try {
										
					// A status other than success becomes an exception carrying the server code,
					// which the catch below reports through onFailure.
					if (result==null || result.getString("status")==null || !result.getString("status").equals("success")) {
						throw new Exception(String.valueOf(result.getInt("code")));
					}		
					
					JSONArray list = result.getJSONArray("list");
					ArrayList<NotificationBean> notifications = JsonUtils.parseNotifications(list);
										
					int sum=result.getInt("sum");					
					// Pages of 10 rounded up: sum 25 gives 2.5 + 0.49999 = 2.99999, rounded to 3;
					// sum 20 gives 2.49999, rounded to 2.
					int totalPage = new Long(Math.round(sum/10d+.49999)).intValue();	
					
					if (cur<totalPage) {
						listView.setLoadMoreVisible(true);
						more = true;
					}else {
						more = false;
						listView.setLoadMoreVisible(false);
					}
					
					// Page 1 is a full reload: the activity's new-notification marker is cleared,
					// the push and update times are stored, and the cache is replaced before the
					// rows are reread from it.
					if (cur==1) {	
						((MenuActivity)getActivity()).cleanNewNotification();						
						//设置当前推送时间
						PreferenceManager.setNotifyListPushTime(TimeUtils.formatNow(1));
						PreferenceManager.setUpdateTime("UPDATE_TIME_NOTIFICATION_LIST");
						listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_NOTIFICATION_LIST"));
						
						// Visibility follows the returned page, not sum: with no rows, the delete
						// button and the list are hidden and the empty view is shown.
						if (list!=null && list.length()>0) {
							deleteButton.setVisibility(View.VISIBLE);
							listView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.INVISIBLE);
						}else {
							deleteButton.setVisibility(View.GONE);
							listView.setVisibility(View.INVISIBLE);
							emptyView.setVisibility(View.VISIBLE);
						}	
						
						DBUtils.deleteNotificationList();
						DBUtils.insertNotificationList(notifications);
												
						data.clear();
						data.addAll(DBUtils.getNotificationList());
					}else {						
						// Later pages go into the cache as well as the list, so they are shown
						// from the database the next time the view is created.
						DBUtils.insertNotificationList(notifications);
						data.addAll(notifications);					
					}
					
					notificationAdapter.notifyDataSetChanged();
					
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(500, null, e.getMessage(), e);
				}			
			}		
		});
	}

	/**
	 * Clears on the server all notifications up to the time from DBUtils.findNotificationTime,
	 * then empties the cache and the list. It does nothing when that time is null, and without a
	 * network connection it only shows a tip.
	 */
	public void deleteNotification(){
		
		final FragmentActivity activity = getActivity();
		
		if (!CommonsUtil.hasNetWork(activity)) {
			TipView tip = new TipView(activity);
			tip.setText(activity, R.string.message_server_error).show();							
		}else {
			String time=DBUtils.findNotificationTime();
			if (time!=null){				
				// The progress bar takes the place of the delete button while the request runs;
				// onFinish hides the bar and onFailure brings the button back.
				progressBar.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.INVISIBLE);
				
				String finaltime="";
				
				try {
					// Parsing and re-formatting with CommonsUtil.dateFormat puts the stored string
					// into that pattern; if parsing throws, finaltime keeps its initial value.
					Date t = CommonsUtil.dateFormat.parse(time);
					finaltime=CommonsUtil.dateFormat.format(t);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Map<String, Object> params = new HashMap<String, Object>();	
				params.put("time",finaltime);
				// The user id comes from preferences and is sent as a string.
				params.put("userId", String.valueOf(PreferenceManager.getUser()));
				
				requestHandle = ApiClient2.sendRequest("https://api.newsapp.example/v3/cleanNotication", params, new JsonResponseHandler(){
	
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {			
						TipView tip = new TipView(activity);
						tip.setText(activity, R.string.message_server_error).show();
						deleteButton.setVisibility(View.VISIBLE);
					}
	
					@Override
					public void onFinish() {
						if (progressBar!=null) {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
	
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
						try {
							if (result==null || result.getString("status")==null || !result.getString("status").equals("success")) {
								throw new Exception(String.valueOf(result.getInt("code")));
							}					
							
							// After a successful clear there is nothing left to page, so load-more
							// is turned off along with emptying the cache and the list.
							listView.setLoadMoreVisible(false);
							more = false;
							
							DBUtils.deleteNotificationList();
							
							data.clear();							
							notificationAdapter.notifyDataSetChanged();
							
							emptyView.setVisibility(View.VISIBLE);
							deleteButton.setVisibility(View.INVISIBLE);
							
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(500, null, e.getMessage(), e);
						}			
					}		
				});
			}
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Only the delete button is registered with this listener; a tap logs an analytics event
		// and asks for confirmation before anything is deleted.
		if (v.getId()==R.id.relativelayout_notification_delete) {
			MobclickAgent.onEvent(getActivity(), "E043");
			showAlertDialog();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.notification_fragment, container, false);
		
		emptyView = view.findViewById(R.id.notification_empty_layou);
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		deleteButton = (RelativeLayout)view.findViewById(R.id.relativelayout_notification_delete);
		deleteButton.setOnClickListener(this);
		listView = (XListView)view .findViewById(R.id.list_view);
		listView.setPullLoadEnable(true);
		// Besides the shared list, the adapter receives the progress bar and the delete button.
		notificationAdapter = new NotificationAdapter(getActivity(), data, progressBar, deleteButton);		
		listView.setAdapter(notificationAdapter);
		listView.setXListViewListener(this);
		listView.setLoadMoreVisible(false);
		
		listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_NOTIFICATION_LIST"));
		
		ArrayList<NotificationBean> dblist = DBUtils.getNotificationList();
		
		if (dblist==null || dblist.isEmpty()) {			
			
			listView.startRefresh();
		}else {
			
			data.clear();
			data.addAll(dblist);
			notificationAdapter.notifyDataSetChanged();
			
			deleteButton.setVisibility(View.VISIBLE);
			
			// Ten or more cached rows, one full page, enable load-more before any server response
			// arrives.
			if (dblist.size()>=10) {
				listView.setLoadMoreVisible(true);
				more = true;
			}
			
			// The activity's pending-update flag is read here and cleared below when a refresh
			// starts.
			boolean checkNotification=((MenuActivity)getActivity()).isUpdateNotification();
			//刷新
			if (((MenuActivity)getActivity()).hasNewNotification()||checkNotification || 
				PreferenceManager.checkUpdateTime("UPDATE_TIME_NOTIFICATION_LIST")) {
				((MenuActivity)getActivity()).setUpdateNotification(false);
				
				// Reached when the activity reports a new notification or a pending update, or the
				// stored update time is stale.
				listView.startRefresh();			
			}	
		}
		
			
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancels both outstanding requests before dropping the view and list references.
		if (requestHandle!=null) {
			requestHandle.cancel(true);
		}
		requestHandle=null;
		
		if (requestHandle2!=null) {
			requestHandle2.cancel(true);
		}
		requestHandle2=null;
		
		progressBar = null;
		emptyView=null;
		deleteButton = null;
		listView = null;
		notificationAdapter = null;
		data = null;
	}


	@Override
	public void onLoadMore() {
		
		FragmentActivity activity = getActivity();
		
		// Without a network connection, cur is left unchanged and the load-more indicator is
		// stopped after 1.5 s.
		if (!CommonsUtil.hasNetWork(activity)) {
			TipView tip = new TipView(activity);
			tip.setText(activity, R.string.message_server_error).show();			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (listView!=null) {
						listView.stopLoadMore();		
					}					
				}
			}, 1500);
		}else {
			// cur is advanced before load(); the failure handler steps it back.
			if (more) {
				cur=cur+1;
				load();
			}	
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onRefresh() {}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onEvent(getActivity(), "E042");
		
		getActivity();
		// Records 3 as the current menu in preferences.
		PreferenceManager.setCurrentMenu(3);
		
		// Recomputes the page counter from the rows held, rounding up to pages of 10: 25 rows give
		// 34/10 = 3, 10 rows give 1, and an empty list gives 0, which is raised to 1.
		cur=Math.max(1, (data.size()+9)/10);
	}

	/**
	 * Builds a confirmation dialog from the alert, clean-tip and clean strings; only its confirm
	 * callback runs deleteNotification.
	 */
	public void showAlertDialog(){
		
		final FragmentActivity activity = getActivity();
		
		ConfirmationDialog cd=new ConfirmationDialog(activity,
				new ConfirmationDialog.ConfirmListener() {
					@Override
					public void onSuccess() {
						deleteNotification();
					}
				}, 
				getResources().getString(R.string.dialog_alert), 
				getResources().getString(R.string.notification_clean_tip), 
				getResources().getString(R.string.notification_clean));
		cd.show();		
	}
	
}
