/*
 * Run through client.postRunnable by ResponseHandlerTask after it parses a failure body. Each
 * branch reuses the task's status code, headers and original error.
 */
package com.weldevia.android.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers a parsed failure response to the handler's failure callback
 * matching the type the response was parsed into.
 */
class ParsedResponseTask implements Runnable {
	final ResponseHandlerTask task;
	final Object response;

	ParsedResponseTask(ResponseHandlerTask task, Object parsedResponse) {
		this.task = task;
		this.response = parsedResponse;
	}

	public void run() {
		if (response instanceof JSONObject) {
			task.client.onFailure(task.statusCode, task.headers, task.error, (JSONObject) response);
		} else if (response instanceof JSONArray) {
			task.client.onFailure(task.statusCode, task.headers, task.error, (JSONArray) response);
		} else if (response instanceof String) {
			// A String is passed as the response body, through the overload that takes the string
			// before the throwable.
			task.client.onFailure(task.statusCode, task.headers, (String) response, task.error);
		} else {
			// Any other type becomes a JSONException naming its class, with a null JSONObject; for
			// example, an Integer gives "Unexpected response type java.lang.Integer".
			task.client.onFailure(task.statusCode, task.headers, new JSONException("Unexpected response type " + response.getClass().getName()), (JSONObject) null);
		}
	}
}
