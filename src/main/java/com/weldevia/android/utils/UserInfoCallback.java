/*
 * Turns a user-info reply into a UserInfoBean for OnSuccess. Every failure, whether from the HTTP
 * layer, a non-success status or a parse error, is reported as OnFail with null, and no tip is
 * shown. OnFinish is forwarded from onFinish.
 */
package com.weldevia.android.utils;

import com.weldevia.android.bean.UserInfoBean;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

class UserInfoCallback extends JsonResponseHandler {
    final ApiClient client;
    final ResultCallback callback;

    UserInfoCallback(ApiClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
        callback.OnFail(null);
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
                UserInfoBean bean = JsonUtils.fromJson(response.toString(), UserInfoBean.class);
                callback.OnSuccess(bean);
            } else {
                throw new Exception(String.valueOf(response.getInt("code")));
            }
        } catch (Exception e) {
            // The catch calls OnFail directly rather than onFailure, so no server code is
            // extracted or passed on.
            callback.OnFail(null);
        }
    }

}
