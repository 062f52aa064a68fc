/*
 * Holds a contact entry's strings and ids as private fields with getters and setters, and makes it
 * Parcelable. writeToParcel writes the fields in a fixed order, the protected Parcel constructor
 * reads them back in that same order, and SearchFriendBeanCreator calls that constructor from the
 * same package.
 */
package com.weldevia.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchFriendBean implements Parcelable
{
	private String cover;
	private String weldeviaCode;
	private String code;
	private String phone;
	private int contactId;
	private int contactType;
	private int acquaintanceId;
	private String status;

	public SearchFriendBean()
	{}

	/**
	 * Reads four strings, three ints and then one more string, exactly as writeToParcel writes
	 * them; changing the order on one side only shifts every later field. Protected access still
	 * lets SearchFriendBeanCreator call it, because that class is in the same package.
	 */
	protected SearchFriendBean(Parcel in)
	{
		cover = in.readString();
		weldeviaCode = in.readString();
		code = in.readString();
		phone = in.readString();
		contactId = in.readInt();
		contactType = in.readInt();
		acquaintanceId = in.readInt();
		status = in.readString();
	}

	public int getAcquaintanceId()
	{
		return acquaintanceId;
	}

	public String getCode()
	{
		return code;
	}

	public int getContactId()
	{
		return contactId;
	}

	public int getContactType()
	{
		return contactType;
	}

	public String getCover()
	{
		return cover;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getWeldeviaCode()
	{
		return weldeviaCode;
	}

	public String getStatus()
	{
		return status;
	}

	public void setAcquaintanceId(int acquaintanceId)
	{
		this.acquaintanceId = acquaintanceId;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setContactId(int contactId)
	{
		this.contactId = contactId;
	}

	public void setContactType(int contactType)
	{
		this.contactType = contactType;
	}

	public void setCover(String cover)
	{
		this.cover = cover;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void setWeldeviaCode(String weldeviaCode)
	{
		this.weldeviaCode = weldeviaCode;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	@Override
	public int describeContents()
	{
		// Zero tells the framework the Parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.cover);
		dest.writeString(this.weldeviaCode);
		dest.writeString(this.code);
		dest.writeString(this.phone);
		dest.writeInt(this.contactId);
		dest.writeInt(this.contactType);
		dest.writeInt(this.acquaintanceId);
		dest.writeString(this.status);
	}

	public static final Parcelable.Creator<SearchFriendBean> CREATOR = new SearchFriendBeanCreator();
}
