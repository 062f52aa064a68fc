/*
 * A screen where the user picks a bank from a wheel, enters a name, an ID card number and a card
 * number, and submits them to bind a bank card. onCreate wires the views, makes every text edit
 * re-run contentCheck, and calls load, which fetches the bank list into data and hands it to the
 * wheel. Tapping the bind button runs bind, which sends the typed fields plus the id of the bank
 * under the wheel's current item. bind depends on load having filled data first. onDestroy cancels
 * both requests. yeeBaoPay separately packs an encrypted user and order payload and opens
 * PayActivity.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.weldevia.android.view.spinnerwheel.WheelVerticalView;
import com.weldevia.crypto.CryptoUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定银行
 */
@ViewClick(ids = {R.id.button_back, R.id.button_bind_bank})
public class BindBankActivity extends Activity implements View.OnClickListener {
    
    // Request code passed to startActivityForResult in yeeBaoPay, so a returning PayActivity
    // result can be told apart by this value.
    private final static int PAYMENT_BIND=8;


    @ID(click = true, id = R.id.button_bind_bank)
    Button bindButton;

    @ID(id = R.id.wheelview_bank)
    WheelVerticalView wheelVerticalView;

    @ID(id = R.id.textview_bank_username)
    private EditText bankUserNameTextView;

    @ID(id = R.id.textview_bank_useridcard)
    private EditText bankUserIDCardTextView;

    @ID(id = R.id.textview_bank_card)
    private EditText bankCardTextView;

    @ID(id = R.id.progressBar)
    ProgressBar progressBar;
    // One map per bank with keys "name" (String) and "id" (Integer), in server order; the wheel
    // index equals the list index, which is how bind finds the chosen bank's id.
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    WheelAdapter wheelAdapter;

    //返回所有可用银行
    private RequestHandle requestHandle;

    //绑定
    private RequestHandle requestHandle2;


