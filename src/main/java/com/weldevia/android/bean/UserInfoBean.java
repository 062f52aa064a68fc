package com.weldevia.android.bean;

/**
 * The two sides of a conversation, from rong/userInfo and from the extra of IM messages. The
 * current user compares toUserId with its own id: when it matches, the other side is name/cover,
 * otherwise toUserName/toUserCover.
 */
public class UserInfoBean {

    public String toUserId;
    public String name;
    public String cover;
    public String toUserName;
    public String toUserCover;

    public String getToUserId() {
        return toUserId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getToUserCover() {
        return toUserCover;
    }
}
