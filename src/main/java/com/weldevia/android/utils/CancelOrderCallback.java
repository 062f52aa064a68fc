/*
 * Handles the reply to an order cancellation. Success calls OnSuccess with null, and any other
 * status is thrown with its code and caught into onFailure. Code 8002 shows a dedicated tip and
 * broadcasts a loan-list refresh. When finishDelayed is set, it also schedules FinishActivityTask
 * to close the activity two seconds later. Other codes show the generic tip.
 */
package com.weldevia.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.weldevia.android.R;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

class CancelOrderCallback extends JsonResponseHandler {
    final ApiClient client;
    final ResultCallback callback;
    final Activity activity;
    final boolean finishDelayed;

    CancelOrderCallback(ApiClient client, ResultCallback callback, Activity activity, boolean finishDelayed) {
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
                // Receivers must register this exact action string with LocalBroadcastManager,
                // since the broadcast goes only to receivers inside the app process.
                intent.setAction("Intent.BROADCAST_LOANLIST_REFRESH");
                android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                //延迟关闭当前Activity
                if (finishDelayed) {
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, such as the main thread. The activity finishes 2000 ms
                    // after the tip appears.
                    new Handler().postDelayed(new FinishActivityTask(this), 2000);
                }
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
                callback.OnSuccess(null);
            } else {
                throw new Exception(String.valueOf(response.getInt("code")));
            }
        } catch (Exception e) {
            onFailure(codeIn(e.getMessage(), 0), null, e.getMessage(), e);
        }
    }

}
