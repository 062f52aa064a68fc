/*
 * Stand-in for the IM SDK (io.rong.imlib.model), which no registry serves. The body of a message.
 * Each subclass carries a @MessageTag, encode() gives its wire bytes and a public (byte[]) constructor
 * reads them back; the sender's UserInfo travels beside the bytes when the kit attaches it.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

	private UserInfo userInfo;

	public MessageContent() {
	}

	public abstract byte[] encode();

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(encode());
	}
}
