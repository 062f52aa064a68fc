/*
 * Shows the signed-in user's bound phone numbers in a pull-to-refresh list, and opens
 * BindPhoneActivity either to bind a new number or to unbind a listed one. onCreate shows the
 * phone list cached in PreferenceManager if there is one, and otherwise starts a refresh.
 * onRefresh checks the network and calls load, which posts the user id, caches the returned JSON
 * array and passes it to show. show decrypts each phone into the shared data list that ListAdapter
 * reads, or switches to the empty view. onResume reloads when a preference flag is set, and clears
 * that flag first.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.XListView;
import com.weldevia.android.view.XListView.XListViewListener;
import com.weldevia.crypto.CryptoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户设置 - 绑定手机
 */
@ViewClick(ids = { R.id.button_back, R.id.button_bind_phone })
public class UserPhoneActivity extends Activity implements OnClickListener, OnItemClickListener, XListViewListener {
	// Hidden in onCreate, then made visible only when show gets a non-empty list, and set to GONE
	// whenever the empty view is shown.
	@ID(click = true, id = R.id.relativelayout_bindphone_addphone)
	private RelativeLayout addphone;
	@ID(id = R.id.empty_layou)
	private View emptyView;
	XListView listView;
	// Shared by reference with ListAdapter: show clears and refills this same list, and the
	// adapter picks up the change on notifyDataSetChanged.
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private ListAdapter listAdapter;
	// Taken from the launching intent and passed on to BindPhoneActivity for both binding and
	// unbinding.
	private String currentPhone;
	private RequestHandle requestHandle;
	private RequestHandle requestHandle2;

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// Both the row and the button open BindPhoneActivity without the "cancel" extra, that is,
		// in bind mode.
		case R.id.relativelayout_bindphone_addphone:
		case R.id.button_bind_phone:
			CommonsUtil.umengClickEvent(this, "E0140", "E0140  青禾-设置-手机号-绑定新的号码");
			intent = new Intent(this, BindPhoneActivity.class);
			intent.putExtra("currentPhone", currentPhone);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, 0);
			break;

		case R.id.button_back:
			finish();
			overridePendingTransition(0, R.anim.right_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_phone);
		// Must run after setContentView, because it fills the @ID fields from the inflated layout,
		// and addphone is used on the next line.
		ViewHelper.inject(this);
		addphone.setVisibility(View.INVISIBLE);
		listView = (XListView) findViewById(R.id.list_view);
		listView.setPullLoadEnable(true);
		listAdapter = new ListAdapter(this, data);
		listView.setAdapter(listAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setAutoLoadEnable(false);
		// Uses the same key that load writes after a non-empty reply, so the shown time is that of
		// the last successful fetch.
		listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_USER_PHONE_LIST"));
		currentPhone = getIntent().getStringExtra("currentPhone");
		String userPhoneList = PreferenceManager.getUserPhoneList();
		// A cached list is shown without any request. A missing or empty cache starts a refresh
		// through autoRefresh instead.
		if (userPhoneList != null && !"".equals(userPhoneList)) {
			show(userPhoneList);
		} else {
			listView.autoRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the request still in flight. The callbacks below check listView for null because
		// this method clears the fields.
		if (requestHandle != null)
			requestHandle.cancel(true);
		requestHandle = null;
		if (requestHandle2 != null)
			requestHandle2.cancel(true);
		addphone = null;
		requestHandle2 = null;
		emptyView = null;
		listView = null;
		listAdapter = null;
		currentPhone = null;
		if (data != null)
			data.clear();
		data = null;
	}

	@Override
	public void onItemClick(AdapterView<?> listview, View view, int position, long id) {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRefresh() {
		// With no network, an error tip is shown and the refresh indicator stops after 1500 ms.
		// The null check covers the activity being destroyed before the delay ends.
		if (!CommonsUtil.hasNetWork(this)) {
			new TipView(this).show(this, R.string.message_server_error).show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (listView != null)
						listView.stopRefresh();
				}
			}, 1500);
		} else {
			load();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The flag is cleared before refreshing, so each change set by another screen causes only
		// one reload.
		if (PreferenceManager.getUpdateUserPhone()) {
			PreferenceManager.setUpdateUserPhone(false);
			listView.autoRefresh();
		}
	}

	private void load() {
		final int userID = PreferenceManager.getUser();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", String.valueOf(userID));
		String url = "https://api.qinghe.example/v3/bindPhoneList";
		// The handle is kept so onDestroy can cancel this request.
		requestHandle = ApiClient2.sendRequest(url, params, new JsonResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String rawJsonResponse, Throwable throwable) {
				new TipView(UserPhoneActivity.this).show(UserPhoneActivity.this, R.string.message_server_error).show();
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the pull indicator stops either way.
				if (listView != null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				Logger.get().info(json.toString());
				try {
					// Any reply whose status is not "success" throws, and the catch below sends it
					// to onFailure so the error tip is shown.
					if (json != null && json.getString("status") != null && json.getString("status").equals("success")) {
						JSONArray userPhoneList = json.getJSONArray("list");
						if (userPhoneList != null && userPhoneList.length() > 0) {
							// The refresh time is written only for a non-empty list. An empty
							// reply clears the cached list and shows the empty view.
							PreferenceManager.setUpdateTime("UPDATE_TIME_USER_PHONE_LIST");
							PreferenceManager.setUserPhoneList(userPhoneList.toString());
							show(userPhoneList.toString());
						} else {
							PreferenceManager.setUserPhoneList("");
							show("");
						}
					} else {
						// For example, {"status":"fail","code":403} throws Exception("403"), which
						// reaches onFailure with status 500 and the message "403".
						throw new Exception(String.valueOf(json.getInt("code")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(500, null, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * 显示绑定手机
	 * 
	 * @param userPhoneList
	 */
	final void show(String userPhoneList) {
		try {
			// Null or empty input and an empty array both throw on purpose, so every empty case,
			// and any parse or decrypt error, ends in the catch that shows the empty view.
			if (userPhoneList == null || "".equals(userPhoneList))
				throw new Exception();
			JSONArray list = new JSONArray(userPhoneList);
			if (list != null && list.length() > 0) {
				emptyView.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
				addphone.setVisibility(View.VISIBLE);
				// Cleared before refilling, so calling show again replaces the rows instead of
				// adding to them.
				data.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject json = list.getJSONObject(i);
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("id", json.getInt("id"));
					// Phones arrive encrypted and are decrypted here, so data holds plain numbers,
					// which getView then masks.
					item.put("phone", CryptoUtil.decrypt(json.getString("phone")));
					data.add(item);
				}
				listAdapter.notifyDataSetChanged();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			addphone.setVisibility(View.GONE);
		}
	}

	/**
	 * 解除绑定
	 */
	public void cancelBind(View v, Map<String, Object> item) {
		CommonsUtil.umengClickEvent(this, "E0143", "E0143  青禾-设置-手机号-解绑");
		Intent intent = new Intent(this, BindPhoneActivity.class);
		intent.putExtra("currentPhone", currentPhone);
		intent.putExtra("cancel", true);
		intent.putExtra("cancelId", (Integer) item.get("id"));
		intent.putExtra("cancelPhone", (String) item.get("phone"));
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, 0);
	}

	/**
	 * 显示绑定手机
	 */
	class ListAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> data;

		public ListAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final Map<String, Object> item = data.get(position);
			ViewHolder holder;
			// Inflates a row and its ViewHolder only when there is no recycled view. Otherwise it
			// reuses the holder stored in the tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.user_phone_item, null);
				holder = new ViewHolder();
				holder.phone = (TextView) view.findViewById(R.id.text_user_phone);
				holder.cancel = (Button) view.findViewById(R.id.button_phone_cancel);
				holder.line = view.findViewById(R.id.view_addphone_line);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();
			String phone = (String) item.get("phone");
			// Keeps the first three and last four digits; for example "12345678901" becomes
			// "123****8901".
			phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
			holder.phone.setText(phone);
			// The divider shows only above the first row.
			holder.line.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			// A new listener is set on every bind, so the closure holds this position's item even
			// when the row view is recycled for another number.
			holder.cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					cancelBind(view, item);
				}
			});
			return view;
		}

		// 定义一个内部类，包含了每一行中的所有试图元素，以便于使用
		class ViewHolder {
			TextView phone;
			Button cancel;
			View line;
		}
	}
}
