/*
 * Lists the contacts attached to one order, loaded page by page from the server into an XListView.
 * The list's header shows the credit total and count passed as extras. onCreate ends by starting a
 * refresh with autoRefresh. onRefresh resets cur to 1 and calls load, while onLoadMore advances
 * cur only while more is true. load's callback replaces or appends rows in data (the same list
 * ListAdapter reads), sets more from the server's total, and steps cur back on failure. onDestroy
 * cancels any pending request and drops the references.
 */
package com.weldevia.android.activity.loan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.XListView;
import com.weldevia.crypto.CryptoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * <p>
 * Title: OrderCreditActivity
 * </p>
 * <p>
 * Description: 订单详情，显示订单联系人列表
 * </p>
 */
@ViewClick(ids = R.id.button_back)
public class OrderCreditActivity extends BaseActivity implements View.OnClickListener,XListView.XListViewListener {
	/**
	 * title
	 */
	@ID(id = R.id.textview_title)
	private TextView title;
    /**
     * 列表view
     */
	@ID(id = R.id.list_view)
	XListView listView;
	/**
	 * 信用信息
	 */
	TextView creditInfo;
	
	/**
	 * Read from the orderId extra; it stays 0 when the extra is absent, because the field's own
	 * default is passed as the fallback.
	 */
	private int orderId;
	
	ListAdapter listAdapter;
	
	/**
	 * This is the same list instance the adapter holds, so it is changed in place with clear and
	 * addAll rather than replaced.
	 */
	List<Map<String,Object>> data=new ArrayList<Map<String,Object>>();
	
	/**
	 * 1-based number of the page last requested.
	 */
	int cur=1;
	
	/**
	 * True when the server reports pages beyond cur; it gates onLoadMore.
	 */
	boolean more=false;
	
