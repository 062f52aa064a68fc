/*
 * Handles the JSON reply to an add-friend request. A reply whose status is "success" is parsed
 * into an AddFriendBean and handed to the ResultCallback. Any other reply is turned into a thrown
 * exception that carries the server code, and the catch routes it to onFailure, which picks a tip
 * by code. The caller's OnFinish is forwarded from onFinish after the superclass's onFinish.
 */
package com.weldevia.android.utils;

import android.app.Activity;

import com.weldevia.android.R;
import com.weldevia.android.bean.AddFriendBean;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

class AddFriendCallback extends JsonResponseHandler{
    final ApiClient client;
    final ResultCallback callback;
    final Activity activity;

    AddFriendCallback(ApiClient client, ResultCallback callback, Activity activity) {
        this.client = client;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
        // Codes 1002, 1003 and 1004 each get their own tip. Every other code, including whatever
        // codeIn yields from the -1 fallback passed by onSuccess, shows the generic server-error
        // tip.
        switch (code) {
            case 1002:
                //用户不存在
                new TipView(activity).setMessage(activity, R.string.addfriend_error_nosuer).show();
                break;
            case 1003:
                //已禁用
                new TipView(activity).setMessage(activity, R.string.addfriend_error_disable).show();
                break;
            case 1004:
                //已添加
                new TipView(activity).setMessage(activity, R.string.addfriend_error_hadadded).show();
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
                AddFriendBean bean = JsonUtils.fromJson(response.toString(), AddFriendBean.class);
                callback.OnSuccess(bean);
            } else {
                // The server code travels in the exception message. A reply
                // {"status":"fail","code":1004} throws with message "1004", and the catch hands
                // that text to codeIn so it can reach the 1004 case.
                throw new Exception(String.valueOf(response.getInt("code")));
            }
        } catch (Exception e) {
            onFailure(codeIn(e.getMessage(), -1), null, e.getMessage(), e);
        }
    }

}
