package com.weldevia.android.utils;

import android.os.Looper;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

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
 * The parse runs on the callback thread, and its result is delivered at once when that is the
 * handler's own thread, so onSuccess(int, Header[], JSONObject) and
 * onFailure(int, Header[], String, Throwable) always come before onFinish().
 */
public class JsonResponseHandler extends TextHttpResponseHandler {

	// The looper the callbacks are delivered on (the one loopj takes); null off a looper thread.
	private final Looper looper = Looper.myLooper();
	// Results posted by the parse that is running inline; null when none runs.
	private List<Runnable> parsedResults;

	public JsonResponseHandler() {
		super(DEFAULT_CHARSET);
	}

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

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
		if (statusCode != HttpStatus.SC_NO_CONTENT) {
			parseInline(new ResponseParseRunnable(this, responseBytes, statusCode, headers));
		} else {
			onSuccess(statusCode, headers, new JSONObject());
		}
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
		parseInline(new ResponseHandlerTask(this, statusCode, responseBytes, headers, throwable));
	}

	/**
	 * While a parse runs inline its results are collected; otherwise the task runs at once on the
	 * handler's own thread (or with no looper), else it is posted there.
	 */
	@Override
	protected void postRunnable(Runnable runnable) {
		if (parsedResults != null) {
			parsedResults.add(runnable);
		} else if (runnable != null && (looper == null || Looper.myLooper() == looper)) {
			runnable.run();
		} else {
			super.postRunnable(runnable);
		}
	}

	/**
	 * Runs a parser on this thread, then delivers what it posted once it has returned, so an
	 * exception thrown by a callback is not caught as a parse failure.
	 */
	private void parseInline(Runnable parser) {
		List<Runnable> results = new ArrayList<Runnable>();
		parsedResults = results;
		try {
			parser.run();
		} finally {
			parsedResults = null;
		}
		for (Runnable result : results) {
			postRunnable(result);
		}
	}

	/**
	 * Parses plain (already decrypted) text: a JSONObject or JSONArray when it starts with '{' or
	 * '[', otherwise the trimmed text itself.
	 */
	protected Object parseResponse(byte[] responseBody) throws JSONException {
		if (responseBody == null) {
			return null;
		}
		Object result = null;
		String jsonString = getResponseString(responseBody, getCharset());
		if (jsonString != null) {
			jsonString = jsonString.trim();
			if (jsonString.startsWith(UTF8_BOM)) {
				jsonString = jsonString.substring(1);
			}
			if (jsonString.startsWith("{") || jsonString.startsWith("[")) {
				result = new JSONTokener(jsonString).nextValue();
			}
		}
		return result == null ? jsonString : result;
	}
}
