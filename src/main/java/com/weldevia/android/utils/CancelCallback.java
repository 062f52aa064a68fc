/*
 * Handles the reply to a cancel request. On status "success" it shows a debug toast and calls
 * OnSuccess with null, so the caller gets no payload. Otherwise the server code is thrown and
 * caught into onFailure, which always shows the generic server-error tip.
 */
package com.weldevia.android.utils;

import android.app.Activity;

import com.weldevia.android.R;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * There is no onFinish override, so this handler never calls the caller's OnFinish.
 */
class CancelCallback extends JsonResponseHandler {
    final ApiClient client;
    final ResultCallback callback;
    final Activity activity;

    CancelCallback(ApiClient client, ResultCallback callback, Activity activity) {
        this.client = client;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
        new TipView(activity).setMessage(activity, R.string.message_server_error).show();
    }

    @Override
    public void onSuccess(int i, Header[] headerArray, JSONObject response) {
        try {
            if (response != null && response.getString("status") != null && response.getString("status").equals(
                    "success")) {
                ToastUtils.showDebugToast("取消成功");
                callback.OnSuccess(null);
            } else {
                throw new Exception(String.valueOf(response.getInt("code")));
            }
        } catch (Exception e) {
            onFailure(codeIn(e.getMessage(), 0), null, e.getMessage(), e);
        }
    }

}
