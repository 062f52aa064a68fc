/*
 * Handles taps in the conversation list by opening a chat through ChatHelper, passing along a shop
 * id derived from the conversation's target id.
 */
package com.weldevia.android.utils.rongcloud;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.weldevia.android.utils.ChatHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

/**
 * 会话列表的点击事件
 */
public class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {
    private Activity activity;
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        String shopId = uiConversation.getConversationTargetId();
        String deviceId = shopId;
        // Target ids beginning with root carry the shop id after that four-letter prefix, so
        // root123 gives 123; any other id gives an empty shop id, while the full target id is
        // still passed on.
        if(shopId.startsWith("root")) {// 以root开头时取其后的ID
            shopId = deviceId.substring(4, deviceId.length());
        }else{
            shopId = "";
        }
        ChatHelper.startConversation(context, shopId, uiConversation.getConversationTargetId(),
                uiConversation.getUIConversationTitle(), uiConversation);
        // Returns true to report the click as handled.
        return true;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }
}
