/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves in this API. What
 * the app implements to hear the answer to a share.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse resp);
	}
}
