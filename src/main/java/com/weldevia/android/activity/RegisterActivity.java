/*
 * Drives a phone-number verification screen that serves sign-up and, when the launching intent
 * carries forget=1, password recovery. The user types a phone number, requests a code through
 * getAuthCode, then submits phone and code through next. Text watchers and the agreement toggle
 * call contentCheck to keep the submit button's enabled state in step with the inputs. A
 * successful code request starts a 60-second countdown driven by a Timer whose ticks are posted to
 * the main-thread handler. A successful check opens PasswordActivity and registers a receiver so a
 * later broadcast can close this screen; onDestroy cancels the requests, the timer and the
 * receiver.
 */
package com.weldevia.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.utils.Commons;
import com.weldevia.android.utils.HttpUtil;
import com.weldevia.android.utils.JsonDecryptResponseHandler;
import com.weldevia.android.utils.NavMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener{

    private EditText userPhone;
    private EditText userAuthcode;
    private Button registerButton;
    private Button agreeButton;
    private Button getcodebutton;
    private ImageView userPhoneImg;
    private ImageView userAuthcodeImg;

    /**
     * Starts true so a fresh sign-up may submit without touching the agreement button; each tap on
     * that button flips it.
     */
    private boolean agree=true;
    private boolean sending=false;

    //倒计时
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the resend countdown; each tick of sendingTime lowers it by one, and it goes
     * back to 60 when the countdown ends.
     */
    private int sec=60;
    /**
     * 1 means password-recovery mode and 0 sign-up; it is read from the intent and sent to the
     * server as type "2" or "1".
     */
    private int forget=0;
    /**
     * Created in onCreate on the main thread, so runnables posted from the Timer thread run where
     * views may be touched.
     */
    private Handler handler=null;

    private RegisterActivityReceiver registerActivityReceiver;
    /**
     * requestHandle tracks the code check started by next and requestHandle2 the code request
     * started by getAuthCode; onDestroy cancels both.
     */
    private RequestHandle requestHandle;
    private RequestHandle requestHandle2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        handler=new Handler();
        //判断是否找回密码
        forget=getIntent().getIntExtra("forget",0);

        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_agreement).setOnClickListener(this);

        //获取验证码
        getcodebutton = (Button) findViewById(R.id.button_get_code);
        getcodebutton.setOnClickListener(this);

        //同意协议
        agreeButton=(Button) findViewById(R.id.button_agree);
        agreeButton.setOnClickListener(this);

        //注册按钮
        registerButton = (Button) findViewById(R.id.button_register);
        registerButton.setOnClickListener(this);

        userPhone = (EditText) findViewById(R.id.user_phone);
        // Each edit swaps the phone icon between highlighted and normal and rechecks whether
        // submit may be enabled. userPhoneImg is assigned further down, which works because the
        // watcher fires only on later text changes, including the setText of a prefilled number
        // below.
        userPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    if(userPhoneImg.getDrawable()!=getResources().getDrawable(R.drawable.icon_phone_highlighted)){
                        userPhoneImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_phone_highlighted));
                    }
                } else {
                    if(userPhoneImg.getDrawable()!=getResources().getDrawable(R.drawable.icon_phone_normal)){
                        userPhoneImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_phone_normal));
                    }
                }
                RegisterActivity.this.contentCheck();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        userAuthcode = (EditText) findViewById(R.id.user_authcode);
        userAuthcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    if(userAuthcodeImg.getDrawable()!=getResources().getDrawable(R.drawable.icon_lock_highlighted)){
                        userAuthcodeImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_lock_highlighted));
                    }
                } else {
                    if(userAuthcodeImg.getDrawable()!=getResources().getDrawable(R.drawable.icon_lock_normal)){
                        userAuthcodeImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_lock_normal));
                    }
                }
                RegisterActivity.this.contentCheck();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        userPhoneImg=(ImageView)findViewById(R.id.user_phone_img);
        userAuthcodeImg=(ImageView)findViewById(R.id.user_authcode_img);

        //找回密码
        if(forget==1){
            agree=true;
            ((TextView)findViewById(R.id.passport_title)).setText(R.string.forget_password);
            registerButton.setText(R.string.post_forget);
            agreeButton.setVisibility(View.GONE);
            findViewById(R.id.button_agreement).setVisibility(View.GONE);
            findViewById(R.id.button_agreement_desc).setVisibility(View.GONE);
            findViewById(R.id.from_empty_layout).setVisibility(View.VISIBLE);
        }

        // Prefills the phone field with the line number when the device reports one; a "+86"
        // prefix is removed so only the digits after it remain.
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String phone=tm.getLine1Number();
        if(TextUtils.isEmpty(phone))
            userPhone.setFocusable(true);
        else {
            phone=phone.replace("+86","");
            // Setting the text fires the watcher above, which highlights the icon and runs
            // contentCheck; the cursor is then placed after the last digit.
            userPhone.setText(phone);
            userPhone.setSelection(phone.length());
            if(userPhoneImg.getDrawable()!=getResources().getDrawable(R.drawable.icon_phone_highlighted)){
                userPhoneImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_phone_highlighted));
            }
        }

        // The nested small tags shrink the hint text two steps below the field's normal size.
        userPhone.setHint(Html.fromHtml("<small><small>" + getString(R.string.mobile_reg) + "</small></small>"));
        userAuthcode.setHint(Html.fromHtml("<small><small>" + getString(R.string.auth_code) + "</small></small>"));

    }

    @Override
    public void onClick(View v) {
        // The back button and the system back key both finish the screen with the same right_out
        // exit animation.
        if (v.getId() == R.id.button_back) {
            finish();
            overridePendingTransition(0, R.anim.right_out);
        } else if (v.getId() == R.id.button_agree) {
            // Unticking disables submit at once; ticking again re-enables it only through
            // contentCheck, which also requires both fields to have text.
            if (agree) {
                agree = false;
                agreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.agree_highlighted));
                registerButton.setEnabled(false);
                registerButton.setAlpha(0.6f);
            } else {
                agree = true;
                agreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.agree_normal));
                RegisterActivity.this.contentCheck();
            }
        } else if (v.getId() == R.id.button_get_code) {
            if(sending==false){
                getAuthCode();
            }
        } else if (v.getId() == R.id.button_register) {
            // nextCheck validates format only; contentCheck has already required both fields to be
            // non-empty before the button could be enabled.
            if(nextCheck())
                next();
        }  else if (v.getId() == R.id.button_agreement) {
            // Logs an analytics event, then opens the agreement page in WebActivity with the title
            // and address passed as extras.
            MobclickAgent.onEvent(this, "E003");
            String title=getResources().getString(R.string.user_agreement);
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", "http://www.register-app.example/agreement.html");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom,0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reports the resume to the analytics agent and logs a different event id for recovery and
        // sign-up modes; onPause reports the matching pause.
        if (forget == 1)
            MobclickAgent.onEvent(this, "E005");
        else
            MobclickAgent.onEvent(this, "E002");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    /**
     * Enables the submit button at full opacity only when both fields have text and agree is true,
     * and otherwise disables it at 0.6 alpha; the return value is always true and no caller reads
     * it.
     */
    public boolean contentCheck(){
        boolean contentOk;
        if (TextUtils.isEmpty(userPhone.getText()) || TextUtils.isEmpty(userAuthcode.getText()) ) {
            contentOk=false;
        } else {
            contentOk=true;
        }
        if (!contentOk||agree==false) {
            registerButton.setEnabled(false);
            registerButton.setAlpha(0.6f);
        } else {
            registerButton.setEnabled(true);
            registerButton.setAlpha(1.0f);
        }
        return true;
    }

    /**
     * Shows a message and returns false at the first field whose text fails its Commons format
     * check; an empty field is skipped rather than rejected.
     */
    public boolean nextCheck(){
        if (!TextUtils.isEmpty(userPhone.getText())) {
            String phone = userPhone.getText().toString();
            if (!Commons.isMobile(phone)) {
                new NavMessage(this).makeText(this,R.string.check_mobile).show();
                return false;
            }
        }
        if (!TextUtils.isEmpty(userAuthcode.getText())) {
            String code = userAuthcode.getText().toString();
            if (!Commons.isAuthCode(code)) {
                new NavMessage(this).makeText(this,R.string.check_auth_code).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the network and the phone format first, then locks the phone field and shows loading
     * labels on both buttons while the request runs; onFinish restores the labels whatever the
     * outcome.
     */
    public void getAuthCode(){
        if (!Commons.hasNetWork(this)) {
            new NavMessage(this).makeText(this,R.string.message_server_error).show();
            return;
        }
        if (TextUtils.isEmpty(userPhone.getText()) || !Commons.isMobile(userPhone.getText().toString())) {
            new NavMessage(this).makeText(this,R.string.check_mobile).show();
            return;
        }
        readOnly(userPhone, false);
        registerButton.setText(R.string.register_load);
        registerButton.setEnabled(false);
        getcodebutton.setText(R.string.sending);
        getcodebutton.setEnabled(false);
        //获取手机验证码
        Activity activity = (Activity) this;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("phone", userPhone.getText().toString());
        if (forget == 1)
            paramsMap.put("type", "2");
        else
            paramsMap.put("type", "1");
        // A reply counts as success only when its status field equals "success". Any other reply
        // becomes an exception carrying the server's numeric code, so onFailure can choose a
        // message from that code as a string.
        requestHandle2 = HttpUtil.post("https://api.register-app.example/v1/getVerificationCode", paramsMap, new JsonDecryptResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response != null && response.getString("status") != null && response.getString("status").equals("success")) {
                        showTime();
                        sendingTime();
                    } else
                        throw new Exception(String.valueOf(response.getInt("code")));
                } catch (Exception e) {
                    // If response is null or lacks a field, the exception raised has no known code
                    // as its message, so the generic server-error message is shown.
                    onFailure(500, null, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                getcodebutton.setEnabled(true);
                // "2003" and "2004" arrive in responseString either from a failed request or from
                // the exception built in onSuccess.
                if ("2003".equals(responseString)) {
                    new NavMessage(activity).makeText(activity,R.string.user_exist_phone).show();
                } else if ("2004".equals(responseString)) {
                    new NavMessage(activity).makeText(activity,R.string.check_auth_code).show();
                } else {
                    new NavMessage(activity).makeText(activity,R.string.message_server_error).show();
                }
            }
            @Override
            public void onFinish() {
                // The null checks make a reply that arrives after onDestroy cleared the fields
                // return early. Editing and labels are restored here but not the submit button's
                // enabled state, which comes back with the next contentCheck call.
                if (userPhone == null || getcodebutton == null || registerButton == null)
                    return;
                // Phone editing returns here even while a countdown runs; showTime unlocks it
                // again when the countdown ends.
                readOnly(userPhone, true);
                getcodebutton.setText(R.string.get_code);
                if (forget == 0)
                    registerButton.setText(R.string.next_step);
                if (forget == 1)
                    registerButton.setText(R.string.post_forget);
            }
        });
    }

    /**
     * Passing true makes the field editable, focusable and enabled; passing false locks it against
     * input.
     */
    public void readOnly(EditText text,boolean readonly) {
        text.setCursorVisible(readonly);
        text.setFocusable(readonly);
        text.setFocusableInTouchMode(readonly);
        text.setEnabled(readonly);
    }

    /*倒计时*/
    public void showTime(){
        // Shows the remaining seconds followed by the code_retry string, padding single digits
        // with two spaces so the label width stays close. Once sec is 1 or less, it unlocks the
        // phone field and the get-code button.
        if(sec>1){
            String time = getResources().getString(R.string.code_retry);
            if (sec < 10) {
                getcodebutton.setText("  "+sec+time);
            } else {
                getcodebutton.setText(sec+time);
            }
        }else{
            readOnly(userPhone, true);
            getcodebutton.setEnabled(true);
            getcodebutton.setText(getResources().getString(R.string.get_code));
            sending=false;
        }
    }
    public void sendingTime(){
        if(timer==null)
            timer = new Timer();
        // While sec is above 1, each tick lowers it by one and refreshes the label. From 60, the
        // label reads 59 after one second, and the button unlocks when sec reaches 1 after 59
        // ticks. The next tick finds sec at 1, resets it to 60 and cancels the task and timer, so
        // a new request starts a fresh countdown. A cleared button also takes the reset branch.
        final Runnable runnable=new Runnable(){
            @Override
            public void run() {
                if(getcodebutton!=null && sec > 1){
                    sec--;
                    showTime();
                }else{
                    sec=60;
                    sending=false;
                    if(timerTask!=null)timerTask.cancel();
                    timerTask=null;
                    if(timer!=null)timer.cancel();
                    timer=null;
                }
            }
        };
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the view work is handed to the main-thread
                // handler.
                handler.post(runnable);
            }
        };
        if (timerTask != null) {
            // The first tick comes one second after scheduling and the next ones follow every
            // second.
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Locks both fields and both buttons while the code is checked; onFinish unlocks all of them
     * and restores the submit label whether the check succeeded or failed.
     */
    public void next(){
        if (!Commons.hasNetWork(this)) {
            new NavMessage(this).makeText(this,R.string.message_server_error).show();
            return;
        }
        readOnly(userPhone, false);
        readOnly(userAuthcode, false);
        registerButton.setText(R.string.register_load);
        registerButton.setEnabled(false);
        getcodebutton.setEnabled(false);
        //手机验证
        final Activity activity = this;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("phone", userPhone.getText().toString());
        paramsMap.put("code", userAuthcode.getText().toString());
        if (forget == 1)
            paramsMap.put("type", "2");
        else
            paramsMap.put("type", "1");
        requestHandle = HttpUtil.post("https://api.register-app.example/v1/checkVerificationCode", paramsMap, new JsonDecryptResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response != null && response.getString("status") != null && response.getString("status").equals("success")) {
                        // On success the countdown stops outright: sec is set to 0 and the task
                        // and timer are cancelled, so no further ticks touch the get-code button.
                        sec = 0;
                        sending=false;
                        if (timerTask != null)
                            timerTask.cancel();
                        timerTask = null;
                        if (timer != null)
                            timer.cancel();
                        timer = null;
                        // The receiver is registered once, before PasswordActivity starts, so a
                        // broadcast with this action sent later in the flow closes this screen;
                        // onDestroy unregisters it.
                        if (registerActivityReceiver == null) {
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("Intent.BROADCAST_REGISTER_HIDE");
                            registerActivityReceiver = new RegisterActivityReceiver();
                            registerReceiver(registerActivityReceiver, intentFilter);
                        }
                        // The phone number and the forget flag are forwarded so the next screen
                        // continues in the same mode.
                        Intent intent = new Intent(activity, PasswordActivity.class);
                        intent.putExtra("phone", userPhone.getText().toString());
                        intent.putExtra("forget", forget);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, 0);
                    } else
                        throw new Exception(String.valueOf(response.getInt("code")));
                } catch (Exception e) {
                    onFailure(500, null, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Here "2004" shows auth_code_error, while the get-code request shows
                // check_auth_code for the same code.
                if ("2003".equals(responseString)) {
                    new NavMessage(activity).makeText(activity,R.string.user_exist_phone).show();
                } else if ("2004".equals(responseString)) {
                    new NavMessage(activity).makeText(activity,R.string.auth_code_error).show();
                } else {
                    new NavMessage(activity).makeText(activity,R.string.message_server_error).show();
                }
            }
            @Override
            public void onFinish() {
                if (userPhone == null || userAuthcode == null || registerButton == null)
                    return;
                readOnly(userPhone, true);
                readOnly(userAuthcode, true);
                if (forget == 0)
                    registerButton.setText(R.string.next_step);
                if (forget == 1)
                    registerButton.setText(R.string.post_forget);
                registerButton.setEnabled(true);
                getcodebutton.setEnabled(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the view fields makes the onFinish guards return early for any reply still
        // delivered. Cancelling both handles, the timer and the task stops further callbacks.
        super.onDestroy();
        if(requestHandle!=null)requestHandle.cancel(true);
        requestHandle=null;
        if(requestHandle2!=null)requestHandle2.cancel(true);
        requestHandle2=null;
        userPhone=null;
        userAuthcode=null;
        registerButton=null;
        agreeButton=null;
        getcodebutton=null;
        userPhoneImg=null;
        userAuthcodeImg=null;
        if(timer!=null)timer.cancel();timer=null;
        if(timerTask!=null)timerTask.cancel();timerTask=null;
        handler=null;
        // Any exception from unregistering is ignored, so the teardown always reaches the final
        // assignment.
        if(registerActivityReceiver!=null){
            try {
                unregisterReceiver(registerActivityReceiver);
            } catch (Exception e) {
            }
        }
        registerActivityReceiver=null;
    }

    /**
     * Closes this activity with the right_out animation when a broadcast with the hide action
     * registered in next arrives.
     */
    class RegisterActivityReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            if(intent.getAction().equals("Intent.BROADCAST_REGISTER_HIDE")){
                finish();
                overridePendingTransition(0, R.anim.right_out);
            }
        }
    }
}
