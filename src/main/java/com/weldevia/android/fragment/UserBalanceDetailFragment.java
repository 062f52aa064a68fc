/*
 * Shows the user's wallet balance and a paged list of balance entries, with recharge and cash-out
 * buttons. onCreateView injects the views. initViewData then fills the screen from the balance and
 * list JSON cached in PreferenceManager, and starts a refresh when that cache's update time is
 * stale. onRefresh and onLoadMore set currentPage and call getlistdata, which asks the server for
 * 10 rows per page. Page 1 replaces the adapter and rewrites the cache, while later pages are
 * appended. A local broadcast restarts the refresh; its receiver is registered in onCreateView and
 * unregistered in onDestroyView.
 */
package com.weldevia.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.user.UserIDCardActivity;
import com.weldevia.android.activity.user.UserRechargeActivity;
import com.weldevia.android.adapter.BalanceAdapter;
import com.weldevia.android.bean.BalanceBean;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.DensityUtils;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.ConfirmationDialog;
import com.weldevia.android.view.XListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户钱包余额
 */
public class UserBalanceDetailFragment extends Fragment implements
		View.OnClickListener, XListView.XListViewListener {
	/**
	 * 初始化控件
	 */
	@ID(id = R.id.userbalance_money)
	TextView money_textview;
	@ID(click = true, id = R.id.userbanlance_enchashment)
	private Button enchashmentButton;
	@ID(click = true, id = R.id.userbanlance_recharge)
	private Button rechargeButton;
	@Bind(R.id.xlistview_banlancelist)
	XListView xlistView;
	/**
	 * The header is inflated at most once per view; onDestroyView clears it so the next
	 * onCreateView inflates and adds a fresh one.
	 */
	View xListViewHeaderView;// 头view

	BalanceAdapter listAdapter;
	/**
	 * This is the 1-based number of the last requested page. The load-more switch and the failure
	 * rollbacks in getlistdata rely on it matching the rows already shown.
	 */
	int currentPage = 1;
	private RequestHandle requestHandle;
	private IntentFilter filter;

	private int currentListTpye = -1;

	/**
	 * 获取余额明细列表
	 */
	private void getlistdata() {
		final Activity activity = getActivity();
		if (!CommonsUtil.hasNetWork(activity)) {
			new TipView(activity).show(activity, R.string.message_server_error)
					.show();
			// This undoes the increment made by onLoadMore, so the next load-more asks for the
			// same page again; page 1 is never lowered.
			if (currentPage > 1) {
				currentPage--;
			}
			// 没有网络隐藏
			xlistView.stopRefresh();
			xlistView.stopLoadMore();

		} else {
			// cur is the 1-based page and limit the page size; this 10 must match the 10 used in
			// the load-more check after parsing.
			Map<String, Object> paramlocalMap = new HashMap<>();
			paramlocalMap.put("cur", String.valueOf(currentPage));
			paramlocalMap.put("limit", "10");
			requestHandle = ApiClient2.sendRequest(
					"https://api.wallet.example/v3/getFinancialInfoOfUser",
					paramlocalMap, new JsonResponseHandler() {
						private void getSoonExpireTime(
								ArrayList<OrderDetaiBean> list) {
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy.MM.dd HH:mm:ss");
							Date date = new Date();
							if (list != null) {
								try {
									if (!list.isEmpty()) {
										for (int i = 0; i < list.size(); i++) {
											OrderDetaiBean bean = list.get(i);
											if (bean.getOrderStatus() == 6) {
												Date contractDate = format
														.parse(bean
																.getContractTime(false));
												if (i == 0) {
													date = format.parse(bean
															.getContractTime(false));
												} else if (contractDate
														.before(date)) {
													date = contractDate;
												}
											}
										}
									}
								} catch (Exception e) {
									Logger.get().error(
											"获取债权列表中还款中订单的最近时间失败");
								}
							}
							PreferenceManager
									.setSoonExpireTime(new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss").format(date));
						}

						private void initListHeadView(
								JSONObject response)
								throws JSONException {
							if (xListViewHeaderView == null) {
								xListViewHeaderView = getActivity()
										.getLayoutInflater().inflate(
												R.layout.loanlist_headview,
												null);
								ViewHelper.injectWithView(
										UserBalanceDetailFragment.this,
										xListViewHeaderView);
								xlistView.addHeaderView(xListViewHeaderView);
							}
						}

						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							// This is the same rollback as the offline case: a failed request for
							// page 3 leaves currentPage at 2.
							if (currentPage > 1) {
								currentPage--;
							}
						}

						public void onFinish() {
							super.onFinish();
							// The null check covers a response that arrives after onDestroyView
							// has cleared xlistView.
							if (xlistView != null) {
								xlistView.stopRefresh();
								xlistView.stopLoadMore();
							}

						}

						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers,
									response);
							try {
								// A non-success status becomes an exception carrying the server's
								// code. It reaches the catch below and is handled like a network
								// failure, page rollback included.
								if ((response == null)
										|| (response.getString("status") == null)
										|| (!response.getString("status")
												.equals("success"))) {
									throw new Exception(
											String.valueOf(response
													.getInt("code")));
								}
								Logger.get().error("刷新列表成功");
								// The surplus string is stored first and then read back, so the
								// label shows the same value that initViewData will show later;
								// for example "1234.5" is displayed as 1234.50.
								PreferenceManager
										.setBanlanceMoney(response
												.getString("surplus"));
								if (PreferenceManager.getBanlanceMoney() != null) {
									double banlance = Double
											.valueOf(PreferenceManager
													.getBanlanceMoney());
									DecimalFormat df = new DecimalFormat(
											"0.00");
									String banlancestr = df.format(banlance);
									money_textview.setText(banlancestr);
								}
								ArrayList<BalanceBean> result = JsonUtils
										.parseBalances(response
												.getJSONArray("list"));
								// Page 1 replaces the whole list and saves the raw response as the
								// cache that initViewData reads on the next start; any later page
								// only appends to the existing adapter.
								switch (currentPage) {
								case 1:
									PreferenceManager
											.setUpdateTime("UPDATE_TIME_BALANCELIST");
									xlistView
											.setRefreshTime(PreferenceManager
													.getUpdateTime("UPDATE_TIME_BALANCELIST"));
									PreferenceManager
											.setBalanceJsonString(response
													.toString());
									// This call resolves to the handler's own initListHeadView,
									// which adds a header only while xListViewHeaderView is still
									// null and never calls setHeaderVisible.
									initListHeadView(response);
									listAdapter = new BalanceAdapter(activity,
											result);
									xlistView.setAdapter(listAdapter);
									break;
								default:
									listAdapter.addBalances(result);
									break;
								}
								// sum is the total row count. With sum 25, page 2 gives 25 - 20 =
								// 5 and keeps load-more on, while page 3 gives -5 and turns it
								// off.
								int sum = response.getInt("sum");
								xlistView.setPullLoadEnable(sum
										- (currentPage * 10) > 0);
								listAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
								// Both parse errors and error statuses end in onFailure with
								// status 500, so the page counter is rolled back.
								onFailure(500, null, e.getMessage(),
										e);
							}
						}
					});
		}

	}

	/**
	 * Inflates and adds the balance header only on the first call for this view, but makes the
	 * header visible on every call.
	 */
	private void initListHeadView(JSONObject response)
			throws JSONException {
		if (xListViewHeaderView == null) {
			xListViewHeaderView = this.getActivity().getLayoutInflater()
					.inflate(R.layout.userbanlancelist_header, null);
			ViewHelper.injectWithView(this, xListViewHeaderView);
			xlistView.addHeaderView(xListViewHeaderView);
		}

		xlistView.setHeaderVisible(true);

	}

	/**
	 * 初始化视图
	 */
	private void initViewData() {
		// Resetting to page 1 makes the cached data below count as a first page.
		currentPage = 1;
		// 先加载缓存数据
		listAdapter = new BalanceAdapter(getActivity(), null);
		xlistView.setAdapter(listAdapter);
		xlistView.setXListViewListener(this);
		if (xListViewHeaderView == null) {
			xListViewHeaderView = this.getActivity().getLayoutInflater()
					.inflate(R.layout.userbanlancelist_header, null);
			ViewHelper.injectWithView(this, xListViewHeaderView);
			xlistView.addHeaderView(xListViewHeaderView);

		}
		// 获取缓存
		{
			if (PreferenceManager.getBanlanceMoney() != null) {
				double banlance = Double.valueOf(PreferenceManager
						.getBanlanceMoney());
				DecimalFormat df = new DecimalFormat("0.00");
				String banlancestr = df.format(banlance);
				money_textview.setText(banlancestr);
			}

			String testListJson = PreferenceManager.getBalanceJsonstring();
			if (testListJson != null) {
				try {
					JSONObject testjson = new JSONObject(testListJson);
					ArrayList<BalanceBean> result = JsonUtils
							.parseBalances(testjson.getJSONArray("list"));
					switch (currentPage) {
					case 1:
						// This shows the time of the last successful page-1 fetch. The update time
						// is only read here, so loading the cache does not make the data look
						// fresh.
						xlistView.setRefreshTime(PreferenceManager
								.getUpdateTime("UPDATE_TIME_BALANCELIST"));
						PreferenceManager.setBalanceJsonString(testjson
								.toString());
						initListHeadView(testjson);
						listAdapter = new BalanceAdapter(getActivity(), result);
						xlistView.setAdapter(listAdapter);
						break;
					default:
						listAdapter.addBalances(result);
						break;
					}
					int sum = testjson.getInt("sum");
					// The load-more rule is the same as on the network path, computed from the
					// cached sum.
					xlistView.setPullLoadEnable(sum - (currentPage * 10) > 0);
					listAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					// A missing or malformed cache leaves the empty adapter in place, and the
					// staleness check below still runs.
					e.printStackTrace();
				}
			}
		}
		// 缓存过期时刷新
		if (PreferenceManager.checkUpdateTime("UPDATE_TIME_BALANCELIST")) {
			xlistView.startRefresh();
		}

	}

	/**
	 * 获得实例
	 * 
	 * @param arguments 参数,可为空
	 */
	public static Fragment instance(Bundle arguments) {
		Fragment fragment = new UserBalanceDetailFragment();
		if (arguments != null) {
			fragment.setArguments(arguments);
		}
		return fragment;
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		Activity activity = getActivity();
		filter = new IntentFilter();
		// When this action arrives through LocalBroadcastManager, the receiver calls startRefresh
		// on the list.
		filter.addAction("Intent.USERRECHAGE_SUCCESS");
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				this.receiver, filter);

	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The register status is checked before the button id, so when it is 0 either button opens
		// the confirmation dialog instead of its own screen.
		if (PreferenceManager.getUserYeePayRegisterStatus() == 0) {
			new ConfirmationDialog(getActivity(),
					new ConfirmationDialog.ConfirmListener() {
						@Override
						public void onSuccess() {
							Intent intent = new Intent(getActivity(),
									UserIDCardActivity.class);
							intent.putExtra("openstyle", 1);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.slide_in, 0);
						}
					}, new ConfirmationDialog.CancelListener() {
						@Override
						public void onCancle() {
						}
					}, this.getResources()
							.getString(R.string.dialog_alert), this
							.getResources().getString(
									R.string.bindphone_bing_dialoginfo)).show();
		} else {
			Intent intent = new Intent();
			Activity activity = getActivity();
			switch (v.getId()) {
			default:
				break;
			case R.id.userbanlance_recharge:// 充值
				CommonsUtil.umengClickEvent(this.getActivity(), "E0187",
						"E0187 我-钱包余额-充值");
				// Both buttons open UserRechargeActivity; only the type extra differs, 1 here and
				// 0 for the cash-out button.
				intent.putExtra("type", 1);
				intent.setClass(activity, UserRechargeActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in, 0);
				break;
			case R.id.userbanlance_enchashment:// 取现
				CommonsUtil.umengClickEvent(this.getActivity(), "E0186",
						"E0186 我-钱包余额-取现");
				intent.setClass(activity, UserRechargeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in, 0);
				break;

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.userbanlancelist_fragment, null);
		ViewHelper.injectWithView(this, view);
		// ViewHelper fills the @ID fields and ButterKnife fills the @Bind field. Both must run
		// before initViewData, which uses xlistView and money_textview.
		ButterKnife.bind(this, view);
		this.initViewData();
		// The receiver is registered for each created view and unregistered in onDestroyView, so
		// each view lifetime holds one registration.
		registerReceiver();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregister before the fields are cleared, because the receiver dereferences xlistView
		// and would fail on a late broadcast.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				this.receiver);

		xlistView = null;
		enchashmentButton = null;
		rechargeButton = null;
		money_textview = null;
		xListViewHeaderView = null;
		requestHandle = null;
		listAdapter = null;
		filter = null;

	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; getlistdata lowers it again if the request
		// cannot be sent or fails.
		currentPage++;
		this.getlistdata();

	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the next success replace the adapter instead of appending to
		// it.
		currentPage = 1;
		this.getlistdata();

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Restarts the list refresh whenever the action from registerReceiver arrives while
			// the view exists.
			xlistView.startRefresh();

		}
	};

	/**
	 * 根据屏幕高度设置头view高度
	 */
	private void setHeadviewHeight(boolean fillScreen) {
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		if (fillScreen) {
			// 获取手机高宽
			WindowManager windowManager = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			int sumheight = windowManager.getDefaultDisplay().getHeight();
			int widthPixels = windowManager.getDefaultDisplay().getWidth();
			// 获取状态栏高度
			Rect rect = new Rect();
			getActivity().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);
			int dpToPx = rect.top;
			layoutParams.height = sumheight
					- DensityUtils.dpToPx(getActivity(), 102.0F) - dpToPx;
		}
		this.xListViewHeaderView.setLayoutParams(layoutParams);
	}
}
