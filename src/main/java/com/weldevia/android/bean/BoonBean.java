package com.weldevia.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BoonBean implements Parcelable {

	private String content;
	private int id;
	private int amount;
	private String drawTime;
	private String createTime;
	//优惠券券名
	private String title;
	private int status;
	private int type;

	/**
	 * couponId is written to and read from the Parcel after type, so a BoonBean rebuilt from a
	 * Parcel keeps the couponId the sender held.
	 */
	private int couponId;


	public BoonBean() {
	}

	/**
	 * Must mirror writeToParcel one-to-one: content, id, amount, drawTime, createTime, title,
	 * status, type, couponId. A field added to one side must be added to the other at the same position.
	 */
	public BoonBean(Parcel in) {
		content = in.readString();
		id = in.readInt();
		amount = in.readInt();
		drawTime = in.readString();
		createTime = in.readString();
		title = in.readString();
		status = in.readInt();
		type = in.readInt();
		couponId = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeInt(id);
		dest.writeInt(amount);
		dest.writeString(drawTime);
		dest.writeString(createTime);
		dest.writeString(title);
		dest.writeInt(status);
		dest.writeInt(type);
		dest.writeInt(couponId);
	}

	public static final Creator<BoonBean> CREATOR = new Creator<BoonBean>() {
		@Override
		public BoonBean createFromParcel(Parcel in) {
			return new BoonBean(in);
		}

		@Override
		public BoonBean[] newArray(int size) {
			return new BoonBean[size];
		}
	};

	public int getAmount() {
		return amount;
	}

	public String getContent() {
		return content;
	}

	public int getCouponId() {
		return couponId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDrawTime() {
		return drawTime;
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDrawTime(String drawTime) {
		this.drawTime = drawTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}
}
