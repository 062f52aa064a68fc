package com.weldevia.android.bean;

/**
 * The common reply {"status", "code"}, plus the IM token that rong/getToken returns.
 */
public class BaseBean {

    public String status;
    public int code;
    public String token;

    public String getToken() {
        return token;
    }
}
