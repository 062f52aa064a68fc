/*
 * Handles a JSON reply whose payload maps to BaseBean. On status "success" the bean goes to the
 * ResultCallback. Any other status, a missing key or a parse error lands in onFailure, which shows
 * one generic server-error tip whatever the code. OnFinish is forwarded from onFinish.
 */
package com.weldevia.android.utils;

import android.app.Activity;

import com.weldevia.android.R;
import com.weldevia.android.bean.BaseBean;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

class BaseCallback extends JsonResponseHandler{
    final ApiClient client;
    final ResultCallback callback;
    final Activity activity;

    BaseCallback(ApiClient client, ResultCallback callback, Activity activity) {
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
            // JSONObject.getString throws when "status" is absent, so such a reply also reaches
            // the catch rather than the else branch.
            if (response != null && response.getString("status") != null && response.getString("status").equals("success")) {
                BaseBean bean = JsonUtils.fromJson(response.toString(), BaseBean.class);
                callback.OnSuccess(bean);
            } else {
                throw new Exception(String.valueOf(response.getInt("code")));
            }
        } catch (Exception e) {
            onFailure(codeIn(e.getMessage(), 0), null, e.getMessage(), e);
        }
    }

}
