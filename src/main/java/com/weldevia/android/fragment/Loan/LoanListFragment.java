/*
 * Shows one paged list of orders fetched from the URL at AppConstants.listUrls[listtype], where
 * listtype comes from the fragment arguments. initView reads the type and starts the first load.
 * Pull-to-refresh, load-more and a local refresh broadcast all go through getLoanListData, which
 * requests page currentPage with 10 items per page. A page-1 success rebuilds the adapter and the
 * header summary; later pages are appended. Any failure steps currentPage back, so the next
 * load-more asks for the same page again.
 */
package com.weldevia.android.fragment.Loan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.loan.LoanListActivity;
import com.weldevia.android.adapter.LoanListAdapter;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.AppConstants;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.MoneyUtils;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanListFragment extends Fragment implements XListView.XListViewListener
{
    @ID(id = R.id.xlistview_loanlist)
    XListView xListView;
    /**
     * Replaced on every page-1 success; later pages append to the current instance.
     */
    LoanListAdapter loanListAdapter;
    @ID(id = R.id.textview_loanlist_loansum)
    TextView loansum;
    @ID(id = R.id.textview_loanlist_loantotal)
    TextView loantotal;
    @ID(id = R.id.relativelayout_loanlist_empty)
    RelativeLayout emptyLayout;
    @ID(id = R.id.relativelayout_loanlist_total)
    RelativeLayout totalLayout;
    @ID(id = R.id.imageview_loanlist_empty)
    ImageView emptyIcon;
    @ID(id = R.id.textView_loanlist_empty)
    TextView emptyText;
    /**
     * Inflated and added to the list only once, on the first page-1 success, then reused.
     */
    View HeadView;
    private IntentFilter filter;
    /**
     * One-based page index. onLoadMore raises it before requesting, while refresh and the
     * broadcast reset it to 1. Failures lower it, but never below 1.
     */
    int currentPage = 1;
    /**
     * Holds -1 when no listtype argument was given, in which case initView starts no load.
     * Otherwise it indexes listUrls and picks the header case.
     */
    int currentListTpye = -1;
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initView();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so refresh broadcasts are
        // heard for the whole fragment lifetime.
        registerReceiver();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Null root, so the view is returned unattached for the fragment manager to add.
        View view = inflater.inflate(R.layout.loanlist_fragment, null);
        ViewHelper.injectWithView(this, view);
        return view;
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        xListView = null;
        loansum = null;
        loantotal = null;
        emptyLayout = null;
        totalLayout = null;
        emptyIcon = null;
        emptyText = null;
        HeadView = null;
        filter = null;
        loanListAdapter = null;
        // Cancels the pending list request; this runnable is created but never run
        new Runnable()
        {
            @Override
            public void run()
            {
                if ((requestHandle != null) && (!requestHandle.isFinished()))
                {
                    requestHandle.cancel(true);
                }
                requestHandle = null;
            }
        };
    }
    RequestHandle requestHandle;
    final void getLoanListData()
    {
        final FragmentActivity activity = getActivity();
        // With no network, shows a tip, stops both list spinners and undoes the load-more step.
        // For example, a load-more that moved the page from 2 to 3 returns it to 2.
        if (!CommonsUtil.hasNetWork(activity))
        {
            new TipView(activity).show(activity, R.string.message_server_error).show();
            xListView.stopRefresh();
            xListView.stopLoadMore();
            if (currentPage > 1)
            {
                currentPage--;
            }
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The page size of 10 must match the 10 used in the setPullLoadEnable calculation in
        // onSuccess.
        params.put("cur", String.valueOf(currentPage));
        params.put("limit", "10");
        // Only the all-orders type sends "type", taken from the flag LoanListAllFragment put in
        // the arguments.
        if (currentListTpye == 2)
        {
            params.put("type", String.valueOf(getArguments().getInt("allloanlist_type")));
        }
        // The returned handle is kept in requestHandle so the request can be referenced after it
        // is sent.
        requestHandle = ApiClient2.sendRequest(AppConstants.listUrls[currentListTpye], params,
                new JsonResponseHandler()
                {
                    // Saves the earliest contract time among orders with status 6, defaulting to
                    // now. The first order with status 6 replaces the default outright; later
                    // ones replace it only if earlier.
                    private void getSoonExpireTime(ArrayList<OrderDetaiBean> orderList)
                    {
                        Date soonTime = null;
                        // Contract times are parsed with this dotted pattern but stored with the
                        // dashed pattern, so the same instant is rewritten in a different format.
                        // If a parse fails, the catch logs it and keeps whatever soonTime held at
                        // that point.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                        soonTime = new Date();
                        try
                        {
                            if ((orderList != null) && (!orderList.isEmpty()))
                            {
                                Date date = null;
                                boolean first = true;
                                for (int i = 0; i < orderList.size(); i++)
                                {
                                    OrderDetaiBean order = orderList.get(i);
                                    if (order.getOrderStatus() == 6)
                                    {
                                        date = sdf.parse(order.getContractTime(false));
                                        if (first)
                                        {
                                            first = false;
                                            soonTime = sdf.parse(order.getContractTime(false));
                                            continue;
                                        }
                                        if (date.before(soonTime))
                                        {
                                            soonTime = date;
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            Logger.get().error("获取债权列表中还款中订单的最近时间失败");
                        }
                        // Saved even when no order has status 6; soonTime is then the current
                        // time.
                        PreferenceManager.setSoonExpireTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(soonTime));
                    }
                    // Called only for page 1. It adds the header once, then per list type sets the
                    // summary row, records a push time, broadcasts a hideType and toggles the
                    // empty view.
                    private void initListHeadView(JSONObject result, ArrayList<OrderDetaiBean> orderList)
                            throws JSONException
                    {
                        // This runs before xListView.setAdapter in onSuccess, so the header is
                        // added ahead of the adapter, the order ListView requires before API 19.
                        if (HeadView == null)
                        {
                            HeadView = getActivity().getLayoutInflater().inflate(R.layout.loanlist_headview, null);
                            ViewHelper.injectWithView(LoanListFragment.this, HeadView);
                            xListView.addHeaderView(HeadView);
                        }
                        switch (currentListTpye)
                        {
                        // Type 1 uses an orange summary background and is the only type that
                        // stores the soonest-expiring time.
                        case 1:
                            PreferenceManager.setBorrowListPushTime(TimeUtils.formatNow(1));
                            totalLayout.setBackgroundColor(getResources().getColor(R.color.orange));
                            // "sum" is the server's order count, and "totalAmount" is formatted by
                            // MoneyUtils for display.
                            int loanListsum = result.getInt("sum");
                            totalLayout.setVisibility(View.VISIBLE);
                            loansum.setText(getResources().getString(R.string.loanlist_borrowsum, String.valueOf(loanListsum)));
                            String loantotal2 = MoneyUtils.formatMoney(result.getDouble("totalAmount"));
                            loantotal.setText(loantotal2);
                            // These two checks cover every case: the empty view is shown for a
                            // null or empty list and hidden otherwise. Every case below follows
                            // the same pattern.
                            if ((orderList == null) || (orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyIcon.setImageResource(R.drawable.default_debt);
                                emptyText.setText(getResources().getString(R.string.loanlist_empyt_borrow));
                            }
                            if ((orderList != null) && (!orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.GONE);
                            }
                            getSoonExpireTime(orderList);
                            break;
                        case 0:
                            PreferenceManager.setLoanListPushTime(TimeUtils.formatNow(1));
                            // Each type sends its own hideType: 0 sends 5, 3 sends 6, 4 sends 3
                            // and 5 sends 0. Types 1 and 2 send none.
                            sendBrodcastToRemovePoint(5);
                            int borrowListsum = result.getInt("sum");
                            String borrowEntryAmount = MoneyUtils.formatMoney(result.getDouble("totalAmount"));
                            totalLayout.setVisibility(View.VISIBLE);
                            loansum.setText(getResources().getString(R.string.loanlist_loansum, String.valueOf(borrowListsum)));
                            loantotal.setText(borrowEntryAmount);
                            loantotal.setTextColor(getResources().getColor(R.color.loan_total_textcolor));
                            if ((orderList == null) || (orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyIcon.setImageResource(R.drawable.default_claims);
                                emptyText.setText(getResources().getString(R.string.loanlist_empyt_loan));
                            }
                            if ((orderList != null) && (!orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.GONE);
                            }
                            break;
                        // Types 3, 4 and 5 have no count or total; they only record a push time,
                        // broadcast and toggle the empty view.
                        case 3:
                            PreferenceManager.setPayListPushTime(TimeUtils.formatNow(1));
                            sendBrodcastToRemovePoint(6);
                            if ((orderList == null) || (orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyIcon.setImageResource(R.drawable.default_time);
                                emptyText.setText(getResources().getString(R.string.loanlist_empyt_pay));
                            }
                            if ((orderList != null) && (!orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.GONE);
                            }
                            break;
                        case 4:
                            PreferenceManager.setCashListPushTime(TimeUtils.formatNow(1));
                            sendBrodcastToRemovePoint(3);
                            if ((orderList == null) || (orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyIcon.setImageResource(R.drawable.default_extract);
                                emptyText.setText(getResources().getString(R.string.loanlist_empyt_cash));
                            }
                            if ((orderList != null) && (!orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.GONE);
                                ((LoanListActivity) getActivity()).showFeeLayout(0);
                            }
                            break;
                        case 5:
                            PreferenceManager.setOverdueListPushTime(TimeUtils.formatNow(1));
                            sendBrodcastToRemovePoint(0);
                            if ((orderList == null) || (orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyIcon.setImageResource(R.drawable.default_overdue);
                                emptyText.setText(getResources().getString(R.string.loanlist_empyt_overdue));
                            }
                            if ((orderList != null) && (!orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.GONE);
                            }
                            break;
                        // Type 2 records no push time and sends no broadcast. Its empty text
                        // depends on allloanlist_type: 0 gives all_borrow, and any other value
                        // gives all_loan.
                        case 2:
                            if ((orderList == null) || (orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyIcon.setImageResource(R.drawable.default_order);
                                int orderType = getArguments().getInt("allloanlist_type");
                                int index = (orderType == 0) ? R.string.loanlist_empyt_all_borrow
                                        : R.string.loanlist_empyt_all_loan;
                                emptyText.setText(getResources().getString(index));
                            }
                            if ((orderList != null) && (!orderList.isEmpty()))
                            {
                                emptyLayout.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                    {
                        // Rolls back the page step, as the no-network path does, so a later
                        // load-more retries the same page.
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (currentPage > 1)
                        {
                            currentPage--;
                        }
                    }
                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        // onDestroy nulls xListView, and a response can arrive after that, so the
                        // null check guards against it.
                        if (xListView != null)
                        {
                            xListView.stopRefresh();
                            xListView.stopLoadMore();
                        }
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject result)
                    {
                        super.onSuccess(statusCode, headers, result);
                        try
                        {
                            // Anything other than status "success" throws with the server code. A
                            // missing key or a null result also throws, and every case reaches the
                            // catch below.
                            if ((result != null) && (result.getString("status") != null)
                                    && (result.getString("status").equals("success")))
                            {
                                Logger.get().error("刷新列表成功");
                                ArrayList<OrderDetaiBean> orderList = JsonUtils.parseOrderDetails(result.getJSONArray("list"));
                                // Orders are written to the database before they are displayed.
                                DBUtils.insertLoanList(orderList);
                                // Page 1 replaces the adapter and header. Every other page appends
                                // to the existing adapter.
                                switch (currentPage)
                                {
                                case 1:
                                    PreferenceManager.setUpdateTime("UPDATE_TIME_BORROWLOAN");
                                    xListView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_BORROWLOAN"));
                                    initListHeadView(result, orderList);
                                    loanListAdapter = new LoanListAdapter(activity, orderList, currentListTpye);
                                    xListView.setAdapter(loanListAdapter);
                                    break;

                                default:
                                    loanListAdapter.addOrders(orderList);
                                }
                                int sum = result.getInt("sum");
                                // Load-more stays enabled only while the total exceeds the items
                                // requested so far. With sum 25, page 2 gives 25 - 20 = 5, so it
                                // stays on; page 3 gives -5, so it turns off.
                                xListView.setPullLoadEnable(sum - currentPage * 10 > 0);
                                loanListAdapter.notifyDataSetChanged();
                            }
                            else
                                throw new Exception(String.valueOf(result.getInt("code")));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            // Routes parse errors and non-success statuses through onFailure with
                            // status 500, so the page rollback applies to them too.
                            this.onFailure(500, null, e.getMessage(), e);
                        }
                    }
                });
    }
    private void initView()
    {
        // Defaults to -1 when the arguments lack "listtype".
        currentListTpye = getArguments().getInt("listtype", -1);
        xListView.setXListViewListener(this);
        if (currentListTpye != -1)
        {
            getLoanListData();
        }
        // Only types 0 and 1 get custom pull-header colours, orange and title_bkg respectively,
        // plus a DBUtils lookup.
        switch (currentListTpye)
        {
        case 1:
            CommonsUtil.setListViewHeaderColor(xListView, getActivity(), true, getResources().getColor(R.color.orange), getResources().getColor(R.color.white));
            DBUtils.findLoanOrderList();
            break;
        case 0:
            CommonsUtil.setListViewHeaderColor(xListView, getActivity(), true, getResources().getColor(R.color.title_bkg), getResources().getColor(R.color.white));
            DBUtils.findDebtOrderList();
            break;
        }
    }
    /**
     * Callers put "listtype" in the bundle. Type 2 also needs "allloanlist_type", which
     * getLoanListData and initListHeadView read.
     */
    public static Fragment instance(Bundle bundle)
    {
        LoanListFragment frag = new LoanListFragment();
        frag.setArguments(bundle);
        return frag;
    }
    @Override
    public void onLoadMore()
    {
        // The page is raised before the request, and onFailure or the no-network path lowers it
        // again.
        currentPage++;
        getLoanListData();
    }
    @Override
    public void onRefresh()
    {
        // Resetting to page 1 makes the next success rebuild the adapter and header instead of
        // appending.
        currentPage = 1;
        getLoanListData();
    }
    private void registerReceiver()
    {
        filter = new IntentFilter();
        // Any local broadcast with this action makes the receiver reload page 1.
        filter.addAction("Intent.BROADCAST_LOANLIST_REFRESH");
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(receiver, filter);
    }
    final void sendBrodcastToRemovePoint(int type)
    {
        Intent i = new Intent();
        i.setAction("Intent.BROADCAST_HIDE_MAIN_NOTIFICATION");
        i.putExtra("hideType", type);
        // Sent with the activity's sendBroadcast, not LocalBroadcastManager, so only receivers
        // registered through a Context get it.
        getActivity().sendBroadcast(i);
    }
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Does the same as onRefresh: resets to page 1 and reloads.
            currentPage =1;
            getLoanListData();
        }
    };
    @Override
    public void onPause()
    {
        super.onPause();
        // Keeps the analytics session in step with this fragment's visibility; onResume below is
        // its pair.
        MobclickAgent.onPause(getActivity());
    }
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }
}
