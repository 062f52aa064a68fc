/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves under this
 * package. The API that WXAPIFactory.createWXAPI hands out.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean isWXAppInstalled();

	/**
	 * Names the handler that hears the answers to this API's requests; true when the intent itself
	 * carried an answer.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(SendMessageToWX.Req req);
}
