/*
 * Posted by ResponseHandlerTask when parsing a failure body throws JSONException. It passes that
 * exception to the client's failure callback with a null JSONObject and does not use the task's
 * original error.
 */
package com.weldevia.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

class ParseErrorTask implements Runnable {
	final ResponseHandlerTask task;
	final JSONException error;

	ParseErrorTask(ResponseHandlerTask task, JSONException e) {
		this.task = task;
		this.error = e;
	}

	public void run() {
		task.client.onFailure(task.statusCode, task.headers, error, (JSONObject) null);
	}
}
