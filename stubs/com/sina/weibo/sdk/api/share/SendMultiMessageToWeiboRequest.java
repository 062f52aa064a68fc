/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves in this API. A
 * share request as handed to IWeiboShareAPI.sendRequest.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

	public String transaction;
	public WeiboMultiMessage multiMessage;
}
