package com.weldevia.android.bean;

/**
 * One row of the balance history: type (1-9, named by BalanceAdapter.getTypeText), creation time
 * and amount.
 */
public class BalanceBean {

	private int type;
	private String createTime;
	private float amount;

	public int getType() {
		return type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public float getAmount() {
		return amount;
	}
}
