/*
 * Finishes the owning ConfirmOrderCallback's activity when run, two seconds after a code 8002
 * failure.
 */
package com.weldevia.android.utils;

class FinishOrderDetailTask implements Runnable {
    final ConfirmOrderCallback owner;

    FinishOrderDetailTask(ConfirmOrderCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.finish();
    }
}
