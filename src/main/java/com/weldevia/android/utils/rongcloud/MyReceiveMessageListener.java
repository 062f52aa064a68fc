/*
 * Watches incoming messages, logs a line describing each one according to its content type, and
 * saves any sender profile the message carries. A saved profile goes to the local database and
 * also refreshes the library's user-info cache, so a sender's name and portrait can be shown.
 */
package com.weldevia.android.utils.rongcloud;

import android.app.Activity;

import com.weldevia.android.bean.WeldeviaUserinfo;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * 接收消息的监听器
 */
public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    private Activity activity;

    public MyReceiveMessageListener() {
        this.activity = activity;
    }

    @Override
    public boolean onReceived(Message message, int offline) {

        MessageContent content = message.getContent();

        // Checks the built-in types one by one and logs the text, the remote image URI, the voice
        // URI or the rich content; any other type falls through to a generic line.
        if (content instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) content;
            Logger.get().debug("onSent-TextMessage:" + textMessage.getContent());
        } else if (content instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) content;
            Logger.get().debug("onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (content instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) content;
            Logger.get().debug("onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (content instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) content;
            Logger.get().debug("onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Logger.get().debug("onSent-其他消息，自己来判断处理");
        }

        // Only messages that carry user info update the stored profile; the same id, name and
        // portrait go to both the database and the library cache.
        UserInfo userInfo = content.getUserInfo();
        if(userInfo!=null){
            DBUtils.insertUserinfo(new WeldeviaUserinfo(userInfo.getUserId(),userInfo.getName(),userInfo.getPortraitUri()));
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }

        // The listener returns false for every message.
        return false;
    }
}
