/*
 * Finishes the owning CancelOrderCallback's activity when run, two seconds after a code 8002
 * failure.
 */
package com.weldevia.android.utils;

class FinishActivityTask implements Runnable {
    final CancelOrderCallback owner;

    FinishActivityTask(CancelOrderCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.finish();
    }
}
