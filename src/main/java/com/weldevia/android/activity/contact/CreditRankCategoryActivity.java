/*
 * Shows one weekly credit ranking, rising or falling as chosen by the "category" intent extra, in
 * a paged pull-to-refresh list. onCreate fills the list from the locally stored ranking and asks
 * the server only when that store is empty. onRefresh and onLoadMore drive load(), which fetches
 * ten rows per page, rewrites the stored ranking on page one and appends later pages. The fields
 * cur and more carry the paging state between these calls, and the inner adapter renders the
 * shared data list. Tapping a row opens ContactDetailActivity for that entry when contacts exist
 * and no sync is running.
 */
package com.weldevia.android.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.bean.TopRankListBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreditRankCategoryActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {
	XListView listView;
	CreditRankAdapter creditRankAdapter;
	View emptyLayout;
	/**
	 * Rows shown by the adapter, which holds this same list, so it is changed in place with clear
	 * and addAll rather than replaced.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private RequestHandle requestHandle;
	View headerView;
	/**
	 * Page number sent as "cur", starting at 1; onLoadMore raises it and onFailure lowers it again
	 * so a failed page can be requested anew.
	 */
	int cur = 1;
	/**
	 * True while the server reports more pages than cur; onLoadMore only loads when it is set.
	 */
	boolean more = false;
	/**
	 * 1 for the rising list, 2 for the dropping list, 0 when the extra is missing, in which case
	 * nothing is loaded.
	 */
	int category = 0;
	/**
	 * Contact count read once in onCreate; a tapped row only opens details when it is above zero.
	 */
	private int contactSum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_rank_category);
		findViewById(R.id.button_back).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.list_view);
		listView.setPullLoadEnable(true);
		creditRankAdapter = new CreditRankAdapter(this, data);
		listView.setAdapter(creditRankAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setFooterVisible(false);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.credit_rank_category_header, null);
		// The header stays hidden until there are rows, so an empty list has no title above it.
		headerView.setVisibility(View.INVISIBLE);
		listView.addHeaderView(headerView);

		emptyLayout = findViewById(R.id.rank_empty_layout);

		Intent intent = getIntent();
		category = intent.getIntExtra("category", 0);
		contactSum=DBUtils.findContactCount();
		// Without a category the screen keeps its empty list and sends no request.
		if (category == 0) {
			return;
		}
		List<Map<String, Object>> credits = null;
		if (category == 1) {
			((ImageView) findViewById(R.id.contract_empty_icon))	.setBackgroundResource(R.drawable.default_week_up);
			((TextView) headerView.findViewById(R.id.category_rank_title))
					.setText(getString(R.string.weekly_rising_credit));
			((TextView) findViewById(R.id.nav_title)).setText(R.string.credit_rank_up);
			listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_RANK_RISE_LIST"));
			credits = DBUtils.findRankList(1);
		} else if (category == 2) {
			((ImageView) findViewById(R.id.contract_empty_icon)).setBackgroundResource(R.drawable.default_week_down);
			((TextView) headerView.findViewById(R.id.category_rank_title)).setText(getString(R.string.weekly_droping_credit));
			((TextView) findViewById(R.id.nav_title)).setText(R.string.credit_rank_down);
			listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_RANK_DROP_LIST"));
			credits = DBUtils.findRankList(2);
		}

		// An empty local store makes the list refresh from the server; otherwise the stored rows
		// are shown with no request.
		if (credits == null || credits.isEmpty()) {
			listView.autoRefresh();
		} else {
			headerView.setVisibility(View.VISIBLE);
			data.clear();
			data.addAll(credits);
			creditRankAdapter.notifyDataSetChanged();
			// Ten rows is one full server page, so a store of at least ten rows may have more
			// pages behind it and load-more is offered.
			if(credits.size()>=10){
				listView.setFooterVisible(true);
				more=true;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any request still in flight; the fields are then nulled, which is why onFinish
		// and the delayed runnables check listView for null.
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
		requestHandle = null;
		emptyLayout = null;
		listView = null;
		creditRankAdapter = null;
		data = null;
		headerView = null;
	}

	/**
	 * Requests page cur of the ranking for this category, ten rows at a time, keeping the handle
	 * so onDestroy can cancel it.
	 */
	private void load() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cur", String.valueOf(cur));
		params.put("sort", String.valueOf(category));
		params.put("limit", String.valueOf(10));

		requestHandle = ApiClient2.sendRequest("https://api.credit-rank.example/v3/topList",
				params, new JsonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {

				try {
					// A reply whose status is not "success" becomes an exception carrying the
					// server code, which the catch below passes to onFailure.
					if (response == null || response.getString("status") == null
							|| !response.getString("status").equals("success")) {
						throw new Exception(String.valueOf(response.getInt("code")));
					}

					TopRankListBean bean = JsonUtils.fromJson(
							response.toString(), TopRankListBean.class);

					List<TopRankListBean.ListEntity> items = bean.getList();
					int sum = Integer.valueOf(bean.getCount());

					// Number of pages, rounded up: for count 25, 2.5 + 0.49999 rounds to 3; for
					// count 20, 2.49999 rounds to 2.
					int totalSize = new Long(Math.round(sum	/ 10.0 + 0.49999)).intValue();

					// Page one replaces everything: the stored ranking for this category is
					// deleted and rewritten, then read back so the list holds the same map form as
					// the offline path in onCreate.
					if (cur == 1) {
						// An empty first page shows the empty layout in place of the list and its
						// header.
						if (items == null || items.isEmpty()) {
							headerView.setVisibility(View.INVISIBLE);
							emptyLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.INVISIBLE);
						} else {
							headerView.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.INVISIBLE);
							listView.setVisibility(View.VISIBLE);
						}
						if (category == 1) {
							((TextView) findViewById(R.id.nav_title))	.setText(R.string.credit_rank_up);
							// Records the refresh time in preferences under a key per category and
							// shows it on the list.
							PreferenceManager.setUpdateTime("UPDATE_TIME_RANK_RISE_LIST");
							listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_RANK_RISE_LIST"));
						} else if (category == 2) {
							((TextView) findViewById(R.id.nav_title)).setText(R.string.credit_rank_down);
							PreferenceManager.setUpdateTime("UPDATE_TIME_RANK_DROP_LIST");
							listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_RANK_DROP_LIST"));
						}

						DBUtils.deleteRankList(category);
						DBUtils.insertTopRankList(items, category);
						List<Map<String, Object>> credits = DBUtils.findRankList(category);
						data.clear();
						data.addAll(credits);
					} else {
						// Later pages are not stored; the raw "list" array is parsed into maps and
						// appended to the rows already shown.
						JSONArray array = response.getJSONArray("list");
						ObjectMapper mapper = new ObjectMapper();
						List<Map<String, Object>> credits = mapper.readValue(array.toString(), List.class);
						data.addAll(credits);
					}
					// With 3 pages, the footer stays after pages 1 and 2 and is removed once cur
					// reaches 3.
					if (cur < totalSize) {
						listView.setFooterVisible(true);
						more = true;
					} else {
						more = false;
						listView.setFooterVisible(false);
					}
					creditRankAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// Parse and status errors end in the same error tip as a failed request.
					onFailure(500, null, e.getMessage(), e);
				}
			}

			@Override
			public void onFinish() {
				// Stops both indicators, since this handler serves refresh and load-more alike.
				if (listView != null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable e) {
				// Undoes the increment from onLoadMore so the next load-more asks for the same
				// page; page one is left as is.
				if (cur > 1)
					cur = cur - 1;
				new TipView(CreditRankCategoryActivity.this).show(
						CreditRankCategoryActivity.this,
						R.string.message_server_error).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			this.overridePendingTransition(0, R.anim.right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		this.overridePendingTransition(0, R.anim.right_out);
	}

	/**
	 * Renders rows from the activity's data list, shared by reference, and reads the outer
	 * category for the sign.
	 */
	class CreditRankAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> data;

		public CreditRankAdapter(Context context, List<Map<String, Object>> data) {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Map<String, Object> map = data.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.credit_rank_category_item, null);
				holder = new ViewHolder();
				holder.number = (TextView) convertView
						.findViewById(R.id.credit_rank_number);
				holder.name = (TextView) convertView
						.findViewById(R.id.credit_rank_name);

				holder.account = (TextView) convertView
						.findViewById(R.id.credit_rank_account);
				holder.tag = (TextView) convertView
						.findViewById(R.id.credit_rank_tag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rank is the row's place in the list, counting from 1.
			holder.number.setText(String.valueOf(position + 1));
			holder.name.setText((String) map.get("name"));

			// The stored sum is shown without its sign; the tag below supplies "+" for the rising
			// list and "-" otherwise.
			holder.account.setText(CommonsUtil.numberFormat.format(Math.abs((Integer) map.get("sum"))));

			if (category == 1) {
				holder.tag.setText("+");
				holder.tag.setTextAppearance(context, R.style.contact_username_credit_rise);
			} else {
				holder.tag.setText("-");
				holder.tag.setTextAppearance(context, R.style.contact_username_credit_drop);
			}

			return convertView;
		}

		class ViewHolder {
			TextView number;
			TextView name;
			TextView account;
			TextView tag;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifts the list position past the leading row and, while the header view exists, past
		// that header too; rows before the data give a negative index and are ignored.
		position = position - 1;
		if (headerView != null)
			position = position - 1;
		if (position >= 0) {
			if (data.size() > 0) {
				Map<String, Object> map = data.get(position);

				// No details open while a contact sync runs or when there are no contacts; a toast
				// says why instead.
				if (PreferenceManager.getContactSyncStatus()) {
					Toast.makeText(this, R.string.contract_sync,
							Toast.LENGTH_LONG).show();
				} else if(contactSum<=0){
					Toast.makeText(this, R.string.contract_empty,
							Toast.LENGTH_LONG).show();
				}	else {
					// The detail screen receives the tapped entry as a one-item list under
					// "creditList".
					ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					list.add(map);
					Intent intent = new Intent(this,
							ContactDetailActivity.class);
					intent.putExtra("creditList", list);
					intent.putExtra("CONTACTDETAIL_ISFROMORDERDETAIL", true);
					intent.putExtra("manage", false);
					intent.putExtra("fromRank", true);
					startActivity(intent);
					this.overridePendingTransition(R.anim.right_in, 0);
				}

			}
		}
	}

	@Override
	public void onRefresh() {
		// Without a network only a tip is shown, and the spinner is stopped 1500 ms later so it
		// does not stay on.
		if (!CommonsUtil.hasNetWork(this)) {
			new TipView(this).show(this, R.string.message_server_error).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listView != null) {
						listView.stopRefresh();
					}
				}
			}, 1500);
		} else {
			// A refresh always starts again from page one, which also rewrites the stored ranking
			// in load.
			cur = 1;
			load();
		}

	}

	@Override
	public void onLoadMore() {
		if (!CommonsUtil.hasNetWork(this)) {
			new TipView(this).show(this, R.string.message_server_error).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listView != null) {
						listView.stopLoadMore();
					}
				}
			}, 1500);
		} else {
			// cur is raised only when another page is known to exist.
			if (more) {
				cur = cur + 1;
				load();
			}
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
		// Logs a separate analytics event for each of the two lists.
		if (category == 1) {
			MobclickAgent.onEvent(this, "E040");
		}
		if (category == 2) {
			MobclickAgent.onEvent(this, "E041");
		}
	}

}
