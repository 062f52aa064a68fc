/*
 * Shows or hides the view given to the constructor: one action makes it VISIBLE, the other makes
 * it GONE, and any other action leaves it as it is.
 */
package com.weldevia.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

//通知提示消息气泡广播
public class NotificationHitReceiver extends BroadcastReceiver {

    /**
     * Used in onReceive without a null check, so it must be non-null.
     */
    private View hitView;

    public NotificationHitReceiver(View hitView) {
        this.hitView = hitView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("Intent.ACTION_SHOW_NOTIFICATION_MESSAGE")) {//显示提示气泡
            hitView.setVisibility(View.VISIBLE);
        } else if (intent.getAction().equals("Intent.ACTION_HIDE_NOTIFICATION_MESSAGE")) {//隐藏提示气泡
            hitView.setVisibility(View.GONE);
        }
    }
}
