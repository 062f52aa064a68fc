/*
 * Shows one contact's current balance and credit history, and refreshes that contact from the
 * server. onCreate takes the first map of the "creditList" extra, renders it with showContact and
 * registers a broadcast receiver. showContact calls load when the map has no "list" JSON. On
 * success, load saves the server result to the database, rereads the contact and calls
 * showContact(false), so it cannot start another load. The shared contactCredit map is replaced by
 * the database row after each reload or broadcast. An invite goes through invite, which asks for
 * confirmation, and then sendInvite. onDestroy cancels the last request and unregisters the
 * receiver.
 */
package com.weldevia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.Manifest;
import com.weldevia.android.R;
import com.weldevia.android.utils.Commons;
import com.weldevia.android.utils.DBUtils;
import com.weldevia.android.utils.HttpUtil;
import com.weldevia.android.utils.JsonDecryptResponseHandler;
import com.weldevia.android.utils.NavMessage;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.UserDefaults;
import com.weldevia.android.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactDetailActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    
    /**
     * Created and registered only once contact data is present; it stays null otherwise, which
     * onDestroy checks.
     */
    private ContactCreditReceiver contactCreditReceiver;
    
    /**
     * Outer pull-to-refresh list. The contact details are its header view, and its own adapter is
     * the empty one set in onCreate, so it has no rows of its own.
     */
    private XListView listView;
    
    /**
     * The current contact as a key/value map with keys such as id, name, phone, account, totalSum,
     * totalAccount, list and inviteFlag. It is null until onCreate reads it and again after
     * onDestroy.
     */
    private Map<String, Object> contactCredit;
    private TextView contractName, contractPhone, contractInfo, contractTime, contractSum, contractAcoount, contractCreditAccount;
    
    private View creditLayout;
    
    /**
     * When false, the credit-setting button is disabled and hidden; the intent extra defaults to
     * true.
     */
    private boolean manage = false;
    
    private ProgressBar progressBar;
    
    /**
     * Inner list of per-entry credit rows, placed inside the header and sized by showContact to
     * fit all of its rows.
     */
    private ListView creditListView;
    
    private View detailView;
    
    private Button creditButton, inviteButton;
    
    /**
     * True when the page is opened with the fromRank extra; a change in the account value alone
     * then sends no update broadcast.
     */
    private boolean fromRank = false;
    
    /**
     * Holds the most recent request from load or sendInvite; each new request overwrites it, and
     * onDestroy cancels whichever one is stored.
     */
    private RequestHandle requestHandle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail);
        
        fromRank = getIntent().getBooleanExtra("fromRank", false);
        
        inviteButton = (Button) this.findViewById(R.id.button_invite);
        inviteButton.setOnClickListener(this);
        
        //默认列表
        listView = (XListView) this.findViewById(R.id.contact_detail_list);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.showLoadMore(false);
        listView.stopLoadMore(0);
        listView.setAdapter(new CreditRankAdapter(this, null)); //构造一个空的，避免第一次没数据的时候 点不动
        // Recolours the refresh header and its three text views to match the navigation bar.
        listView.getmHeaderView().setBackgroundResource(R.color.nav_background);
        ((TextView)(listView.getmHeaderView().findViewById(R.id.xlistview_header_hint_textview))).setTextColor(getResources().getColorStateList(R.color.nav_font));
        ((TextView)(listView.getmHeaderView().findViewById(R.id.xlistview_header_last_time))).setTextColor(getResources().getColorStateList(R.color.nav_font));
        ((TextView)(listView.getmHeaderView().findViewById(R.id.xlistview_header_time))).setTextColor(getResources().getColorStateList(R.color.nav_font));
        
        // The details layout is added as a header, so it scrolls together with the list.
        detailView = LayoutInflater.from(this).inflate(R.layout.contact_detail_content, null);
        listView.addHeaderView(detailView);
        
        contractName = (TextView) detailView.findViewById(R.id.contract_name);
        contractPhone = (TextView) detailView.findViewById(R.id.contract_phone);
        contractInfo = (TextView) detailView.findViewById(R.id.contact_credit_info);
        contractTime = (TextView) detailView.findViewById(R.id.contact_credit_time);
        creditLayout = detailView.findViewById(R.id.contact_credit_list_layout);
        contractSum = (TextView) detailView.findViewById(R.id.contact_credit_sum);
        contractAcoount = (TextView) detailView.findViewById(R.id.contact_credit_account);
        contractCreditAccount = (TextView) detailView.findViewById(R.id.contact_credit_my_account);
        creditListView = (ListView) detailView.findViewById(R.id.contact_credit_listview);
        progressBar = (ProgressBar) detailView.findViewById(R.id.contact_credit_list_progress);
        creditButton = (Button) detailView.findViewById(R.id.button_credit);
        this.findViewById(R.id.button_back).setOnClickListener(this);
        this.findViewById(R.id.button_credit).setOnClickListener(this);
        
        Intent intent = getIntent();
        
        manage = intent.getBooleanExtra("manage", true);
        
        if(! manage){
            //非管理模式  如朋友借款不允许 编辑
            creditButton.setEnabled(false);
            creditButton.setVisibility(View.INVISIBLE);
        }

        // Only the first element is used, and it is cast to HashMap, so the caller must put a
        // HashMap<String, Object> at index 0.
        ArrayList dataList = intent.getParcelableArrayListExtra("creditList");

        // With no data the page stays blank: contactCredit stays null and no receiver is
        // registered.
        if(dataList == null || dataList.isEmpty()){
            return;
        }
        
        contactCredit = (HashMap<String, Object>) dataList.get(0);
        
        Log.i("TEST", "detail:" + contactCredit);
        
        // Passing true lets showContact fetch from the server when the map has no cached list.
        showContact(true);
        
        if(contactCreditReceiver == null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Intent.BROADCAST_CONTACT_DETAIL_UPDATE_FINISH");
            intentFilter.addAction("Intent.BROADCAST_CONTACT_DETAIL_UPDATE_FAILED");
            contactCreditReceiver = new ContactCreditReceiver();
            // Only senders holding the JPUSH_MESSAGE permission can deliver these actions; the
            // null scheduler runs onReceive on the main thread.
            this.registerReceiver(contactCreditReceiver, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);
        }
        
    }
    
    /**
     * Each resume reports the page to the analytics SDK and logs a fixed event id.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "E031");
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * Back press closes the page with the same right-out animation as the back button.
     */
    public void onBackPressed(){
        finish();
        overridePendingTransition( 0, R.anim.right_out );
    }
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.button_back){
            finish();
            overridePendingTransition( 0, R.anim.right_out );
        }else if(v.getId() == R.id.button_credit){
            // The click is ignored until the contact has both an accountId and an account value.
            if(contactCredit == null || contactCredit.get("accountId") == null || contactCredit.get("account") == null){
                return;
            }
            // The contact is wrapped in a one-element list, the same list form this activity
            // receives itself.
            ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
            dataList.add(contactCredit);

            Intent intent = new Intent(this, CreditSettingActivity.class);
            intent.putExtra("contactCredit", dataList);
            // Uses request code 1; this class declares no onActivityResult, so the result itself
            // is not read here.
            this.startActivityForResult(intent, 1);
            
            overridePendingTransition(R.anim.slide_in_bottom, 0);
        }else if(v.getId() == R.id.button_invite){
            MobclickAgent.onEvent(this, "E051");
            invite();
        }
    }

    @Override
    public void onRefresh() {
        // Without a network no request is sent. The delayed task stops the spinner and checks
        // listView first, because onDestroy may have set it to null in the meantime.
        if (! Commons.hasNetWork(this)){
            new NavMessage(this).makeText(this, R.string.message_server_error).show();
            //断网 1.5秒后 停止刷新
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    if(listView != null){
                        listView.stopRefresh();
                    }
                }
            }, 1500);
            return;
        }
        load();
    }
    
    /**
     * Empty, so pulling up to load more has no effect on this page.
     */
    @Override
    public void onLoadMore() {
        
    }

    /**
     * Renders every field of contactCredit, and fetches fresh data when load is true and no usable
     * "list" JSON is cached. contactCredit must be non-null.
     */
    public void showContact(boolean load){
        
        // The refresh time is stored per contact id, for example under
        // UPDATE_TIME_CONTACT_DETAIL_42 for id 42; load writes it after a successful response.
        listView.setRefreshTime(UserDefaults.getUpdateTime(this, "UPDATE_TIME_CONTACT_DETAIL_" + contactCredit.get("id")));
        
        // An inviteFlag of 0, or no inviteFlag at all, shows the invite button; any other value
        // hides it.
        int invite = Commons.getMapInteger(contactCredit, "inviteFlag", 0);
        if(invite == 0){
            inviteButton.setVisibility(View.VISIBLE);
        }else{
            inviteButton.setVisibility(View.INVISIBLE);
        }
        
        String name = (String) contactCredit.get("name");
        contractName.setText(name);
        contractPhone.setText((String)contactCredit.get("phone"));
        
        //显示 借款情况
        int account = contactCredit.get("account") == null ? 0 : (Integer) contactCredit.get("account");
        String finalInfo;
        
        // A zero, negative or missing account shows the empty text and hides the amount, time and
        // currency unit. A positive account shows the amount formatted by Commons.numberFormat
        // together with the last credit time. The account value is cast to Integer, so the map
        // must hold an Integer or null.
        if (account <= 0){
            this.findViewById(R.id.unit_money).setVisibility(View.INVISIBLE);
            contractInfo.setText(R.string.contract_credit_info_empty);
            contractInfo.setTextAppearance(this, R.style.credit_time);
            contractTime.setVisibility(View.INVISIBLE);
            contractCreditAccount.setVisibility(View.INVISIBLE);
        }else{
            String format = getResources().getString(R.string.contract_credit_account);
            finalInfo = format;
            contractInfo.setText(finalInfo);
            
            contractCreditAccount.setVisibility(View.VISIBLE);
            contractCreditAccount.setText(Commons.numberFormat.format(account));
            
            contractTime.setVisibility(View.VISIBLE);
            String time = TimeUtils.getListTime(this, (String)contactCredit.get("lastTime"));
            contractTime.setText(time);
            this.findViewById(R.id.unit_money).setVisibility(View.VISIBLE);
            contractInfo.setTextAppearance(this, R.style.my_contact_credit);
        }
        
        //显示 借款次数
        int totalSum = contactCredit.get("totalSum") == null ? 0 : (Integer) contactCredit.get("totalSum");
        // A positive totalSum fills in the count through the contract_credit_sum format and shows
        // the total amount; otherwise the whole history block is removed with GONE.
        if(totalSum > 0){
            creditLayout.setVisibility(View.VISIBLE);
            contractSum.setVisibility(View.VISIBLE);
            String format = getResources().getString(R.string.contract_credit_sum);
            contractSum.setText(String.format(format, totalSum));
            contractAcoount.setText(Commons.numberFormat.format(contactCredit.get("totalAccount")));
            this.findViewById(R.id.contact_credit_account_unit).setVisibility(View.VISIBLE);
        }else{
            contractSum.setVisibility(View.GONE);
            this.findViewById(R.id.contact_credit_account_unit).setVisibility(View.INVISIBLE);
            creditLayout.setVisibility(View.GONE);
        }
        
        // When there is neither a current balance nor any history, the account line and the
        // divider are hidden as well.
        if (account <= 0 && totalSum <= 0 ){
            this.findViewById(R.id.contact_credit_account).setVisibility(View.GONE);
            
            this.findViewById(R.id.contract_line_down).setVisibility(View.INVISIBLE);
        }else{
            this.findViewById(R.id.contact_credit_account).setVisibility(View.VISIBLE);
            this.findViewById(R.id.contract_line_down).setVisibility(View.VISIBLE);
        }
        
        //显示次数列表
        String listJson = (String) contactCredit.get("list");
        // A stored "list" JSON array is shown directly and the method returns without a request;
        // if parsing fails, control falls through to the load below.
        if(listJson != null && ! TextUtils.isEmpty(listJson)){     //json有值 直接显示
            try {
                JSONArray array = new JSONArray(listJson);
                
                creditListView.setAdapter(new CreditRankAdapter(this, array));
                ViewGroup.LayoutParams params = creditListView.getLayoutParams();
                // The inner list's height is set to fit every row, so all rows show without
                // scrolling; for example, 3 entries give 3 times the pixel size of 40dp.
                params.height = array.length() * Commons.dp2px(this, 40);
                creditListView.setLayoutParams(params);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        //无借款或json无值， 则去拿一次 详细  以便 刷新 云端有变化的数据
        if(load){
            progressBar.setVisibility(View.VISIBLE);
            load();
        }
    }
    
    /**
     * Posts the user and contact ids. On success it saves the result, rereads the contact and
     * redraws the page; any failure, including a status other than "success" or a missing field,
     * shows a server error message. onFinish hides the progress bar and stops the refresh.
     */
    public void load(){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userId", String.valueOf(UserDefaults.getUser(this)));
        paramsMap.put("contactsId", String.valueOf(contactCredit.get("id")));
        
        final Activity activity = this;
        requestHandle = HttpUtil.post("http://api.creditbook.example/v1/contactsDetail", paramsMap, new JsonDecryptResponseHandler(){
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                try {
                    // A missing or failed status is turned into an exception that carries the
                    // server code, so the catch below sends it on to onFailure.
                    if(result == null || result.getString("status") == null || ! result.getString("status").equals("success")){
                        throw new Exception(String.valueOf(result.getInt("code")));
                    }
                    
                    DBUtils.updateContactById(result);
                    
                    // By Java precedence, a broadcast is sent when the total amount or the total
                    // count changed, or when the account changed on a page not opened from the
                    // rank list. For example, an account going from 100 to 200 with fromRank true
                    // sends nothing if both totals match.
                    if(! fromRank && Commons.getMapInteger(contactCredit, "account", 0) != result.getInt("account") 
                            || (Commons.getMapInteger(contactCredit, "totalAccount", 0) != result.getInt("totalAccount")) 
                            || (Commons.getMapInteger(contactCredit, "totalSum", 0) != result.getInt("totalSum")) ){
                        Intent intent = new Intent("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FINISH");
                        intent.putExtra("contactId", result.getInt("id"));
                        intent.putExtra("sort", 3);
                        getApplicationContext().sendBroadcast(intent, null);
                    }
                    
                    // The map is replaced with the database row that was just written, so later
                    // redraws and clicks use the stored values rather than the raw response.
                    contactCredit = DBUtils.findContactById(result.getInt("id"));
                    
                    //可能存在删除通讯录的情况，此时找不到记录
                    if(contactCredit == null){
                        throw new Exception(String.valueOf(result.getInt("code")));
                    }
                    // The timestamp is saved under the per-contact key that showContact reads at
                    // its top.
                    UserDefaults.setUpdateTime(activity, "UPDATE_TIME_CONTACT_DETAIL_" + contactCredit.get("id"));
                    
                    // Passing false prevents another load, so one refresh makes at most one
                    // request.
                    showContact(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors reuse the failure path, so every error ends in the same message.
                    this.onFailure(500, null, e.getMessage(), e);
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                new NavMessage(activity).makeText(activity, R.string.message_server_error).show();
            }
            
            public void onFinish() {
                // onDestroy sets these views to null, so a response that arrives after the page
                // closes does nothing here.
                if(progressBar == null || listView == null){
                    return;
                }
                progressBar.setVisibility(View.INVISIBLE);
                listView.stopRefresh();
            }
        });
    }
    
    /**
     * Asks for confirmation before sending. Only the positive button calls sendInvite, and
     * setCancelable(false) means the dialog must be closed through one of its two buttons.
     */
    public void invite(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setMessage(R.string.dialog_sms_alert)
        .setCancelable(false)
        .setPositiveButton(R.string.invite_friend, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sendInvite();
                dialog.dismiss();
            }
        });
        final Activity activity = this;
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(activity, R.string.sms_invite_cancel, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                inviteButton.setEnabled(true);
            }
        });
        // 使用Builder创建出对话框对象
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    
    public void sendInvite(){
        // The button is disabled first, so repeated taps cannot start a second invite while this
        // one is running.
        inviteButton.setEnabled(false);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userId", String.valueOf(UserDefaults.getUser(this)));
        paramsMap.put("contactsId", String.valueOf(contactCredit.get("id")));
        
        final Activity activity = this;
        requestHandle = HttpUtil.post("http://api.creditbook.example/v1/inviteFriend", paramsMap, new JsonDecryptResponseHandler(){
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                try {
                    if(result == null || result.getString("status") == null || ! result.getString("status").equals("success")){
                        throw new Exception(String.valueOf(result.getInt("code")));
                    }
                    
                    // After a success the button stays hidden and disabled; a later showContact
                    // shows it again if the contact's inviteFlag is still 0.
                    inviteButton.setVisibility(View.INVISIBLE);
                    inviteButton.setEnabled(false);
                    
                    Toast.makeText(activity, R.string.sms_invite_success, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    this.onFailure(500, null, e.getMessage(), e);
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the button is shown and enabled again, so the user can retry.
                inviteButton.setVisibility(View.VISIBLE);
                inviteButton.setEnabled(true);
                Toast.makeText(activity, R.string.sms_invite_failed, Toast.LENGTH_SHORT).show();
            }
            
            public void onFinish() {

            }
        });
        
    }
    
    /**
     * Adapter over a JSON array of objects that hold integer "account" and "sum" fields; a null
     * array gives zero rows.
     */
    class CreditRankAdapter extends BaseAdapter {
        
        private JSONArray data;
        
        private Context context;
        
        public CreditRankAdapter(Context context, JSONArray data) {
            super();
            this.context = context;
            this.data = data;
        }
        
        /**
         * Rows are for display only and can never be selected or clicked.
         */
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; nothing here reads items back through getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // If the element at this position cannot be read as an object, obj stays null, and the
            // exception from the setText calls below is caught and printed.
            JSONObject obj = null;

            try {
                obj = data.getJSONObject(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //定义成员变量, 缓存优化
            ViewHolder holder;
            
            // A recycled row reuses its tagged ViewHolder, so each row layout is inflated and
            // searched only once.
            if (convertView == null) {
                
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_detail_rank_item, null);
          
                //定义holder内部类, 封装成员变量利于对象的声明和释放
                //将此赋值对象放入之前已创建好的view中, 做标签用
                holder = new ViewHolder();
                holder.money = (TextView) convertView.findViewById(R.id.contact_credit_money);
                holder.sum = (TextView) convertView.findViewById(R.id.contact_credit_sum);
                
                //将加载好的布局标记起来
                convertView.setTag(holder);
            } else {
                //View被重用，取出之前绑定的holder
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                String format = getResources().getString(R.string.contract_credit_rank_money);
                // The account is formatted with Commons.numberFormat and inserted into the
                // contract_credit_rank_money format; the sum is shown as a plain number.
                holder.money.setText(String.format(format, Commons.numberFormat.format(obj.getInt("account"))));
                holder.sum.setText(String.valueOf(obj.getInt("sum")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return convertView;
        }
        
        class ViewHolder {
            TextView money;
            TextView sum;
        }
    }
    
    /**
     * Redraws the page when another component reports that a contact's details were updated.
     */
    class ContactCreditReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("Intent.BROADCAST_CONTACT_DETAIL_UPDATE_FINISH")){
                
                int contactId = intent.getIntExtra("contactId", 0);
                // A missing contactId extra reads as 0 and is ignored.
                if(contactId == 0){
                    return;
                }
                contactCredit = DBUtils.findContactById(contactId);
                // Passing true may start a load if the database row has no cached list.
                showContact(true);
            }else if(intent.getAction().equals("Intent.BROADCAST_CONTACT_DETAIL_UPDATE_FAILED")){
            
            }
            
        }
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(requestHandle != null){
            requestHandle.cancel(true);
        }
        requestHandle = null;
        listView = null;
        contractName = null;
        contractPhone = null;
        contractInfo = null;
        contractTime = null;
        contractSum = null;
        contractAcoount = null;
        creditLayout = null;
        creditListView = null;
        contactCredit = null;
        progressBar = null;
        detailView = null;
        creditButton = null;
        
        if(contactCreditReceiver != null){
            // Any exception from unregistering is ignored, so teardown always reaches the final
            // reset.
            try{
                this.unregisterReceiver(contactCreditReceiver);
            }catch(Exception e){}
        }
        contactCreditReceiver = null;
    }

}
