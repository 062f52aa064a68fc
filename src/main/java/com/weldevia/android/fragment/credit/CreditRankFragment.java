/*
 * Shows a credit ranking list that pages through a remote ranking service and caches the first
 * page locally. onCreateView builds the list and header, then showListData fills the shared data
 * list from the local cache and the stored user rank. When the cache is empty, or a refresh is
 * flagged or due, it starts a refresh. onRefresh and onLoadMore move the page counter and call
 * load, whose callback replaces or extends data. Bus events clear and reload the list, and
 * onDestroy cancels the request and drops the views.
 */
package com.weldevia.android.fragment.credit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.android.activity.contact.CreditRankCategoryActivity;
import com.weldevia.android.bean.CreditRankListBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.ContactChangedEvent;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.XListView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditRankFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.XListViewListener {
	View headerView;
	View emptyLayout;
	XListView listView;
	CreditRankAdapter creditRankAdapter;
	/**
	 * Same list instance is handed to the adapter, so changes here show after
	 * notifyDataSetChanged; set to null in onDestroy.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Number of local contacts, read once in onCreateView; zero or less blocks opening a ranked
	 * entry.
	 */
	private int contactSum;

	private RequestHandle requestHandle;

	/**
	 * One-based page number sent as "cur"; reset to 1 on refresh and stepped back when a later
	 * page fails.
	 */
	int cur = 1;
	/**
	 * True while the last response reported more pages than the current one; onLoadMore only
	 * advances when set.
	 */
	boolean more = false;

	int userId;
	// 用户名次
	int userRank;
	// 排名用户信息
	Map<String, Object> userRankMap;

	/**
	 * Requests page cur with 10 rows for the stored user; the handle is kept so onDestroy can
	 * cancel it.
	 */
	private void load() {
		final FragmentActivity activity = getActivity();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cur", String.valueOf(cur));
		params.put("userId", String.valueOf(PreferenceManager.getUser()));
		params.put("limit", String.valueOf(10));
		requestHandle = ApiClient2.sendRequest(
				"https://api.service.example/v3/rankingList", params,
				new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Any status other than "success" is raised as an exception carrying
							// the response code, so the catch below sends it to onFailure like any
							// other parse error.
							if (response == null
									|| response.getString("status") == null
									|| !response.getString("status").equals(
											"success")) {
								throw new Exception(String.valueOf(response
										.getInt("code")));
							}
							// 加载成功
							listView.stopRefresh();
							CreditRankListBean credit = JsonUtils.fromJson(
									response.toString(), CreditRankListBean.class);
							// 获取我的排名信息
							userRank = Integer.valueOf(credit.getUserRank());
							// Rank, total and sum come back as strings; a non-numeric value throws
							// and ends in onFailure.
							int totalAccount = Integer.valueOf( credit.getUserTotalAccount());
							int totalSum = Integer.valueOf(credit.getUserTotalSum());
							// Stored so showListData can rebuild the user's own row offline.
							PreferenceManager.setUserTop(userRank, totalAccount, totalSum);
							// 我的排名信息
							userRankMap = new HashMap<String, Object>();
							// Built before the page branch, but only inserted into data on the
							// first page.
							userRankMap.put("id", userId);
							userRankMap.put("userRank", userRank);
							userRankMap.put("totalAccount", totalAccount);
							userRankMap.put("totalSum", totalSum);
							userRankMap.put("name", getResources().getString(R.string.me));
							userRankMap.put("contactType", 0);
							
							// 计算总页数
							int countSum = Integer.valueOf(credit.getSum());
							// Rounds up to whole pages of 10: a sum of 23 gives 2.3 + 0.49999 =
							// 2.79999, rounded to 3 pages; a sum of 20 gives 2.49999, rounded to
							// 2.
							int pageCount = new Long(Math
									.round(countSum
											/ 10.0
											+ 0.49999)).intValue();
							List<CreditRankListBean.ListEntity> rankList = credit.getList();

							// First page replaces both the cache and the list; later pages are
							// only appended in memory.
							if (cur == 1) {
								// 重置好友变更通知标志
								PreferenceManager.setRankStatus(false);
								PreferenceManager.setUpdateTime("UPDATE_TIME_RANK_HOT_LIST");
								listView.setRefreshTime(PreferenceManager
										.getUpdateTime("UPDATE_TIME_RANK_HOT_LIST"));
								// Empty first page hides header and list and shows the empty
								// layout; returning here skips the load-more and adapter updates
								// below.
								if (rankList == null || rankList.isEmpty()) {
									headerView.setVisibility(View.INVISIBLE);
									emptyLayout.setVisibility(View.VISIBLE);
									listView.setVisibility(View.INVISIBLE);
									return;
								} else {
									// 头部信息处理
									headerView.setVisibility(View.VISIBLE);
									emptyLayout.setVisibility(View.INVISIBLE);
									listView.setVisibility(View.VISIBLE);
									
									// 排名数据处理
									DBUtils.deleteRankList(0);
									DBUtils.insertRankList(rankList, 0);
									data.clear();
									data.addAll(DBUtils.findRankList(0));
									// 插入自己的排名:前10名放在对应位置,10名之后放在第一行
									if (userRank > 0) {
										// Ranks above 10 go to the top row; a rank of 3 is
										// inserted at index 2, between the second and third rows.
										if (userRank > 10) {
											data.add(0, userRankMap);
										} else {
											data.add(userRank - 1, userRankMap);
										}
									}
								}
							} else {
								// Later pages are read straight from the "list" JSON array into
								// maps, not through the cache.
								JSONArray jsonArray = response
										.getJSONArray("list");
								ObjectMapper mapper = new ObjectMapper();
								List<Map<String, Object>> list = mapper
										.readValue(jsonArray.toString(),
												List.class);
								data.addAll(list);
							}

							// Example: with 3 pages, pages 1 and 2 keep load-more on and page 3
							// turns it off.
							if (cur < pageCount) {
								listView.setLoadMoreVisible(true);
								more = true;
							} else {
								more = false;
								listView.setLoadMoreVisible(false);
							}

							creditRankAdapter.notifyDataSetChanged();
						} catch (Exception ex) {
							onFailure(500, null, ex.getMessage(), ex);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Undoing the increment from onLoadMore lets the same page be asked for
						// again; page 1 stays at 1.
						if (cur > 1) {
							cur--;
						}
						new TipView(activity).setMessage(activity,
								R.string.message_server_error).show();
					}

					@Override
					public void onFinish() {
						// listView is null after onDestroy, and a late callback must not touch it.
						if (listView != null) {
							listView.stopRefresh();
							listView.stopLoadMore();
						}
					}
				});
	}
	
	/**
	 * 加载本地数据
	 */
	private void showListData() {
		// 装载
		List<Map<String, Object>> list = DBUtils.findRankList(0);
		// The user row is only added when cached rows exist, matching the first-page handling in
		// load.
		if (list != null && !list.isEmpty()) {
			headerView.setVisibility(View.VISIBLE);
			data.clear();
			data.addAll(list);
			
			int[] userArr = PreferenceManager.getUserTop();
			userRank = userArr[0];
			if (userArr != null && userRank > 0) {
				
				userRankMap = new HashMap<String, Object>();
				userRankMap.put("id", userId);
				userRankMap.put("userRank", userArr[0]);
				userRankMap.put("totalAccount", userArr[1]);
				userRankMap.put("totalSum", userArr[2]);
				userRankMap.put("name", getResources().getString(R.string.me));
				userRankMap.put("contactType", 0);

				if (userRank > 10) {
					data.add(0, userRankMap);
				} else {
					data.add(userRank - 1, userRankMap);
				}
				
			}
			creditRankAdapter.notifyDataSetChanged();
			// Load-more is offered whenever the cache holds a full page of 10, before any page
			// count is known.
			if (list.size() >= 10) {
				listView.setLoadMoreVisible(true);
				more = true;
			}
			//强制刷新
			if (PreferenceManager.getRankStatus() || PreferenceManager.checkUpdateTime("UPDATE_TIME_RANK_HOT_LIST")) {
				listView.startRefresh();
			}
		} else {
			// 本地没数据,则从网络请求
			listView.startRefresh();
		}
	}
	
	@Subscribe
	 public void loadFromEvet(ContactChangedEvent event) {
	        if(event.isChanged()){
	        	// data is null after onDestroy, so each step checks before touching it.
	        	if(data != null) data.clear();
	        	if(creditRankAdapter != null)	creditRankAdapter.notifyDataSetChanged(); 
	        	showListData();
	        }
	 }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		FragmentActivity activity = getActivity();
		if (v.getId() == R.id.relativelayout_rank_up) {
			Intent intent = new Intent(activity,
					CreditRankCategoryActivity.class);
			// Category 1 for the up header item, 2 for the down item; other views are ignored.
			intent.putExtra("category", 1);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.right_in, 0);
		} else if (v.getId() == R.id.relativelayout_rank_down) {
			Intent intent = new Intent(activity,
					CreditRankCategoryActivity.class);
			intent.putExtra("category", 2);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.right_in, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so contact events reach the fragment over
		// its whole life.
		BusProvider.getBus().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.credit_rank_fragment, container, false);

		// Resets paging so a rebuilt view starts from the first page.
		cur = 1;
		listView = (XListView) rootView.findViewById(R.id.list_view);
		// 启用加载更多
		listView.setPullLoadEnable(true);
		creditRankAdapter = new CreditRankAdapter(getActivity(), data);
		listView.setAdapter(creditRankAdapter);
		// 设置拉动监听
		listView.setXListViewListener(this);
		// 设置item单击监听
		listView.setOnItemClickListener(this);
		// 设置加载更多
		listView.setLoadMoreVisible(false);
		// 初始化刷新时间
		listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_RANK_HOT_LIST"));

		// 添加头部分类
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.credit_rank_header, null);
		headerView.findViewById(R.id.relativelayout_rank_up)
				.setOnClickListener(this);
		headerView.findViewById(R.id.relativelayout_rank_down)
				.setOnClickListener(this);
		// Hidden until showListData or load finds rows.
		headerView.setVisibility(View.INVISIBLE);
		listView.addHeaderView(headerView);

		// 空提示
		emptyLayout = rootView.findViewById(R.id.rank_empty_layout);

		// 联系人总数
		contactSum = DBUtils.findContactCount();
		// Read before showListData, which puts userId into the user's own row.
		userId = PreferenceManager.getUser();
		// 加载数据
		showListData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
		
		cur = 1;
		requestHandle = null;
		headerView = null;
		emptyLayout = null;
		listView = null;
		creditRankAdapter = null;
		data = null;
		userRankMap = null;
		BusProvider.getBus().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 从0开始
		position = position - 1;
		// 有头则-1
		if (headerView != null) {
			position = position - 1;
		}
		if (position >= 0 && data.size() > 0) {
			// 点击项数据
			Map<String, Object> dataMap = data.get(position);
			// Clicking the user's own row does nothing; others open detail only when contacts are
			// not syncing and at least one exists.
			if (userId != (Integer) dataMap.get("id")) {
				if (PreferenceManager.getContactSyncStatus()) {
					Toast.makeText(getActivity(), R.string.contract_sync,
							Toast.LENGTH_LONG).show();
				} else if (contactSum <= 0) {
					Toast.makeText(getActivity(), R.string.contract_empty,
							Toast.LENGTH_LONG).show();
				} else {
					// 事件分析
					MobclickAgent.onEvent(getActivity(), "E039");

					FragmentActivity activity = getActivity();
					List<Object> creditList = new ArrayList<Object>();
					creditList.add(data.get(position));
					Intent intent = new Intent(activity, ContactDetailActivity.class);
					// The chosen row is wrapped in a one-element list as the "creditList" extra.
					intent.putExtra("creditList", (ArrayList<Object>) creditList);
					intent.putExtra("manage", false);
					intent.putExtra("fromRank", true);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in, 0);
				}
			} 
		}
	}

	@Override
	public void onLoadMore() {
		FragmentActivity activity = getActivity();
		// Without network it shows the error tip and closes the load-more footer after 1.5
		// seconds; the page counter is left as it is.
		if (!CommonsUtil.hasNetWork(activity)) {
			new TipView(activity).setMessage(activity, R.string.message_server_error)
					.show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listView != null)
						listView.stopLoadMore();
				}
			}, 1500);
		} else {
			if (more) {
				cur++;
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
	public void onRefresh() {
		FragmentActivity activity = getActivity();
		if (!CommonsUtil.hasNetWork(activity)) {
			new TipView(activity).setMessage(activity, R.string.message_server_error)
					.show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listView != null)
						listView.stopRefresh();
				}
			}, 1500);
		} else {
			// Refresh always asks for page 1, which replaces the cache and list in load.
			cur = 1;
			load();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		// 事件分析
		MobclickAgent.onEvent(getActivity(), "E038");
	}

	/**
	 * 认知值列表数据适配器
	 */
	class CreditRankAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> data;

		class ViewHolder {
			TextView number;
			TextView name;
			TextView sum;
			TextView account;
		}

		public CreditRankAdapter(Context context,
				List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// Counts zero when no list was given.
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
		public View getView(int position, View walletView, ViewGroup parent) {
			Map<String, Object> map = data.get(position);
			ViewHolder holder;
			if (walletView == null) {
				walletView = LayoutInflater.from(context).inflate(
						R.layout.credit_rank_item, null);
				holder = new ViewHolder();
				holder.number = (TextView) walletView
						.findViewById(R.id.credit_rank_number);
				holder.name = (TextView) walletView
						.findViewById(R.id.credit_rank_name);
				holder.account = (TextView) walletView
						.findViewById(R.id.credit_rank_account);
				walletView.setTag(holder);
			} else {
				holder = (ViewHolder) walletView.getTag();
			}
			// The user row shifts displayed ranks only when its rank is above 10. Example with
			// rank 15: position 0 shows 15, positions 1 to 14 show their own position, and
			// position 15 shows 16, skipping the user's rank.
			if (userRank > 0) {
				if (userRank <= 10) {
					// 名次高于10位,则显示在原来位置
					holder.number.setText(String.valueOf(position + 1));
				} else if (userRank > 10) {
					// 数据第一行显示,用户排名
					if (position == 0) {
						holder.number.setText(String.valueOf(userRank));
					} else {
						// 在排名之后的排名人数++,显示新的排名
						if (position + 1 > userRank) {
							holder.number.setText(String.valueOf(position + 1));
						} else {
							holder.number.setText(String.valueOf(position));
						}
					}
				}
			} else {
				// Without a stored rank the number is simply the position plus one.
				holder.number.setText(String.valueOf(position + 1));
			}

			holder.name.setText((String) map.get("name"));

			// totalAccount must be an Integer in every row, the user row included, or the cast
			// fails.
			holder.account.setText(CommonsUtil.numberFormat
					.format((Integer) map.get("totalAccount")));
			return walletView;
		}
	}

}
