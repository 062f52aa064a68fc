/*
 * Turns raw byte replies from the async HTTP client into JSON callbacks. The final byte[]
 * overrides choose a parse task and hand it to parse, which runs it on a new thread or inline. The
 * typed overload stubs below only log, so a subclass overrides just the shapes it expects. A 204
 * reply skips parsing and reaches onSuccess with an empty JSONObject on the calling thread.
 * parseResponse and codeIn are helpers for reading plain text and a server code.
 */
package com.weldevia.android.utils;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Response handler of the app's protocol: every body is {@code CryptoUtil.encrypt(JSON)}, so it
 * is decrypted before it is parsed as JSON.
 * <p>
 * Success: ResponseParseRunnable decrypts and parses, and ResponseSuccessTask, JsonErrorTask or
 * ExceptionTask deliver the result (ExceptionTask re-enters the failure path with an empty body).
 * Failure: ResponseHandlerTask broadcasts a logout for 403 with no callback, otherwise decrypts
 * and parses the body, and ParsedResponseTask, ParseErrorTask or GenericErrorTask ("9999")
 * deliver it.
 * <p>
 * As in the HTTP library's own JSON handler, the parse runs on a worker thread unless the handler
 * is in synchronous mode, and its result is posted back to the handler's thread: onFinish() comes
 * first, then the result.
 */
public class JsonResponseHandler extends TextHttpResponseHandler {

	public JsonResponseHandler() {
		// Uses the library's default charset, which getCharset later hands to getResponseString in
		// parseResponse.
		super(DEFAULT_CHARSET);
	}

	/**
	 * These four JSON overloads and the two String overloads are the hooks subclasses replace; one
	 * left alone only logs the result it receives.
	 */
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Logger.get().info("onSuccess(int, Header[], JSONObject) was not overridden, but callback was received");
	}

	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		Logger.get().info("onSuccess(int, Header[], JSONArray) was not overridden, but callback was received");
	}

	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		Logger.get().info("onFailure(int, Header[], Throwable, JSONObject) was not overridden, but callback was received");
	}

	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		Logger.get().info("onFailure(int, Header[], Throwable, JSONArray) was not overridden, but callback was received");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		Logger.get().info("onFailure(int, Header[], String, Throwable) was not overridden, but callback was received");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		Logger.get().info("onSuccess(int, Header[], String) was not overridden, but callback was received");
	}

	/**
	 * Final, so a subclass cannot bypass the parse step and receives results only through the
	 * typed overloads.
	 */
	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
		// A 204 has no body, so the caller gets an empty object instead of a parse of zero bytes.
		if (statusCode != HttpStatus.SC_NO_CONTENT) {
			parse(new ResponseParseRunnable(this, responseBytes, statusCode, headers));
		} else {
			onSuccess(statusCode, headers, new JSONObject());
		}
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
		// Failures always go through parse; there is no status shortcut like the 204 case in
		// onSuccess.
		parse(new ResponseHandlerTask(this, statusCode, responseBytes, headers, throwable));
	}

	private void parse(Runnable parser) {
		if (!getUseSynchronousMode()) {
			// Each reply gets its own new thread.
			new Thread(parser).start();
		} else {
			// In synchronous mode the task runs on the caller's thread before onSuccess or
			// onFailure returns.
			parser.run();
		}
	}

	/** Re-declared so that the parse tasks of this package can post their results. */
	@Override
	protected void postRunnable(Runnable runnable) {
		super.postRunnable(runnable);
	}

	/**
	 * Parses plain (already decrypted) text: a JSONObject or JSONArray when it starts with '{' or
	 * '[', otherwise the trimmed text itself.
	 */
	protected Object parseResponse(byte[] responseBody) throws JSONException {
		if (responseBody == null) {
			// A null body gives null, not an empty string.
			return null;
		}
		Object result = null;
		String jsonString = getResponseString(responseBody, getCharset());
		if (jsonString != null) {
			jsonString = jsonString.trim();
			// Checked after trim, so a body of a BOM followed by {"a":1} still parses into a
			// JSONObject.
			if (jsonString.startsWith(UTF8_BOM)) {
				jsonString = jsonString.substring(1);
			}
			// Anything else, such as "ok" or "", comes back as the trimmed string; a malformed
			// object or array makes nextValue throw JSONException instead.
			if (jsonString.startsWith("{") || jsonString.startsWith("[")) {
				result = new JSONTokener(jsonString).nextValue();
			}
		}
		// result stays null when the text is not JSON-shaped, so the string is returned;
		// jsonString is null only when getResponseString gave null.
		return result == null ? jsonString : result;
	}

	/**
	 * The server's code that a failed reply was turned into, or otherwise when the message holds
	 * none: a missing field, a null reply, or an exception from the caller's own code.
	 */
	protected static int codeIn(String message, int otherwise) {
		try {
			// Integer.parseInt also throws NumberFormatException for null, so a null message falls
			// to otherwise. For example, codeIn("1001", -1) is 1001 and codeIn("timeout", -1) is
			// -1.
			return Integer.parseInt(message);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
