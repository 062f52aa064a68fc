/*
 * Saves a Weibo OAuth2 access token's uid, token and expiry time to the com_weibo_sdk_android
 * preferences file, and reads them back. Both methods must use the same file name and keys, or a
 * saved token will not load.
 */
package com.weldevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {

	public static Oauth2AccessToken loadToken(Context context) {
        if (context == null) {
            return null;
        }

        // A token object is returned even when nothing was saved, holding the getString and
        // getLong defaults. Null comes back only for a null context, so callers must check the
        // contents.
        Oauth2AccessToken accessToken = new Oauth2AccessToken();

        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        accessToken.setUid(pref.getString("uid", ""));
        accessToken.setToken(pref.getString("access_token", ""));
        accessToken.setExpiresTime(pref.getLong("expires_in", 0));
        return accessToken;
    }

	public static void saveToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND).edit();

        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putLong("expires_in", token.getExpiresTime());
        // commit writes synchronously, so the values are stored before saveToken returns.
        editor.commit();
    }


}
