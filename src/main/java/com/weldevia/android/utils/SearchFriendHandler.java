/*
 * Handles the find-user-by-acquaintance response. Success is parsed into a SearchFriendBean for
 * callback.OnSuccess; otherwise the server code is thrown and turned into a message in onFailure.
 * Code 1104 gets a fixed text saying the user cannot add themself as a friend, and any other code
 * gets the server-error tip.
 */
package com.weldevia.android.utils;

import android.app.Activity;

import com.weldevia.android.R;
import com.weldevia.android.bean.SearchFriendBean;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

class SearchFriendHandler extends JsonResponseHandler {

	final ApiClient apiClient;
	final ResultCallback callback;
	final Activity activity;

	SearchFriendHandler(ApiClient apiClient, ResultCallback callback, Activity activity) {
		this.apiClient = apiClient;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// statusCode is whatever codeIn returns for the exception message, with -1 as its second
		// argument. Only 1104 selects the special text.
		switch (statusCode) {
		case 1104:
			TipView tip = new TipView(activity);
			tip.show(activity, "不能添加自己为好友").show();
			break;
		default:
			TipView tip2 = new TipView(activity);
			tip2.show(activity, R.string.message_server_error).show();
			break;
		}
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
				SearchFriendBean result = JsonUtils.fromJson(response.toString(), SearchFriendBean.class);
				callback.OnSuccess(result);
			}

		} catch (Exception e) {
			onFailure(codeIn(e.getMessage(), -1), null, e.getMessage(), e);
		}
	}
}
