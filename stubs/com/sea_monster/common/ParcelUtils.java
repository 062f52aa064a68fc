/*
 * Stand-in for the IM SDK (com.sea_monster.*), which no registry serves: null-safe Parcel helpers.
 * A value written with writeToParcel is read back with the readFromParcel of the same kind.
 */
package com.sea_monster.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {

	private ParcelUtils() {
	}

	public static void writeToParcel(Parcel out, String s) {
		out.writeString(s);
	}

	public static String readFromParcel(Parcel in) {
		return in.readString();
	}

	public static <T extends Parcelable> void writeToParcel(Parcel out, T model) {
		out.writeParcelable(model, 0);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
		return (T) in.readParcelable(cls.getClassLoader());
	}
}
