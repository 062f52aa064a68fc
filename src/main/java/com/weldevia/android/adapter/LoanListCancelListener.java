/*
 * When the dialog it is registered on is cancelled, aborts the adapter's pending requestHandle
 * with cancel(true), skipping it when absent or already finished.
 */
package com.weldevia.android.adapter;

import android.content.DialogInterface;

class LoanListCancelListener implements DialogInterface.OnCancelListener {
    final LoanListAdapter adapter;
    
    LoanListCancelListener(final LoanListAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        if (this.adapter.requestHandle != null && !this.adapter.requestHandle.isFinished()) {
            this.adapter.requestHandle.cancel(true);
        }
    }
}
