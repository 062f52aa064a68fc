/*
 * Reports the result of a RongIM connect to a ResultCallback. Success calls OnFinish and then
 * delivers the user ID. A rejected token starts a fresh token fetch, and any error ends with
 * OnFinish.
 */
package com.weldevia.android.utils;

import android.app.Activity;

import com.weldevia.android.utils.callback.ResultCallback;

import io.rong.imlib.RongIMClient;

final class RongConnectCallback extends RongIMClient.ConnectCallback {
    final Activity activity;
    final ResultCallback callback;

    RongConnectCallback(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String userId) {
        callback.OnFinish();
        callback.OnSuccess(userId);
    }

    @Override
    public void onTokenIncorrect() {
        ChatHelper.loginWithUserId(activity, callback);
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        switch (errorCode.getValue()) {
            // Only error value 31009 gets a toast; every other error ends silently with OnFinish.
            case 31009:
                ToastUtils.showLongToast("用户已被屏蔽");
                break;
        }

        callback.OnFinish();
    }
}
