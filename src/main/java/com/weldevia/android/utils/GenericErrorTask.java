/*
 * Reports a failure to the client with the fixed string "9999" as its body, plus the task's
 * status, headers and error.
 */
package com.weldevia.android.utils;

class GenericErrorTask implements Runnable {
	final ResponseHandlerTask task;

	GenericErrorTask(ResponseHandlerTask task) {
		this.task = task;
	}

	public void run() {
		task.client.onFailure(task.statusCode, task.headers, "9999", task.error);
	}
}