    //易宝支付
    private void yeeBaoPay(String yeeUrl,int orderID,int payStatus,String title,int payType)
    {

        // The payload is JSON of userId and orderId, encrypted with CryptoUtil and then
        // URL-encoded so it can travel as a string extra.
        Map<String,String> encrypMap = new HashMap<String,String>();
        encrypMap.put("userId", String.valueOf(PreferenceManager.getUserID()));
        encrypMap.put("orderId", String.valueOf(orderID));
        ObjectMapper mapper = new ObjectMapper();
        String urlParams="";
        // If one of the steps throws, urlParams keeps whatever it held before that step (empty if
        // serialisation failed, encrypted but not URL-encoded if encoding failed), and PayActivity
        // is still launched with it.
        try {

            urlParams=mapper.writeValueAsString(encrypMap);
            urlParams= CryptoUtil.encrypt(urlParams);
            urlParams= URLEncoder.encode(urlParams.toString(),"utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        Intent i=new Intent(this, PayActivity.class);
        i.putExtra("PAYACTIVITY_YEE_URL", yeeUrl);
        i.putExtra("PAYACTIVITY_PAY_TYPE", payType);
        i.putExtra("PAYACTIVITY_TITLE", title);
        i.putExtra("PAYACTIVITY_URL_PARAMS", urlParams);
        i.putExtra("PAYACTIVITY_PAY_RECHARGESTATUS", payStatus);
        i.putExtra("orderID",orderID);
        startActivityForResult(i ,PAYMENT_BIND);
}



    // Shows a tip and returns before any request if there is no network or the bank list is still
    // empty; otherwise it shows a loading dialog and disables the button until onFinish.
    public void bind() {
        if (!CommonsUtil.hasNetWork(this)) {
            new TipView(this).show(this, R.string.message_server_error).show();
            return;
        }

        // data is empty until load's success callback runs, and data.get(currentItem) below needs
        // at least one entry.
        if (data.isEmpty()) {
            new TipView(this).show(this, R.string.message_server_error).show();
            return;
        }

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        int userID = PreferenceManager.getUser();
        bindButton.setEnabled(false);


        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("idNo", bankUserIDCardTextView.getText().toString());
        parameter.put("userName", bankUserNameTextView.getText().toString());
        // The wheel position selects the bank; e.g. with data [{name:A,id:3},{name:B,id:7}] and
        // the wheel on item 1, bankId is sent as "7".
        parameter.put("bankId", String.valueOf(data.get(wheelVerticalView.getCurrentItem()).get("id")));
        parameter.put("userId", String.valueOf(userID));
        // Only the card number is trimmed; name and ID card are sent as typed.
        parameter.put("bankNo", bankCardTextView.getText().toString().trim());
        requestHandle2 = ApiClient2.sendRequest("https://api.app.example/v3/bindBank", parameter, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.get().info("result:" + response);
                try {
                    // Anything other than status "success" is turned into an exception whose
                    // message is the response's numeric code, so onFailure below can branch on it
                    // as a string.
                    if (response != null && response.getString("status") != null &&
                            response.getString("status").equals("success")) {
                        // Sets the flag through the same setter used for phone updates before
                        // closing this screen with the slide-out animation.
                        PreferenceManager.setUpdateUserPhone(true);
                        BindBankActivity.this.finish();
                        overridePendingTransition(0, R.anim.right_out);
                    } else {
                        throw new Exception(String.valueOf(response.getInt("code")));
                    }
                } catch (Exception e) {
                    // Parse errors and non-success codes both arrive here with status 500 and the
                    // exception message as the string.
                    onFailure(500, null, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
                // Code 2002 shows user_exist_phone; 2003 and 2004 both show auth_code_error; every
                // other value shows the generic server error.
                if (string.equals("2002")) {
                    new TipView(BindBankActivity.this).show(BindBankActivity.this, R.string.user_exist_phone).show();
                } else if (string.equals("2003")) {
                    new TipView(BindBankActivity.this).show(BindBankActivity.this, R.string.auth_code_error).show();
                } else if (string.equals("2004")) {
                    new TipView(BindBankActivity.this).show(BindBankActivity.this, R.string.auth_code_error).show();
                } else {
                    new TipView(BindBankActivity.this).show(BindBankActivity.this, R.string.message_server_error).show();
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the dialog is always closed and the button
                // re-enabled even when the request failed.
                loadingDialog.dismiss();
                bindButton.setEnabled(true);
            }
        });
    }

    // Enables the button at full opacity only when all three fields are non-empty, else disables
    // and dims it to 0.6. The return value is always true, so onClick calls bind whenever the
    // button is clicked.
    public boolean contentCheck() {
        if (!TextUtils.isEmpty(bankUserNameTextView.getText())
                && !TextUtils.isEmpty(bankUserIDCardTextView.getText())
                && !TextUtils.isEmpty(bankCardTextView.getText()))
        {
            bindButton.setEnabled(true);
            bindButton.setAlpha(1.0f);
        } else {
            bindButton.setEnabled(false);
            bindButton.setAlpha(.6f);
        }
        return true;
    }

    // Without network it shows a tip and returns, leaving the progress bar visible and data empty.
    public void load() {
        if (!CommonsUtil.hasNetWork(this)) {
            new TipView(this).show(this, R.string.message_server_error).show();
            return;
        }
        int userId=PreferenceManager.getUser();

        Map<String, Object> parameter=new HashMap<String, Object>();
        parameter.put("userId",String.valueOf(userId));

        requestHandle = ApiClient2.sendRequest("https://api.app.example/v3/bankList", parameter, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.get().info("result:" + response.toString());
                try {
                    if (response != null && response.getString("status") != null &&
                            response.getString("status").equals("success")) {
                        // Each entry must have a string "name" and an int "id"; a missing key
                        // throws and the whole list is reported as a failure, though entries
                        // already added stay in data.
                        JSONArray bank=response.getJSONArray("list");
                        if (bank!=null && bank.length()>0){
                            for (int i=0;i<bank.length(); i++) {
                                JSONObject object = bank.getJSONObject(i);

                                Map<String, Object> map =new HashMap<String, Object>();
                                map.put("name",object.getString("name"));
                                map.put("id",object.getInt("id"));
                                data.add(map);
                            }
                            Logger.get().info("data:"+data);
                            // The wheel shows one bank at a time and starts on the first, so bind
                            // works even if the user never scrolls.
                            wheelAdapter=new WheelAdapter(BindBankActivity.this,data);
                            wheelVerticalView.setViewAdapter(wheelAdapter);
                            wheelVerticalView.setVisibleItems(1);
                            wheelVerticalView.setCurrentItem(0);
                        } else {
                            // An empty or absent list is treated as an error, so the wheel is
                            // never given an empty adapter.
                            throw new Exception();
                        }
                    } else {
                        throw new Exception(String.valueOf(response.getInt("code")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(500, null, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
                // All failures, including a non-success status and an empty list, end in the same
                // generic tip.
                new TipView(BindBankActivity.this).show(BindBankActivity.this, R.string.message_server_error).show(true);
            }

            @Override
            public void onFinish() {
                // Null check because onDestroy clears progressBar and a cancelled request can
                // still reach onFinish.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Uses the same exit animation as the back button and a successful bind.
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.button_back) {
            finish();
            overridePendingTransition(0, R.anim.right_out);
        } else if (view.getId() == R.id.button_bind_bank) {
            // Only the bind button is routed here besides back.
            if (contentCheck()) {
                bind();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_bank_bind);
        // The annotated view fields are used right after this call, so it has to follow
        // setContentView and come before the listeners are attached.
        ViewHelper.inject(this);

        // Each of the three fields re-checks all three on every keystroke, keeping the button
        // state in step with the content.
        bankUserNameTextView.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentCheck();
            }
        });

        bankUserIDCardTextView.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentCheck();
            }
        });

        bankCardTextView.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentCheck();
            }
        });

        // Started once per creation; the list is not reloaded on resume.
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both in-flight requests stops their callbacks from updating this closed
        // screen; the fields are then cleared to drop view references.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = null;

        if (requestHandle2 != null) {
            requestHandle2.cancel(true);
        }
        requestHandle2 = null;
        data = null;
        wheelAdapter = null;
        bankUserNameTextView = null;
        bankUserIDCardTextView = null;
        bankCardTextView = null;
        bindButton = null;
        wheelVerticalView = null;
        progressBar = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the analytics library can record time spent on this page.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    // Text adapter over the same bank maps, drawing each item with user_bank_spinner_item and
    // putting the name into textview_bank_name.
    class WheelAdapter extends com.weldevia.android.view.spinnerwheel.adapters.AbstractWheelTextAdapter {
        private List<Map<String, Object>> data;
        public WheelAdapter(Context context, List<Map<String, Object>> data) {
            super(context, R.layout.user_bank_spinner_item, 0);
            this.context = context;
            this.data = data;
            setItemTextResource(R.id.textview_bank_name);
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // Returns no view for empty slots of the wheel.
            return null;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // Reports zero items when no list was given, which keeps the wheel empty rather than
            // failing.
            return data == null ? 0 : data.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Reads the "name" key written by load; the cast assumes it was stored as a String.
            return (String) data.get(index).get("name");
        }

    }
}
