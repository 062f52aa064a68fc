/*
 * Plain holder pairing a dialogueId with an int code, a string status and an int type. The fields
 * are public as well as exposed through getters and setters, and no value is checked.
 */
package com.weldevia.android.bean;

public class DialogueIdBean {

    public int code;
    public String dialogueId;
    public String status;
    public int type;

    public int getCode() {
        return code;
    }

    public String getDialogueId() {
        return dialogueId;
    }

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
