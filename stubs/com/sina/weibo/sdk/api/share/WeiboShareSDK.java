/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves in this API. The
 * Weibo app counts as not installed, so the app takes its own "not installed" branch, unless a test
 * sets {@link #installed}. Every request that is sent is kept in {@link #requests} (tests read it),
 * and the activity that sent it, when it is an IWeiboHandler.Response, is answered errCode 0 on the
 * main looper, as after the user completed the share.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class WeiboShareSDK {

	public static final List<SendMultiMessageToWeiboRequest> requests = new ArrayList<SendMultiMessageToWeiboRequest>();
	/** Whether the Weibo app counts as installed (only a test sets it). */
	public static boolean installed;

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			public boolean isWeiboAppInstalled() {
				// Returns the flag a test sets, not whether the Weibo app is on the device as the
				// SDK checks.
				return installed;
			}

			public boolean registerApp() {
				return true;
			}

			// Answers reach the sender directly, so no intent carries one.
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}

			public boolean sendRequest(Activity activity, final SendMultiMessageToWeiboRequest request) {
				requests.add(request);
				if (activity instanceof IWeiboHandler.Response) {
					final IWeiboHandler.Response handler = (IWeiboHandler.Response) activity;
					// Answers success at once. The SDK instead opens the Weibo app, and its answer
					// comes back through an intent.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							BaseResponse resp = new BaseResponse();
							resp.transaction = request.transaction;
							resp.errCode = 0;
							handler.onResponse(resp);
						}
					});
				}
				return true;
			}
		};
	}
}
