/*
 * Connects the current user to the RongIM chat server, fetching a token first when none is stored,
 * and opens ChatActivity for a conversation. connectOrLogin, LoginTokenCallback and
 * RongConnectCallback form a loop. A fetched token is saved and connectOrLogin runs again, and a
 * rejected token sends RongConnectCallback back to loginWithUserId. With no token and no stored
 * user ID, it opens LoginActivity instead.
 */
package com.weldevia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weldevia.android.activity.chat.ChatActivity;
import com.weldevia.android.activity.passport.LoginActivity;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.PreferenceManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

public class ChatHelper {

    /**
     * if there is token already, just connect rong server, otherwise login first
     */
    public static void connectOrLogin(final Activity activity, final ResultCallback callback) {
        if (TextUtils.isEmpty(PreferenceManager.getUserToken())) {
            // A positive stored user ID lets a token be requested through ApiClient. Zero or below
            // leads to the login screen.
            if (PreferenceManager.getUserID() > 0) {//have logged in before
                loginWithUserId(activity, callback);
            } else {//not logged in before
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                // OnFinish is called here because no network call follows that could report
                // completion.
                callback.OnFinish();
            }
        } else {
            RongIM.connect(PreferenceManager.getUserToken(), new RongConnectCallback(activity, callback));
        }
    }

    static void loginWithUserId(final Activity activity, final ResultCallback callback) {
        ApiClient.getInstance().getToken(new LoginTokenCallback(activity, callback));
    }

    /**
     * start conversation with target user
     */
    public static void startChat(final Context context, final String dialogueId, final String targetUserId, final String title) {

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("targetUserId", targetUserId);
        intent.putExtra("conversation_title", title);
        // ChatActivity receives the dialogue ID, target user ID and title under these three extra
        // keys, and startConversation sends the same three.
        intent.putExtra("CONVERSATION_DIALOGUEID", dialogueId);
        context.startActivity(intent);

    }

    /**
     * 进入会话
     */
    public static void startConversation(final Context context, final String dialogueId, final String targetUserId,
                                         final String title, final UIConversation uiConversation) {

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("targetUserId", targetUserId);
        intent.putExtra("conversation_title", title);
        intent.putExtra("CONVERSATION_DIALOGUEID", dialogueId);
        context.startActivity(intent);

    }

}
