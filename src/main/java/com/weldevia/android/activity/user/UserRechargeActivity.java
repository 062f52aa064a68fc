/*
 * Runs one screen for both withdrawal and recharge, chosen by the integer "type" extra. The user
 * enters an amount and a four-digit verification code, and the next button hands an encrypted
 * parameter string to PayActivity. Two text watchers keep the amount in range and toggle the
 * get-code and next buttons. getAuthCode sends the code request through ApiClient2; on success,
 * showTime and sendingTime start a one-second countdown whose ticks run on a Timer thread and are
 * posted through the shared handler. onDestroy cancels pending requests and the timer, and nulls
 * getcodebutton so that a late tick ends the countdown.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.ToastUtils;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.ConfirmationDialog;
import com.weldevia.crypto.CryptoUtil;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The generated binder fills these views when onCreate calls ButterKnife.bind. The fields stay
 * package-visible because the binder assigns them directly.
 */
public class UserRechargeActivity extends Activity implements View.OnClickListener {
    @Bind(R.id.textview_title)
    TextView title;

    @Bind(R.id.userrecharge_amount_editText)
    EditText amount_editText;
    @Bind(R.id.userrecharge_authcode_edittext)
    EditText userAuthcode_editText;

    @Bind(R.id.userrecharge_getcode)
    Button getcodebutton;

    @Bind(R.id.userrecharge_next_textview)
    TextView nextButton_textview;

    @Bind(R.id.userrecharge_code_notice)
    TextView codenotice_textview;

    private int forget = 0;

    private ConfirmationDialog confirmationDialog;
    /**
     * These are the handles of the max-withdraw and verification-code requests, kept so onDestroy
     * can cancel them before their callbacks touch the views.
     */
    private RequestHandle requestHandler1, requsetHandler2;


    // 标识进入界面类型 0 为提现 1 为充值
    private int type;

    /**
     * Created in onCreate on the main thread; the timer task posts each countdown tick through it,
     * so views change only on the UI thread.
     */
    Handler handler = null;

    /**
     * Holds the raw maxWithdraw string from the last successful getMaxWithDraw response; it is
     * null until then.
     */
    String maxWithDraw;

    /**
     * Both click paths skip a code request while this is true; showTime and the countdown reset
     * clear it.
     */
    boolean sending = false;
    /**
     * Seconds left in the resend countdown. It starts at 60, drops by one per tick and is set back
     * to 60 when the countdown stops.
     */
    int sec = 60;
    /**
     * Created lazily by sendingTime, and cancelled and nulled when the countdown ends or the
     * activity is destroyed.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * 重设内容
     */
    final void checkAmount(CharSequence s, EditText amount_editText) {
        // Called from the amount watcher while the field has focus. Each rewrite through setText
        // fires the watcher again, so the shortened text is rechecked.
        String amount_Text = s.toString();
        if (TextUtils.isEmpty(amount_Text)) return;

        // A lone "." is not a number and is cleared.
        if (amount_Text.indexOf(".") != -1 && ".".equals(amount_Text)) {
            amount_editText.setText(null);
        } else if (amount_Text.indexOf(".") != -1 && amount_Text.length() - amount_Text.indexOf(".") > 3) {
            // With more than two digits after the dot, e.g. "12.345" (dot at 2, length 6, 6 - 2 =
            // 4 > 3), the last character is dropped to give "12.34", with the cursor at 5.
            amount_editText.setText(amount_Text.substring(0, amount_Text.length() - 1));
            amount_editText.setSelection(amount_Text.length() - 1);
        } else {

            // A leading zero before an integer is dropped, e.g. "05" becomes "5" with the cursor
            // at 1. "0.5" is kept because it has a dot.
            if (amount_Text.startsWith("0") && amount_Text.length() > 1 && amount_Text.indexOf(".") == -1) {
                amount_editText.setText(amount_Text.substring(1, amount_Text.length()));
                amount_editText.setSelection(amount_Text.length() - 1);
            }

            // Values above 80000 lose their last character, e.g. "80001" becomes "8000". This test
            // still parses the text as it was before any leading-zero trim above.
            if (Double.valueOf(amount_Text) > 80000) {
                amount_editText.setText(amount_Text.substring(0, amount_Text.length() - 1));
                amount_editText.setSelection(amount_Text.length() - 1);
            }
        }
    }

