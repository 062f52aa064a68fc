/*
 * Run with the result of parsing a response and with its owner, a ResponseParseRunnable whose
 * handler, status code and headers it reads.
 */
package com.weldevia.android.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers a parsed response to the handler's success or failure callbacks,
 * depending on the type the response was parsed into.
 */
class ResponseSuccessTask implements Runnable {

    final ResponseParseRunnable owner;
    final Object response;

    ResponseSuccessTask(ResponseParseRunnable owner, Object response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        // Only JSONObject and JSONArray count as success. A String means the body was not JSON,
        // and it is reported as a failure carrying the raw string.
        if (response instanceof JSONObject) {
            owner.handler.onSuccess(owner.statusCode, owner.headers, (JSONObject) response);
        } else if (response instanceof JSONArray) {
            owner.handler.onSuccess(owner.statusCode, owner.headers, (JSONArray) response);
        } else if (response instanceof String) {
            owner.handler.onFailure(owner.statusCode, owner.headers, (String) response, new JSONException("Response cannot be parsed as JSON data"));
        } else {
            // Any other type fails with a JSONException naming its class and a null JSONObject.
            owner.handler.onFailure(owner.statusCode, owner.headers, new JSONException("Unexpected response type " + response.getClass().getName()), (JSONObject) null);
        }
    }
}
