/*
 * Background step for a response: decrypts the raw body, lets the JsonResponseHandler parse it and
 * logs the result. It then posts exactly one task back through the handler: success, JSON error or
 * other exception.
 */
package com.weldevia.android.utils;

import com.weldevia.crypto.CryptoUtil;

import org.apache.http.Header;
import org.json.JSONException;

class ResponseParseRunnable implements Runnable {	
	final byte[] body;
	final int statusCode;
	final Header[] headers;
	final JsonResponseHandler handler;
	
	ResponseParseRunnable(final JsonResponseHandler handler,
			final byte[] body, final int statusCode, final Header[] headers) {
		this.handler = handler;
		this.body = body;
		this.statusCode = statusCode;
		this.headers = headers;
	}
	
	@Override
	public void run() {
		
		byte[] decryptedBody;
		try {
			// The body becomes a String with the platform charset before decryption, and the
			// result is turned back into bytes.
			decryptedBody = CryptoUtil.decrypt(new String(body)).getBytes();
			final Object responseObj = handler.parseResponse(decryptedBody);
			
			Logger.get().info("statusCode:"+statusCode);
			Logger.get().info("responseString:"+responseObj.toString());
			 
			handler.postRunnable(new ResponseSuccessTask(this, responseObj));
		} catch(final JSONException e) {
			handler.postRunnable(new JsonErrorTask(this, e));
		} catch (Exception e) {
			handler.postRunnable(new ExceptionTask(this, e));
		}
	}
}
