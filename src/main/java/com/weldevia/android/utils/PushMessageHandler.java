/*
 * Handles the push-message response without an Activity. A success status is parsed into a
 * BaseBean for callback.OnSuccess. Any failure, including a non-success status, reaches the empty
 * onFailure and is dropped. onFinish forwards to callback.OnFinish.
 */
package com.weldevia.android.utils;

import com.weldevia.android.bean.BaseBean;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

class PushMessageHandler extends JsonResponseHandler {

    final ApiClient apiClient;
    final ResultCallback callback;

    PushMessageHandler(ApiClient apiClient, ResultCallback callback) {
        this.apiClient = apiClient;
        this.callback = callback;
    }

    /**
     * No tip is shown because no Activity is held; the caller sees a failure only as OnFinish
     * arriving without OnSuccess.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

    }

    @Override
    public void onFinish() {
        super.onFinish();
        callback.OnFinish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            if (response == null || response.getString("status") == null || !response.getString("status").equals("success")) {
                throw new Exception(String.valueOf(response.getInt("code")));
            } else {
                BaseBean result = JsonUtils.fromJson(response.toString(), BaseBean.class);
                callback.OnSuccess(result);
            }
        } catch (Exception e) {
            // Here the HTTP status code is passed as the second argument to codeIn.
            onFailure(codeIn(e.getMessage(), statusCode), null, e.getMessage(), e);
        }
    }

}
