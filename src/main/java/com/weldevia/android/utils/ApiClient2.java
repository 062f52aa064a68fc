package com.weldevia.android.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.a;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.crypto.CryptoUtil;

import java.util.Map;

public class ApiClient2 {
	private static a httpClient = new a(true, 80, 443); 
	
	static {
		httpClient.a(300000);
		httpClient.a(5, 300000);
	} 
	
	@SuppressWarnings("unchecked")
	public static com.loopj.android.http.q sendRequest(String url, Map<String, Object> params,
			JsonResponseHandler handler) {		
		ObjectMapper mapper = new ObjectMapper();
		String data = null;
		com.loopj.android.http.q request = null;
		try {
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

		httpClient.a("k", CryptoUtil.getKey());
		httpClient.a("t", PreferenceManager.getUserTicket());

		request= httpClient.a(url, requestParams, handler);
		return request;
	}
}
