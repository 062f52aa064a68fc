/*
 * On status "success" the whole JSONObject is passed to OnSuccess unparsed. Any other reply is
 * thrown with its server code, caught, and passed to onFailure. That switch has only a default
 * branch, so every code shows the generic server-error tip. OnFinish is forwarded after the
 * superclass's onFinish.
 */
package com.weldevia.android.utils;

import android.app.Activity;

import com.weldevia.android.R;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 通用的response handler，只做解析数据和报错
 */
class GenericCallback extends JsonResponseHandler {
    final ApiClient client;
    final ResultCallback callback;
    final Activity activity;

    GenericCallback(ApiClient client, ResultCallback callback, Activity activity) {
        this.client = client;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
        switch (code) {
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
            // Unlike the handlers that pass 0, the fallback here is i, the status value onSuccess
            // was called with.
            onFailure(codeIn(e.getMessage(), i), null, e.getMessage(), e);
        }
    }

}
