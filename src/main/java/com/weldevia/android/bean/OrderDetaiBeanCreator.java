/*
 * Rebuilds an OrderDetaiBean from a Parcel, reading each value back with the matching read call in
 * the order OrderDetaiBean.writeToParcel wrote it. Each value passes through a setter that only
 * assigns it, so no formatting or decryption happens on the way in, and userPhone stays in its
 * stored form.
 */
package com.weldevia.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Package-private and final; other code reaches it through OrderDetaiBean.CREATOR.
 */
final class OrderDetaiBeanCreator implements Parcelable.Creator<OrderDetaiBean> {
	/**
	 * Values are read by position only. If one read uses the wrong type or slot, for example
	 * readString where an int was written, every later field is misassigned and the rebuilt bean
	 * is corrupted.
	 */
	public OrderDetaiBean createFromParcel (Parcel source) {
		OrderDetaiBean mOrderDetaiBean = new OrderDetaiBean();
		mOrderDetaiBean.setCreateTime(source.readString());
		mOrderDetaiBean.setRateYear(source.readString());
		mOrderDetaiBean.setPaymentTime(source.readString());
		mOrderDetaiBean.setRemainingTime(source.readLong());
		mOrderDetaiBean.setType(source.readInt());
		mOrderDetaiBean.setId(source.readInt());
		mOrderDetaiBean.setRepaymentAmount(source.readString());
		mOrderDetaiBean.setConfirmTime(source.readString());
		mOrderDetaiBean.setRate(source.readString());
		mOrderDetaiBean.setPrincipal(source.readString());
		mOrderDetaiBean.setInterest(source.readString());
		mOrderDetaiBean.setContractNo(source.readString());
		mOrderDetaiBean.setUserName(source.readString());
		mOrderDetaiBean.setUserPhone(source.readString());
		mOrderDetaiBean.setViewSum(source.readLong());
		mOrderDetaiBean.setTimeLimit(source.readInt());
		mOrderDetaiBean.setServiceFee(source.readString());
		mOrderDetaiBean.setTimeLimitId(source.readInt());
		mOrderDetaiBean.setCancelTime(source.readString());
		mOrderDetaiBean.setContractTime(source.readString());
		mOrderDetaiBean.setRepaymentTime(source.readString());
		mOrderDetaiBean.setOrderStatus(source.readInt());
		mOrderDetaiBean.setBorrowerUserId(source.readInt());
		mOrderDetaiBean.setFeeRate(source.readString());
		mOrderDetaiBean.setFee(source.readString());
		mOrderDetaiBean.setOverdueTime(source.readLong());
		mOrderDetaiBean.setFeeRepayment(source.readString());
		mOrderDetaiBean.setCapitalSum(source.readString());
		mOrderDetaiBean.setActualAmount(source.readString());
		mOrderDetaiBean.setLenderUserId(source.readInt());
		mOrderDetaiBean.setRechargeStatus(source.readInt());
		mOrderDetaiBean.setWithdrawStatus(source.readInt());
		mOrderDetaiBean.setPrepaymentFlag(source.readInt());
		mOrderDetaiBean.setBorrowerName(source.readString());
		mOrderDetaiBean.setBorrowerNameFlag(source.readInt());
		mOrderDetaiBean.setLenderName(source.readString());
		mOrderDetaiBean.setLenderNameFlag(source.readInt());
		mOrderDetaiBean.setTimeLimitType(source.readInt());
		mOrderDetaiBean.setOldActualAmount(source.readString());
		mOrderDetaiBean.setOldServiceFee(source.readString());
		mOrderDetaiBean.setOldFee(source.readString());
		mOrderDetaiBean.setOldRepaymentAmount(source.readString());
		mOrderDetaiBean.setOldFeeRepayment(source.readString());
		// These two are read last because writeToParcel writes them after oldFeeRepayment.
		mOrderDetaiBean.setFreeFlag(source.readInt());
		mOrderDetaiBean.setTenderAuditFlag(source.readInt());
		return mOrderDetaiBean;
	}
	/**
	 * Returns an array of the requested size, filled with nulls, for Parcel code that reads typed
	 * arrays.
	 */
	public OrderDetaiBean[] newArray (int size) {
		return new OrderDetaiBean[size];
	}
}
