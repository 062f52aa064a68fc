/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves under this
 * package. WeChat counts
 * as installed. Every request sent is kept in {@link #requests} (tests read it) and the handler
 * named by handleIntent hears errCode 0 on the main looper, as after the user completed the share.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {

	public static final List<SendMessageToWX.Req> requests = new ArrayList<SendMessageToWX.Req>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			private IWXAPIEventHandler handler;

			public boolean isWXAppInstalled() {
				return true;
			}

			// The SDK reads the intent WeChat sends back and dispatches it to the handler; here
			// the intent is ignored, the handler is kept, and false is returned.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				this.handler = handler;
				return false;
			}

			public boolean sendReq(final SendMessageToWX.Req req) {
				requests.add(req);
				final IWXAPIEventHandler target = handler;
				if (target != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							BaseResp resp = new BaseResp();
							resp.transaction = req.transaction;
							resp.errCode = 0;
							target.onResp(resp);
						}
					});
				}
				return true;
			}
		};
	}
}