    private void initView() {
        // Type 0 sets the Encash title and, when a balance is stored, shows it in the amount hint
        // with two decimals, e.g. "1234.5" becomes "1234.50". Type 1 only sets the topup title;
        // other values leave the layout text as it is.
        if (type == 0) {
            title.setText(getResources().getText(R.string.Encash));
            if (PreferenceManager.getBanlanceMoney() != null) {
                double dd = Double.valueOf(PreferenceManager.getBanlanceMoney());
                DecimalFormat df = new DecimalFormat("0.00");

                String banlanceMoney = df.format(dd);
                amount_editText.setHint(String.format(getResources().getString(R.string.currentMoney),
                        banlanceMoney));
            }
        } else if (type == 1) {
            title.setText(getResources().getText(R.string.topup));
        }


    }


    /**
     * Accepts exactly four digits: "1234" matches, while "123" and "12345" do not. The result
     * feeds the next button's enabled state.
     */
    public static boolean isAutoCode(String autoCode) {
        //判断验证码格式是否正确
        String phoneRegex = "^^\\d{4}$";
        Pattern patternPhone = Pattern.compile(phoneRegex);
        Matcher matcherPhone = patternPhone.matcher(autoCode);

        return matcherPhone.matches();
    }

    /**
     * Accepts digits with an optional dot followed by one or two digits. "12", "12.5" and "12.34"
     * match; "12.", ".5" and "12.345" do not.
     */
    public static boolean isCorrentAmount(String Amount) {
        String phoneRegex = "^\\d+(\\.\\d{1,2})?$";
        Pattern patternPhone = Pattern.compile(phoneRegex);
        Matcher matcherPhone = patternPhone.matcher(Amount);
        return matcherPhone.matches();
    }

    @OnClick(R.id.userrecharge_code_notice)
    void codeWarningOnClick(){
        // The dialog is built and shown only while confirmationDialog is null. Confirming it asks
        // for a code with voiceFlag "1" unless a countdown is running.
        if (confirmationDialog == null) {
            confirmationDialog = new ConfirmationDialog(UserRechargeActivity.this, new ConfirmationDialog.ConfirmListener() {
                @Override
                public void onSuccess() {
                    if (!sending)
                        getAuthCode("1");
                }
            }, "", getResources().getString(
                    R.string.code_dialogtitle));

            confirmationDialog.show();
        }
    }
	/*
	 * 获取验证码
	 */

    public void getAuthCode(String voiceFlag) {

        // Without a network connection, a server-error tip is shown and no request or button
        // change happens.
        if (!CommonsUtil.hasNetWork(UserRechargeActivity.this)) {
            new TipView(UserRechargeActivity.this).show(
                    UserRechargeActivity.this, R.string.message_server_error).show();
            return;
        }
        String phone = PreferenceManager.getUserPhone();
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        // The server type is "11" for type 0 and "10" for type 1; any other type sends no "type"
        // key.
        if (type == 0) { //提现
            map.put("type", "11");
        } else if (type == 1) {//充值
            map.put("type", "10");
        }
        String amount = amount_editText.getText().toString();
        // The amount is required. An empty field shows a toast and leaves both buttons as they
        // were.
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showLongToast(
                    (String) getResources().getText(R.string.enteramount));
            return;
        }

        // Both buttons are disabled and relabelled while the request is in flight. onFinish
        // restores the labels and onFailure re-enables the get-code button.
        nextButton_textview.setText(R.string.register_load);
        nextButton_textview.setEnabled(false);
        getcodebutton.setText(R.string.sending);
        getcodebutton.setEnabled(false);
        map.put("principal", amount);
        map.put("lengthFlag", "1");
        map.put("voiceFlag", voiceFlag);

