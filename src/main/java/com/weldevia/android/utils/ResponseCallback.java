/*
 * A reply counts as successful only when its "status" string equals "success". Anything else,
 * including a missing status, is rethrown with the server code as the message and falls into
 * onFailure, with i given to codeIn as the fallback.
 */
package com.weldevia.android.utils;

import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 成功时回调结果，失败时只记录日志并回调OnFinish
 */
class ResponseCallback extends JsonResponseHandler {
    final ApiClient client;
    final ResultCallback callback;

    ResponseCallback(ApiClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
        Logger.get().error("onFailure" + code + "===" + response);
        // With no onFinish override, this is the only place the handler calls OnFinish, so a
        // successful reply never triggers it from here.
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
            onFailure(codeIn(e.getMessage(), i), null, e.getMessage(), e);
        }
    }
}
