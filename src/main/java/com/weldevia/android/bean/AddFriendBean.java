/*
 * Holds a code, a contactId and a status, and can be passed through an Android Parcel.
 * writeToParcel writes them as int, string, string, and the protected Parcel constructor, which
 * CREATOR calls, reads them back in that same order. The no-arg constructor plus the setters build
 * one by hand.
 */
package com.weldevia.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AddFriendBean implements Parcelable {

    private int code;
    private String contactId;
    private String status;

    public AddFriendBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side shifts every later
     * value, for example reading a string where an int was written.
     */
    protected AddFriendBean(Parcel in) {
        code = in.readInt();
        contactId = in.readString();
        status = in.readString();
    }

    public static final Creator<AddFriendBean> CREATOR = new Creator<AddFriendBean>() {
        @Override
        public AddFriendBean createFromParcel(Parcel in) {
            return new AddFriendBean(in);
        }

        @Override
        public AddFriendBean[] newArray(int size) {
            return new AddFriendBean[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getContactId() {
        return contactId;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(contactId);
        dest.writeString(status);
    }
}
