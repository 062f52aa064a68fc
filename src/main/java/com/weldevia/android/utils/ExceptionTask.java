/*
 * Carries an exception to the owner's handler failure callback, reusing the owner's status code
 * and headers, with an empty byte body.
 */
package com.weldevia.android.utils;

class ExceptionTask implements Runnable {
	final ResponseParseRunnable owner;
	final Exception exception;

	ExceptionTask(ResponseParseRunnable owner, Exception e) {
		this.owner = owner;
		this.exception = e;
	}

	@Override
	public void run() {
		owner.handler.onFailure(owner.statusCode, owner.headers, new byte[0], exception);
	}
}
