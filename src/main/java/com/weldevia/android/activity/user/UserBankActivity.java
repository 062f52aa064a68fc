/*
 * Lists the user's bound bank cards and starts the card-binding flow. onCreate sets up an
 * XListView with this activity as its listener and asks it to auto-refresh. onRefresh checks the
 * network and calls load, which posts the user id and rebuilds the shared data list from the
 * reply. A local broadcast and a RESULT_OK return from PayActivity both ask the list to refresh
 * again. A tap on a bind button opens identity verification or PayActivity, depending on the
 * stored registration status.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.AppUtils;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.XListView;
import com.weldevia.crypto.CryptoUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onClick handles these two ids and button_bind_bankcard2, and tells them apart by view id.
 */
@ViewClick(ids = {R.id.button_back, R.id.button_bind_bankcard})
public class UserBankActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    // Shown in place of the list when the server returns an empty card list.
    @ID(id = R.id.empty_layou)
    View emptyView;
    @ID(id = R.id.button_bind_bankcard2, click = true)
    private Button bindBankCardButton;
    XListView listView;
    ListAdapter listAdapter;
    // This same list object is handed to ListAdapter, so load clears and refills it in place and
    // then only has to notify the adapter.
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    // Holds the last bind-list request so onDestroy can cancel it.
    private RequestHandle requestHandle;
    private IntentFilter filter;
    // A local broadcast with action "Intent.USERBANKLIST_REFRESH" refreshes the list. The receiver
    // is registered in onCreate and unregistered in onDestroy.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            listView.autoRefresh();
        }
    };

    // Request code for PayActivity. onActivityResult refreshes only when this code comes back with
    // RESULT_OK.
    private int USERBANK_REQUESTCODE = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_bank);
        ViewHelper.inject(this);
        listView = (XListView) this.findViewById(R.id.list_view);
        listView.setPullLoadEnable(true);
        listAdapter = new ListAdapter(UserBankActivity.this, data);
        listView.setAdapter(listAdapter);
        listView.setXListViewListener(this);

        // Pull-to-refresh is switched off. The list is refreshed through the autoRefresh calls
        // here, in the receiver and in onActivityResult.
        listView.setPullRefreshEnable(false);
        // Shows the time stored under this key. load writes that time after each successful,
        // non-empty response.
        listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_USER_BANK_LIST"));

        listView.autoRefresh();

        // Registered after listView has been set, because the receiver dereferences listView.
        registerReceiver();
    }

    private void registerReceiver() {
        filter = new IntentFilter();
        filter.addAction("Intent.USERBANKLIST_REFRESH");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_back) {
            finish();
            overridePendingTransition(0, R.anim.right_out);
        } else if ((v.getId() == R.id.button_bind_bankcard || v.getId() == R.id.button_bind_bankcard2) && (!ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId())))) {

            int userYeepayStatus = PreferenceManager.getUserYeePayRegisterStatus();
            // When the IS_DUBUG meta flag is set, the status is forced to 0, so the
            // identity-verification path is always taken. A status other than 0 or 1 does nothing.
            boolean isDebug = AppUtils.getMetaBoolean("IS_DUBUG");
            if (isDebug) userYeepayStatus = 0;
            if (userYeepayStatus == 0) {
                //0:未注册，先去实名认证
                CommonsUtil.umengClickEvent(this, "", "示例-设置-银行卡-绑定银行卡之前的易宝注册");
                Intent intent = new Intent(UserBankActivity.this, UserIDCardActivity.class);
                // These extras tell UserIDCardActivity that it was opened from card binding, in
                // the normal open style.
                intent.putExtra("USERBANK_ONLYBINDYEEPEE_FLAG", true);
                intent.putExtra("USERIDCARD_ISBANDCARD", true);//从绑定银行卡进入
                intent.putExtra("openstyle", 0);//正常打开
                startActivity(intent);
            } else if (1 == userYeepayStatus) {
                CommonsUtil.umengClickEvent(this, "E0149", "E0149  示例-设置-银行卡-绑定银行卡");
                // Opens the binding page in PayActivity with pay type 5 and the bind-card title.
                yeeBaoPay("https://api.service.example/pay/action/toBindBankCard",
                        getResources().getString(R.string.useridcart_bindcard), 5);
            }
        }
    }

    // Sends userId as a string. A reply with status "success" and a non-empty "list" replaces
    // data, shows the list and records the update time. An empty list shows the empty view
    // instead. Any other status is turned into an exception and reported as a failure.
    private void load() {//加载数据
        int userID = PreferenceManager.getUser();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", String.valueOf(userID));

        requestHandle = ApiClient2.sendRequest("https://api.service.example/v3/bindBankList", params, new JsonResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                new TipView(UserBankActivity.this).show(UserBankActivity.this, R.string.message_server_error).show();
            }

            @Override
            public void onFinish() {
                // The null check is needed because onDestroy sets listView to null, and this
                // callback can still arrive afterwards.
                if (listView != null) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.get().info(response.toString());
                try {
                    if (response != null && response.getString("status") != null && response.getString("status").equals("success")) {
                        JSONArray array = response.getJSONArray("list");
                        if (array != null && array.length() > 0) {
                            emptyView.setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            PreferenceManager.setUpdateTime("UPDATE_TIME_USER_BANK_LIST");
                            listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_USER_BANK_LIST"));
                            data.clear();
                            for (int tempIndex = 0; tempIndex < array.length(); tempIndex++) {
                                JSONObject object = array.getJSONObject(tempIndex);
                                if (object != null) {
                                    int bankId = object.getInt("id");
                                    String bankName = object.getString("bankName");
                                    String bankMa = object.getString("bankNo");
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("id", bankId);
                                    map.put("bankName", bankName);
                                    map.put("bankNo", bankMa);
                                    // A JSON null status is stored as a Java null, so getView's
                                    // null check maps it to status 0.
                                    map.put("bankStatus", object.isNull("bankStatus") ? null : object.opt("bankStatus"));
                                    data.add(map);
                                }
                            }
                            listAdapter.notifyDataSetChanged();
                        } else {//设置空白界面
                            listView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                            listAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A non-success reply becomes an exception whose message is the server's
                        // code, so it shares the catch path below. If "code" is missing, getInt
                        // throws, and that exception is reported instead.
                        throw new Exception(String.valueOf(response.getInt("code")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listAdapter != null) listAdapter.notifyDataSetChanged();
                    // Parse and status errors go through the same onFailure as network errors,
                    // with status 500, and show the server-error tip.
                    onFailure(500, null, e.getMessage(), e);
                }

            }
        });
    }

    // Adapts the activity's card maps to rows. It reads the list it was given, so changes made in
    // place by load show up after notifyDataSetChanged.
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
            // Returns the position itself, not the map, so code that needs the entry has to read
            // data directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Map<String, Object> bankMap = data.get(position);
            // Each row view is inflated once, and its three TextViews are cached in a ViewHolder
            // tag. Recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.user_bank_item, null);

                ViewHolder holder = new ViewHolder();
                holder.bankName = (TextView) convertView.findViewById(R.id.text_bank_name);
                holder.bankNo = (TextView) convertView.findViewById(R.id.text_bank_card);
                holder.bankStatus = (TextView) convertView.findViewById(R.id.text_bank_status);

                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.bankName.setText((String) bankMap.get("bankName"));
            String bankNo = (String) bankMap.get("bankNo");
            // Keeps only the first and last four characters, so "6222021234567890" shows as "6222
            // **** **** 7890". bankNo must have at least four characters.
            holder.bankNo.setText(bankNo.substring(0, 4) + " **** **** " + bankNo.substring(bankNo.length() - 4, bankNo.length()));

            String bankStatus = null;
            // a missing status falls back to the default text
            Object bankStatusValue = bankMap.get("bankStatus");
            // The value is parsed from its string form, so both 2 and "2" give 2 and pick
            // bindstatus2. A non-numeric value throws NumberFormatException.
            int bankStstusInt = bankStatusValue == null ? 0 : Integer.valueOf(String.valueOf(bankStatusValue));
            switch (bankStstusInt) {
                case 0:
                    bankStatus = getResources().getString(R.string.useridcart_bindstatus0);
                    break;
                case 1:
                    bankStatus = getResources().getString(R.string.useridcart_bindstatus1);
                    break;
                case 2:
                    bankStatus = getResources().getString(R.string.useridcart_bindstatus2);
                    break;
                case 3:
                    bankStatus = getResources().getString(R.string.useridcart_bindstatus3);
                    break;
                // Any value outside 0–3 shows the same text as status 0.
                default:
                    bankStatus = getResources().getString(R.string.useridcart_bindstatus0);
                    break;
            }
            holder.bankStatus.setText(bankStatus);
            return convertView;
        }

        class ViewHolder {
            TextView bankName;
            TextView bankNo;
            TextView bankStatus;
        }
    }

    @Override
    public void onRefresh() {
        if (!CommonsUtil.hasNetWork(UserBankActivity.this)) {
            //没有网络
            new TipView(UserBankActivity.this).show(UserBankActivity.this, R.string.message_server_error).show();

            // With no network, load is skipped, and the refresh indicator is stopped after 1500
            // ms. The null check covers the activity being destroyed during that delay.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (listView != null) {
                        listView.stopRefresh();
                    }
                }
            }, 1500);
            return;
        }
        load();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the pay flow started by yeeBaoPay triggers a refresh.
        if (requestCode == USERBANK_REQUESTCODE && resultCode == RESULT_OK) {
            listView.autoRefresh();
        }
    }

    // Serializes {"userId": id} with Jackson, encrypts it with CryptoUtil and URL-encodes it as
    // UTF-8, then passes it to PayActivity along with the url, pay type and title. If a step
    // throws, the value reached before that step is sent.
    private void yeeBaoPay(String url, String title, int flag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(PreferenceManager.getUserID()));
        String jsonString = "";
        ObjectMapper mapper = new ObjectMapper();
        try {
            jsonString = mapper.writeValueAsString(params);
            jsonString = CryptoUtil.encrypt(jsonString);
            jsonString = URLEncoder.encode(jsonString.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(UserBankActivity.this, PayActivity.class);
        intent.putExtra("PAYACTIVITY_YEE_URL", url);
        intent.putExtra("PAYACTIVITY_PAY_TYPE", flag);
        intent.putExtra("PAYACTIVITY_TITLE", title);
        intent.putExtra("PAYACTIVITY_URL_PARAMS", jsonString);
        // Started for a result with USERBANK_REQUESTCODE, so onActivityResult can reload the cards
        // after binding.
        startActivityForResult(intent, USERBANK_REQUESTCODE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng session tracking needs onPause and onResume to be called in pairs.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // The system back key uses the same finish and slide-out animation as the back button.
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request and unregisters the receiver before the fields are cleared.
        // Callbacks that check listView for null then stop touching the list.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        receiver = null;
        filter = null;
        requestHandle = null;
        bindBankCardButton = null;
        emptyView = null;
        listView = null;
        listAdapter = null;
        if (data != null) {
            data.clear();
        }
        data = null;
    }
}
