/*
 * Handles the confirm-order answer by going on to prepayment or to ID-card binding. listType and
 * orderID are fixed when the callback is built, while the principal and the intent's order ID are
 * read from the screen when the answer arrives.
 */
package com.weldevia.android.activity.loan;

import android.app.Activity;
import android.content.Intent;

import com.weldevia.android.R;
import com.weldevia.android.activity.user.UserIDCardActivity;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;

/**
 * Result of the confirm-order request. OnFinish always clears the loading dialog, whether or not
 * the request succeeded.
 */
class ConfirmOrderResultCallback
        extends ResultCallback
{
    final OrderDetailActivity orderDetailActivity;
    final int listType;
    final Activity activity;
    final int orderID;

    ConfirmOrderResultCallback(OrderDetailActivity orderDetailActivity, int listType, Activity activity, int orderID)
    {
        this.orderDetailActivity = orderDetailActivity;
        this.listType = listType;
        this.activity = activity;
        this.orderID = orderID;
    }
    
    @Override
    public void OnFinish()
    {
        super.OnFinish();
        this.orderDetailActivity.dismisLoadingDialog();
    }
    
    @Override
    public void OnSuccess(Object response)
    {
        super.OnSuccess(response);
        // The refresh broadcast goes out on both branches below, before either navigation.
        this.orderDetailActivity.sendBrodcastToRrefresh();
        // Only register status 1 proceeds to prepayment; any other value routes to ID-card binding
        // instead.
        if (1 == PreferenceManager.getUserYeePayRegisterStatus()) {
            // A click event is logged only for list types 2 and 3; other types go straight to
            // prepayment.
            if (this.listType == 2) {
                CommonsUtil.umengClickEvent(this.activity, "E079", "E079 示例 -全部订单 - 借出列表 - 待支付订单订单详细 - 去支付");
            } else if (this.listType == 3) {
                CommonsUtil.umengClickEvent(this.activity, "E0101", "E0101 示例-待支付-待支付订单详细-去支付");
            }
            // orderID is the value captured at construction; the principal comes from the bean
            // currently held in orderDetaiBean.
            this.orderDetailActivity.prePayment(this.orderID, "https://api.lending.example/v3/prePayment", 5, 3, this.orderDetailActivity.orderDetaiBean.getPrincipal(true));
        } else {
            // Not yet registered for payment: send the user to bind the ID card first
            Intent intent = new Intent(this.activity, UserIDCardActivity.class);
            // Extras for UserIDCardActivity; the keys must match the names it looks up.
            intent.putExtra("USERBANK_ONLYBINDYEEPEE_FLAG", true);
            // Falls back to -1 when the detail screen was opened without an order ID.
            intent.putExtra("orderID", this.orderDetailActivity.getIntent().getIntExtra("orderID", -1));
            intent.putExtra("PAYMENTRESULT_ISFROMDETAIL", true);
            intent.putExtra("openstyle", 1);
            this.orderDetailActivity.startActivity(intent);
            // The transition override follows startActivity, since Android applies it to the
            // launch just made; it slides the new screen in from the bottom.
            this.activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
            // The detail screen finishes after launching binding, so going back skips past it.
            this.orderDetailActivity.finish();
        }
    }
}
