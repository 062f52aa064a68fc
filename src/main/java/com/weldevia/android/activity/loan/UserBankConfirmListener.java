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
class UserBankConfirmListener
        implements ConfirmationDialog.ConfirmListener
{
    final OrderDetailActivity orderDetailActivity;
    final Activity activity;

    UserBankConfirmListener(OrderDetailActivity orderDetailActivity, Activity activity)
    {
        this.orderDetailActivity = orderDetailActivity;
        this.activity = activity;
    }
    
    @Override
    public void onSuccess()
    {
        Intent intent = new Intent(this.activity, UserBankActivity.class);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }
}
