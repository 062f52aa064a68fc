/*
 * Passes the JSONException to the owner handler's onFailure overload that takes an exception and a
 * JSONObject. It uses the owner's status code and headers and passes null as the object.
 */
package com.weldevia.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a JSON parsing error to the handler.
 */
class JsonErrorTask implements Runnable {
	final ResponseParseRunnable owner;
	final JSONException error;

	JsonErrorTask(ResponseParseRunnable owner, JSONException exception) {
		this.owner = owner;
		this.error = exception;
	}

	@Override
	public void run() {
		owner.handler.onFailure(owner.statusCode, owner.headers, error, (JSONObject) null);
	}
}
