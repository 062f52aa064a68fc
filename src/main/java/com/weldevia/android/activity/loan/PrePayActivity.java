/*
 * Drives a verification-code confirmation screen for one order. It shows the amount and, for some
 * request types, the bank card. It requests an SMS code and runs a 60-second resend countdown, and
 * an SMS content observer can fill the code field by itself. Confirming first fetches the order
 * status, then passes an encrypted parameter string and a type-specific endpoint to PayActivity.
 * When that returns RESULT_OK, the screen opens PaymentResultActivity with an order type and
 * status mapped from its own extras, broadcasts refresh actions and finishes. The REQUEST_TYPE
 * extra, expected in 5 to 8, selects the title, notices, endpoint and pay type.
 */
package com.weldevia.android.activity.loan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.activity.commons.WebActivity;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.bean.UserBankInfoBean;
import com.weldevia.android.utils.AppConstants;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.SmsObserver;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.callback.ChangeCallback;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.ConfirmationDialog;
import com.weldevia.android.view.LoadingDialog;
import com.weldevia.crypto.CryptoUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ViewClick(ids = R.id.button_back)
public class PrePayActivity extends BaseActivity implements View.OnClickListener {

    @ID(id = R.id.textview_title)
    private TextView title;
    @ID(id = R.id.edittext_borrowingconfirmation_code)
    EditText code_edittext;// 验证码编辑框
    @ID(id = R.id.textview_payment_ok, click = true)
    TextView ok; // 确认验证按钮
    @ID(id = R.id.textview_payment_money)
    private TextView money;//金额
    @ID(id = R.id.textview_payment_name)
    private TextView name;//姓名
    @ID(id = R.id.relativelayout_banklayout)
    private RelativeLayout banklayout;//银行卡信息
    @ID(id = R.id.relativelayout_namelayout)
    private RelativeLayout namelayout;
    @ID(id = R.id.textview_payment_bank)
    private TextView bank;//银行卡和后四位
    @ID(id = R.id.textView_takenow_info)
    private TextView takenow_info;
    @ID(id = R.id.textView_takenow_largepayment)
    private TextView largepayment;
    /**
     * Limit link; made visible only for request types 5 and 7, and opens a web page in onClick.
     */
    @ID(id = R.id.textView_takenow_amountinfo, click = true)
    private TextView amountinfo;
    /**
     * Resend control; the countdown runnable disables it while counting and re-enables it at zero.
     */
    @ID(id = R.id.textview_borrowingconfirmation_countdown, click = true)
    TextView countdown;
    /**
     * Handle of the latest verification-code request; each resend replaces it, so onDestroy can
     * cancel only the most recent one.
     */
    RequestHandle request;
    /**
     * Handle of the order-status request started by the confirm button; cancelled if the loading
     * dialog is cancelled or the activity is destroyed while it is still running.
     */
    RequestHandle rechargeStatusHandler;
    private SmsObserver smsContentObserver;
    /**
     * First entry of the bank list passed in by the caller; used only to fill the name and card
     * row.
     */
    private UserBankInfoBean bankInfoBean;
    /**
     * Built on the first tap of the code notice and reused for later taps.
     */
    private ConfirmationDialog confirmationDialog_code;//验证码提示框
    /**
     * Notice link revealed by the countdown once fewer than 40 seconds remain.
     */
    @ID(id = R.id.code_notice, click = true)
    TextView codenotice_textview;
    private IntentFilter filter;
    /**
     * REQUEST_TYPE extra, -1 when absent; read in initView and reused by onClick and setOrderType.
     */
    int requestType;
    /**
     * Finishes this screen when a local broadcast with the action set up in registerReceiver
     * arrives.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            finish();
        }
    };

    /**
     * Sets the initial state from the launching intent and starts the first countdown and code
     * request; it must run after ViewHelper.inject, since every step touches injected views.
     */
    private void initView() {
        // Confirm starts disabled and dimmed; the watcher below is the only code here that enables
        // it.
        ok.setEnabled(false);
        ok.setTextColor(getResources().getColor(R.color.white_40));
        code_edittext.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Whitespace-only input such as three spaces trims to length 0 and keeps confirm
                // disabled.
                ok.setEnabled(s.toString().trim().length() > 0);
                ok.setTextColor(s.toString().trim().length() > 0 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.white_40));
            }
        });

        // MONEY is expected as a ready string; when it is missing the screen still opens but shows
        // a server error tip and leaves the amount empty.
        String money = getIntent().getStringExtra("MONEY");
        if (!TextUtils.isEmpty(money)) {
            this.money.setText(getResources().getString(R.string.borrowloan_principal, money));
        } else {
            new TipView(this).setMessage(this, R.string.message_server_error).show();
        }
        // Starts the countdown from 60; the first tick runs at once, so the label shows 59
        // immediately.
        runnable.run();
        requestType = getIntent().getIntExtra("REQUEST_TYPE", -1);
        int order_id = getIntent().getIntExtra("orderID", -1);
        // Without a REQUEST_TYPE extra no code is requested and no analytics event is sent.
        if (requestType != -1) {
            switch (requestType) {
                case 5:
                    CommonsUtil.umengClickEvent(this, "E0102", "E0102 示例-待支付-待支付订单详细-去支付-支付订单-获取验证码");
                    break;
                case 6:
                    CommonsUtil.umengClickEvent(this, "E0112", "E0112 示例-待取现列表-熟人借给你的订单-取现-获取验证码");
                    break;
                case 7:
                    CommonsUtil.umengClickEvent(this, "E0119", "E0119 示例-逾期订单列表-本人逾期订单详细-还款-获取验证码");
                    break;
                default:
                    break;
            }
            // Automatic first code request, sent with the flag "0"; the callback adds nothing
            // beyond the base behaviour.
            request = ApiClient.getInstance().getVerificationCode(String.valueOf(requestType),
                    String.valueOf(order_id), this, "0", new ResultCallback() {

                        @Override
                        public void OnSuccess(Object o) {
                            super.OnSuccess(o);
                        }
                    });
        }

        // Maps types 5 through 8 onto indexes 0 through 3 of paymentTitles, e.g. type 7 uses index
        // 2; any other value, including -1, keeps the layout's title.
        if ((requestType - 5) >= 0 && (requestType - 5) < 4) {
            title.setText(getResources().getString(AppConstants.paymentTitles[requestType - 5]));
        }
        // Types 6 and 8 show the take-now info line; types 5 and 7 instead show the large-payment
        // notice with its address and the limit link.
        if (requestType == 6 || requestType == 8) {
            takenow_info.setVisibility(View.VISIBLE);
        } else if (requestType == 5 || requestType == 7) {
            largepayment.setVisibility(View.VISIBLE);
            largepayment.setText(getResources().getString(R.string.payment_takenow_largepayment, "https://api.lender.example/webpay/pay"));
            amountinfo.setVisibility(View.VISIBLE);
            // A long press copies the same address shown in the notice and confirms with a tip;
            // returning false leaves the long press unconsumed.
            largepayment.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    ClipboardManager clipboard =
                            (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText("https://api.lender.example/webpay/pay");
                    new TipView(PrePayActivity.this).setMessage(PrePayActivity.this, R.string.prepay_largepayment_copy).show();
                    return false;
                }
            });
        }
        // Only the first bank entry is used; a null or empty list leaves the bank row hidden.
        ArrayList<UserBankInfoBean> list = getIntent().getParcelableArrayListExtra("PAYMENTACTIVITY_USERBANKLIST");
        if (list != null && !list.isEmpty()) {
            bankInfoBean = list.get(0);
            // Types 5 and 7 never fill or show the bank row, even when a list is supplied.
            if (bankInfoBean != null && requestType != 5 && requestType != 7) {
                this.name.setText(bankInfoBean.getUserName());
                String bankNo = bankInfoBean.getBankNo();
                // Keeps the last four characters, e.g. a number ending in 1234 yields "1234",
                // shown after the bank name and two spaces.
                bankNo = bankNo.subSequence(bankNo.length() - 4, bankNo.length()).toString();
                this.bank.setText(bankInfoBean.getBankName() + "  " + bankNo);
                banklayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Listens on the app-local broadcast bus so another screen can close this one; onDestroy
     * unregisters the same receiver.
     */
    private void registerReceiver() {
        filter = new IntentFilter();
        filter.addAction("Intent.ORDERDETAILACTIVITY_FINISH");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                filter);
    }

    /**
     * Watches the SMS provider including descendant URIs; SmsObserver gets the activity's handler
     * and reports a code string through the callback.
     */
    private void registerSMSContentObserver() {
        Uri SMS_INBOX = Uri.parse("content://sms/");
        smsContentObserver = new SmsObserver(this, handler, new ChangeCallback() {
            @Override
            public void onChange(String code) {
                super.onChange(code);
                if (!TextUtils.isEmpty(code)) {
                    // Setting the text fires the text watcher, which enables confirm; the
                    // selection then puts the cursor at the end.
                    code_edittext.setText(code);
                    code_edittext.setSelection(code.length());
                }
            }
        });
        getContentResolver().registerContentObserver(SMS_INBOX, true,
                smsContentObserver);
    }

    /**
     * Reads orderID afresh on every click, defaulting to -1, then dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        final int orderId = getIntent().getIntExtra("orderID", -1);
        switch (v.getId()) {

            case R.id.button_back:
                finish();
                break;

            // Opens a fixed web page in WebActivity with a slide-in-from-bottom transition.
            case R.id.textView_takenow_amountinfo:
                CommonsUtil.umengClickEvent(this, "", "借贷-匿名借款-确认借款信息-限额说明");
                Intent intent1 = new Intent(this, WebActivity.class);
                intent1.putExtra("url", "http://www.lender.example/quota.html");
                intent1.putExtra("title", this.getResources().getString(R.string.payment_takenow_amountinfo));
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_in_bottom, 0);
                break;
            case R.id.textview_payment_ok://提交验证码
                // Guard keyed by the view id string, so rapid double taps do not start two status
                // checks.
                if (ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId())))//若重复点击
                    return;
                // Loading dialog is cancelable; cancelling it aborts the pending status request
                // through the listener below.
                final LoadingDialog loadingDialog = new LoadingDialog(this, true, true);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //用于判断当前的支付状态的handler
                        if (rechargeStatusHandler != null && !rechargeStatusHandler.isFinished()) {
                            rechargeStatusHandler.cancel(true);
                        }
                    }
                });
                loadingDialog.show();
                //申请借款,取现,还款,逾期订单列表中的还款
                int rechargeType = 0;
                if (requestType == 5 || requestType == 7) {
                    rechargeType = 1;
                }
                boolean fromDetail = getIntent().getBooleanExtra("PAYMENTRESULT_ISFROMDETAIL", false);
                // The payment page opens only after the server returns the order status, whose
                // rechargeStatus and deficiency feed the payment step.
                rechargeStatusHandler = ApiClient.getInstance().getOrderStatus(this, orderId, rechargeType, fromDetail, new ResultCallback() {
                    @Override
                    public void OnFinish() {
                        // Closes the loading dialog when the request ends, whatever its outcome.
                        super.OnFinish();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                    }
                    @Override
                    public void OnSuccess(Object o) {
                        // The result is expected as a JSONObject; a missing rechargeStatus,
                        // orderStatus or deficiency key throws JSONException and shows the server
                        // error tip instead of opening payment.
                        JSONObject orderStatusBean = (JSONObject) o;
                        try {
                            int rechargeStatus = orderStatusBean.getInt("rechargeStatus");
                            Logger.get().error("rechargeStatus==" + rechargeStatus);

                            // orderStatus and orderType are only logged; the flow goes on with
                            // rechargeStatus and deficiency.
                            int orderStatus = orderStatusBean.getInt("orderStatus");
                            int intExtra = getIntent().getIntExtra("orderType", -1);
                            Logger.get().error("orderType==" + intExtra);

                            Logger.get().error("orderStatus==" + orderStatus);
                            double amount = orderStatusBean.getDouble("deficiency");
                            Logger.get().error("amount==" + amount);
                            // Each type picks an endpoint, a title and pay type 0 to 3: types 5
                            // and 7 use the recharge endpoint, 6 and 8 the withdraw endpoint, and
                            // any other type opens nothing.
                            switch (requestType) {
                                case 5:
                                    CommonsUtil.umengClickEvent(PrePayActivity.this, "E0103", "E0103 示例-待支付-待支付订单详细-去支付-支付订单-确定");
                                    yeeBaoPay("https://api.lender.example/pay/action/accountToRecharge", orderId, rechargeStatus, getResources().getString(R.string.waitingpayment_apply), 0, amount);
                                    break;

                                case 6:
                                    CommonsUtil.umengClickEvent(PrePayActivity.this, "E0113", "E0113 示例-待取现列表-熟人借给你的订单-取现-确认");
                                    yeeBaoPay("https://api.lender.example/pay/action/toWithdraw", orderId, rechargeStatus, getResources().getString(R.string.standbycurrent_button), 1, amount);
                                    break;
                                case 7:
                                    CommonsUtil.umengClickEvent(PrePayActivity.this, "E0120", "E0120 示例-逾期订单列表-本人逾期订单详细-还款-确定");
                                    yeeBaoPay("https://api.lender.example/pay/action/accountToRecharge", orderId, rechargeStatus, getResources().getString(R.string.repayment_button), 2, amount);
                                    break;
                                case 8:
                                    yeeBaoPay("https://api.lender.example/pay/action/toWithdraw", orderId, rechargeStatus, getResources().getString(R.string.standbycurrent_button), 3, amount);
                                    break;
                            }
                        } catch (JSONException e) {
                            new TipView(PrePayActivity.this).setMessage(PrePayActivity.this, R.string.message_server_error).show();
                            e.printStackTrace();
                        }

                    }
                });


                break;
            // Manual resend: sends flag "0", resets the counter and restarts the ticking.
            case R.id.textview_borrowingconfirmation_countdown://获取验证码

                request = ApiClient.getInstance().getVerificationCode(String.valueOf(requestType),
                        String.valueOf(orderId), this, "0", new ResultCallback() {

                            @Override
                            public void OnSuccess(Object o) {
                                super.OnSuccess(o);
                            }
                        });
                // Reset before run, so the first tick shows 59; while counting the control is
                // unclickable, which keeps taps from starting a second chain of ticks.
                countdownNumber = 60;
                runnable.run();
                break;
            case R.id.code_notice://验证码提示框
                // Its confirm action requests a code with flag "1" rather than "0".
                if (confirmationDialog_code == null) {
                    confirmationDialog_code = new ConfirmationDialog(this, new ConfirmationDialog.ConfirmListener() {

                        @Override
                        public void onSuccess() {
                            request = ApiClient.getInstance().getVerificationCode(String.valueOf(requestType),
                                    String.valueOf(orderId), PrePayActivity.this, "1", new ResultCallback() {

                                        @Override
                                        public void OnSuccess(Object o) {
                                            super.OnSuccess(o);
                                        }
                                    });
                        }
                    }, "", getResources().getString(R.string.code_dialogtitle));
                }
                confirmationDialog_code.show();
                break;
        }
    }

    /**
     * Builds the payment parameters and opens PayActivity for result. The map of userId, orderId,
     * trimmed code and amount is serialized to JSON with Jackson, encrypted with CryptoUtil and
     * then URL-encoded as UTF-8, in that order; the encoded ciphertext is what goes out as
     * PAYACTIVITY_URL_PARAMS alongside the endpoint, pay type, title and recharge status.
     */
    final void yeeBaoPay(String requestUrl, int order_id, int rechargeStatus, String title, int pay_type, double amount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(PreferenceManager.getUserID()));
        params.put("orderId", String.valueOf(order_id));
        params.put("code", code_edittext.getText().toString().trim());
        // String.valueOf on a double gives e.g. "100.0" for a deficiency of 100, and exponent form
        // such as "1.0E7" for ten million or more.
        params.put("amount", String.valueOf(amount));
        ObjectMapper mapper = new ObjectMapper();
        String jsonStringParams = "";
        try {
            jsonStringParams = mapper.writeValueAsString(params);
            jsonStringParams = CryptoUtil.encrypt(jsonStringParams);
            jsonStringParams = URLEncoder.encode(jsonStringParams.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(PrePayActivity.this, PayActivity.class);
        intent.putExtra("PAYACTIVITY_YEE_URL", requestUrl);
        intent.putExtra("PAYACTIVITY_PAY_TYPE", pay_type);
        intent.putExtra("PAYACTIVITY_TITLE", title);
        intent.putExtra("PAYACTIVITY_URL_PARAMS", jsonStringParams);
        intent.putExtra("PAYACTIVITY_PAY_RECHARGESTATUS", rechargeStatus);
        intent.putExtra("orderID", order_id);
        boolean fromDetail = getIntent().getBooleanExtra("PAYMENTRESULT_ISFROMDETAIL", false);
        intent.putExtra("PAYMENTRESULT_ISFROMDETAIL", true);
        startActivityForResult(intent, 998);
    }

    /**
     * Any child returning RESULT_OK runs this path; the request code is not inspected. Order
     * matters: the detail screen is told to finish if this screen came from it, the result screen
     * starts while the bank and money views still hold their text, refresh broadcasts go out, and
     * only then does this screen finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (this.getIntent().getBooleanExtra("PAYMENTRESULT_ISFROMDETAIL", false)) {
                CommonsUtil.sendBrodcastToFinish(PrePayActivity.this, "Intent.ORDERDETAILACTIVITY_FINISH");
            }
            setOrderType();
            sendBrodcastToRrefreshLoan();
            sendBrodcastToRrefreshLoanlist();
            finish();
        }
    }

    /**
     * Builds the PaymentResultActivity intent by mapping the incoming orderType to the result
     * screen's orderType and orderStatus; e.g. orderType 10 with a bean whose status is 8 sends
     * status 8 and type 15.
     */
    private void setOrderType() {
        int orderId = getIntent().getIntExtra("orderID", -1);
        OrderDetaiBean orderDetaiBean = (OrderDetaiBean) getIntent().getParcelableExtra("orderDetaiBean");
        Intent paymentSuccessIntent = new Intent(PrePayActivity.this, PaymentResultActivity.class);
        paymentSuccessIntent.putExtra("orderDetaiBean", orderDetaiBean);
        int orderType = getIntent().getIntExtra("orderType", -1);
        Logger.get().error("setOrderType,  orderType==" + orderType);
        // Types 3 and 4 both map to type 9 with status 6, 8 maps to 12 with 7, and 15 maps to 17
        // with 9; unlisted types send no orderType or orderStatus, only the extras added after the
        // switch.
        switch (orderType) {
            case 3:
                paymentSuccessIntent.putExtra("orderType", 9);
                paymentSuccessIntent.putExtra("orderStatus", 6);
                paymentSuccessIntent.putExtra("PAYMENTRESULT_TITLE", getResources().getText(R.string.payment_aplly));
                break;
            case 4:
                paymentSuccessIntent.putExtra("orderType", 9);
                paymentSuccessIntent.putExtra("orderStatus", 6);
                paymentSuccessIntent.putExtra("PAYMENTRESULT_TITLE", getResources().getText(R.string.payment_aplly));
                break;
            // Type 10 copies the bean's status and maps 6, 7, 8, 9 to types 8, 12, 15, 17; without
            // a bean, or with another status, no orderType is set.
            case 10:

                // Bank text comes from the view filled in initView, so it matches what that row
                // displayed.
                paymentSuccessIntent.putExtra("PAYMENTRESULT_BANK", bank.getText().toString().trim());
                paymentSuccessIntent.putExtra("PAYMENTRESULT_TITLE", getResources().getText(R.string.payment_cash));
                if (orderDetaiBean != null) {
                    paymentSuccessIntent.putExtra("orderStatus", orderDetaiBean.getOrderStatus());
                    switch (orderDetaiBean.getOrderStatus()) {
                        case 6:
                            paymentSuccessIntent.putExtra("orderType", 8);
                            break;
                        case 7:
                            paymentSuccessIntent.putExtra("orderType", 12);
                            break;
                        case 8:
                            paymentSuccessIntent.putExtra("orderType", 15);
                            break;
                        case 9:
                            paymentSuccessIntent.putExtra("orderType", 17);
                            break;
                    }
                }
                break;
            case 8:
                paymentSuccessIntent.putExtra("orderType", 12);
                paymentSuccessIntent.putExtra("orderStatus", 7);
                paymentSuccessIntent.putExtra("PAYMENTRESULT_TITLE", getResources().getText(R.string.payment_pay));
                break;
            // Type 11 maps status 7 to 13 and 9 to 16; other statuses still pass orderStatus but
            // no orderType.
            case 11:
                if (orderDetaiBean != null) {
                    switch (orderDetaiBean.getOrderStatus()) {
                        case 7:
                            paymentSuccessIntent.putExtra("orderType", 13);
                            break;
                        case 9:
                            paymentSuccessIntent.putExtra("orderType", 16);
                            break;
                    }
                    paymentSuccessIntent.putExtra("orderStatus", orderDetaiBean.getOrderStatus());
                }

                paymentSuccessIntent.putExtra("PAYMENTRESULT_BANK", bank.getText().toString().trim());
                paymentSuccessIntent.putExtra("PAYMENTRESULT_TITLE", getResources().getText(R.string.payment_cash));
                break;
            case 15:
                paymentSuccessIntent.putExtra("orderType", 17);
                paymentSuccessIntent.putExtra("orderStatus", 9);
                paymentSuccessIntent.putExtra("PAYMENTRESULT_TITLE", getResources().getText(R.string.payment_pay));
                break;
        }
        // Money is the formatted label text, not the raw MONEY extra.
        paymentSuccessIntent.putExtra("PAYMENTRESULT_MONEY", money.getText().toString().trim());
        paymentSuccessIntent.putExtra("orderID", orderId);
        paymentSuccessIntent.putExtra("REQUEST_TYPE", requestType);
        startActivity(paymentSuccessIntent);
    }
    /**
     * Created while the activity is constructed on the main thread, so the countdown ticks it
     * posts run on the UI thread.
     */
    final android.os.Handler handler = new android.os.Handler();
    /**
     * Seconds left; counts down from 60 to 0, and a tap on the resend control resets it.
     */
    int countdownNumber = 60;
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Reveals the code notice on the first tick that starts below 40, about 21 seconds
            // after the first count begins; nothing here hides it again.
            if (countdownNumber < 40 && codenotice_textview.getVisibility() != View.VISIBLE) {
                codenotice_textview.setVisibility(View.VISIBLE);
            }
            // Each tick decrements, shows the new value and reschedules itself one second later;
            // the tick that reaches 0 still reschedules once, and that next call re-enables the
            // control with the resend text.
            if (countdownNumber > 0) {
                countdownNumber--;
                countdown.setClickable(false);
                countdown.setText(getResources().getString(R.string.borrowingconfirmation_countdown, String.valueOf(countdownNumber)));
                handler.postDelayed(this, 1000);
                countdown.setEnabled(false);
            } else if (countdownNumber == 0) {
                countdown.setClickable(true);
                countdown.setText(getResources().getString(R.string.borrowingconfirmation_resend));
                countdown.setEnabled(true);
            }
        }
    };

    /**
     * Two separate local broadcasts ask listening screens to refresh loan data and the loan list.
     */
    private void sendBrodcastToRrefreshLoan() {
        Intent intent = new Intent();
        intent.setAction("Intent.BROADCAST_LOAN_REFRESH");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendBrodcastToRrefreshLoanlist() {
        Intent intent = new Intent();
        intent.setAction("Intent.BROADCAST_LOANLIST_REFRESH");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Order matters: views are injected before initView uses them, and the SMS observer starts
     * after the code field and its watcher are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment);
        ViewHelper.inject(this);
        initView();
        registerReceiver();
        registerSMSContentObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        getContentResolver().unregisterContentObserver(smsContentObserver);
        smsContentObserver = null;
        title = null;
        code_edittext = null;
        ok = null;
        money = null;
        name = null;
        banklayout = null;
        namelayout = null;
        bank = null;
        takenow_info = null;
        bankInfoBean = null;
        filter = null;
        if (request != null && !request.isFinished()) {
            request.cancel(true);
        }
        request = null;
        if (rechargeStatusHandler != null && !rechargeStatusHandler.isFinished()) {
            rechargeStatusHandler.cancel(true);
        }
        rechargeStatusHandler = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
