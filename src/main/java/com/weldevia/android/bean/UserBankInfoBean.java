package com.weldevia.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bound bank card (keys userName, bankName, bankNo), passed to PrePayActivity in the
 * "PAYMENTACTIVITY_USERBANKLIST" extra.
 */
public class UserBankInfoBean implements Parcelable {

	private String userName;
	private String bankName;
	private String bankNo;

	public UserBankInfoBean() {
	}

	/**
	 * Mirrors writeToParcel: userName, bankName, bankNo.
	 */
	public UserBankInfoBean(Parcel in) {
		userName = in.readString();
		bankName = in.readString();
		bankNo = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userName);
		dest.writeString(bankName);
		dest.writeString(bankNo);
	}

	public static final Creator<UserBankInfoBean> CREATOR = new Creator<UserBankInfoBean>() {
		@Override
		public UserBankInfoBean createFromParcel(Parcel in) {
			return new UserBankInfoBean(in);
		}

		@Override
		public UserBankInfoBean[] newArray(int size) {
			return new UserBankInfoBean[size];
		}
	};

	public String getUserName() {
		return userName;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankNo() {
		return bankNo;
	}
}
