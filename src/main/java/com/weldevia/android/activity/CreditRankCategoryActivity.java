/*
 * Shows one weekly credit ranking, rising or falling according to the "category" intent extra, as
 * a paged pull-to-refresh list. onCreate first fills the shared data list from the local rank
 * table, or starts a refresh if that table is empty. onRefresh and onLoadMore set the page counter
 * cur and call load, which posts the page request. On page 1 the callback replaces the cached
 * table and reloads data from it; later pages are appended. The adapter renders data, and
 * onItemClick passes the tapped row to the contact detail screen.
 */
package com.weldevia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.utils.Commons;
import com.weldevia.android.utils.DBUtils;
import com.weldevia.android.utils.HttpUtil;
import com.weldevia.android.utils.JsonDecryptResponseHandler;
import com.weldevia.android.utils.NavMessage;
import com.weldevia.android.utils.UserDefaults;
import com.weldevia.android.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreditRankCategoryActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener
{
	/**
	 * Backing list shared with the adapter: replaced wholesale when page 1 arrives, appended to
	 * for later pages.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private CreditRankAdapter creditRankAdapter;
	/**
	 * cur is the page being requested; loadedCur is the last page that loaded, so a failed request
	 * can roll cur back.
	 */
	private int cur = 1;
	private int loadedCur = 1;
	/**
	 * True when the server reports more pages than loaded; onLoadMore does nothing while it is
	 * false.
	 */
	private boolean more = false;
	/**
	 * 1 selects the rising list and 2 the falling list; it is also sent as the sort parameter and
	 * used as the local table key.
	 */
	private int category = 0;
	private XListView listView;
	private RequestHandle requestHandle;
	private View emptyLayout;
	private View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_rank_category);
		findViewById(R.id.button_back).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.list_view);
		listView.setPullLoadEnable(true);
		creditRankAdapter = new CreditRankAdapter(this, data);
		listView.setAdapter(creditRankAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.showLoadMore(false);
		headerView = LayoutInflater.from(this).inflate(R.layout.credit_rank_category_header, null);
		headerView.setVisibility(View.INVISIBLE);
		listView.addHeaderView(headerView);
		emptyLayout = findViewById(R.id.rank_empty_layout);

		// With the default 0 neither branch runs, so nothing is shown and no request is made.
		category = getIntent().getIntExtra("category", 0);
		if (category != 0)
		{
			List<Map<String, Object>> list = null;
			if (category == 1)
			{
				TextView rankCategoryTitleTextView = (TextView) headerView.findViewById(R.id.category_rank_title);
				rankCategoryTitleTextView.setText(getString(R.string.weekly_rising_credit));
				((TextView) findViewById(R.id.nav_title)).setText(R.string.credit_rank_up);
				listView.setRefreshTime(UserDefaults.getUpdateTime(this, "UPDATE_TIME_RANK_RISE_LIST"));
				list = DBUtils.findRankList(1);
			}
			else if (category == 2)
			{
				TextView rankCategoryTitleTextView = (TextView) headerView.findViewById(R.id.category_rank_title);
				rankCategoryTitleTextView.setText(getString(R.string.weekly_droping_credit));
				((TextView) findViewById(R.id.nav_title)).setText(R.string.credit_rank_down);
				listView.setRefreshTime(UserDefaults.getUpdateTime(this, "UPDATE_TIME_RANK_DROP_LIST"));
				list = DBUtils.findRankList(2);
			}
			// Cached rows appear without network access; cur stays 1, so the first load-more asks
			// for page 2.
			if (list != null && !list.isEmpty())
			{
				headerView.setVisibility(View.VISIBLE);
				data.clear();
				data.addAll(list);
				creditRankAdapter.notifyDataSetChanged();
				// 10 is the page size load requests, so a full cached page suggests more may
				// exist.
				if (list.size() >= 10)
				{
					listView.showLoadMore(true);
					more = true;
				}
			}
			else
			{
				// With no cache, the list's refresh triggers onRefresh and so loads page 1.
				listView.startRefresh();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		if (category == 1)
		{
			MobclickAgent.onEvent(this, "E040");
		}
		if (category == 2)
		{
			MobclickAgent.onEvent(this, "E041");
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.button_back)
		{
			finish();
			overridePendingTransition(0, R.anim.right_out);
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onRefresh()
	{
		// Offline, the spinner is stopped after 1.5 s instead of at once; the null check covers
		// the activity being destroyed in between.
		if (!Commons.hasNetWork(this))
		{
			new NavMessage(this).makeText(this, R.string.message_server_error).show();
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					if (listView != null)
					{
						listView.stopRefresh();
					}
				}
			}, 1500);
			return;
		}
		// A refresh always restarts from the first page.
		cur = 1;
		load();
	}

	@Override
	public void onLoadMore()
	{
		if (!Commons.hasNetWork(this))
		{
			new NavMessage(this).makeText(this, R.string.message_server_error).show();
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					if (listView != null)
					{
						listView.stopLoadMore();
					}
				}
			}, 1500);
			return;
		}
		// cur advances before the request; onFailure rolls it back to loadedCur so the same page
		// is retried.
		if (more)
		{
			cur++;
			load();
		}
	}

	private void load()
	{
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("cur", String.valueOf(cur));
		paramsMap.put("sort", String.valueOf(category));
		paramsMap.put("userId", String.valueOf(UserDefaults.getUser(this)));
		paramsMap.put("limit", String.valueOf(10));
		final Activity activity = this;
		// Each request replaces requestHandle, so onDestroy can cancel only the latest one.
		requestHandle = HttpUtil.post("http://api.credit-app.example/v1/topList", paramsMap, new JsonDecryptResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result)
			{
				try
				{
					// A non-success status is thrown so it reaches onFailure through the catch
					// below.
					if (result == null || result.getString("status") == null || !result.getString("status").equals("success"))
					{
						throw new Exception(String.valueOf(result.getInt("code")));
					}
					JSONArray array = result.getJSONArray("list");
					int sum = result.getInt("sum");
					// Rounds sum/10 up to whole pages: sum 25 gives 2.5 + 0.49999 = 2.99999,
					// rounded to 3; sum 20 gives 2.49999, rounded to 2; sum 0 gives 0.
					int sumPages = new Long(Math.round(((sum / 10.0) + 0.49999))).intValue();
					// An empty first page hides the list and header and shows the empty layout
					// instead.
					if (cur == 1)
					{
						if (array == null || array.length() <= 0)
						{
							headerView.setVisibility(View.INVISIBLE);
							emptyLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.INVISIBLE);
						}
						else
						{
							headerView.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.INVISIBLE);
							listView.setVisibility(View.VISIBLE);
						}

						if (category == 1)
						{
							((TextView) findViewById(R.id.nav_title)).setText(R.string.credit_rank_up);
							UserDefaults.setUpdateTime(activity, "UPDATE_TIME_RANK_RISE_LIST");
							listView.setRefreshTime(UserDefaults.getUpdateTime(activity, "UPDATE_TIME_RANK_RISE_LIST"));
						}
						else if (category == 2)
						{
							((TextView) findViewById(R.id.nav_title)).setText(R.string.credit_rank_down);
							UserDefaults.setUpdateTime(activity, "UPDATE_TIME_RANK_DROP_LIST");
							listView.setRefreshTime(UserDefaults.getUpdateTime(activity, "UPDATE_TIME_RANK_DROP_LIST"));
						}
						// Page 1 replaces the cached table for this category, and data is reread
						// from it so the screen matches what is stored.
						DBUtils.deleteRankList(category);
						DBUtils.insertRankList(array, category);
						List<Map<String, Object>> list = DBUtils.findRankList(category);
						data.clear();
						data.addAll(list);
					}
					else
					{
						// Later pages are not cached; the JSON array is parsed into maps and
						// appended.
						ObjectMapper mapper = new ObjectMapper();
						List<Map<String, Object>> list = mapper.readValue(array.toString(), List.class);
						data.addAll(list);
					}

					// Example: with 3 pages, loading page 3 clears more and hides load-more.
					if (cur < sumPages)
					{
						listView.showLoadMore(true);
						more = true;
					}
					else
					{
						more = false;
						listView.showLoadMore(false);
					}
					creditRankAdapter.notifyDataSetChanged();
					// Recorded only after a full success, so onFailure can restore it.
					loadedCur = cur;
				}
				catch (Exception e)
				{
					this.onFailure(500, null, e.getMessage(), e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				// Undoes the increment from onLoadMore; it also runs for failures caught in
				// onSuccess.
				cur = loadedCur;
				new NavMessage(activity).makeText(activity, R.string.message_server_error).show();
			}

			@Override
			public void onFinish()
			{
				// Runs after success or failure; listView is null once onDestroy has run.
				if (listView != null)
				{
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}
		});
	}

	class CreditRankAdapter extends BaseAdapter
	{
		private Context context;
		private List<Map<String, Object>> data;

		public CreditRankAdapter(Context context, List<Map<String, Object>> data)
		{
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount()
		{
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position, not the row map; rows are read straight from data.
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
			ViewHolder holder;
			Map<String, Object> map = data.get(position);
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.credit_rank_category_item, null);
				holder = new ViewHolder();
				holder.number = (TextView) convertView.findViewById(R.id.credit_rank_number);
				holder.name = (TextView) convertView.findViewById(R.id.credit_rank_name);
				holder.account = (TextView) convertView.findViewById(R.id.credit_rank_account);
				holder.tag = (TextView) convertView.findViewById(R.id.credit_rank_tag);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Rank is the position plus one, so it follows list order rather than any server
			// field.
			holder.number.setText(String.valueOf(position + 1));
			holder.name.setText((String) map.get("name"));
			int sum = ((Integer) map.get("sum")).intValue();
			// The sign is dropped here and shown by the tag instead.
			holder.account.setText(Commons.numberFormat.format(Math.abs(sum)));
			// Reads the activity's category: only 1 gets "+", and any other value gets "-".
			if (category == 1)
			{
				holder.tag.setText("+");
				holder.tag.setTextAppearance(context, R.style.contact_username_credit_rise);
			}
			else
			{
				holder.tag.setText("-");
				holder.tag.setTextAppearance(context, R.style.contact_username_credit_drop);
			}
			return convertView;
		}

		class ViewHolder
		{
			TextView number;
			TextView name;
			TextView account;
			TextView tag;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row position is shifted by one, and by another when headerView exists, to map it to
		// an index in data; rows at or above the offset come out negative and are ignored.
		position--;
		if (headerView != null)
		{
			position--;
		}
		if (position >= 0 && data.size() > 0)
		{
			ArrayList<Map<String, Object>> creditCategoryList = new ArrayList<Map<String, Object>>();
			creditCategoryList.add(data.get(position));
			Intent intent = new Intent(this, ContactDetailActivity.class);
			// The row goes as a one-item list to match the detail screen's list extra.
			intent.putExtra("creditList", creditCategoryList);
			intent.putExtra("manage", false);
			intent.putExtra("fromRank", true);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, 0);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels any request still in flight and clears fields so late callbacks find nulls.
		if (requestHandle != null)
		{
			requestHandle.cancel(true);
		}
		requestHandle = null;
		emptyLayout = null;
		listView = null;
		creditRankAdapter = null;
		data = null;
		headerView = null;
	}
}
