/*
 * Handles the reply to an order confirmation. On status "success" the raw JSONObject goes to
 * OnSuccess; otherwise the server code is thrown and caught into onFailure. Code 8002 shows the
 * same tip and loan-list refresh broadcast as a cancel failure. It can also tell the order-detail
 * screen to close, and it always schedules FinishOrderDetailTask to finish this activity after two
 * seconds. Other codes show the generic tip.
 */
package com.weldevia.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.weldevia.android.R;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

class ConfirmOrderCallback extends JsonResponseHandler {
    final ApiClient client;
    final ResultCallback callback;
    final Activity activity;
    final boolean finishDelayed;

    ConfirmOrderCallback(ApiClient client, ResultCallback callback, Activity activity, boolean finishDelayed) {
        this.client = client;
        this.callback = callback;
        this.activity = activity;
        this.finishDelayed = finishDelayed;
    }

    @Override
    public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
        switch (code) {
            case 8002:
                new TipView(activity).setMessage(activity, R.string.orderdetail_confirm_failed_cancle).show();

                //发广播通知loanlist刷新列表
                Intent intent = new Intent();
                intent.setAction("Intent.BROADCAST_LOANLIST_REFRESH");
                android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                //发广播通知OrderDetailActivity关闭
                if (finishDelayed) {
                    // finishDelayed controls only this close broadcast; the delayed finish of this
                    // activity below runs either way.
                    Intent orderDetailfinish = new Intent();
                    orderDetailfinish.setAction("Intent.ORDERDETAILACTIVITY_FINISH");
                    android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(orderDetailfinish);
                }

                // new Handler() uses the calling thread's Looper, so this must be called on a
                // thread that has one. The Runnable finishes the activity 2000 ms later.
                new Handler().postDelayed(new FinishOrderDetailTask(this), 2000);
                break;
            default:
                new TipView(activity).setMessage(activity, R.string.message_server_error).show();
                break;
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        callback.OnFinish();
    }

    @Override
    public void onSuccess(int i, Header[] headerArray, JSONObject response) {
        try {
            if (response != null && response.getString("status") != null && response.getString("status").equals("success")) {
                callback.OnSuccess(response);
            } else {
                throw new Exception(String.valueOf(response.getInt("code")));
            }
        } catch (Exception e) {
            onFailure(codeIn(e.getMessage(), 0), null, e.getMessage(), e);
        }
    }

}
