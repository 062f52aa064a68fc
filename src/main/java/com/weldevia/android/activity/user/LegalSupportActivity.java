/*
 * Shows a legal-aid screen for one order. On creation it asks the server for the order's legal-aid
 * status and then shows either an entry form or a read-only summary with a colored status label.
 * Each of the four form fields re-runs contentCheck on every text change, so the submit button is
 * enabled only while all four are non-empty. Submitting posts the fields along with the user and
 * order ids. Both requests go through ApiClient2 and switch view visibility on success or show an
 * error tip on failure. Their handles are kept so onDestroy can cancel them before clearing the
 * view fields.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LegalSupportActivity extends Activity implements View.OnClickListener {
    
    /**
     * Four container views that are always toggled together: status 0 shows fromView, a non-zero
     * status shows showView and statusView, and a successful submit shows only submitView.
     */
    @ID(id = R.id.layout_legal_support_submit)
    View submitView;
    @ID(id = R.id.layout_legal_support_from)
    View fromView;
    @ID(id = R.id.layout_legal_support_show)
    View showView;
    @ID(id = R.id.layout_legal_support_status)
    View statusView;
    
    @ID(id = R.id.textview_legal_support_desc)
    TextView descTextView;
    
    @ID(id = R.id.textview_legal_support_status)
    TextView statusTextView;
    @ID(id = R.id.textview_legal_support_status_desc)
    TextView statusTextViewInfo;
    
    @ID(id = R.id.edit_user_name)
    private EditText userNameEditText;
    @ID(id = R.id.edit_user_email)
    private EditText userEmailEditText;
    @ID(id = R.id.edit_user_address)
    private EditText userAddressEditText;
    @ID(id = R.id.edit_user_phone)
    private EditText userPhoneEditText;
    
    @ID(id = R.id.textview_user_name)
    TextView userNameTextView;
    @ID(id = R.id.textview_user_email)
    TextView userEmailTextView;
    @ID(id = R.id.textview_user_address)
    TextView userAddressTextView;
    @ID(id = R.id.textview_user_phone)
    TextView userPhoneTextView;
    
    @ID(id = R.id.button_submit, click = true)
    Button submitButton;
    @ID(id = R.id.progressbar_legal_support)
    ProgressBar progressBar;
    
    /**
     * requestHandle belongs to the status load and requestHandle2 to the submission; both are kept
     * only so onDestroy can cancel them.
     */
    private RequestHandle requestHandle, requestHandle2;
    /**
     * Set from the launching intent in onCreate, falling back to 1000 when the extra is absent,
     * and sent as a string with both requests.
     */
    private int orderId;
    
    /**
     * Returns true only when all four inputs are non-empty, and enables or dims the button as a
     * side effect. Example: with the email blank, the button is disabled at alpha 0.6 and false is
     * returned. A field holding only spaces counts as filled, because TextUtils.isEmpty checks
     * length alone.
     */
    public boolean contentCheck() {
        boolean resultFlag = true;
        
        if (TextUtils.isEmpty(userNameEditText.getText())
                || TextUtils.isEmpty(userEmailEditText.getText())
                || TextUtils.isEmpty(userPhoneEditText.getText())
                || TextUtils.isEmpty(userAddressEditText.getText())) {
            
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.6f);
            resultFlag = false;
        }
        
        else {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        }
        
        return resultFlag;
    }
    
    public void load() {
        
        // With no network the error tip is shown and no request is sent.
        if (!CommonsUtil.hasNetWork(this)) {
            new TipView(this).setMessage(this, R.string.message_server_error).show();
        } else {
            
            // The stored user id and the order id are both sent as strings.
            int user = PreferenceManager.getUser();
            String url = "https://api.service.example/v3/legalAidStatus";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", String.valueOf(user));
            params.put("orderId", String.valueOf(orderId));
            requestHandle = ApiClient2.sendRequest(url, params, new JsonResponseHandler() {
                
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    Logger.get().info("result:" + response);
                    
                    try {
                        
                        // Any status other than "success" is turned into an exception whose
                        // message is the response's code. The catch below routes it to onFailure,
                        // so every server-side rejection ends in the same error tip.
                        if (response == null || response.getString("status") == null
                                || !response.getString("status").equals("success")) {
                            throw new Exception(String.valueOf(response.getInt("code")));
                        } else {
                            // Zero reveals the entry form; any other value switches to the summary
                            // layout.
                            int status = response.getInt("legalAidStatus");// 0 待提交，1 待审核
                            if (status == 0) {
                                descTextView.setVisibility(View.VISIBLE);
                                submitButton.setVisibility(View.VISIBLE);
                                fromView.setVisibility(View.VISIBLE);
                                submitView.setVisibility(View.GONE);
                                showView.setVisibility(View.GONE);
                                statusView.setVisibility(View.GONE);
                            } else if (status != 0) {
                                descTextView.setVisibility(View.GONE);
                                submitButton.setVisibility(View.GONE);
                                fromView.setVisibility(View.GONE);
                                submitView.setVisibility(View.GONE);
                                showView.setVisibility(View.VISIBLE);
                                statusView.setVisibility(View.VISIBLE);
                                
                                // A status of 1 gets the waiting text in orange. Any other
                                // non-zero status, such as 2, falls to the else branch and gets
                                // the mail text in green.
                                if (status == 1) {
                                    statusTextViewInfo.setText(getResources().getString(R.string.legalsupport_waiting_info));
                                    statusTextView.setText(getResources()
                                            .getString(R.string.legalsupport_waiting));
                                    statusTextView.setTextColor(getResources().getColor(R.color.orange));
                                    
                                } else {
                                    statusTextViewInfo.setText(getResources().getString(R.string.legalsupport_mail_info));
                                    statusTextView.setText(getResources()
                                            .getString(R.string.legalsupport_mail));
                                    statusTextView.setTextColor(getResources().getColor(R.color.green));
                                }
                                
                                // 显示数据
                                userNameTextView.setText(response.getString("userName"));
                                // The summary reads the keys userName, userPhone, email and
                                // address. A missing key throws a JSONException, which the catch
                                // reports as a failure after the visibility changes above have
                                // already been applied.
                                userPhoneTextView.setText(response.getString("userPhone"));
                                userEmailTextView.setText(response.getString("email"));
                                userAddressTextView.setText(response.getString("address"));
                                
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The status is fixed at 500 and the exception message is passed as
                        // responseString, but onFailure shows a fixed message and uses neither.
                        onFailure(500, null, e.getMessage(), e);
                    }
                }
                
                @Override
                public void onFinish() {
                    // onDestroy sets progressBar to null, so a request that finishes after the
                    // activity is destroyed would dereference null without this check.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    new TipView(LegalSupportActivity.this).setMessage(LegalSupportActivity.this,
                            R.string.message_server_error)
                            .show(true);
                }
                
            });
            
        }
    }
    
    /**
     * Leaving by the system back key uses the same finish and slide-out animation as the on-screen
     * back button in onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
        this.overridePendingTransition(0, R.anim.right_out);
    }
    
    @Override
    public void onClick(View v) {
        // The back button is the one registered in onCreate; the submit button is the one declared
        // with click = true.
        if (v.getId() == R.id.button_back) {
            this.finish();
            this.overridePendingTransition(0, R.anim.right_out);
        } else if (v.getId() == R.id.button_submit) {
            // The event id and label are passed unchanged to the analytics helper.
            CommonsUtil.umengClickEvent(this, "E0123",
                    "E0123 示例应用-逾期订单-他人逾期订单详细-法律援助-确定");
            // Validation runs again at click time, so a tap arriving while a field is empty sends
            // nothing.
            if (contentCheck()) {
                submit();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_support);
        // Injection runs after setContentView and before any annotated field is used below,
        // including the text-watcher setup and load.
        ViewHelper.inject(this);
        
        findViewById(R.id.button_back).setOnClickListener(this);
        
        // orderId must be set before load runs, because the status request reads it.
        orderId = getIntent().getIntExtra("orderId", 1000);
        
        // Each of the four watchers calls contentCheck on every edit, keeping the button state in
        // step with the fields.
        userNameEditText.addTextChangedListener(new SimpleTextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentCheck();
            }
        });
        userEmailEditText.addTextChangedListener(new SimpleTextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentCheck();
            }
        });
        userPhoneEditText.addTextChangedListener(new SimpleTextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentCheck();
            }
        });
        userAddressEditText.addTextChangedListener(new SimpleTextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentCheck();
            }
        });
        
        // The status request starts only after the listeners are attached.
        load();
    }
    
    @Override
    public void onDestroy() {
        // Both in-flight requests are cancelled before the references are dropped, so their
        // handlers are not left pointing at this activity.
        super.onDestroy();
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = null;
        if (requestHandle2 != null) {
            requestHandle2.cancel(true);
        }
        requestHandle2 = null;
        
        // progressBar is among the fields cleared here, which is why the load handler's onFinish
        // checks it for null.
        userNameEditText = null;
        userEmailEditText = null;
        userPhoneEditText = null;
        userAddressEditText = null;
        descTextView = null;
        userNameTextView = null;
        userEmailTextView = null;
        userPhoneTextView = null;
        userAddressTextView = null;
        statusTextView = null;
        submitView = null;
        fromView = null;
        showView = null;
        statusView = null;
        submitButton = null;
        progressBar = null;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The analytics agent is paused and resumed in step with the activity lifecycle.
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    public void submit() {
        if (!CommonsUtil.hasNetWork(this)) {
            new TipView(this).setMessage(this, R.string.message_server_error).show();
        } else {
            // The dialog stays up for the whole request and is dismissed in onFinish, after either
            // a success or a failure.
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            int user = PreferenceManager.getUser();
            String url = "https://api.service.example/v3/legalAid";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", String.valueOf(user));
            params.put("orderId", String.valueOf(orderId));
            // The current text of each field is captured as a plain string when submit runs; later
            // edits do not change the request.
            params.put("userName", String.valueOf(userNameEditText.getText()));
            params.put("userPhone", String.valueOf(userPhoneEditText.getText()));
            params.put("email", String.valueOf(userEmailEditText.getText()));
            params.put("address", String.valueOf(userAddressEditText.getText()));
            requestHandle2 = ApiClient2.sendRequest(url, params, new JsonResponseHandler() {
                
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    Logger.get().info("result:" + response);
                    
                    try {
                        
                        if (response == null || response.getString("status") == null
                                || !response.getString("status").equals("success")) {
                            throw new Exception(String.valueOf(response.getInt("code")));
                        } else {
                            // On success only the submitted panel stays visible. The form, button
                            // and any summary are hidden, so the user cannot submit again from
                            // this screen.
                            submitView.setVisibility(View.VISIBLE);
                            descTextView.setVisibility(View.GONE);
                            submitButton.setVisibility(View.GONE);
                            fromView.setVisibility(View.GONE);
                            showView.setVisibility(View.GONE);
                            statusView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        
                        // A rejected submission reaches the same fixed error tip as a transport
                        // failure, with 500 as the status.
                        onFailure(500, null, e.getMessage(), e);
                    }
                }
                
                @Override
                public void onFinish() {
                    loadingDialog.dismiss();
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    new TipView(LegalSupportActivity.this).setMessage(LegalSupportActivity.this,
                            R.string.message_server_error).show(true);
                    
                }
                
            });
            
        }
    }
    
}
