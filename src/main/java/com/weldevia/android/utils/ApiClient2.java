/*
 * Sends an API call as a form POST through one shared AsyncHttpClient. The parameter map gains the
 * stored user id, is serialized to JSON and encrypted into one "params" field, then posted with
 * "k" and "t" headers, and the handler receives the result.
 */
package com.weldevia.android.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.crypto.CryptoUtil;

import java.util.Map;

public class ApiClient2 {
	/**
	 * Ports 80 and 443 are the HTTP and HTTPS ports; this client and its headers are static state
	 * shared by every call.
	 */
	private static AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443); 
	
	static {
		httpClient.setTimeout(300000);
		httpClient.setMaxRetriesAndTimeout(5, 300000);
	} 
	
	@SuppressWarnings("unchecked")
	public static RequestHandle sendRequest(String url, Map<String, Object> params,
			JsonResponseHandler handler) {		
		ObjectMapper mapper = new ObjectMapper();
		String data = null;
		RequestHandle request = null;
		try {
			// Writes userId into the caller's map, so the map must be mutable; skipped for the
			// login URL or when the stored id is not above 0.
			if (!url.equals("https://api.lendapp.example/v3/login") && 
					PreferenceManager.getUserID() > 0) {
				params.put("userId", String.valueOf(PreferenceManager.getUserID()));
			} 

			data = mapper.writeValueAsString(params);
		} catch (Exception e) {
			handler.onFailure(500, null, 
					e.getMessage(), e);
			handler.onFinish();
			return request;
		}
		
		Logger.get().info("params:"+params.toString());
		RequestParams requestParams = new RequestParams();
		requestParams.put("params", CryptoUtil.encrypt(data));
		Logger.get().info(">>> " + url);

		httpClient.addHeader("k", CryptoUtil.getKey());
		httpClient.addHeader("t", PreferenceManager.getUserTicket());

		request= httpClient.post(url, requestParams, handler);
		return request;
	}
}
