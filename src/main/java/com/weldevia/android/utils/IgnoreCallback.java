/*
 * Handles the reply to an ignore request. On status "success" it shows a debug toast and passes
 * the raw JSONObject to OnSuccess. Otherwise the server code is thrown, caught and sent to
 * onFailure, which shows the generic server-error tip whatever the code. OnFinish is forwarded
 * from onFinish.
 */
package com.weldevia.android.utils;

import android.app.Activity;

import com.weldevia.android.R;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

class IgnoreCallback extends JsonResponseHandler {
    final ApiClient client;
    final ResultCallback callback;
    final Activity activity;

    IgnoreCallback(ApiClient client, ResultCallback callback, Activity activity) {
        this.client = client;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
        new TipView(activity).setMessage(activity, R.string.message_server_error).show();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        callback.OnFinish();
    }

    @Override
    public void onSuccess(int i, Header[] headerArray, JSONObject response) {
        try {
            if (response != null && response.getString("status") != null && response.getString("status").equals(
                    "success")) {
                ToastUtils.showDebugToast("忽略成功");
                // The raw response, not a parsed bean, reaches the caller, so the caller must read
                // the fields itself.
                callback.OnSuccess(response);
            } else {
                throw new Exception(String.valueOf(response.getInt("code")));
            }
        } catch (Exception e) {
            onFailure(codeIn(e.getMessage(), 0), null, e.getMessage(), e);
        }
    }

}
