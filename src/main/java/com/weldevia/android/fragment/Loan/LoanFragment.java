/*
 * Shows the borrow-and-lend order list in a pull-to-refresh list, first filled from the SQLite
 * cache and then paged from the server, and starts the anonymous borrowing flow. The lifecycle
 * order matters: onCreate registers the event bus and a local refresh receiver, onCreateView binds
 * the @ID fields, and onActivityCreated builds the list and its header. onRefresh and onLoadMore
 * set currentPage and then call getLoanData, whose handler reads currentPage again to choose
 * between replacing the first page and appending. The borrow button and the menu entry both go
 * through a credit check, an ID-card check and a pre-release request before a dialog or the
 * borrowing screen appears.
 */
package com.weldevia.android.fragment.Loan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.commons.ShareActivity;
import com.weldevia.android.activity.loan.AnonymousBorrowActivity;
import com.weldevia.android.activity.user.UserIDCardActivity;
import com.weldevia.android.adapter.LoanAdapter;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.DensityUtils;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.ConfirmationDialog;
import com.weldevia.android.view.ConfirmationDialog.CancelListener;
import com.weldevia.android.view.ConfirmationDialog.ConfirmListener;
import com.weldevia.android.view.GuidePopupWindow;
import com.weldevia.android.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the injected views and as the list's refresh and load-more
 * listener, which initViewData installs.
 */
