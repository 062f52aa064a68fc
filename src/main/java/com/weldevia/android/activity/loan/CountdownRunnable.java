/*
 * One tick of the verification-code resend countdown. It shares countdownNumber, the countdown
 * text view, the code notice view and the handler with OrderDetailActivity. It keeps itself
 * running by reposting to that handler each second until the count reaches zero, when the resend
 * button is re-enabled and the loop stops.
 */
package com.weldevia.android.activity.loan;

import android.view.View;

import com.weldevia.android.R;

/**
 * 倒计时
 */
class CountdownRunnable implements Runnable {
    /**
     * Screen whose fields this runnable reads and changes on every tick.
     */
    final OrderDetailActivity orderDetailActivity;


    CountdownRunnable(OrderDetailActivity orderDetailActivity) {
        this.orderDetailActivity = orderDetailActivity;
    }

    @Override
    public void run() {
        // Only order type 1 runs the countdown. Any other type, including a missing extra (-1),
        // does nothing and the runnable is not posted again.
        switch(this.orderDetailActivity.getIntent().getIntExtra("orderType", - 1)) {
            case 1:
                // Once fewer than 40 ticks remain, the code notice is made visible. It is never
                // hidden here.
                if(this.orderDetailActivity.countdownNumber < 40
                        && this.orderDetailActivity.codenotice_textview.getVisibility()
                        != View.VISIBLE) {
                    this.orderDetailActivity.codenotice_textview.setVisibility(
                            View.VISIBLE);
                }
                // Each tick subtracts one and reposts after 1000 ms. For example, starting at 60,
                // the resend button comes back after about 60 seconds.
                if(this.orderDetailActivity.countdownNumber > 0) {
                    OrderDetailActivity activity = this.orderDetailActivity;
                    // Decremented before display, so with 1 left the button shows 0 for one
                    // second; the next tick sees 0 and shows the resend text.
                    --activity.countdownNumber;
                    // Set on every tick, not only the first, so the button is off for each second
                    // of the count.
                    this.orderDetailActivity.countdown_textView.setClickable(false);
                    this.orderDetailActivity.countdown_textView.setEnabled(false);
                    String str = String.valueOf(this.orderDetailActivity.countdownNumber);
                    this.orderDetailActivity.countdown_textView.setText(this.orderDetailActivity
                            .getResources()
                            .getString(R.string.borrowingconfirmation_countdown, new Object[] { str }));
                    this.orderDetailActivity.handler.postDelayed(this, 1000L);
                } else if(this.orderDetailActivity.countdownNumber <= 0) {
                    // No repost in this branch, so the loop ends here until the runnable is posted
                    // again.
                    this.orderDetailActivity.countdown_textView.setClickable(true);
                    this.orderDetailActivity.countdown_textView.setEnabled(true);
                    this.orderDetailActivity.countdown_textView.setText(this.orderDetailActivity.getResources()
                            .getString(R.string.borrowingconfirmation_resend));
                }
        }
    }
}