	/**
	 * Kept so that onDestroy can cancel an unfinished request.
	 */
	private RequestHandle requestHandle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetai_credit);
		ViewHelper.inject(this);
		title.setText(getResources().getString(R.string.waitingpayment_creditinfomation_all));
		orderId=getIntent().getIntExtra("orderId", orderId);
		View headView=getLayoutInflater().inflate(R.layout.orderdetail_credit_headview, null);
		creditInfo=(TextView)headView.findViewById(R.id.orderdetail_credit_info );
		// The header formats the total through CommonsUtil.numberFormat together with the contact
		// count; both show 0 when the extras are missing.
		creditInfo.setText(
				getResources().getString(R.string.orderdetail_credit_info,
						CommonsUtil.numberFormat.format(this.getIntent().getLongExtra("OrderCredit_SUM", 0)),
						this.getIntent().getLongExtra("ORDERCREDIT_NUMBER", 0)));
		listView.addHeaderView(headView);
		listView.setPullLoadEnable(true);
		listAdapter=new ListAdapter(this,data);
		listView.setAdapter(listAdapter);
		listView.setXListViewListener(this);
		// hasMore stays false until a response reports more pages.
		listView.setHasMore(false);
		listView.setRefreshTime(TimeUtils
				.formatTimeString(this,
						PreferenceManager.getOrderCreditUpdateTime()));
		listView.autoRefresh();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			finish();
			overridePendingTransition(0, R.anim.slide_out_bottom);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_bottom);
	}
	
	class ListAdapter extends BaseAdapter{

		private Context context;
		private List<Map<String, Object>> data;
		
		public ListAdapter(Context context, List<Map<String, Object>> data) {
			super();
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; getView reads rows from data directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, Object> map = data.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.orderdetai_credit_item, null);
				holder = new ViewHolder();
				holder.username=(TextView)convertView.findViewById(R.id.textview_credititem_name);
				holder.userphone=(TextView)convertView.findViewById(R.id.textview_credititem_phone);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.username.setText((String)map.get("userName"));
			String phone=(String)map.get("phone");
			if (!TextUtils.isEmpty(phone)) {
				// Phone numbers arrive encrypted and are decrypted per row. An empty one is set to
				// blank, so a recycled row drops its previous number.
				holder.userphone.setText(CryptoUtil.decrypt(phone));
			} else {
				holder.userphone.setText("");
			}
			return convertView;
		}
		class ViewHolder {
			TextView username;
			TextView userphone;
		}
	}
	
	private void load(){
		
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("cur", String.valueOf(cur));
		params.put("orderId", String.valueOf(orderId));
		requestHandle=ApiClient2.sendRequest("https://api.lender.example/v3/orderContactsList", params, new JsonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Logger.get().info("result:"+response.toString());
				try {
					// Any status other than success becomes an exception carrying the server code.
					// The catch below reports it through onFailure with status 500.
					if (response == null || response.getString("status") == null || !response.getString("status").equals("success")) {
			              throw new Exception(String.valueOf(response.getInt("code")));
					}
					int sum=response.getInt("sum");
					// 每页10条，向上取整得到总页数
					int pageCount=new Long(Math.round(sum/10.0+0.49999)).intValue();
					if(cur<pageCount){
						listView.setHasMore(true);
						more=true;
					}else{
						more=false;
						listView.setHasMore(false);
					}
					creditInfo.setVisibility(View.VISIBLE);
					// Page 1 replaces the rows and records the refresh time shown by the list;
					// later pages are appended.
					if(cur==1){
						PreferenceManager.setOrderCreditUpdateTime(TimeUtils.formatNow(0));
						listView.setRefreshTime(TimeUtils.formatTimeString(OrderCreditActivity.this, PreferenceManager.getOrderCreditUpdateTime()));
						List<Map<String,Object>> list=new ObjectMapper().readValue(response.getJSONArray("list").toString(), List.class);
						data.clear();
						data.addAll(list);
					}else{
						List<Map<String,Object>> list=new ObjectMapper().readValue(response.getJSONArray("list").toString(), List.class);
						data.addAll(list);
					}
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					this.onFailure(HttpStatus.SC_INTERNAL_SERVER_ERROR, null, e.getMessage(), e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Undoes the cur++ from onLoadMore so the next attempt asks for the same page; for
				// example, a failed page 3 returns cur to 2. Page 1 is never lowered.
				if (cur > 1) {
					cur--;
				}
				new TipView(OrderCreditActivity.this).show(
						OrderCreditActivity.this,
						R.string.message_server_error).show();	
			}

			@Override
			public void onFinish() {
				// Runs after either success or failure. The null check is needed because onDestroy
				// sets listView to null.
				if (listView != null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}	
		});
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancels a request still in flight before the views and the list are dropped.
		if (requestHandle!=null&&!requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
		requestHandle=null;
		listView=null;
		listAdapter=null;
		if (data!=null) {
			data.clear();
		}
		data=null;
		title=null;
		creditInfo=null;
	}

	@Override
	public void onRefresh() {
		// Without network no request is made. The refresh indicator is stopped after 1500 ms
		// through a Handler on the calling thread, so the pull animation still ends.
		if (!CommonsUtil.hasNetWork(this)) {
			new TipView(OrderCreditActivity.this)
					.show(OrderCreditActivity.this,
							R.string.message_server_error).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listView != null) {
						listView.stopRefresh();
					}
				}
			}, 1500);
			return;
		}else{
			cur = 1;
			load();
		}
	}

	@Override
	public void onLoadMore() {
		if (!CommonsUtil.hasNetWork(this)) {
			new TipView(OrderCreditActivity.this)
					.show(OrderCreditActivity.this,
							R.string.message_server_error).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listView != null) {
						listView.stopLoadMore();
					}
				}
			}, 1500);
			return;
		}else{
			// Nothing is requested when more is false, meaning the last known page was already
			// loaded.
			if (more) {
				cur++;
				load();
			}
		}
	}
}
