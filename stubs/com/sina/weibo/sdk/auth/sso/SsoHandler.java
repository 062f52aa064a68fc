/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves in this API. Sign-in
 * is not rebuilt: each authorization asked for is kept in {@link #requests} (tests read it) and the
 * listener hears, on the main looper, the answer of a user who signed in: a new token for a day.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SsoHandler {

	public static final List<AuthInfo> requests = new ArrayList<AuthInfo>();

	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		requests.add(authInfo);
		// Posts a made-up token with no uid and never opens the Weibo app or a web sign-in, unlike
		// the SDK.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Bundle values = new Bundle();
				values.putString("access_token", UUID.randomUUID().toString());
				values.putString("expires_in", String.valueOf(24 * 60 * 60));
				listener.onComplete(values);
			}
		});
	}

	/**
	 * The answer goes straight to the listener, so no activity result is left to handle.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
