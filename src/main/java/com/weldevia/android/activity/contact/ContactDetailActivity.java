/*
 * Shows one contact's credit details, adjusts the contact's credit, and lets the user rename,
 * ignore or message the contact. onCreate takes the contact map from the intent into
 * contactCredit, which every other method reads. showContact(true) draws that map and then calls
 * load. load refreshes the contact from the server and the local database, then redraws with
 * showContact(false). Rename and ignore requests report their results to other screens through
 * app-wide broadcasts. The activity listens for detail-update broadcasts and for ClearEvent on the
 * bus, and onDestroy cancels its requests and drops these registrations.
 */
package com.weldevia.android.activity.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.bean.DialogueIdBean;
import com.weldevia.android.bean.IgnoreContactBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.ChatHelper;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.ClearEvent;
import com.weldevia.android.utils.bus.CountEvent;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.ConfirmationDialog;
import com.weldevia.android.view.LoadingDialog;
import com.weldevia.android.view.XListView;
import com.weldevia.format.PhoneFormatter;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click handler for back, credit, rename and send-message, and as the pull
 * listener for the XListView.
 */
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {


    /**
     * The scrolling list. The contact detail layout is added as its header, so all detail views
     * scroll with it.
     */
    @Bind(R.id.contact_detail_list)
    XListView listView;
    @Bind(R.id.button_ignore)
    Button ignoreButton;
    TextView contractName_textView;
    private TextView contractPhone_textView;
    private TextView contractInfo;
    private TextView contractTime;
    @Bind(R.id.button_credit)
    Button creditButton;
    private TextView contractSum, contractAcoount, contractCreditAccount;
    private View creditLayout, overdueTextView, creditTextView, detailView;
    private ListView overdueListView, creditListView;
    /**
     * Keys read from this map are id, name, phone, weldeviaCode, contactType, account, accountId,
     * totalAccount, totalSum, lastTime, overdueList and list. Values cast with (int) must be
     * Integer, because a null or other type throws at the cast.
     */
    Map<String, Object> contactCredit;
    /**
     * Each handle holds the latest request of one kind: requestHandle for load, requestHandle2 for
     * ignore, requestHandle3 for rename. onDestroy cancels all three.
     */
    private RequestHandle requestHandle, requestHandle2, requestHandle3;
    ProgressBar progressBar;
    ImageButton changeNameButton;
    private ContactCreditReceiver contactCreditReceiver;
    /**
     * Read from the intent in onCreate with a default of true. When false, the credit button and
     * bottom bar are hidden.
     */
    private boolean manage = false;
    @Bind(R.id.button_sendmsg)
    Button button_sendmsg;
    /**
     * Written by showContact and read by sendMsg. It stays null until a contact has been shown.
     */
    private String contactPhone;
    /**
     * Set from the fromRank extra. When true, a change in account alone no longer triggers the
     * update broadcast in load.
     */
    boolean fromRank = false;

    /**
     * Asks the server for a dialogue id with the current contact, then opens the chat. The loading
     * dialog is dismissed in OnFinish whether or not the request succeeded.
     */
    private void sendMsg() {
        if (null != contractName_textView) {
            final String name = contractName_textView.getText().toString().trim();
            // A contact with no phone or a blank displayed name gets no chat. The method returns
            // before any dialog or request.
            if (TextUtils.isEmpty(contactPhone) || TextUtils.isEmpty(name)) {
                return;
            }
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();
            ApiClient.getInstance().getDialogueId(this, String.valueOf(PreferenceManager.getUserID()), contactPhone, new ResultCallback() {
                @Override
                public void OnFinish() {
                    super.OnFinish();
                    dialog.dismiss();
                }

                @Override
                public void OnSuccess(Object o) {
                    super.OnSuccess(o);
                    DialogueIdBean bean = (DialogueIdBean) o;
                    ChatHelper.startChat(ContactDetailActivity.this,
                            String.valueOf(bean.getDialogueId()),
                            bean.getDialogueId(), name);
                    // This activity is registered on the bus, so the ClearEvent also reaches
                    // closeActivity and finishes this screen after the chat starts.
                    BusProvider.getBus().post(new CountEvent(1));
                    BusProvider.getBus().post(new ClearEvent());
                }
            });
        }
    }

    /**
     * Opens an input dialog prefilled with the current name. On confirm it hands the text to
     * changeName, which makes the request.
     */
    public void change() {
        ConfirmationDialog dialog = new ConfirmationDialog(this, new ConfirmationDialog.InputConfirmListener() {
            @Override
            public void onSuccess(EditText editText) {
                changeName(editText.getText().toString());
            }
        }, getResources().getString(R.string.contarct_detail_changename), getResources().getString(R.string.contarct_detail_changename_info));
        dialog.show();
        EditText editText = (EditText) dialog.findViewById(R.id.edittext_confirmdialog);
        // The dialog is shown first so that findViewById can find the edit text. The cursor is
        // then placed after the last character of the name.
        editText.setText(String.valueOf(contactCredit.get("name")));
        editText.setSelection(String.valueOf(contactCredit.get("name")).length());
    }

    public void changeName(final String changeValue) {
        // The name is only sent when the input is non-blank and differs from the stored name.
        // Typing the same name or only spaces does nothing, and the button stays enabled.
        if (changeValue != null && !changeValue.trim().equals("") && !String.valueOf(contactCredit.get("name")).equals(changeValue)) {
            changeNameButton.setEnabled(false);
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();

            int userId = PreferenceManager.getUser();
            // The id must be an Integer in the map, or this cast throws before any request is
            // sent.
            final int contactId = (int) contactCredit.get("id");
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("userId", String.valueOf(userId));
            paramMap.put("contactsId", String.valueOf(contactId));
            paramMap.put("userName", changeValue);
            requestHandle3 = ApiClient2.sendRequest("https://api.service.example/v3/contactsRename", paramMap, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jo) {
                    try {
                        // Any status other than success becomes an exception carrying the server
                        // code. A missing status or code also throws, and the catch below sends
                        // every one of these cases to onFailure.
                        if (null == jo || null == jo.getString("status") || !jo.getString("status").equals("success")) {
                            throw new Exception(String.valueOf(jo.getInt("code")));
                        }
                        // The new name is written to the screen, the local database and the
                        // in-memory map, so a later load or the name-equality check in changeName
                        // sees it.
                        contractName_textView.setText(changeValue);
                        DBUtils.updateContactNameById(contactId, changeValue);
                        contactCredit.put("name", changeValue);
                        CommonsUtil.showNotification(ContactDetailActivity.this, "姓名修改完成", true);
                        // Other screens listening for credit updates are told which contact
                        // changed. A rename uses sort 3.
                        Intent intent = new Intent("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FINISH");
                        intent.putExtra("contactId", contactId);
                        intent.putExtra("sort", 3);
                        getApplicationContext().sendBroadcast(intent, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // onFailure is called directly with status 500, so server errors and parse
                        // errors produce the same failure toast.
                        onFailure(500, null, e.getMessage(), e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                    Toast.makeText(ContactDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    if (ignoreButton != null) {
                        ignoreButton.setVisibility(View.VISIBLE);
                        ignoreButton.setEnabled(true);
                    }
                }

                // Runs after success and after failure alike. It is the only place the rename
                // button is enabled again.
                @Override
                public void onFinish() {
                    dialog.dismiss();
                    changeNameButton.setEnabled(true);
                }

            });
        }
    }

    /**
     * Finishes the screen on any non-null ClearEvent, including the one sendMsg posts.
     */
    @Subscribe
    public void closeActivity(ClearEvent event) {
        if (null != event) {
            finish();
        }
    }

    /**
     * Records a click event, then asks for confirmation. Only a confirmed dialog calls sendIgnore.
     */
    @OnClick(R.id.button_ignore)
    void ignoreOnclick() {
        CommonsUtil.umengClickEvent(this, "E058", "E058 授信-联系人列表-联系人详细-忽略");
        new ConfirmationDialog(ContactDetailActivity.this,
                new ConfirmationDialog.ConfirmListener() {
                    @Override
                    public void onSuccess() {
                        sendIgnore();
                    }
                }, getResources().getString(R.string.contarct_detail_ignor), getResources().getString(R.string.contarct_detail_ignor_info)).show();
    }

    /**
     * Requests the latest details for the contact id in contactCredit. On success it stores the
     * reply in the database, reloads the map from there and redraws without loading again.
     */
    public void load() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", String.valueOf(PreferenceManager.getUser()));
        paramMap.put("contactsId", String.valueOf(contactCredit.get("id")));
        requestHandle = ApiClient2.sendRequest("https://api.service.example/v3/contactsDetail", paramMap, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jo) {
                try {
                    // Same status check as in changeName. Non-success replies and missing fields
                    // end in onFailure through the catch below.
                    if (null == jo || null == jo.getString("status") || !jo.getString("status").equals("success")) {
                        throw new Exception(String.valueOf(jo.getInt("code")));
                    }
                    // The old values in contactCredit are still in memory at this point, so the
                    // comparison below sees the values from before this reply.
                    DBUtils.updateContactById(jo);
                    boolean fromOrder = getIntent().getBooleanExtra("CONTACTDETAIL_ISFROMORDERDETAIL", false);
                    // Groups as !fromOrder && ((!fromRank && account changed) || totalAccount
                    // changed || totalSum changed). For example, from the rank screen with only
                    // account changed, no broadcast is sent. Each (int) cast throws if its key is
                    // missing.
                    if (!fromOrder && (!fromRank && (int) contactCredit.get("account") != jo.getInt("account") || (int) contactCredit.get("totalAccount") != jo.getInt("totalAccount") || (int) contactCredit.get("totalSum") != jo.getInt("totalSum"))) {
                        Intent intent = new Intent("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FINISH");
                        intent.putExtra("contactId", jo.getInt("id"));
                        intent.putExtra("sort", 3);
                        getApplicationContext().sendBroadcast(intent, null);
                    }
                    int contactId = jo.getInt("id");
                    // The map is rebuilt from the database row instead of from the JSON, so the
                    // screen shows what was stored. A missing row counts as a failure.
                    contactCredit = DBUtils.findContactById(contactId);

                    if (null == contactCredit) {
                        throw new Exception(String.valueOf(jo.getInt("code")));
                    }
                    // Saves a refresh time under a key per contact id. showContact reads the same
                    // key back for the list header.
                    PreferenceManager.setUpdateTime("UPDATE_TIME_CONTACT_DETAIL_" + contactCredit.get("id"));
                    // false keeps showContact from calling load again, which would otherwise
                    // repeat the request without end.
                    showContact(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(500, null, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                new TipView(ContactDetailActivity.this).show(ContactDetailActivity.this,
                        R.string.message_server_error).show();
            }

            // Runs on success and failure. It hides the spinner that showContact(true) showed and
            // ends any refresh in progress. The null check covers callbacks that arrive after
            // onDestroy.
            @Override
            public void onFinish() {
                if (progressBar != null && listView != null) {
                    progressBar.setVisibility(View.GONE);
                    listView.stopRefresh();
                }
            }

        });

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    /**
     * Back mirrors onBackPressed, including the slide-out animation. The remaining cases record an
     * event and then delegate.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_back) {
            finish();
            overridePendingTransition(0, R.anim.right_out);
        } else if (v.getId() == R.id.button_credit) {
            CommonsUtil.umengClickEvent(this, "E035", "E035  授信-联系人-调整按钮");
            // Credit settings need accountId and account. If either is absent, or no contact is
            // loaded, the tap only records the event.
            if (contactCredit == null || contactCredit.get("accountId") == null || contactCredit.get("account") == null) {
                return;
            }
            // CreditSettingActivity takes a list of contacts, so the single map is wrapped in a
            // one-element list.
            ArrayList<Map<String, Object>> contactCreditList = new ArrayList<Map<String, Object>>();
            contactCreditList.add(contactCredit);
            Intent intentSetCredit = new Intent(this, CreditSettingActivity.class);
            intentSetCredit.putExtra("contactCredit", contactCreditList);
            startActivityForResult(intentSetCredit, 1);
            overridePendingTransition(R.anim.slide_in_bottom, 0);
        } else if (v.getId() == R.id.button_changeName) {
            CommonsUtil.umengClickEvent(this, "E057", "E057 授信-联系人列表-联系人详细-修改姓名");
            change();
        } else if (v.getId() == R.id.button_sendmsg) {
            CommonsUtil.umengClickEvent(this, "E0182", "E0182 熟人-联系人详细-发消息");
            sendMsg();
        }

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Handles detail-update broadcasts. FINISH with a contact id reloads that contact from the
     * database and redraws, which also starts a new load. FAILED is received but nothing is done
     * with it.
     */
    class ContactCreditReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Intent.BROADCAST_CONTACT_DETAIL_UPDATE_FINISH")) {
                int contactId = intent.getIntExtra("contactId", 0);
                // getIntExtra returns the default 0 when the extra is absent, so a broadcast
                // without an id is ignored.
                if (contactId != 0) {
                    contactCredit = DBUtils.findContactById(contactId);
                    showContact(true);
                }
            } else if (intent.getAction().equals("Intent.BROADCAST_CONTACT_DETAIL_UPDATE_FAILED")) {
            }
        }
    }

    /**
     * Lists the rows of the credit list JSON array. Each element supplies account, formatted into
     * a money string, and sum. Rows are read only, not clickable.
     */
    class CreditRankAdapter extends BaseAdapter {

        private Context context;
        private JSONArray data;

        public CreditRankAdapter(Context context, JSONArray data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // onCreate passes null data, so the main list starts with zero rows and shows only its
            // header.
            return data == null ? 0 : data.length();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the JSON element. getView reads data
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Returning false for every position makes every row unselectable.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        class ViewHolder {
            TextView money, sum;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder;
            JSONObject credit = null;
            try {
                // If the element is missing, credit stays null. The getInt calls below then throw,
                // and that exception is logged in the second try.
                credit = data.getJSONObject(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A recycled row already carries its ViewHolder in its tag, so the child lookups
            // happen only once per inflated view.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        R.layout.contact_detail_rank_item, null);
                viewHolder = new ViewHolder();
                viewHolder.money = (TextView) convertView
                        .findViewById(R.id.contact_credit_money);
                viewHolder.sum = (TextView) convertView
                        .findViewById(R.id.contact_credit_sum);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                String rank = getResources().getString(
                        R.string.contract_credit_rank_money);
                viewHolder.money.setText(String.format(rank, CommonsUtil.numberFormat
                        .format(credit.getInt("account"))));
                viewHolder.sum.setText(String.valueOf(credit.getInt("sum")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Lists overdue records from a JSON array, each with type, amount and days. Type 0 uses the
     * overdue text and colour; any other type uses the repaid text and colour.
     */
    class OverdueAdapter extends BaseAdapter {

        class ViewHolder {
            TextView overdue;
        }

        private Context context;
        private JSONArray data;

        public OverdueAdapter(Context context, JSONArray data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder;
            JSONObject overdue = null;
            try {
                overdue = data.getJSONObject(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        R.layout.contact_detail_overdue_item, null);
                viewHolder = new ViewHolder();
                viewHolder.overdue = (TextView) convertView
                        .findViewById(R.id.contact_overdue);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                int type = overdue.getInt("type");
                // The amount is formatted with the shared number format before it is placed into
                // the string resource together with the days.
                String money = CommonsUtil.numberFormat.format(overdue.getInt("amount"));
                int days = overdue.getInt("days");

                if (type == 0) {
                    viewHolder.overdue.setText(getResources().getString(
                            R.string.contract_credit_record_overdue, money,
                            days));
                    viewHolder.overdue.setTextColor(getResources().getColor(
                            R.color.contract_overdue));
                } else {
                    viewHolder
                            .overdue
                            .setText(getResources()
                                    .getString(
                                            R.string.contract_credit_record_overduerepayment,
                                            money, days));
                    viewHolder.overdue.setTextColor(getResources().getColor(
                            R.color.contract_paidup));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Binds views, registers on the bus and builds the detail header. Without a creditList extra
     * it returns early, leaving contactCredit null and the receiver unregistered. With one, it
     * draws the first contact, either directly or after a server load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail);
        // Must run before any @Bind field is used. listView is dereferenced two lines below.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy. While registered, every ClearEvent closes
        // this screen.
        BusProvider.getBus().register(this);
        fromRank = getIntent().getBooleanExtra("fromRank", false);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // Pull-to-refresh is turned off and the header height is zero. Refreshes are started by
        // code (showContact and load) rather than by the user.
        listView.setPullRefreshEnable(false);
        listView.setHeaderHeight(0);
        listView.setAdapter(new CreditRankAdapter(this, null));
        listView.getmHeaderView().setBackgroundResource(R.color.title_bkg);
        ((TextView) listView.getmHeaderView()
                .findViewById(R.id.xlistview_header_hint_textview))
                .setTextColor(getResources().getColorStateList(R.color.nav_font));
        ((TextView) listView.getmHeaderView().findViewById(
                R.id.xlistview_header_last_time)).setTextColor(getResources()
                .getColorStateList(R.color.nav_font));
        ((TextView) listView.getmHeaderView().findViewById(
                R.id.xlistview_header_time)).setTextColor(getResources()
                .getColorStateList(R.color.nav_font));
        // The detail content is a header of the list, so all the detail views below are found
        // inside detailView rather than in the activity layout.
        detailView = LayoutInflater.from(this).inflate(R.layout.contact_detail_content, null);
        listView.addHeaderView(detailView);
        contractName_textView = (TextView) detailView.findViewById(R.id.contract_name);
        contractPhone_textView = (TextView) detailView.findViewById(R.id.contract_phone);
        contractInfo = (TextView) detailView.findViewById(R.id.contact_credit_info);
        contractTime = (TextView) detailView.findViewById(R.id.contact_credit_time);
        creditLayout = detailView.findViewById(R.id.contact_credit_list_layout);
        contractSum = (TextView) detailView.findViewById(R.id.contact_credit_sum);
        contractAcoount = (TextView) detailView.findViewById(R.id.contact_credit_account);
        contractCreditAccount = (TextView) detailView.findViewById(R.id.contact_credit_my_account);
        overdueListView = (ListView) detailView.findViewById(R.id.contact_overdue_listview);
        progressBar = (ProgressBar) detailView.findViewById(R.id.contact_credit_list_progress);
        changeNameButton = (ImageButton) detailView.findViewById(R.id.button_changeName);
        changeNameButton.setOnClickListener(this);
        overdueTextView = detailView.findViewById(R.id.contact_overdue_title);
        creditTextView = detailView.findViewById(R.id.contact_credit_list_title);
        creditListView = (ListView) detailView.findViewById(R.id.contact_credit_listview);

        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_credit).setOnClickListener(this);
        button_sendmsg.setOnClickListener(this);
        Intent intent = getIntent();
        // A missing extra counts as true. Only an explicit false hides credit adjustment and the
        // bottom bar.
        manage = intent.getBooleanExtra("manage", true);
        if (!manage) {
            creditButton.setEnabled(false);
            creditButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
        // Only the first element is used, even when the list holds several contacts.
        ArrayList<Parcelable> creditList = intent.getParcelableArrayListExtra("creditList");
        if (creditList == null || creditList.isEmpty()) {
            return;
        }
        // The parcelable element is cast to HashMap. Any other type throws here.
        contactCredit = (HashMap<String, Object>) creditList.get(0);
        // Registered once per creation. onDestroy unregisters it and sets it back to null.
        if (contactCreditReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Intent.BROADCAST_CONTACT_DETAIL_UPDATE_FINISH");
            intentFilter.addAction("Intent.BROADCAST_CONTACT_DETAIL_UPDATE_FAILED");
            contactCreditReceiver = new ContactCreditReceiver();
            registerReceiver(contactCreditReceiver, intentFilter);
        }

        // Coming from order detail hides ignore and loads before drawing anything. Otherwise the
        // map from the intent is drawn at once, and showContact(true) loads afterwards.
        boolean isFromOrderDetail = intent. getBooleanExtra("CONTACTDETAIL_ISFROMORDERDETAIL", false);
        if (isFromOrderDetail) {
            ignoreButton.setVisibility(View.GONE);
            load();
        } else
            showContact(true);
    }


    /**
     * Cancels all three requests so their callbacks do no work for a destroyed screen. It then
     * clears the view and data fields, removes the receiver and leaves the bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = null;
        if (requestHandle2 != null) {
            requestHandle2.cancel(true);
        }
        requestHandle2 = null;
        if (requestHandle3 != null) {
            requestHandle3.cancel(true);
        }
        requestHandle3 = null;
        listView = null;
        contractName_textView = null;
        contractPhone_textView = null;
        contractInfo = null;
        contractTime = null;
        contractSum = null;
        contractAcoount = null;
        creditLayout = null;
        creditListView = null;
        overdueListView = null;
        overdueTextView = null;
        creditTextView = null;
        detailView = null;
        contactCredit = null;
        progressBar = null;
        detailView = null;
        creditButton = null;
        ignoreButton = null;
        // Exceptions from unregisterReceiver are swallowed, so teardown continues to the bus
        // unregister below.
        if (contactCreditReceiver != null) {
            try {
                unregisterReceiver(contactCreditReceiver);
            } catch (Exception e) {
            }
        }
        contactCreditReceiver = null;
        changeNameButton = null;
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Without a network it shows the server-error tip and ends the refresh after 1500 ms instead
     * of sending a request. Otherwise it calls load.
     */
    @Override
    public void onRefresh() {
        if (!CommonsUtil.hasNetWork(this)) {
            new TipView(this).show(this, R.string.message_server_error).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // listView may have been set to null by onDestroy before the delayed task
                    // runs.
                    if (ContactDetailActivity.this.listView != null)
                        ContactDetailActivity.this.listView.stopRefresh();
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
        MobclickAgent.onEvent(this, "E031");
    }

    /**
     * Removes the contact on the server. On success it deletes the local row, stores the new
     * balance from the reply, tells other screens and closes this one.
     */
    public void sendIgnore() {
        // Disabled to block a second request. Only onFailure enables it again, because success
        // closes the screen.
        ignoreButton.setEnabled(false);
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        int userId = PreferenceManager.getUser();
        final int contactId = (int) contactCredit.get("id");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("contactsId", String.valueOf(contactId));
        requestHandle2 = ApiClient2.sendRequest("https://api.service.example/v3/ignoreContacts", paramMap, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jo) {
                try {
                    if (null == jo || null == jo.getString("status") || !jo.getString("status").equals("success")) {
                        throw new Exception(String.valueOf(jo.getInt("code")));
                    }
                    // The reply is parsed into a bean only to read the balance. A parse failure
                    // goes to onFailure like any server error.
                    IgnoreContactBean ignoreContactBean = JsonUtils.fromJson(jo.toString(), IgnoreContactBean.class);
                    DBUtils.deleteContactById(contactId);
                    PreferenceManager.setUserBalance(ignoreContactBean.getBalance());
                    CommonsUtil.showNotification(ContactDetailActivity.this, "该联系人已忽略", true);
                    Intent intent = new Intent("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FINISH");
                    intent.putExtra("contactId", contactId);
                    // An ignore is broadcast with sort -1, which sets it apart from the sort 3
                    // used for rename and detail updates.
                    intent.putExtra("sort", -1);
                    getApplicationContext().sendBroadcast(intent, null);
                    finish();
                    overridePendingTransition(0, R.anim.right_out);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(500, null, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(ContactDetailActivity.this, "忽略失败", Toast.LENGTH_SHORT).show();
                if (ignoreButton != null) {
                    ignoreButton.setVisibility(View.VISIBLE);
                    ignoreButton.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

        });
    }

    /**
     * Draws contactCredit into the header views. show=true additionally shows the spinner and
     * calls load. The map must hold id, contactType and the string fields as their expected types,
     * or the casts throw.
     */
    public void showContact(boolean show) {
        // The key matches the one load writes, so each contact shows its own last refresh time.
        listView.setRefreshTime(PreferenceManager.getUpdateTime("UPDATE_TIME_CONTACT_DETAIL_" + contactCredit.get("id")));
        String weldeviaCode = (String) contactCredit.get("weldeviaCode");
        String name = (String) contactCredit.get("name");
        String phone = (String) contactCredit.get("phone");
        int credit_type = (int) contactCredit.get("contactType");
        contractName_textView.setText(name);
        // Keeps the raw phone number for sendMsg, even when the weldevia code is displayed instead.
        contactPhone = phone;
        // Contacts of type 1 that have a weldevia code show the code in place of the phone number.
        if (1 == credit_type && !TextUtils.isEmpty(weldeviaCode)) {
            contractPhone_textView.setText(weldeviaCode);
        } else {
            if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
                phone = PhoneFormatter.format(phone);
            } else {
                phone = "";
            }
            contractPhone_textView.setText(phone);
        }
        // A missing account counts as 0. In that case the info line shows the empty text and the
        // money unit, time and amount are hidden.
        int account = contactCredit.get("account") == null ? 0 : (int) contactCredit.get("account");
        if (account <= 0) {
            findViewById(R.id.unit_money).setVisibility(View.INVISIBLE);
            contractInfo.setText(R.string.contract_credit_info_empty_new);
            contractInfo.setTextAppearance(this, R.style.credit_time);
            contractTime.setVisibility(View.INVISIBLE);
            contractCreditAccount.setVisibility(View.INVISIBLE);
        } else {
            String info = getResources().getString(
                    R.string.contract_credit_account);
            contractInfo.setText(info);
            contractCreditAccount.setVisibility(View.VISIBLE);
            contractCreditAccount.setText(CommonsUtil.numberFormat.format(account));
            contractTime.setVisibility(View.VISIBLE);
            String time = (String) contactCredit.get("lastTime");
            if (!TextUtils.isEmpty(time)) {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // Parses lastTime as yyyy-MM-dd HH:mm:ss and turns it into a relative time text.
                // An empty lastTime is shown as it is.
                Date date = formatter.parse(time, new ParsePosition(0));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                time = TimeUtils.formatRelativeTime(this, calendar.getTimeInMillis(), true);

            }
            contractTime.setText(time);
            findViewById(R.id.unit_money).setVisibility(View.VISIBLE);
            contractInfo.setTextAppearance(this, R.style.my_contact_credit);

        }
        // A missing totalSum counts as 0. When it is 0 or less, the credit-list block is hidden.
        int sum = contactCredit.get("totalSum") == null ? 0 : (int) contactCredit.get("totalSum");
        if (sum > 0) {
            creditLayout.setVisibility(View.VISIBLE);
            contractSum.setVisibility(View.VISIBLE);
            String info = getResources().getString(R.string.contract_credit_sum);
            contractSum.setText(String.format(info, sum));
            // totalAccount is passed to the formatter without a null check, unlike account and
            // totalSum.
            contractAcoount.setText(CommonsUtil.numberFormat.format(contactCredit.get("totalAccount")));
            findViewById(R.id.contact_credit_account_unit).setVisibility(View.VISIBLE);

        } else {
            contractSum.setVisibility(View.GONE);
            findViewById(R.id.contact_credit_account_unit).setVisibility(View.INVISIBLE);
            creditLayout.setVisibility(View.GONE);
        }
        // With neither own credit nor any total (for example account 0 and totalSum 0), the
        // no-credit text is centred with a 30dp top margin. Otherwise the layout goes back to
        // left-aligned with 12dp top and 18dp left margins.
        if (account <= 0 && sum <= 0) {
            findViewById(R.id.contact_credit_account).setVisibility(View.GONE);
            findViewById(R.id.contract_line_down).setVisibility(View.INVISIBLE);
            contractInfo.setText(R.string.contract_credit_record_nocredit);
            contractInfo.setTextAppearance(this, R.style.credit_time);
            contractInfo.setTextColor(getResources().getColor(R.color.grey));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contractInfo.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = CommonsUtil.dp2px(this, 30);
            contractInfo.setLayoutParams(layoutParams);
        } else {
            findViewById(R.id.contact_credit_account).setVisibility(View.VISIBLE);
            findViewById(R.id.contract_line_down).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contractInfo.getLayoutParams();
            layoutParams.topMargin = CommonsUtil.dp2px(this, 12);
            layoutParams.leftMargin = CommonsUtil.dp2px(this, 18);
            // addRule with 0 as the subject removes the centring rule that the no-credit branch
            // may have added in an earlier call.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            contractInfo.setGravity(Gravity.CENTER_VERTICAL);
            contractInfo.setLayoutParams(layoutParams);
        }

        // overdueList is a JSON array string. The section is hidden when the array is empty, its
        // first element is null, or the first element prints as an empty object.
        String overdueListJson = (String) contactCredit.get("overdueList");
        Logger.get().info("overdueListJson:" + overdueListJson);
        if (overdueListJson != null && !TextUtils.isEmpty(overdueListJson)) {
            try {
                JSONArray overdueListArray = new JSONArray(overdueListJson);
                if (overdueListArray.length() <= 0
                        || overdueListArray.get(0) == null
                        || "{}".equals(overdueListArray.get(0).toString())) {
                    overdueTextView.setVisibility(View.GONE);
                    overdueListView.setVisibility(View.GONE);
                } else {
                    overdueTextView.setVisibility(View.VISIBLE);
                    overdueListView.setVisibility(View.VISIBLE);
                    overdueListView.setAdapter(new OverdueAdapter(this,
                            overdueListArray));
                    // The list sits inside another list's header, so its height is fixed to rows
                    // times 40dp. For example, 3 records give 120dp and every row shows without
                    // inner scrolling.
                    LayoutParams params = overdueListView.getLayoutParams();
                    int heigth = CommonsUtil.dp2px(this, 40);
                    params.height = overdueListArray.length() * heigth;
                    overdueListView.setLayoutParams(params);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no overdue string only the title is hidden. The list keeps whatever visibility
            // it had before.
            overdueTextView.setVisibility(View.GONE);
        }
        // The credit-list string is parsed into a JSON array for CreditRankAdapter. With no
        // string, the title and list are left unchanged.
        String josnList = (String) contactCredit.get("list");
        if (josnList != null && !TextUtils.isEmpty(josnList)) {
            try {
                JSONArray listList = new JSONArray(josnList);
                creditTextView.setVisibility(View.VISIBLE);
                creditListView.setAdapter(new CreditRankAdapter(this,
                        listList));
                LayoutParams params = creditListView.getLayoutParams();
                int heigth = CommonsUtil.dp2px(this, 40);
                // Same sizing as the overdue list: a 5-element array sets the height to 200dp.
                params.height = listList.length() * heigth;
                creditListView.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the initial display and the receiver pass true. load itself passes false, so one
        // load never starts another.
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            load();
        }

    }
}
