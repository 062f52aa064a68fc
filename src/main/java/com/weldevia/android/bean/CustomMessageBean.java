/*
 * Plain holder for four strings, messageType, name, cover and dialogueId. The fields are public
 * and also have getters and setters, so callers may read or write either way. Nothing checks or
 * converts the values.
 */
package com.weldevia.android.bean;

/**
 * 自定义消息实体
 */
public class CustomMessageBean {
    public String messageType;
    //联系人名字
    public String name;
    //联系人或者群聊头像
    public String cover;
    //dialogueId
    public String dialogueId;

    public String getCover() {
        return cover;
    }

    public String getDialogueId() {
        return dialogueId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getName() {
        return name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setName(String name) {
        this.name = name;
    }

}