        // The handle is stored so onDestroy can cancel a pending request.
        requsetHandler2 = ApiClient2.sendRequest(
                "https://api.wallet.example/v3/getVerificationCode", map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // Any non-success status throws with the response's numeric code as
                            // the message. The catch routes it to onFailure, so that code arrives
                            // there as responseBody.
                            if (response == null || response.getString("status") == null || !response.getString("status").equals("success")) {
                                throw new Exception(String.valueOf(response.getInt("code")));
                            }
                            // On success the button shows the current sec value, and the
                            // per-second countdown starts.
                            showTime();
                            sendingTime();
                        } catch (Exception e) {
                            onFailure(500, null, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody,
                                          Throwable e) {
                        // Re-enabled so the user can ask for a code again.
                        getcodebutton.setEnabled(true);
                        // The code string, from onSuccess or the server's failure body, picks the
                        // tip. Anything unmatched, including a null message, falls back to the
                        // server-error tip.
                        if ("2003".equals(responseBody)) {// 手机号存在
                            new TipView(UserRechargeActivity.this).show(
                                    UserRechargeActivity.this, R.string.user_exist_phone)
                                    .show();
                        } else if ("2004".equals(responseBody)) { // 验证码错误
                            new TipView(UserRechargeActivity.this)
                                    .show(UserRechargeActivity.this,
                                            R.string.check_auth_code).show();
                        } else if ("2006".equals(responseBody)) {
                            new TipView(UserRechargeActivity.this)
                                    .show(UserRechargeActivity.this,
                                            getResources().getString(R.string.check_auth_nouser))
                                    .show();
                        } else if ("2007".equals(responseBody)) {
                            new TipView(UserRechargeActivity.this).show(
                                    UserRechargeActivity.this,
                                    R.string.register_phongbind_error).show();
                        } else if ("1101".equals(responseBody)) {// 验证码发送失败
                            new TipView(UserRechargeActivity.this).show(
                                    UserRechargeActivity.this, R.string.code_send_error)
                                    .show();
                        } else {
                            new TipView(UserRechargeActivity.this).show(
                                    UserRechargeActivity.this,
                                    R.string.message_server_error).show();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Restores both button labels. After a successful send, the next countdown
                        // tick replaces the get-code label again.
                        getcodebutton.setText(R.string.get_code);
                        nextButton_textview.setText(R.string.next_step);
                    }
                });
    }

    // 获取验证码
    @OnClick(R.id.userrecharge_getcode)
    void getCodeOnClick() {
        // Requests a code with voiceFlag "0" unless the countdown is running.
        if (!sending)
            getAuthCode("0");
    }

    /**
     * Sends an empty parameter map; without a network connection it only shows the server-error
     * tip.
     */
    public void getMaxWithDraw() {
        if (!CommonsUtil.hasNetWork(UserRechargeActivity.this)) {
            new TipView(UserRechargeActivity.this).show(UserRechargeActivity.this, R.string.message_server_error).show();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();

        requestHandler1 = ApiClient2.sendRequest(
                "https://api.wallet.example/v3/getMaxWithdrawOfUser", params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if (response == null || response.getString("status") == null || !response.getString("status").equals("success")) {
                                throw new Exception(String.valueOf(response.getInt("code")));
                            }
                            // maxWithdraw is kept as the raw string from the response.
                            maxWithDraw = response.getString("maxWithdraw");
                            if (maxWithDraw != null) {
                                DecimalFormat df = new DecimalFormat("0.00");
                                df.format((Double.valueOf(maxWithDraw)));
                            }
                        } catch (Exception e) {
                            onFailure(500, null, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody,
                                    Throwable e) {
                        // "1001" and "1007" map to their own tips; everything else, including a
                        // thrown status code, shows the server-error tip.
                        getcodebutton.setEnabled(true);
                        if ("1001".equals(responseBody)) {
                            new TipView(UserRechargeActivity.this).show(
                                    UserRechargeActivity.this,
                                    R.string.parameter_error).show();

                        } else if ("1007".equals(responseBody)) {
                            new TipView(UserRechargeActivity.this).show(
                                    UserRechargeActivity.this, R.string.code_send_error)
                                    .show();
                        } else {
                            new TipView(UserRechargeActivity.this).show(
                                    UserRechargeActivity.this,
                                    R.string.message_server_error).show();
                        }

                    }
                });
    }

    @OnClick(R.id.userrecharge_next_textview)
    void nextOnClickListener() {
        // Type 0 goes through yeeBaoPay as Encash with pay type 10, and type 1 as topup with pay
        // type 9; other types do nothing.
        if (type == 0) {
            yeeBaoPay("https://api.wallet.example/pay/action/accountToWithdraw", (String) getResources().getText(R.string.Encash), 10);
        } else if (1 == type) {
            yeeBaoPay("https://api.wallet.example/pay/action/accountToRecharge", (String) getResources().getText(R.string.topup), 9);
        }
    }


    /**
     * 易宝充值 易宝提现
     *
     * @param path
     * @param title
     * @param payType
     */
    private void yeeBaoPay(String path, String title, int payType) {
        // The fields are read without checking here; the watchers enable the next button only for
        // a valid amount and a four-digit code.
        String amount = amount_editText.getText().toString();
        String authCode = userAuthcode_editText.getText().toString();
        String vUrl = "";
        // vUrl is picked from type, so it stays empty for any type other than 0 or 1.
        if (type == 0) {
            vUrl = "https://api.wallet.example/pay/action/accountToWithdraw";
        } else if (1 == type) {
            vUrl = "https://api.wallet.example/pay/action/accountToRecharge";
        }
        //　处理请求参数
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", String.valueOf(PreferenceManager.getUserID()));
        map.put("amount", amount);
        map.put("code", authCode);
        // The parameters become a JSON object, are then encrypted by CryptoUtil, and are finally
        // URL-encoded as UTF-8 before being passed as an extra.
        ObjectMapper mapper = new ObjectMapper();
        String parames = "";
        try {
            parames = mapper.writeValueAsString(map);
            parames = CryptoUtil.encrypt(parames);
            parames = URLEncoder.encode(parames.toString(), "utf-8");

        } catch (UnsupportedEncodingException e) {
            // On a caught failure, parames keeps its last value: empty if JSON writing fails, or
            // the un-encoded ciphertext if URL encoding fails.
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        // PayActivity receives the URL, pay type, title, encoded parameters and raw amount as
        // extras, and always gets PAYMENTRESULT_ISFROMDETAIL set to true.
        Intent intent = new Intent(UserRechargeActivity.this, PayActivity.class);
        intent.putExtra("PAYACTIVITY_YEE_URL", vUrl);
        intent.putExtra("PAYACTIVITY_PAY_TYPE", payType);
        intent.putExtra("PAYACTIVITY_TITLE", title);
        intent.putExtra("PAYACTIVITY_URL_PARAMS", parames);
        intent.putExtra("PAYACTIVITY_PAY_AMOUNT", amount);
        getIntent().getBooleanExtra("PAYMENTRESULT_ISFROMDETAIL", false);
        intent.putExtra("PAYMENTRESULT_ISFROMDETAIL", true);

        // Uses request code 998; onActivityResult closes this screen on an OK result.
        startActivityForResult(intent, 998);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result closes the screen regardless of request code; other results keep it open
        // for another attempt.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_recharge);
        ButterKnife.bind(this);
        // A missing extra defaults to 0.
        type = getIntent().getIntExtra("type", 0);
        // Made on the main thread, so it posts to the main looper; sendingTime relies on it.
        handler = new Handler() {
        };

        // initView must follow bind and the type read, since it uses both.
        initView();

        // Stays disabled until the watcher sees an amount from 1 to 80000.
        getcodebutton.setEnabled(false);
        amount_editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 单独的 "." 不是数字，由 checkAmount 清空
                if (!TextUtils.isEmpty(s) && !".".equals(s.toString())) {
                    // For example, "0.5" disables the button and "1" or "80000" enables it.
                    // "80001" disables it until checkAmount trims the text to "8000", whose own
                    // watcher call enables it again.
                    if (Double.valueOf(String.valueOf(s)) >= 1 && Double.valueOf(String.valueOf(s)) <= 80000) {
                        getcodebutton.setEnabled(true);
                    } else {
                        getcodebutton.setEnabled(false);
                    }
                } else {
                    getcodebutton.setEnabled(false);
                }

                // Only edits made while the field has focus are corrected.
                if (amount_editText.isFocused()) {
                    checkAmount(s, amount_editText);
                }

                // 设置下一步按钮为可用状态
                if (isAutoCode(userAuthcode_editText.getText().toString()) && isCorrentAmount(amount_editText.getText().toString())) {
                    nextButton_textview.setEnabled(true);
                    nextButton_textview.setAlpha(1f);
                } else {
                    nextButton_textview.setEnabled(false);
                    nextButton_textview.setAlpha(0.6f);
                }


            }
        });
        userAuthcode_editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (
                        isAutoCode(userAuthcode_editText.getText().toString()) && isCorrentAmount(amount_editText.getText().toString())
                        ) {
                    nextButton_textview.setEnabled(true);
                    nextButton_textview.setAlpha(1f);
                } else {
                    nextButton_textview.setEnabled(false);
                    nextButton_textview.setAlpha(0.6f);
                }
            }
        });

    }


    // 返回操作
    @OnClick(R.id.button_back)
    void backAciton() {

        // Closes with no enter animation and the right_out exit animation.
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Requests and timers are cancelled before handler is nulled. getcodebutton is nulled so
        // that a tick already posted ends the countdown instead of touching views.
        super.onDestroy();
        if (requestHandler1 != null)
            requestHandler1.cancel(true);
        requestHandler1 = null;

        if (requsetHandler2 != null)
            requsetHandler2.cancel(true);
        requsetHandler2 = null;
        getcodebutton = null;
        confirmationDialog = null;
        if (timer != null)
            timer.cancel();
        timer = null;
        if (timerTask != null)
            timerTask.cancel();
        timerTask = null;
        handler = null;
    }


    /**
     * 是否可输入
     *
     * @param et
     * @param readonly
     */
    public void readOnly(EditText et, boolean readonly) {
        // One flag drives the cursor, both focus modes and the enabled state, so true leaves the
        // field editable and false locks it.
        et.setCursorVisible(readonly);
        et.setFocusable(readonly);
        et.setFocusableInTouchMode(readonly);
        et.setEnabled(readonly);

    }

    /**
     * display sending time at every second
     */
    public void sendingTime() {
        // One Timer is reused across sends until the countdown ends.
        if (timer == null)
            timer = new Timer();
        final Runnable timer_Runnable = new Runnable() {
            @Override
            public void run() {
                // Each tick counts down while the button exists and sec > 1. From sec 2 it drops
                // to 1 and showTime restores the get-code label; the next tick then resets sec to
                // 60 and stops the timer.
                if (getcodebutton != null && sec > 1) {
                    // The code notice appears once a tick starts below 40, which is the 22nd tick
                    // after starting from 60.
                    if (sec < 40 && codenotice_textview.getVisibility() != View.VISIBLE)
                        codenotice_textview.setVisibility(View.VISIBLE);

                    sec--;
                    showTime();
                } else {
                    sec = 60;
                    sending = false;
                    if (timerTask != null)
                        timerTask.cancel();
                    timerTask = null;
                    if (timer != null)
                        timer.cancel();
                    timer = null;
                }
            }
        };
        // A new request during the countdown replaces the running tick task.
        if (timerTask != null)
            timerTask.cancel();
        // The task runs on the Timer's own thread, so it only posts the runnable to the
        // main-thread handler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(timer_Runnable);
            }
        };
        // The first tick comes after one second, then one follows each second.
        if (timerTask != null)
            timer.schedule(timerTask, 1000, 1000);
    }


    public void showTime() {
        // At 1 or below, the button is re-enabled with the get-code label and sending is cleared.
        if (sec <= 1) {
            getcodebutton.setEnabled(true);
            getcodebutton.setText(getResources().getString(R.string.get_code));
            sending = false;
        } else {
            String str = getResources().getString(R.string.code_retry);
            // Single-digit values get two leading spaces before the retry suffix, e.g. "  9"
            // against "59".
            if (sec < 10) {
                getcodebutton.setText("  " + sec + str);
            } else {
                getcodebutton.setText(sec + str);
            }

        }
    }


}
