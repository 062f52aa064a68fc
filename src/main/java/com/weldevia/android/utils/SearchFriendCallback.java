/*
 * Handles a friend-search reply. On status "success" it parses the JSON into a SearchFriendBean
 * for OnSuccess. Otherwise it throws the server code and catches it into onFailure, which maps
 * codes to tips. OnFinish is forwarded from onFinish.
 */
package com.weldevia.android.utils;

import android.app.Activity;

import com.weldevia.android.R;
import com.weldevia.android.bean.SearchFriendBean;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

class SearchFriendCallback extends JsonResponseHandler{
    final ApiClient client;
    final ResultCallback callback;
    final Activity activity;

    SearchFriendCallback(ApiClient client, ResultCallback callback, Activity activity) {
        this.client = client;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
        // Codes 1002, 1003 and 1005 share the not-found tip, and 1104 has its own. Any other code,
        // including whatever codeIn returns from the fallback, shows the generic error.
        switch (code) {
            case 1002:
            case 1003:
            case 1005:
                //用户不存在
                new TipView(activity).setMessage(activity, R.string.addfriend_error_nosuer).show();
                break;
            case 1104:
                //自己
                new TipView(activity).setMessage(activity, R.string.addfriend_error_my).show();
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
            if (response != null && response.getString("status") != null && response.getString("status").equals(
                    "success")) {
                SearchFriendBean bean = JsonUtils.fromJson(response.toString(), SearchFriendBean.class);
                callback.OnSuccess(bean);
            } else {
                throw new Exception(String.valueOf(response.getInt("code")));
            }
        } catch (Exception e) {
            // i, the status value onSuccess received, is the fallback given to codeIn instead of a
            // fixed number.
            onFailure(codeIn(e.getMessage(), i), null, e.getMessage(), e);
        }
    }

}
