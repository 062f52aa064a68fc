package com.weldevia.android.bean;

/**
 * The user's balance in the reply of v3/ignoreContacts, after the contact is ignored.
 */
public class IgnoreContactBean {

    public int balance;

    public int getBalance() {
        return balance;
    }
}
