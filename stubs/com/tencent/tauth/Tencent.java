/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry serves. The
 * QQ app is not rebuilt: each share asked for is kept, as the Bundle the app built, in
 * {@link #sharedToQQ} or {@link #sharedToQzone} (tests read them), and the listener hears
 * onComplete(that Bundle) on the main looper, as after the user completed the share.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

	public static final List<Bundle> sharedToQQ = new ArrayList<Bundle>();
	public static final List<Bundle> sharedToQzone = new ArrayList<Bundle>();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sharedToQQ.add(params);
		complete(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		sharedToQzone.add(params);
		complete(params, listener);
	}

	/**
	 * Answers reach the listener directly, so no activity result is ever one of this SDK's.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private static void complete(final Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(params);
			}
		});
	}
}