public class LoanFragment extends Fragment implements View.OnClickListener,
		XListView.XListViewListener {

	@ID(id = R.id.xlistview_borrowloan)
	XListView xListView;
	@ID(id = R.id.linearlayout_loan_headview)
	LinearLayout headviewNoData;
	@ID(id = R.id.relativelayout_noorderinfo)
	RelativeLayout noorderinfo;
	@ID(id = R.id.progressbar_loan)
	ProgressBar progressbar_loan;
	// 主要按钮 匿名借款按钮
	@ID(id = R.id.button_borrowloan_anonymous, click = true)
	private Button borrowloan_button;
	@ID(id = R.id.relativelayout_loanlist_menu, click = true)
	RelativeLayout right_layout;

	/**
	 * Created in initListview; the response handler calls setBeans, addBeans, clear and getCount
	 * on it, so it must exist before any list request returns.
	 */
	LoanAdapter borrowLoanAdapter;

	ViewGroup rootView;
	private RequestHandle requestHandle;

	private LinearLayout xListViewHeadview;

	private BroadcastReceiver receiver;
	private IntentFilter filter;

	// =====================引导===============
	GuidePopupWindow popupWindow;

	/**
	 * A 1-based page number sent as "cur". Page 1 means a full reload that replaces the list and
	 * cache, and any higher page is appended. The list handler's onFailure steps it back after a
	 * failed load-more.
	 */
	int currentPage = 1;
	private boolean isInit = true;

	/**
	 * Attaches the Bundle through setArguments, which the framework keeps when it re-creates the
	 * fragment.
	 */
	public static Fragment instance(Bundle arg) {
		LoanFragment fragment = new LoanFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	/**
	 * Runs after onCreateView, so the injected views already exist when initViewData configures
	 * them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化控件及数据
		initViewData();
	}

	@Override
	public void onClick(View v) {
		//判断重复点击
		if (ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))) {
			return;
		}
		FragmentActivity activity = getActivity();
		switch (v.getId()) {
		// 点击匿名借款按钮
		case R.id.button_borrowloan_anonymous:
			// 转到匿名借款界面
			preToAnonymousBorrow();
			break;
		// The menu entry starts the same flow as the main button.
		case R.id.relativelayout_loanlist_menu:
			// 转到匿名借款界面
			preToAnonymousBorrow();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The bus and the receiver are registered here, before any view exists, and both are
		// released in onDestroy.
		super.onCreate(savedInstanceState);

		// 注册eventBus
		BusProvider.getBus().register(this);
		// 添加广播
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver is registered in onCreate, before any view exists, and it outlives
				// xListView, which is cleared in onDestroy. Every sender asks for a refresh.
				if (xListView == null) {
					return;
				}
				xListView.startRefresh();
			}
		};
		// =======================注册广播=============
		registerReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout params are not resolved
		// against the container.
		rootView = (ViewGroup) inflater.inflate(R.layout.borrowloan_fragment,
				null);
		// The @ID fields must be bound here, because onActivityCreated uses them right after this
		// returns.
		ViewHelper.injectWithView(this, rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This uses the same LocalBroadcastManager as registerReceiver, so no refresh broadcast
		// reaches the receiver after this point.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		// The delayed runnables and onFinish callbacks check xListView for null, so clearing it
		// makes them skip their work after destroy.
		xListView = null;
		headviewNoData = null;
		right_layout = null;
		borrowLoanAdapter = null;
		filter = null;
		// Cancelling with true may interrupt a request that is still running, so its handler does
		// not go on to update this fragment.
		if (requestHandle != null && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
		requestHandle = null;

		// 解除注册eventBus
		BusProvider.getBus().unregister(this);
	}

	@Override
	public void onLoadMore() {
		FragmentActivity activity = getActivity();
		if (CommonsUtil.hasNetWork(activity)) {
			// The page number goes out as "cur", and decides in onSuccess whether results replace
			// or append.
			currentPage++;
			getLoanData();
		} else {
			new TipView(activity).makeText(activity,
					R.string.message_server_error).show();
			// 停止加载
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (xListView != null) {
						xListView.stopLoadMore();
					}
				}
			}, 500);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// This pairs with the analytics onResume call below so the agent can measure the time the
		// fragment is shown.
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onRefresh() {
		FragmentActivity activity = getActivity();
		if (CommonsUtil.hasNetWork(activity)) {
			// Resetting to 1 sends the handler into the replace branch. For example, after three
			// load-mores the page is 4 and drops back to 1.
			currentPage = 1;
			getLoanData();
		} else {
			new TipView(activity).makeText(activity,
					R.string.message_server_error).show();
			// 停止刷新
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (xListView != null) {
						xListView.stopRefresh();
					}
				}
			}, 500);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	/**
	 * 匿名借款的预处理方法
	 */
	public void preToAnonymousBorrow() {
		// Kept final so that the dialog callbacks below can use the same activity.
		final FragmentActivity activity = getActivity();
		// 此用户 实时招标数量 为0
		if (PreferenceManager.getUserCreditTotalSum() <= 0) {
			// 提示 分享吧
			new ConfirmationDialog(activity, new ConfirmListener() {
				@Override
				public void onSuccess() {
					MobclickAgent.onEvent(getActivity(), "E013");
					// =====================分享界面===================================
					Intent intent = new Intent(activity, ShareActivity.class);
					intent.putExtra("category", 2);
					startActivity(intent);
					// Slides the share screen in from the bottom, with no exit animation for this
					// screen.
					getActivity().overridePendingTransition(
							R.anim.slide_in_bottom, 0);
					// ========================================================
				}
			}, new CancelListener() {
				@Override
				public void onCancle() {
					toLoan(activity);
				}
			}, getResources().getString(R.string.dialog_alert), getResources()
					.getString(R.string.borrowloan_noorder_dialog)).show();
		}
		// 此用户 实时招标数量 大于0
		else {
			toLoan(activity);
		}
	}

	// 接口 获取借款列表
	private void getLoanData() {
		final FragmentActivity activity = getActivity();
		if (!CommonsUtil.hasNetWork(activity)) {
			// 提示x网络不可用
			new TipView(activity).makeText(activity,
					R.string.message_server_error).show();
			return;
		}
		// 接口 拼接参数
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Only the page number is sent; onRefresh or onLoadMore has already set currentPage.
		paramsMap.put("cur", String.valueOf(currentPage));

		String url = "https://api.lending.example/v3/newBorrowAndLendList";
		// Keeping the handle lets onDestroy cancel the most recent request.
		requestHandle = ApiClient2.sendRequest(url, paramsMap,
				new JsonResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Page 1 is never stepped back. Only a failed load-more is undone, so the
						// page number matches the data already shown.
						if (currentPage > 1) {
							currentPage--;
						}
						// 提示「网络不可用，请检查网络设置」
						new TipView(activity).makeText(activity,
								R.string.message_server_error).show();
					}

					@Override
					public void onFinish() {
						// onFinish follows both success and failure. It stops both indicators
						// because only one of them is active at a time.
						super.onFinish();
						// 停止刷新
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								if (xListView != null) {
									xListView.stopRefresh();
									xListView.stopLoadMore();
								}
							}
						});
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Any status other than "success" throws, with the server code as the
							// message. The catch below then sends it into onFailure, which rolls
							// back the page and shows the tip.
							if (response == null
									|| response.getString("status") == null
									|| !response.getString("status").equals(
											"success")) {
								// 提示「网络不可用，请检查网络设置」
								new TipView(activity).makeText(activity,
										R.string.message_server_error).show();
								throw new Exception(response.getInt("code")
										+ "");
							}
							ArrayList<OrderDetaiBean> arrayList = JsonUtils
									.parseOrderDetails(response
											.getJSONArray("list"));
							// The page number that was just requested decides the branch: 1
							// replaces the adapter contents and the cache, and any other page
							// appends to both.
							switch (currentPage) {
							case 1:
								// The refresh time is stored under the same key that initViewData
								// reads, so the list header shows the time of the last successful
								// first page.
								PreferenceManager
										.setUpdateTime("UPDATE_TIME_BORROWLOAN");
								xListView
										.setRefreshTime(PreferenceManager
												.getUpdateTime("UPDATE_TIME_BORROWLOAN"));
								// 向sqlite数据库添加最新的数据
								updateDatebase(arrayList);
								// An empty first page clears the adapter, colours the list header,
								// hides the menu entry, shows the no-order views and stretches the
								// header to fill the screen.
								if (arrayList == null || arrayList.isEmpty()) {
									borrowLoanAdapter.clear();
									CommonsUtil
											.setListViewHeaderColor(
													xListView,
													LoanFragment.this
															.getActivity(),
													true,
													LoanFragment.this
															.getResources()
															.getColor(
																	R.color.title_bkg),
													LoanFragment.this
															.getResources()
															.getColor(
																	R.color.white));
									// 右侧菜单不显示 匿名投资被隐藏
									right_layout.setVisibility(View.GONE);
									// 空白头布局显示 有背景色
									headviewNoData.setVisibility(View.VISIBLE);
									noorderinfo.setVisibility(View.VISIBLE);
									// 设置headview高度
									setHeadviewHeight(true);

								} else {
									// A non-empty first page resets the header colour, shows the
									// menu entry, collapses the header to wrap its content and may
									// show the guide bubble.
									CommonsUtil.setListViewHeaderColor(
											xListView,
											LoanFragment.this.getActivity(),
											false, 0, 0);
									// 右侧菜单显示
									right_layout.setVisibility(View.VISIBLE);
									// 空白头布局隐藏
									headviewNoData.setVisibility(View.GONE);
									noorderinfo.setVisibility(View.GONE);
									setHeadviewHeight(false);
									borrowLoanAdapter.setBeans(arrayList);
									showPopView();
								}
								break;
							default:
								// Later pages are inserted into the cache without clearing it
								// first, so the cache grows along with the adapter.
								DBUtils.insertLoanList(arrayList);
								borrowLoanAdapter.addBeans(arrayList);
								break;
							}
							// 控制读取数据
							int sum = Integer.valueOf(response
									.getString("sum"));
							xListView
									.setPullLoadEnable((sum - borrowLoanAdapter
											.getCount()) > 0);
							// 隐藏小红点 通知和menu和借款
							sendBrodcastToRemovePoint();
							((MenuActivity) LoanFragment.this.getActivity())
									.setNewNewOrderRedPoint(View.GONE);
							PreferenceManager.setNewOrderPushTime(TimeUtils
									.formatNow(1));
						} catch (Exception e) {
							e.printStackTrace();
							// Routing every exception through onFailure means that a parse error
							// gets the same page rollback and tip as a network failure.
							onFailure(500, null, e.getMessage(), e);
						}
					}
				});

	}

	// 匿名借款 交易预处理条件查询
	private void getPretreatmentData() {
		FragmentActivity activity = getActivity();
		if (!CommonsUtil.hasNetWork(activity)) {
			// 提示网络不可用
			new TipView(activity).makeText(activity,
					R.string.message_server_error).show();
			return;
		}
		// The user id comes from preferences and is sent as a string, like the page number in
		// getLoanData.
		int userid = PreferenceManager.getUser();
		// 接口 拼接参数
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", String.valueOf(userid));
		// The progress bar stays visible until onFinish hides it. The null check there guards a
		// call that arrives after the view is gone.
		progressbar_loan.setVisibility(View.VISIBLE);
		String url = "https://api.lending.example/v3/preReleaseOrder";
		requestHandle = ApiClient2.sendRequest(url, params,
				new JsonResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// 提示网络不可用
						FragmentActivity activity = getActivity();
						new TipView(activity).makeText(activity,
								R.string.message_server_error).show();
					}

					@Override
					public void onFinish() {
						if (progressbar_loan != null) {
							progressbar_loan.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response == null
									|| response.getString("status") == null
									|| !response.getString("status").equals(
											"success")) {
								// A failed status throws the server code as the message, and the
								// catch below passes it to onFailure, which shows the network tip.
								throw new Exception(response.getInt("code")
										+ "");
							}
							toAnonymousBorrowActivity(response);
						} catch (Exception e) {
							onFailure(500, null, e.getMessage(), e);
						}
					}

					/**
					 * 接口返回值之后的处理
					 * 
					 * @param response
					 */
					private void toAnonymousBorrowActivity(JSONObject response) {
						try {
							FragmentActivity activity = getActivity();
							// Every flag except 1 resets the stored penalty deadline to -1 before
							// the switch chooses what to show.
							int allowFlag = response.getInt("allowFlag");
							if (allowFlag != 1) {
								PreferenceManager.setPenaltyDeadlineTime(-1);
							}
							// Flag 0 opens the borrowing screen, 1 shows a dialog with a formatted
							// duration, 2 and 4 show the same message resource, and any other
							// value does nothing.
							switch (allowFlag) {
							case 0:
								anonymousBorrowing(response);
								break;
							case 1:
								// 统计事件
								CommonsUtil
										.umengClickEvent(
												activity,
												"E0126",
												"E0126 借贷-匿名借款-24小时内撤销过订单");
								// penaltyTime goes through TimeUtils.formatDuration and is
								// inserted into the message resource as a format argument.
								long penaltyTime = response
										.getLong("penaltyTime");
								String innerContent = TimeUtils
										.formatDuration(penaltyTime);
								new ConfirmationDialog(
										activity,
										new ConfirmListener() {
											// The confirm listener is empty, so the dialog only
											// informs the user and closing it leaves the screen as
											// it was.
											@Override
											public void onSuccess() {

											}
										},
										LoanFragment.this
												.getResources()
												.getString(R.string.dialog_alert),
										LoanFragment.this
												.getResources()
												.getString(
														R.string.anonymousborrow_released,
														innerContent)).show();
								break;
							case 2:
								// 统计事件
								CommonsUtil
										.umengClickEvent(
												activity,
												"E0125",
												"E0125 借贷-匿名借款-你有未被接单的订单-确定或取消");
								new ConfirmationDialog(
										activity,
										new ConfirmListener() {
											@Override
											public void onSuccess() {

											}
										},
										LoanFragment.this
												.getResources()
												.getString(R.string.dialog_alert),
										LoanFragment.this
												.getResources()
												.getString(
														R.string.anonymousborrow_released4))
										.show();
								break;
							case 4:
								new ConfirmationDialog(
										activity,
										new ConfirmListener() {
											@Override
											public void onSuccess() {

											}
										},
										LoanFragment.this
												.getResources()
												.getString(R.string.dialog_alert),
										LoanFragment.this
												.getResources()
												.getString(
														R.string.anonymousborrow_released4))
										.show();
								break;
							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(500, null, e.getMessage(), e);
						}
					}

					/**
					 * 可以借款
					 * 
					 * @param response
					 * @throws JSONException
					 */
					private void anonymousBorrowing(JSONObject response)
							throws JSONException {
						// Each numeric field is read as a double. org.json yields Integer for a whole
						// number and Double for a decimal, and getDouble accepts both. "list" is
						// passed on as a JSON string.
						Intent intent = new Intent(getActivity(),
								AnonymousBorrowActivity.class);
						intent.putExtra("minAmount",
								response.getDouble("minAmount"));
						intent.putExtra("maxAmount",
								response.getDouble("maxAmount"));
						intent.putExtra("maxRate",
								response.getDouble("maxRate"));
						intent.putExtra("maxRate1",
								response.getDouble("maxRate1"));
						intent.putExtra("maxRate2",
								response.getDouble("maxRate2"));
						intent.putExtra("maxRate3",
								response.getDouble("maxRate3"));
						intent.putExtra("minRate",
								response.getDouble("minRate"));
						intent.putExtra("yeepayFee",
								response.getDouble("yeepayFee"));
						intent.putExtra("feeRate",
								response.getDouble("feeRate"));
						intent.putExtra("serviceFeeRate",
								response.getDouble("serviceFeeRate"));
						// avgRateYear is read as the raw JSON value and cast, so the server has to
						// send it as a string, unlike the numeric fields above.
						intent.putExtra("avgRateYear",
								(String) response.get("avgRateYear"));
						// The list goes across as JSON text, so the receiving screen has to parse
						// it again.
						intent.putExtra("list",
								response.getJSONArray("list").toString());
						// The intent is built from getActivity() at the moment the response
						// arrives, not from the activity that started the request.
						startActivity(intent);
					}
				});
	}

	private void initListview() {
		// The cached list from the last successful first page is shown right away, before any
		// network request.
		ArrayList<OrderDetaiBean> arrayList = DBUtils.findWaitLoanList();
		// An empty cache is passed as null, so the adapter starts with no rows.
		borrowLoanAdapter = new LoanAdapter(getActivity(), arrayList == null
				|| arrayList.isEmpty() ? null : arrayList);
		// The empty and non-empty branches match the ones in the page-1 response handling, so the
		// screen looks the same before and after a refresh.
		if (arrayList == null || arrayList.isEmpty()) {
			// 设置header
			CommonsUtil.setListViewHeaderColor(xListView, getActivity(), true,
					getResources().getColor(R.color.title_bkg), getResources()
							.getColor(R.color.white));
			// 设置headview高度
			setHeadviewHeight(true);
		} else {
			CommonsUtil.setListViewHeaderColor(xListView, getActivity(), false,
					0, 0);
			setHeadviewHeight(false);
		}
		// The header is added before the adapter is set, so it sits above every adapter row.
		xListView.addHeaderView(xListViewHeadview);
		xListView.setAdapter(borrowLoanAdapter);
		// 有订单 显示发布按钮
		right_layout.setVisibility((arrayList == null || arrayList.isEmpty()) ? View.GONE
				: View.VISIBLE);
		// 空白头布局显示
		headviewNoData.setVisibility((arrayList == null || arrayList.isEmpty()) ? View.VISIBLE
				: View.GONE);
		noorderinfo.setVisibility((arrayList == null || arrayList.isEmpty()) ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * 初始化数据和View
	 */
	private void initViewData() {
		// Load-more starts enabled; after each successful response the handler sets it again from
		// the server's sum.
		xListView.setPullLoadEnable(true);
		xListView.setAutoLoadEnable(false);
		xListView.setXListViewListener(this);
		// Shows the time of the last successful first-page load, read from the key the response
		// handler writes.
		xListView.setRefreshTime(PreferenceManager
				.getUpdateTime("UPDATE_TIME_BORROWLOAN"));
		// 初始化头布局
		xListViewHeadview = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.borrowloan_headview, null);
		// 注解头布局的控件
		ViewHelper.injectWithView(this, xListViewHeadview);
		// 初始化listview
		initListview();
	}

	// ================注册广播==========
	private void registerReceiver() {
		// Only local broadcasts with this exact action reach the receiver. An Intent sent through
		// Context.sendBroadcast does not reach it.
		filter = new IntentFilter();
		filter.addAction("Intent.BROADCAST_LOAN_REFRESH");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
	}

	/**
	 * // 隐藏小红点 通知menu借款
	 */
	final void sendBrodcastToRemovePoint() {
		Intent mIntent = new Intent();
		// This is a global broadcast, not a local one, so only receivers registered through a
		// Context get it.
		mIntent.setAction("Intent.BROADCAST_HIDE_MAIN_NOTIFICATION");
		// The hideType value tells the receiver which red point to clear.
		mIntent.putExtra("hideType", 2); // 用于区别消除哪个小红点
		getActivity().sendBroadcast(mIntent);
	}

	// 设置头布局高度
	final void setHeadviewHeight(boolean isNoData) {
		// By default the header spans the full width and wraps its content, which is the layout
		// used when there is data.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);

		// With no data, the header fills the screen minus 102dp and the status bar. For example,
		// on a 1920 px screen where 102dp is 306 px and the status bar is 75 px, the height is
		// 1920 − 306 − 75 = 1539 px.
		if (isNoData) {
			WindowManager windowManager = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			int height = windowManager.getDefaultDisplay().getHeight(); // 屏幕的高
			int width = windowManager.getDefaultDisplay().getWidth(); // 屏幕的宽
			
			Rect frame = new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);                
			// The top of the visible display frame is taken as the status bar height.
			int statusBarHeight = frame.top;//状态栏高度
			params.height = height 
					- DensityUtils.dpToPx(getActivity(), 102f) - statusBarHeight;
			params.width = width;
		}
		xListViewHeadview.setLayoutParams(params);
	}

	/**
	 * 弹出引导气泡
	 */
	final void showPopView() {
		// 显示借款引导
		if (!PreferenceManager.isShowLoadGuide()
				&& 3 == PreferenceManager.getCurrentMenu()) {
			FragmentActivity activity = getActivity();
			// The popup is built once and reused for later calls.
			if (popupWindow == null) {
				View view = LayoutInflater.from(activity).inflate(
						R.layout.guidepopupwindow_view, null);
				popupWindow = new GuidePopupWindow(activity, view,
						DensityUtils.dpToPx(activity, 160f),
						DensityUtils.dpToPx(activity, 56f), getResources()
								.getString(R.string.clickToLoan));
			}
			// A call while the popup is visible dismisses it instead of showing it again.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				PreferenceManager.setShowLoadGuide(true);
				// The popup is anchored to the top-right of rootView, 4dp from the right edge and
				// 48dp below the status bar.
				popupWindow.showAtLocation(rootView, Gravity.TOP
						| Gravity.RIGHT, DensityUtils.dpToPx(activity, 4f),
						CommonsUtil.getStatusbarTop(activity)
								+ DensityUtils.dpToPx(activity, 48f)
								+ DensityUtils.dpToPx(activity, 0f));
			}
		}
	}

	/**
	 * 去绑定身份证
	 */
	private void toIDCardActivity() {
		// Only a confirm listener is given, so dismissing the dialog just stays on this screen.
		new ConfirmationDialog(getActivity(), new ConfirmListener() {
			@Override
			public void onSuccess() {
				Intent intent2 = new Intent(LoanFragment.this.getActivity(),
						UserIDCardActivity.class);
				// The openstyle extra is read by the ID-card screen; the value passed here is 1.
				intent2.putExtra("openstyle", 1);
				startActivity(intent2);
				// The ID-card screen slides in with no exit animation for this screen.
				getActivity().overridePendingTransition(R.anim.slide_in, 0);
			}
		}, getResources().getString(R.string.dialog_alert),
				getResources().getString(R.string.bindphone_bing_dialoginfo))
				.show();
	}

	/**
	 * 去借款
	 */
	final void toLoan(Activity activity) {
		// 判断是否已经绑定身份证
		// 绑定
		if (1 == PreferenceManager.getUserIDCardStatus()) {
			// 统计事件 点击匿名借款按钮
			CommonsUtil.umengClickEvent(activity, "E0124",
					"E0124 借贷-匿名借款");

			// 接口 走 交易预处理->进入匿名借款界面
			getPretreatmentData();
		}
		// 没有绑定
		else {
			// 去绑定身份证
			toIDCardActivity();
		}
	}

	/**
	 * 更新数据库
	 * 
	 * @param arrayList
	 */
	final void updateDatebase(final ArrayList<OrderDetaiBean> arrayList) {
		// 在当前线程中向sqlite数据库添加最新的数据
		new Runnable() {
			// run() is called directly on the new Runnable, so this work runs synchronously on the
			// calling thread, not on a background thread.
			@Override
			public void run() {
				// Both deleteOrder calls clear the cached rows before the fresh first page is
				// inserted, so the cache then holds only that page until later pages are appended.
				DBUtils.deleteOrder(0);
				DBUtils.deleteOrder(2);
				DBUtils.insertLoanList(arrayList);
			}
		}.run();
	}
}
