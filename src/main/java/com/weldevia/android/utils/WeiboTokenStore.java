package com.weldevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.b;

public class WeiboTokenStore {

	/**
	 * Returns null only when context is null. Otherwise it returns an object filled from the
	 * "com_weibo_sdk_android" preferences, using default values for missing keys.
	 */
	public static b loadToken(Context context) {
        if (context == null) {
            return null;
        }

        b accessToken = new b();

        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        accessToken.a(pref.getString("uid", ""));
        accessToken.b(pref.getString("access_token", ""));
        accessToken.a(pref.getLong("expires_in", 0));
        return accessToken;
    }

	/**
	 * Writes the same three keys that loadToken reads. commit() writes synchronously. A null
	 * context or token is ignored.
	 */
	public static void saveToken(Context context, b token) {
        if (context == null || token == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND).edit();

        editor.putString("uid", token.b());
        editor.putString("access_token", token.c());
        editor.putLong("expires_in", token.d());
        editor.commit();
    }


}
