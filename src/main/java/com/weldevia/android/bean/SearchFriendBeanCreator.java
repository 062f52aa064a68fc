/*
 * Passes Parcel decoding to SearchFriendBean's protected Parcel constructor and creates typed
 * arrays for Parcel array reads.
 */
package com.weldevia.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchFriendBeanCreator implements
		Parcelable.Creator<SearchFriendBean> {
	public SearchFriendBean createFromParcel(Parcel source) {
		return new SearchFriendBean(source);
	}

	public SearchFriendBean[] newArray(int size) {
		return new SearchFriendBean[size];
	}
}
