/*
 * Handles the getDialogueId response. A success status is parsed into a DialogueIdBean for
 * callback.OnSuccess; anything else becomes an exception routed to onFailure, which shows the
 * server-error tip. onFinish forwards to callback.OnFinish.
 */
package com.weldevia.android.utils;

import android.app.Activity;

import com.weldevia.android.R;
import com.weldevia.android.bean.DialogueIdBean;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

class DialogueIdHandler extends JsonResponseHandler {

	final ApiClient apiClient;
	final ResultCallback callback;
	final Activity activity;

	DialogueIdHandler(ApiClient apiClient, ResultCallback callback, Activity activity) {
		this.apiClient = apiClient;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		TipView tip = new TipView(activity);
		tip.show(activity, R.string.message_server_error).show();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		callback.OnFinish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			// getString throws JSONException when status is missing, and a null response makes
			// response.getInt throw. Both end up in the catch, as does the exception thrown here
			// with the server code.
			if (response == null || response.getString("status") == null || !response.getString("status").equals("success")) {
				throw new Exception(String.valueOf(response.getInt("code")));
			} else {
				DialogueIdBean result = JsonUtils.fromJson(response.toString(), DialogueIdBean.class);
				callback.OnSuccess(result);
			}
		} catch (Exception e) {
			// The exception message goes through codeIn with 0 as the second argument; onFailure
			// ignores the status code anyway.
			onFailure(codeIn(e.getMessage(), 0), null, e.getMessage(), e);
		}
	}

}
