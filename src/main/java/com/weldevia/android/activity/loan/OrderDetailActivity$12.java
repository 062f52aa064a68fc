package com.weldevia.android.activity.loan;

import android.app.Activity;
import android.content.Intent;

import com.weldevia.android.R;
import com.weldevia.android.activity.user.UserBankActivity;
import com.weldevia.android.view.ConfirmationDialog;

/**
 * Confirming opens the bank-card screen with a slide-up animation. Unlike the other paths, the
 * detail screen stays open underneath.
 */
class OrderDetailActivity$12
        implements ConfirmationDialog.ConfirmListener
{
    final OrderDetailActivity orderDetailActivity;
    final Activity activity_week;

    OrderDetailActivity$12(OrderDetailActivity paramOrderDetailActivity, Activity paramActivity)
    {
        this.orderDetailActivity = paramOrderDetailActivity;
        this.activity_week = paramActivity;
    }
    
    @Override
    public void onSuccess()
    {
        Intent localIntent = new Intent(this.activity_week, UserBankActivity.class);
        this.activity_week.startActivity(localIntent);
        this.activity_week.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }
}
