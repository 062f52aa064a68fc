/*
 * Handles a request for a verification code. On status "success" the "code" field is read as a
 * string and passed to OnSuccess. Otherwise the numeric error under the same key is thrown and
 * caught into onFailure, which shows the generic server-error tip.
 */
package com.weldevia.android.utils;

import android.app.Activity;

import com.weldevia.android.R;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

class VerifyCodeCallback extends JsonResponseHandler {
    final ApiClient client;
    final ResultCallback callback;
    final Activity activity;

    VerifyCodeCallback(ApiClient client, ResultCallback callback, Activity activity) {
        this.client = client;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
        new TipView(activity).setMessage(activity, R.string.message_server_error).show();
    }

    /**
     * The empty body skips super.onFinish and never calls the caller's OnFinish, so the caller
     * hears about completion only through OnSuccess.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(int i, Header[] headerArray, JSONObject response) {
        try {
            if (response != null && response.getString("status") != null && response.getString("status").equals(
                    "success")) {
                ToastUtils.showDebugToast("请求验证码ok");
                String code = response.getString("code");
                callback.OnSuccess(code);
            } else {
                throw new Exception(String.valueOf(response.getInt("code")));
            }
        } catch (Exception e) {
            onFailure(codeIn(e.getMessage(), 0), null, e.getMessage(), e);
        }
    }

}
