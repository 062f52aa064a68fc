/*
 * Holds one user's id, name and portrait Uri, and turns them into ContentValues for the user_info
 * table or into a Parcel and back. writeToParcel and the Parcel constructor must keep the same
 * field order: id, then name, then portrait.
 */
package com.weldevia.android.bean;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sea_monster.common.ParcelUtils;
import com.weldevia.android.utils.preference.PreferenceManager;

public class WeldeviaUserinfo implements Parcelable{

	@Override
	public int describeContents() {
		return 0;
	}

	private String id;
	private String name;
	private Uri portraitUri;


	public WeldeviaUserinfo(){}

	/**
	 * Rejects both a null and an empty id with NullPointerException; the no-arg and Parcel
	 * constructors do no such check.
	 */
	public WeldeviaUserinfo(String dialogueId, String name, Uri portraitUri) {
		if (TextUtils.isEmpty(dialogueId)) {
			throw new NullPointerException("userId is null");
		}
		this.id = dialogueId;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public WeldeviaUserinfo(Parcel in) {
		setDialogueId(ParcelUtils.readFromParcel(in));
		setName(ParcelUtils.readFromParcel(in));
		setPortraitUri(ParcelUtils.readFromParcel(in, Uri.class));
	}

	public ContentValues getContentValues(){
		ContentValues contentValues=new ContentValues();
		// userid comes from PreferenceManager.getUserID() with "" appended to make a string, and
		// together with id it forms the (userid,id) key of user_info.
		contentValues.put("userid",PreferenceManager.getUserID()+"");
		contentValues.put("id",id);
		contentValues.put("nikename",name);
		// portraitUri must be set before this call, because a null value makes toString throw.
		contentValues.put("cover",portraitUri.toString());
		return contentValues;
	}

	public String getDialogueId() {
		if (TextUtils.isEmpty(id)) {
			throw new NullPointerException("userId  is null");
		}
		return id;
	}

	public String getName() {
		return name;
	}
	public Uri getPortraitUri() {
		return portraitUri;
	}
	public void setDialogueId(String dialogueId) {
		this.id = dialogueId;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setPortraitUri(Uri portraitUri) {
		this.portraitUri = portraitUri;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Goes through getDialogueId, so a bean whose id was never set, or is empty, throws
		// instead of being written.
		ParcelUtils.writeToParcel(out, getDialogueId());
		ParcelUtils.writeToParcel(out, getName());
		ParcelUtils.writeToParcel(out, getPortraitUri());
	}

	public static final Parcelable.Creator<WeldeviaUserinfo> CREATOR = new Creator<WeldeviaUserinfo>() {

		@Override
		public WeldeviaUserinfo createFromParcel(Parcel parcel) {
			return new WeldeviaUserinfo(parcel);
		}

		@Override
		public WeldeviaUserinfo[] newArray(int size) {
			return new WeldeviaUserinfo[size];
		}
	};
}
