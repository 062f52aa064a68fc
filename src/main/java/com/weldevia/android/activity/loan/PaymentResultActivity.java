/*
 * Shows a payment result screen whose title, amount and message text come from the launching
 * Intent's extras. The REQUEST_TYPE extra (5, 6, 7 or 8) selects the message, the share-panel
 * margins and whether the order-detail button is visible. Clicks read the same extras again. The
 * order-detail button logs an analytics event for some request types and opens OrderDetailActivity
 * with the stored order id, type and status. The share panel opens ShareActivity with a share
 * category derived from the request type. onResume and onPause report the session to
 * MobclickAgent.
 */
package com.weldevia.android.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.commons.ShareActivity;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.DensityUtils;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付结果页
 */
@ViewClick(ids = { R.id.button_back })
public class PaymentResultActivity extends BaseActivity implements View.OnClickListener {
    @ID(id = R.id.imageview_backlayout_right)
    private ImageView rightImage;
    @ID(id = R.id.relativelayout_paymentresult_share, click = true)
    private RelativeLayout shareLayout;
    @ID(id = R.id.relativelayout_backlyout_share, click = true)
    private RelativeLayout orderdetailLayout;
    @ID(id = R.id.textview_title)
    private TextView title;
    @ID(id = R.id.textview_paymentresult_money)
    private TextView money;
    @ID(id = R.id.textview_payresultinfo)
    private TextView payresultinfo;

    @ID(id = R.id.button_borrowloan_anonymous)
    private TextView button_share;
    // -1 when the launching Intent carries no "orderID" extra; onClick only opens the order detail
    // screen when this is not -1.
    private int orderID;

    private int orderType;
    private int orderStatus;
    // Cached for initView's switch; onClick re-reads the same extra from the Intent instead of
    // using this field.
    private int requestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymentresult);
        // initView dereferences the @ID-annotated views, so it is called only after injection.
        ViewHelper.inject(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        String titleText = intent.getStringExtra("PAYMENTRESULT_TITLE");
        title.setText(titleText);
        String moneyText = intent.getStringExtra("PAYMENTRESULT_MONEY");
        money.setText(moneyText);
        // Defaults to -1 when absent; -1 or any value other than 5 to 8 matches no case below, so
        // the message and button text stay as the layout defines them.
        this.requestType = getIntent().getIntExtra("REQUEST_TYPE", -1);
        String bankName = intent.getStringExtra("PAYMENTRESULT_BANK");
        if (!TextUtils.isEmpty(bankName) && (requestType != 5 && requestType != 7)) {
        }
        this.orderID = intent.getIntExtra("orderID", -1);
        this.orderType = getIntent().getIntExtra("orderType", -1);
        this.orderStatus = getIntent().getIntExtra("orderStatus", -1);
        rightImage.setImageResource(R.drawable.icon_form_n);
        // There is no default branch, so unknown request types leave the detail button's
        // visibility as inflated.
        switch (this.requestType) {
            case 5:
                this.payresultinfo.setText(getResources().getString(R.string.paymentresult_success));
                this.button_share.setText(getResources().getString(R.string.orderdetail_share));
                this.orderdetailLayout.setVisibility(View.VISIBLE);
                break;
            // Types 6 and 8 share one branch that hides the detail button and moves the share
            // panel up with an 8dp side and 20dp top margin.
            case 6:
            case 8:
                this.payresultinfo.setText(getResources().getString(R.string.paymentresult_success_cash));
                this.orderdetailLayout.setVisibility(View.GONE);
                // The cast requires shareLayout's parent to be a LinearLayout; any other parent
                // type throws ClassCastException here.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.shareLayout.getLayoutParams();
                layoutParams.setMargins(DensityUtils.dpToPx(this, 8.0F), DensityUtils.dpToPx(this, 20.0F), DensityUtils.dpToPx(this, 8.0F),
                        DensityUtils.dpToPx(this, 0.0F));
                this.shareLayout.setLayoutParams(layoutParams);
                this.button_share.setText(getResources().getString(R.string.orderdetail_share));
                this.orderdetailLayout.setVisibility(View.GONE);
                break;
            // Last case in the switch, so no break is needed.
            case 7:
                this.payresultinfo.setText(getResources().getString(R.string.paymentresult_success_repayment));
                this.button_share.setText(getResources().getString(R.string.orderdetail_share));
                this.orderdetailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.relativelayout_backlyout_share:
                // Repeat taps are keyed by the view id as a string, so a quick second tap on the
                // detail button is ignored.
                if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(v.getId()))) {

                    switch (getIntent().getIntExtra("REQUEST_TYPE", -1)) {
                        case 5:
                            // The presence of the "order_listtpye" extra decides which of the two
                            // analytics events is sent for type 5.
                            if (-1 != getIntent().getIntExtra("order_listtpye", -1)) {
                                CommonsUtil.umengClickEvent(PaymentResultActivity.this, "E0104", "E0104 友贷-待支付-待支付订单详细-去支付-支付订单-支付订单（支付成功）-订单详细");
                            } else {
                                CommonsUtil.umengClickEvent(PaymentResultActivity.this, "E0131", "E0131 借贷-匿名借款-确认借款信息-同意协议并发布借款申请-(订单详细页)订单详细");
                            }
                            break;
                        case 6:
                            break;
                        case 7:
                            CommonsUtil.umengClickEvent(PaymentResultActivity.this, "E0121", "E0121 友贷-逾期订单列表-本人逾期订单详细-还款-确定（还款成功）-订单详细");
                            break;
                        case 8:
                            break;
                        default:
                            break;
                    }

                    // Without a valid order id the tap only logs the event and the screen stays
                    // open.
                    if (orderID != -1) {
                        Intent intent = new Intent(PaymentResultActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderType", this.orderType);
                        intent.putExtra("orderStatus", this.orderStatus);
                        intent.putExtra("orderID", this.orderID);
                        startActivity(intent);
                        // Finishing here means Back from the detail screen skips this result page.
                        finish();
                    }
                }
                break;
            case R.id.relativelayout_paymentresult_share:
                Intent intent = new Intent(PaymentResultActivity.this, ShareActivity.class);
                // The share screen always gets category 5; only ORDER_SHARE_CATEGORY varies with
                // the request type.
                intent.putExtra("category", 5);
                intent.putExtra("orderID", getIntent().getIntExtra("orderID", -1));
                intent.putExtra("orderDetaiBean", (OrderDetaiBean) getIntent().getParcelableExtra("orderDetaiBean"));
                int requestType = getIntent().getIntExtra("REQUEST_TYPE", -1);
                // When REQUEST_TYPE is missing, nothing is launched at all.
                if (-1 != requestType) {
                    // Types 5 and 8 map to share category 1 and types 6 and 7 map to 3; any other
                    // value still launches ShareActivity, but without ORDER_SHARE_CATEGORY.
                    switch (requestType) {
                        case 5:
                            intent.putExtra("ORDER_SHARE_CATEGORY", 1);
                            break;
                        case 6:
                            intent.putExtra("ORDER_SHARE_CATEGORY", 3);
                            break;
                        case 7:
                            intent.putExtra("ORDER_SHARE_CATEGORY", 3);
                            break;
                        case 8:
                            intent.putExtra("ORDER_SHARE_CATEGORY", 1);
                            break;
                    }

                    startActivity(intent);
                    // Slides the share screen in from the bottom with no exit animation for this
                    // page.
                    overridePendingTransition(R.anim.slide_in_bottom, 0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to three of the bound views when the activity is destroyed.
        money = null;
        title = null;
        payresultinfo = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so the analytics session covers only the
        // time this screen is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
