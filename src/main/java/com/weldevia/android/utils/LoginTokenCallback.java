/*
 * Receives a fetched login token, saves it through PreferenceManager and calls
 * ChatHelper.connectOrLogin again, so the now-stored token is used to connect. OnFinish is passed
 * straight to the wrapped callback.
 */
package com.weldevia.android.utils;

import android.app.Activity;

import com.weldevia.android.bean.BaseBean;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.PreferenceManager;

final class LoginTokenCallback extends ResultCallback {
    final Activity activity;
    final ResultCallback callback;

    LoginTokenCallback(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void OnFinish() {
        super.OnFinish();

        callback.OnFinish();
    }

    @Override
    public void OnSuccess(Object result) {
        super.OnSuccess(result);

        // result.toString() is parsed as JSON, so the result must serialise to the token reply.
        BaseBean baseBean = JsonUtils.fromJson(result.toString(), BaseBean.class);
        PreferenceManager.setUserToken(baseBean.getToken());
        ChatHelper.connectOrLogin(activity, callback);
    }
}
