/*
 * Binds a new phone number to the logged-in user, or unbinds an existing one when the activity is
 * started with the "cancel" extra set to true. onCreate reads the intent extras and injects the
 * views. It wires text watchers that swap field icons and call contentCheck, and registers an SMS
 * observer that fills the code field by itself. Requesting a code goes through getAuthCode; its
 * success starts a one-second countdown in sendingTime and showTime, which share sec, sending,
 * timer and timerTask. bind or cancelBind then submit the code and, on success, stop the
 * countdown, set the phone-updated preference flag and close. onDestroy cancels the timer and both
 * requests and nulls the views, so late callbacks check for null before touching the UI.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.SmsObserver;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.callback.ChangeCallback;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.ConfirmationDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@ViewClick(ids = {R.id.button_back, R.id.button_bind_phone})
public class BindPhoneActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    @ID(id = R.id.textview_bind_title)
    private TextView titleTextView;

    @ID(id = R.id.user_phone)
    EditText userPhone;

    @ID(id = R.id.user_authcode)
    EditText userAuthcode;

    @ID(id = R.id.button_get_code, click = true)
    Button getcodebutton;


    @ID(id = R.id.button_bind_phone, click = true)
    Button bindButton;

    @ID(id = R.id.user_phone_img)
    ImageView userPhoneImg;

    @ID(id = R.id.user_authcode_img)
    ImageView userAuthcodeImg;

    @ID(id = R.id.code_notice, click = true)
    TextView codenotice_textview;

    // Comes from the "currentPhone" extra and is compared with the typed number in getAuthCode and
    // bindCheck, which call equals on it, so the extra must be present.
    private String currentPhone;//当前已绑定的手机号
    // True switches the whole screen to unbind mode: different button and title text, a locked
    // phone field, code type "9" instead of "3", and cancelBind instead of bind on confirm.
    boolean cancel = false;
    private String cancelPhone;//需要解绑的手机号
    // Sent as phoneId by cancelBind; it is 0 when the extra is absent.
    private int cancelId;//需要解绑的手机ID


    // Checked before every code request in onClick; it is cleared when the countdown ends or a
    // bind or unbind succeeds.
    boolean sending = false;

    // Seconds left before another code may be requested. It starts at 60, drops by one per tick,
    // and any value of 1 or less means the countdown is over.
    int sec = 60;

    Timer timer;

    TimerTask timerTask;

    // Created on the main thread in onCreate; timer ticks are posted through it so that view
    // changes run on the main thread. The SMS observer also receives it.
    Handler handler = null;

    private RequestHandle requestHandle; //用于绑定手机httpclient

    // Shared by the code request and the unbind request, so starting one replaces the handle of
    // the other; onDestroy cancels whichever is stored last.
    private RequestHandle requestHandle2; //用于发送验证和解绑httpclient

    private SmsObserver smsContentObserver;

    private ConfirmationDialog confirmationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_phone_bind);

        // Must run before any annotated view field is touched below.
        ViewHelper.inject(BindPhoneActivity.this);

        // Every mode reads all four extras; the cancel values only matter when "cancel" is true.
        currentPhone = getIntent().getStringExtra("currentPhone");
        cancel = getIntent().getBooleanExtra("cancel", false);
        cancelId = getIntent().getIntExtra("cancelId", 0);
        cancelPhone = getIntent().getStringExtra("cancelPhone");

        handler = new Handler();

        userPhone.setOnTouchListener(this);
        userPhone.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Highlights the icon while the field has text and restores it when emptied.
                // Either way contentCheck then re-decides whether the confirm button is usable.
                if (!TextUtils.isEmpty(s)) {
                    if (userPhoneImg.getDrawable() != getResources().getDrawable(R.drawable.icon_phonepress)) {
                        userPhoneImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_phonepress));
                    }

                } else {
                    if (userPhoneImg.getDrawable() != getResources().getDrawable(R.drawable.icon_phonenormal)) {
                        userPhoneImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_phonenormal));
                    }

                }
                contentCheck();

            }
        });

        userAuthcode = (EditText) findViewById(R.id.user_authcode);
        userAuthcode.setOnTouchListener(this);
        userAuthcode.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same icon and button logic as the phone field, applied to the code field and its
                // icon.
                if (!TextUtils.isEmpty(s)) {
                    if (userAuthcodeImg.getDrawable() != getResources().getDrawable(R.drawable.icon_codepress)) {
                        userAuthcodeImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_codepress));
                    }

                } else {
                    if (userAuthcodeImg.getDrawable() != getResources().getDrawable(R.drawable.icon_codenormal)) {
                        userAuthcodeImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_codenormal));
                    }

                }
                contentCheck();
            }
        });


        userPhoneImg = (ImageView) findViewById(R.id.user_phone_img);
        userAuthcodeImg = (ImageView) findViewById(R.id.user_authcode_img);


        // Wrapping the hint in two small tags shrinks it twice, so the hint shows smaller than
        // typed text.
        userPhone.setHint(Html.fromHtml("<small><small>" + getString(R.string.mobile) + "</small></small>"));// 用于调整hint的大小
        userAuthcode.setHint(Html.fromHtml("<small><small>" + getString(R.string.auth_code) + "</small></small>"));


        // In unbind mode the number to remove is prefilled and locked with readOnly(false), so the
        // code is sent to that number and cannot be edited.
        if (cancel) {
            bindButton.setText(getResources().getString(R.string.bindphone_unbing));
            titleTextView.setText(getResources().getString(R.string.setting_unbind_title));
            userPhone.setText(cancelPhone);
            readOnly(userPhone, false);

        }

        // The phone icon starts highlighted, as if that field held focus.
        userPhoneImg.setPressed(true);


        //更新手机验证码
        Uri uri = Uri.parse("content://sms/");
        // Watches the SMS content URI and its descendants (the true flag below). A non-empty value
        // from the callback becomes the code, with the cursor at its end. Setting the text also
        // fires the code watcher, so contentCheck runs again.
        smsContentObserver = new SmsObserver(BindPhoneActivity.this, handler, new ChangeCallback() {
            @Override
            public void onChange(String newValue) {
                super.onChange(newValue);
                if (!TextUtils.isEmpty(newValue)) {
                    userAuthcode.setText(newValue);
                    userAuthcode.setSelection(newValue.length());
                    userAuthcodeImg.setPressed(true);
                }
            }
        });
        getContentResolver().registerContentObserver(uri, true, smsContentObserver);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is unregistered before its reference is dropped, so no SMS change reaches a
        // destroyed screen.
        getContentResolver().unregisterContentObserver(smsContentObserver);
        smsContentObserver = null;
        titleTextView = null;
        userPhone = null;
        userAuthcode = null;
        getcodebutton = null;
        bindButton = null;
        userPhoneImg = null;
        userAuthcodeImg = null;
        currentPhone = null;


        // Cancelling the timer and its task stops further ticks from being posted to the handler,
        // which is nulled next.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;

        handler = null;

        cancelPhone = null;

        // Pending requests are cancelled with interruption allowed. Callbacks that still arrive
        // null-check the views that were cleared above.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = null;

        if (requestHandle2 != null) {
            requestHandle2.cancel(true);
        }
        requestHandle2 = null;

    }

    // Passing false hides the cursor and removes focusability and the enabled state; passing true
    // restores all four. Both the send and submit flows use this to lock fields while a request is
    // in flight.
    public void readOnly(EditText editText, boolean value) {
        editText.setCursorVisible(value);// 光标是否可见

        editText.setFocusable(value);// 是否可获得焦点

        editText.setFocusableInTouchMode(value);// 触摸时是否可获得焦点

        editText.setEnabled(value);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://返回
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;

            // The dialog is built once and reused. Confirming it requests the code with voice flag
            // "1", while the get-code button uses "0", and it does nothing while sending is true.
            case R.id.code_notice://没有收到验证码吗？
                if (confirmationDialog == null) {
                    confirmationDialog = new ConfirmationDialog(this, new ConfirmationDialog.ConfirmListener() {
                        @Override
                        public void onSuccess() {
                            if (!sending) {
                                getAuthCode("1");
                            }
                        }
                    }, "", getResources().getString(R.string.code_dialogtitle));
                }
                confirmationDialog.show();
                break;

            case R.id.button_get_code://获取验证码

                // Each mode logs its own analytics event code after the code request starts.
                if (!sending) {
                    getAuthCode("0");
                    if (cancel) {
                        CommonsUtil.umengClickEvent(BindPhoneActivity.this, "E0144",
                                "E0144  App-设置-手机号-解绑-解除绑定手机号-获取验证码");
                    } else {
                        CommonsUtil.umengClickEvent(BindPhoneActivity.this, "E0141",
                                "E0141  App-设置-手机号-绑定新的号码-获取验证码");
                    }
                }
                break;

            case R.id.button_bind_phone://确定绑定或解绑

                // bindCheck shows its own tip and returns false when a check fails, so nothing is
                // sent in that case.
                if (bindCheck()) {
                    if (cancel) {
                        CommonsUtil.umengClickEvent(BindPhoneActivity.this, "E0145",
                                "E0145  App-设置-手机号-解绑-解除绑定手机号-解除绑定");
                        cancelBind();
                    } else {
                        CommonsUtil.umengClickEvent(BindPhoneActivity.this, "E0142",
                                "E0142  App-设置-手机号-绑定新的号码-绑定");
                        bind();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same exit animation as the back button.
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    // 获取验证码，再等待倒计时

    public void getAuthCode(String voice) {
        // Checks run in order: the number must differ from the current one, the network must be
        // up, and the field must hold a valid mobile number. Each failure shows a tip and sends
        // nothing. The voice argument is passed through as voiceFlag.
        Logger.get().info(currentPhone + " " + userPhone.getText().toString());
        // 如果号码与当前号码重复，则提示
        if (currentPhone.equals(userPhone.getText().toString())) {
            new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, R.string.setting_addphone_failed1).show();

        } else {

            if (!CommonsUtil.hasNetWork(BindPhoneActivity.this)) {

                new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, R.string.message_server_error).show();

            } else {

                if (TextUtils.isEmpty(userPhone.getText()) || !CommonsUtil.isMobile(userPhone.getText().toString())) {
                    new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, R.string.check_mobile).show();
                } else {

                    // In unbind mode the phone field was locked in onCreate and stays locked.
                    if (!cancel) {// 如果不是解绑，发送期间锁定手机号输入
                        readOnly(userPhone, false);
                    }

                    // Both buttons are disabled while the request is in flight. The get-code
                    // button is re-enabled by onFailure or when the countdown ends.
                    bindButton.setEnabled(false);
                    getcodebutton.setText(R.string.sending);
                    getcodebutton.setEnabled(false);

                    Map<String, Object> params = new HashMap<String, Object>();
                    String phone = userPhone.getText().toString();

                    params.put("phone", phone);
                    // Unbind requests use type "9" and bind requests use type "3"; lengthFlag is
                    // always "1".
                    params.put("type", cancel ? "9" : "3");
                    params.put("lengthFlag", "1");
                    params.put("voiceFlag", voice);


                    requestHandle2 = ApiClient2.sendRequest("https://api.app.example/v3/getVerificationCode", params, new JsonResponseHandler() {

                        @Override
                        public void onFinish() {
                            // The fields may already be null if the screen was destroyed. This
                            // resets the label and, in bind mode, unlocks the phone field; it does
                            // not re-enable the get-code button.
                            if (userPhone != null && getcodebutton != null && bindButton != null) {

                                if (!cancel) {
                                    readOnly(userPhone, true);
                                }

                                getcodebutton.setText(R.string.get_code);

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                            // The error string chooses the tip: four specific codes each map to a
                            // message, and anything else shows the generic server error. Errors
                            // raised in onSuccess arrive here with the server's code as their
                            // message.
                            getcodebutton.setEnabled(true);

                            if (errorResponse.equals("5001")) {
                                new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.setting_addphone_failed2)).show();
                            } else if (errorResponse.equals("5002")) {
                                new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.setting_addphone_failed3)).show();
                            } else if (errorResponse.equals("5003")) {
                                new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.setting_addphone_failed1)).show();
                            } else if (errorResponse.equals("5004")) {
                                new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.register_phongbind_error)).show();
                            } else {
                                new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, R.string.message_server_error).show();
                            }

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                            try {
                                // A status other than "success" is turned into an exception
                                // carrying the numeric code. For example, code 5002 reaches
                                // onFailure as "5002" and shows the setting_addphone_failed3 tip.
                                if (response == null || response.getString("status") == null || !response.getString("status").equals("success")) {
                                    throw new Exception(String.valueOf(response.getInt("code")));
                                }

                                // showTime renders the full 60 at once, because sendingTime's
                                // first tick only comes after one second.
                                showTime();
                                sendingTime();

                            } catch (Exception e) {
                                onFailure(500, null, e.getMessage(), e);
                            }

                        }
                    });

                }

            }

        }
    }

    // 解绑点击并输入验证码后
    public void cancelBind() {
        // Sends the stored user id, the phone id from the intent and the typed code; unlike bind,
        // it skips the network check and leaves the fields as they are while waiting.
        int userid = PreferenceManager.getUser();

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("userId", String.valueOf(userid));
        params.put("phoneId", String.valueOf(cancelId));
        params.put("code", userAuthcode.getText().toString());

        requestHandle2 = ApiClient2.sendRequest("https://api.app.example/v3/cancelBindPhone", params, new JsonResponseHandler() {

            @Override
            public void onFinish() {
                // Restores the unbind-mode state after any outcome: phone locked, code editable,
                // and the button relabelled and enabled.
                if (userPhone != null && userAuthcode != null && bindButton != null) {

                    readOnly(userPhone, false);
                    readOnly(userAuthcode, true);
                    bindButton.setText(getResources().getString(R.string.bindphone_unbing));
                    bindButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                if (errorResponse.equals("5001")) {
                    new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.setting_addphone_failed2)).show();
                } else if (errorResponse.equals("5002")) {
                    new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.setting_addphone_failed3)).show();
                } else if (errorResponse.equals("5003")) {
                    new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.setting_addphone_failed1)).show();
                } else if (errorResponse.equals("5004")) {
                    new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.register_phongbind_error)).show();
                } else {
                    new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, R.string.message_server_error).show();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.get().info(response.toString());
                try {
                    if (response == null || response.getString("status") == null || !response.getString("status").equals("success")) {//如果未返回成功，则抛出异常
                        throw new Exception(String.valueOf(response.getInt("code")));
                    }

                    // Zeroing sec and cancelling the timer ensures that no tick runs after finish.
                    // The preference flag is set before the screen closes.
                    sec = 0;
                    sending = false;
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    timerTask = null;
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;


                    PreferenceManager.setUpdateUserPhone(true);
                    finish();
                    overridePendingTransition(0, R.anim.right_out);


                } catch (Exception e) {
                    // Also routed to onFailure, so a missing status or code shows the generic
                    // server error.
                    e.printStackTrace();
                    onFailure(500, null, e.getMessage(), e);
                }

            }
        });

    }

    // 输入验证码完毕后，点击确定绑定
    public void bind() {
        // Without a network only a tip is shown and no fields are locked.
        if (!CommonsUtil.hasNetWork(BindPhoneActivity.this)) {
            new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, R.string.message_server_error).show();
        }

        else {

            int userid = PreferenceManager.getUser();

            // Both fields and the button are locked during submission; onFinish unlocks them
            // whatever the outcome.
            readOnly(userPhone, false);
            readOnly(userAuthcode, false);
            bindButton.setText(R.string.register_load);
            bindButton.setEnabled(false);

            Map<String, Object> params = new HashMap<String, Object>();

            params.put("phone", userPhone.getText().toString());
            params.put("code", userAuthcode.getText().toString());
            params.put("userId", String.valueOf(userid));

            requestHandle = ApiClient2.sendRequest("https://api.app.example/v3/bindPhone", params, new JsonResponseHandler() {

                @Override
                public void onFinish() {
                    if (userPhone != null && userAuthcode != null && bindButton != null) {
                        readOnly(userPhone, true);
                        readOnly(userAuthcode, true);
                        // Bind mode restores the setting_add label, unlike cancelBind's unbind
                        // label.
                        bindButton.setText(getResources().getString(R.string.setting_add));
                        bindButton.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    if (errorResponse.equals("5001")) {
                        new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.setting_addphone_failed2)).show();
                    } else if (errorResponse.equals("5002")) {
                        new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.setting_addphone_failed3)).show();
                    } else if (errorResponse.equals("5003")) {
                        new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.setting_addphone_failed1)).show();
                    } else if (errorResponse.equals("5004")) {
                        new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, getResources().getString(R.string.register_phongbind_error)).show();
                    } else {
                        new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, R.string.message_server_error).show();
                    }

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Logger.get().info("result:" + response);
                    try {
                        if (response == null || response.getString("status") == null || !response.getString("status").equals("success")) {//如果未返回成功，则抛出异常
                            throw new Exception(String.valueOf(response.getInt("code")));
                        }


                        // Same teardown as cancelBind: the countdown is stopped before the screen
                        // finishes.
                        sec = 0;
                        sending = false;
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        timerTask = null;
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = null;


                        PreferenceManager.setUpdateUserPhone(true);
                        finish();
                        overridePendingTransition(0, R.anim.right_out);


                    } catch (Exception e) {
                        onFailure(500, null, e.getMessage(), e);
                    }

                }
            });

        }
    }

    // 显示发送验证码需时60秒
    public void sendingTime() {
        // An existing timer is reused; only its task is swapped below.
        if (timer == null) {
            timer = new Timer();
        }

        // Runs on the main thread for each tick. With sec at 2, a tick drops it to 1 and showTime
        // re-enables the button. The next tick sees 1, resets sec to 60 for the next request and
        // stops the timer. A null button means the screen was destroyed, which also stops it.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (getcodebutton == null || sec <= 1) {
                    sec = 60;
                    sending = false;
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    timerTask = null;
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;
                } else {
                    // The check runs before the decrement, so the value is 61 − n on tick n. It
                    // first falls below 40 on tick 22 (sec 39), about 22 seconds in, and the
                    // notice then stays visible.
                    if (sec < 40 && codenotice_textview.getVisibility() != View.VISIBLE) {
                        codenotice_textview.setVisibility(View.VISIBLE);
                    }
                    sec--;
                    showTime();
                }
            }
        };

        // A new request during the countdown replaces the running tick task.
        if (timerTask != null) {
            timerTask.cancel();
        }
        // The task runs on the timer's own thread and only posts the runnable to the handler,
        // keeping view access on the main thread.
        timerTask = new TimerTask() {
            public void run() {
                handler.post(runnable);
            }

        };

        if (timerTask != null) {
            // The first tick comes one second after scheduling and repeats every second; timer is
            // non-null here because of the check at the top.
            timer.schedule(timerTask, 1000, 1000);
        }

    }

    // 等待倒计时

    public void showTime() {
        // A value of 1 or less ends the wait: the button is re-enabled with its original label
        // and, in bind mode, the phone field is unlocked. Otherwise the label shows the seconds
        // plus the retry text, and values under 10 get two leading spaces, e.g. "  9" versus "10",
        // so the width stays the same.
        if (sec <= 1) {
            if (!cancel) {
                readOnly(userPhone, true);
            }
            getcodebutton.setEnabled(true);
            getcodebutton.setText(getResources().getString(R.string.get_code));
            sending = false;
        } else {
            String time = getResources().getString(R.string.code_retry);
            if (sec < 10) {
                getcodebutton.setText("  " + sec + time);
            } else {
                getcodebutton.setText(sec + time);
            }
        }
    }

    // The confirm button is enabled at full opacity only when both fields have text; otherwise it
    // is disabled and drawn at 0.6 alpha. The return value is always true.
    public boolean contentCheck() {
        if (TextUtils.isEmpty(userPhone.getText()) || TextUtils.isEmpty(userAuthcode.getText())) {
            bindButton.setEnabled(false);
            bindButton.setAlpha(0.6f);
        } else {
            bindButton.setEnabled(true);
            bindButton.setAlpha(1f);
        }

        return true;
    }

    public boolean bindCheck() {
        // The format checks only reject non-empty values, so an empty phone or code passes them. A
        // number equal to currentPhone is rejected first.
        if (currentPhone.equals(userPhone.getText().toString())) {

            new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, R.string.setting_addphone_failed1).show();

        } else {

            if (!TextUtils.isEmpty(userPhone.getText()) && !CommonsUtil.isMobile(userPhone.getText().toString())) {

                new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, R.string.check_mobile).show();
            } else {
                if (!TextUtils.isEmpty(userAuthcode.getText()) && !CommonsUtil.isAuthCode(userAuthcode.getText().toString())) {
                    new TipView(BindPhoneActivity.this).show(BindPhoneActivity.this, R.string.setting_addphone_failed3).show();
                } else {
                    return true;
                }

            }
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger lift only, the icon of the touched field is highlighted and the other one is
        // cleared. Returning false lets the EditText still handle the touch for focus and cursor.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {

                case R.id.user_phone:
                    userPhoneImg.setPressed(true);
                    userAuthcodeImg.setPressed(false);


                    break;
                case R.id.user_authcode:
                    userPhoneImg.setPressed(false);
                    userAuthcodeImg.setPressed(true);
                    break;

            }

        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired with the activity's own lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
}
