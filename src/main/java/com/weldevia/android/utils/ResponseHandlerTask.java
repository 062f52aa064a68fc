/*
 * Built from a failed response's status, body, headers and error. Apart from the 403 branch, each
 * path ends by posting one Runnable through client.postRunnable.
 */
package com.weldevia.android.utils;

import android.content.Intent;

import com.weldevia.android.activity.commons.BaseApplication;
import com.weldevia.crypto.CryptoUtil;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Processes a failed response: a 403 broadcasts a logout, any other status
 * has its body decoded and parsed, and the result is posted to the handler.
 */
class ResponseHandlerTask implements Runnable {
	final byte[] body;
	final JsonResponseHandler client;
	final Throwable error;
	final Header[] headers;
	final int statusCode;

	ResponseHandlerTask(JsonResponseHandler pClient, int pStatusCode, byte[] bs, Header[] pHeaders, Throwable pError) {
		client = pClient;
		statusCode = pStatusCode;
		body = bs;
		headers = pHeaders;
		error = pError;
	}

	public void run() {
		try {
			switch (statusCode) {
			// A 403 only broadcasts the logout intent; the client's failure callback is not
			// called.
			case 403:
				BaseApplication.getInstance().sendBroadcast(
						new Intent("Intent.BROADCAST_LOGOUT").putExtra("LOGOUT_TYPE", "sigle_sign_on_logout"));
				break;
			default:
				// The bytes are decoded and re-encoded with the platform default charset around
				// CryptoUtil.decrypt; a null body throws here and ends in GenericErrorTask.
				String responseString = new String(body);
				Logger.forObject("TEST").info("responseString:" + responseString);
				String responseSecret = CryptoUtil.decrypt(responseString);
				byte[] responseBody = responseSecret.getBytes();
				Object parsedResponse = client.parseResponse(responseBody);
				client.postRunnable(new ParsedResponseTask(this, parsedResponse));
				break;
			}
		} catch (JSONException e) {
			client.postRunnable(new ParseErrorTask(this, e));
		} catch (Exception e) {
			// Any exception other than JSONException, including one from decryption, becomes a
			// GenericErrorTask, which does not pass on the exception itself.
			client.postRunnable(new GenericErrorTask(this));
		}
	}
}
