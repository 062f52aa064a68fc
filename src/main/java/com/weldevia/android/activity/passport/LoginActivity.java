/*
 * Runs the phone-and-password login screen. ButterKnife fills the view fields and click handlers
 * in onCreate. Text watchers and touches move the pressed state between the two hint icons, and
 * contentCheck enables the login button only when both fields have text. clickLogin validates the
 * input, then login posts the device id, phone and password. On success it stores the returned
 * user data and token, connects the chat helper and opens MenuActivity; on failure it maps the
 * server's error code to a tip. Register and forget open RegisterActivity after registering, on
 * first use, a receiver that can close this screen or fill in the phone number.
 */
package com.weldevia.android.activity.passport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.bean.LoginBean;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.ChatHelper;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.PingEvent;
import com.weldevia.android.utils.bus.PongEvent;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录Activity
 *
 */
public class LoginActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * This is created lazily by clickRegister or clickForget and unregistered in onDestroy; null
     * means no receiver is registered.
     */
    private LoginActivityReceiver loginActivityReceiver;

    /** 手机号 **/
    @Bind(R.id.user_phone)
    EditText userPhone;

    /** 密码 **/
    @Bind(R.id.user_password)
    EditText userPassword;

    /** 手机号的提示图标 **/
    @Bind(R.id.user_phone_img)
    Button userPhoneImg;

    /** 密码的提示图标 **/
    @Bind(R.id.user_password_img)
    Button userPasswordImg;

    /** 登录按钮 **/
    @Bind(R.id.button_login)
    Button loginButton;

    @OnClick(R.id.button_login)
    void clickLogin(){
        // loginCheck shows its own tip when it fails, so nothing more is done here when it returns
        // false.
        if(loginCheck()){
            login();
        }
    }

    @OnClick(R.id.button_register)
    void clickRegister(){
        // Only the first of register or forget builds the filter, so both listen for both actions.
        if(loginActivityReceiver == null){
            IntentFilter filter = new IntentFilter();
            filter.addAction("Intent.BROADCAST_LOGIN_HIDE");
            filter.addAction("Intent.BROADCAST_LOGIN_PHONE");
            loginActivityReceiver = new LoginActivityReceiver();
            registerReceiver(loginActivityReceiver, filter);
        }
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, 0);
    }

    @OnClick(R.id.button_forget)
    void clickForget(){
        if(loginActivityReceiver == null){
            IntentFilter filter = new IntentFilter();
            filter.addAction("Intent.BROADCAST_LOGIN_HIDE");
            filter.addAction("Intent.BROADCAST_LOGIN_PHONE");
            loginActivityReceiver = new LoginActivityReceiver();
            registerReceiver(loginActivityReceiver, filter);
        }
        Intent intent = new Intent(this, RegisterActivity.class);
        // The same RegisterActivity is opened here, with a forget extra of 1 added.
        intent.putExtra("forget", 1);
        startActivity(intent);

        overridePendingTransition(R.anim.push_left_in, 0);
    }

    /** 备份网络请求句柄 **/
    private RequestHandle requestHandle;

    /**
     * 输入框检查，若两个都不为空则解禁登录按钮
     * @return
     */
    public boolean contentCheck(){
        // TextUtils.isEmpty counts null or zero-length text as empty, so a field holding only
        // spaces still counts as filled.
        if (TextUtils.isEmpty(userPhone.getText()) || TextUtils.isEmpty(userPassword.getText())) {
            //两个必需项中任意一个为空，则禁用登录按钮
            loginButton.setEnabled(false);
            // The disabled state is shown at 60% opacity.
            loginButton.setAlpha(0.6f);
        } else {
            //否则解禁按钮
            loginButton.setEnabled(true);
            loginButton.setAlpha(1);
        }
        // This always returns true, so callers only rely on its effect on the button.
        return true;
    }

    /**
     * 登录
     *
     */
    public void login() {
        // Without a network, only a server-error tip is shown and the form is left as it is.
        if (!CommonsUtil.hasNetWork(this)) {
            new TipView(this).show(this, R.string.message_server_error).show();
        } else {
            // Calling readOnly with false takes away focus, cursor and input. onFinish calls it
            // with true to restore editing.
            readOnly(userPhone, false);
            readOnly(userPassword, false);

            loginButton.setText(R.string.login_load);
            loginButton.setEnabled(false);
            // The register button is disabled along with login, and onFinish re-enables both.
            LoginActivity.this.findViewById(R.id.button_register).setEnabled(false);

            final Activity context = this;
            Map<String, Object> params = new HashMap<String, Object>();
            // The device's ANDROID_ID is sent as uuid alongside the typed phone and password.
            params.put("uuid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("phone", userPhone.getText().toString());
            params.put("password", userPassword.getText().toString());
            // onFinish does not close this dialog. It is dismissed in onFailure or, on the success
            // path, in the chat helper's OnFinish.
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();

            requestHandle = ApiClient2.sendRequest("https://api.newsapp.example/v3/login", params, new JsonResponseHandler() {

                @Override
                public void onFinish() {
                    // onDestroy nulls these fields, so a response that arrives after the activity
                    // is gone skips restoring the form.
                    if(userPhone != null && userPassword != null && loginButton != null){
                        readOnly(userPhone, true);
                        readOnly(userPassword, true);
                        loginButton.setText(R.string.login);
                        loginButton.setEnabled(true);
                        LoginActivity.this.findViewById(R.id.button_register).setEnabled(true);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Any status other than success becomes an exception whose message is the
                        // server's code. The catch below passes that message to onFailure.
                        if (response != null && response.getString("status") != null && response.getString("status").equals("success")) {
                            LoginBean userData = JsonUtils.fromJson(response.toString(), LoginBean.class);
                            // A non-numeric user id or contact count makes Integer.valueOf throw.
                            // Its message matches no code, so the user gets the server-error tip.
                            final int userId = Integer.valueOf(userData.getUserId());
                            // The ticket, id, contact count and phone are saved before the token
                            // is checked, so they stay stored even when the empty-token branch
                            // fails the login.
                            PreferenceManager.setUserTicket(userData.getTicket());
                            PreferenceManager.setUserID(userId);
                            PreferenceManager.setUserContactSum(Integer.valueOf(userData.getContactsSum()));
                            PreferenceManager.setUser(userId, null);
                            PreferenceManager.setUserPhone(userPhone.getText().toString());
                            if (TextUtils.isEmpty(userData.getToken())) {
                                // An empty message matches none of the codes in onFailure, so the
                                // server-error tip is shown and the dialog is closed.
                                this.onFailure(500, null, "", null);
                            } else {
                                PreferenceManager.setUserToken(userData.getToken());
                                // MenuActivity opens only after the chat helper reports success.
                                // The loading dialog is closed in this callback's OnFinish.
                                ChatHelper.connectOrLogin(context, new ResultCallback() {

                                    @Override
                                    public void OnFinish() {
                                        super.OnFinish();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void OnSuccess(Object data) {
                                        super.OnSuccess(data);
                                        Activity activity = LoginActivity.this;
                                        Intent intent = new Intent(activity, MenuActivity.class);
                                        PreferenceManager.setCurrentMenu(1);
                                        intent.putExtra("fromLogin", true);
                                        BusProvider.getBus().post(new PingEvent());
                                        activity.startActivity(intent);
                                        finish();
                                        overridePendingTransition(0, R.anim.slide_out_bottom);
                                    }

                                });
                            }
                        } else {
                            // If response is null, getInt throws here, and the catch turns that
                            // into the server-error tip as well.
                            throw new Exception(String.valueOf(response.getInt("code")));
                        }
                    } catch (Exception e) {
                        this.onFailure(500, null, e.getMessage(), e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    dialog.dismiss();

                    // Codes arrive as strings taken from the exception message. 2005 and 2001 show
                    // the password error, 2002 the mobile check, 2006 the no-user message, and
                    // anything else, including null, the server error.
                    if("2005".equals(responseString) || "2001".equals(responseString)) {
                        new TipView(context).show(context, R.string.user_password_error).show();
                    } else if ("2002".equals(responseString)) {
                        new TipView(context).show(context, R.string.check_mobile).show();
                    } else if ("2006".equals(responseString)) {
                        new TipView(context).show(context, getResources().getString(R.string.login_nouser)).show();
                    }else {
                        new TipView(context).show(context, R.string.message_server_error).show();
                    }
                }


            });
        }
    }

    /** 登陆时的检查 **/
    public boolean loginCheck(){
        // The phone format is checked first, and the password only has to be non-empty. Exactly
        // one tip is shown whenever this returns false.
        if(!CommonsUtil.isMobile(userPhone.getText().toString())){
            new TipView(this).show(this, R.string.check_mobile).show();
        } else if (TextUtils.isEmpty(userPassword.getText())){
            new TipView(this).show(this, R.string.check_password).show();
        } else {
            return true;
        }
        return false;
    }

    /** 返回主页 **/
    private boolean backHome = false;
    @Override
    public void onBackPressed() {
        // When the screen was opened from the login guide, back closes it at once. Otherwise the
        // first press only shows a toast, and the second posts PongEvent and finishes. backHome is
        // never reset, so after the first toast every later press exits.
        if( getIntent().getBooleanExtra("isFromLoginGuide", false)){
            finish();
            return;
        }
        if(!backHome){
            backHome = true;
            Toast.makeText(this, R.string.back_home, Toast.LENGTH_SHORT).show();
        } else {
            BusProvider.getBus().post(new PongEvent());
            finish();
        }
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // This binds the fields and click handlers through LoginActivity$$ViewBinder, and
        // everything below depends on those fields being set.
        ButterKnife.bind(this);

        userPhone.setOnTouchListener(this);
        // The phone icon starts out pressed. Typing in or tapping either field moves the pressed
        // state to that field's icon.
        userPhoneImg.setPressed(true);
        userPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                userPhoneImg.setPressed(true);
                userPasswordImg.setPressed(false);
                // This runs on every edit, so the login button tracks whether both fields
                // currently hold text.
                contentCheck();
            }
        });
        userPassword.setOnTouchListener(this);
        userPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                userPhoneImg.setPressed(false);
                userPasswordImg.setPressed(true);
                contentCheck();
            }
        });

        /** 获取本机号码 **/
        TelephonyManager phoneMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // When no number comes back, the phone field is left empty and made focusable for typing.
        String phoneNumber = phoneMgr.getLine1Number();
        if(TextUtils.isEmpty(phoneNumber)) {
            userPhone.setFocusable(true);
        } else {
            // Every +86 occurrence is removed, so +86 followed by eleven digits leaves just those
            // eleven digits.
            phoneNumber = phoneNumber.replace("+86","");
            userPhone.setText(phoneNumber);
        }
        userPhone.setHint(getResources().getString(R.string.mobile));
        userPassword.setHint(getResources().getString(R.string.password));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /** 中断网络请求 **/
        if(requestHandle != null) {
            // This cancels an in-flight login request, allowing it to be interrupted, and clears
            // the handle.
            requestHandle.cancel(true);
            requestHandle = null;
        }

        // The view fields are nulled after the request is cancelled; the guard in onFinish relies
        // on this.
        userPhone = null;
        userPassword = null;
        userPhoneImg = null;
        userPasswordImg = null;
        loginButton = null;

        /** 取消注册Receiver **/
        if(loginActivityReceiver != null){
            try{
                // An exception from unregistering is ignored so that it cannot abort onDestroy.
                unregisterReceiver(loginActivityReceiver);
            } catch (Exception e){}
        }
        loginActivityReceiver = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // This is paired with the register call in onResume, so bus events reach this activity
        // only between onResume and onPause.
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //统计登录界面访问量
        MobclickAgent.onEvent(this, "E001");
        //发送设置隐藏消息
        sendBroadcast(new Intent("Intent.BROADCAST_SETTING_HIDE"), null);
        BusProvider.getBus().register(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event switches the icons. Returning false lets the EditText still
        // handle the touch for focus and cursor.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.user_phone:
                    userPhoneImg.setPressed(true);
                    userPasswordImg.setPressed(false);
                    break;
                case R.id.user_password:
                    userPhoneImg.setPressed(false);
                    userPasswordImg.setPressed(true);
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    public void readOnly(EditText view, boolean readOnly){
        if(readOnly){
            view.setCursorVisible(true);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setEnabled(true);
        } else {
            view.setCursorVisible(false);
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.setEnabled(false);
        }
    }

    /**
     * This handles the two actions registered in clickRegister or clickForget.
     * BROADCAST_LOGIN_HIDE closes this screen with a right-out animation. BROADCAST_LOGIN_PHONE
     * copies the phone extra (null becomes empty) into the phone field and places the cursor at
     * its end.
     */
    class LoginActivityReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("Intent.BROADCAST_LOGIN_HIDE")){
                LoginActivity.this.finish();
                LoginActivity.this.overridePendingTransition(0, R.anim.right_out);
            } else if (intent.getAction().equals("Intent.BROADCAST_LOGIN_PHONE")) {
                String mobile = intent.getStringExtra("phone");
                if(mobile == null){
                    mobile = "";
                }
                userPhone.setText(mobile);
                userPhone.setSelection(mobile.length());
            }
        }
    }
}
