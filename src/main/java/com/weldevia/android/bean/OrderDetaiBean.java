/*
 * Holds one order's details as a Parcelable bean, keeping times and amounts as raw strings and
 * turning them into display text only when a getter is called. The time getters pass the stored
 * string through TimeUtils.reformatDate unless CommonsUtil reports a Chinese locale, and can cut
 * it to its first ten characters. The amount getters parse the string with Double.valueOf and
 * apply grouped DecimalFormat patterns, with or without two decimals. getContentValues and
 * writeToParcel export the raw fields, and OrderDetaiBeanCreator rebuilds an instance by reading
 * them back in exactly the order writeToParcel writes them.
 */
package com.weldevia.android.bean;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.crypto.CryptoUtil;

import java.text.DecimalFormat;

/**
 * Fields are public as well as having getters and setters, so a caller that reads a field directly
 * gets the raw stored string and skips the formatting, localizing and decrypting done by the
 * getters.
 */
public class OrderDetaiBean implements Parcelable {
	/**
	 * Time strings are stored as received; the getXxxTime(boolean) methods localize and trim them
	 * on read, and the setters only assign.
	 */
	public String createTime;
	public String rateYear;
	public String paymentTime;
	public long remainingTime;
	public int type;
	public int id;
	/**
	 * Money amounts are stored as strings and parsed only inside the formatting getters, so a
	 * non-numeric or null value is accepted by the setter and only fails later, when it is
	 * formatted.
	 */
	public String repaymentAmount;
	public String confirmTime;
	public String rate;
	public String principal;
	public String interest;// 利息展示
	public String contractNo;
	public String userName;
	/**
	 * Stored in its encrypted form; only getUserPhone decrypts it, while getContentValues and
	 * writeToParcel pass this raw value on.
	 */
	public String userPhone;
	public long viewSum;
	public int timeLimit;
	public String serviceFee; // 服务费
	public int timeLimitId;
	public String cancelTime;
	public String contractTime;
	public String repaymentTime;
	public int orderStatus;
	public int borrowerUserId;
	
	/**
	 * ***************资金池字段********************
	 */
	public String feeRate; // 费率
	public String fee; // 用户展示的费率
	public long overdueTime;   //逾期时长
	public String feeRepayment;//实际的展示利息
	public String capitalSum;//实际的本金
	public String actualAmount;//实际应收的总和

	/**
	 * ***********同意借款和确认还款接口需要的字段**************
	 */
	public int lenderUserId;//出借人的userid
	public int rechargeStatus; // 充值状态
	public int withdrawStatus;// 提现状态
	/**
	 * 为1时表示用户已经申请了提前还款。
	 */
	public int prepaymentFlag;

	/**
	 * ***********借款人姓名和出借人姓名**************
	 */
	public String borrowerName;//借款人姓名字段
	public int borrowerNameFlag;//借款人姓名字段flag
	public String lenderName;//出借人姓名字段
	public int lenderNameFlag;//出借人姓名字段flag
	/**
	 * 信息被修改时为2，页面展示修改后的金额
	 */
	public int freeFlag;
	public int tenderAuditFlag;
	
	/**
	 * ******************分期******************
	 */
	public int timeLimitType;
	/**
	 * The old* amounts are formatted by the same patterns as the current amount fields and travel
	 * through ContentValues and the Parcel alongside them.
	 */
	public String oldActualAmount;
	public String oldServiceFee;
	public String oldFee;
	public String oldRepaymentAmount;
	public String oldFeeRepayment;
	
	public OrderDetaiBean() {
	}

	/**
	 * Returns createTime for display. When CommonsUtil.isChinese() is false the string goes
	 * through TimeUtils.reformatDate; otherwise it is used as stored. With flag true, everything
	 * past the tenth character is dropped, so a "yyyy-MM-dd HH:mm:ss" string becomes "yyyy-MM-dd".
	 * The value must be non-null when flag is true, or the length() call throws.
	 */
	public String getCreateTime(boolean flag) {
		String time = this.createTime;
		if (!CommonsUtil.isChinese()) {
			time = TimeUtils.reformatDate(createTime);
		}
		if (flag) {
			// Strings of ten characters or fewer are returned whole, which keeps substring(0, 10)
			// within range.
			if (time.length() > 10) {
				time = time.substring(0, 10);
			}
		}

		return time;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRateYear() {
		return rateYear;
	}

	public void setRateYear(String rateYear) {
		this.rateYear = rateYear;
	}

	/**
	 * Same localize-then-trim steps as getCreateTime, applied to paymentTime.
	 */
	public String getPaymentTime(boolean flag) {
		String time = this.paymentTime;
		if (!CommonsUtil.isChinese()) {
			time = TimeUtils.reformatDate(paymentTime);
		}

		if (flag) {
			if (time.length() > 10) {
				time = time.substring(0, 10);
			}
		}

		return time;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	public long getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Parses repaymentAmount with Double.valueOf, so a null or non-numeric string throws here.
	 * With flag false, the grouped pattern has no fraction digits and DecimalFormat rounds
	 * half-even: "1234.5" gives "1,234" and "1235.5" gives "1,236". With flag true, exactly two
	 * decimals are shown: "1234.5" gives "1,234.50".
	 */
	public String getRepaymentAmount(boolean flag) {
		String formatted;
		if (!flag) {
			DecimalFormat df = new DecimalFormat("###,###,###,###");
			formatted = df.format(Double.valueOf(repaymentAmount));
		} else {
			DecimalFormat df = new DecimalFormat("###,###,###,###.00");
			formatted = df.format(Double.valueOf(repaymentAmount));
			// The pattern has no required integer digit, so a value below 1 formats as ".50" and
			// zero as ".00". Replacing the dot with "0." turns these into "0.50" and "0.00".
			if (formatted.startsWith(".")) {
				formatted = formatted.replace(".", "0.");
			}
		}
		return formatted;
	}

	public void setRepaymentAmount(String repaymentAmount) {
		this.repaymentAmount = repaymentAmount;
	}

	/**
	 * Same localize-then-trim steps as getCreateTime, applied to confirmTime.
	 */
	public String getConfirmTime(boolean flag) {
		String time = this.confirmTime;
		if (!CommonsUtil.isChinese()) {
			time = TimeUtils.reformatDate(confirmTime);
		}
		if (flag) {
			if (time.length() > 10) {
				time = time.substring(0, 10);
			}
		}

		return time;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	/**
	 * Same two patterns and the same leading-zero repair as getRepaymentAmount, applied to
	 * principal.
	 */
	public String getPrincipal(boolean flag) {
		String fuck;
		if (!flag) {
			DecimalFormat df = new DecimalFormat("###,###,###,###");
			fuck = df.format(Double.valueOf(principal));
		} else {
			DecimalFormat df = new DecimalFormat("###,###,###,###.00");
			fuck = df.format(Double.valueOf(principal));
			if (fuck.startsWith(".")) {
				fuck = fuck.replace(".", "0.");
			}
		}
		return fuck;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	/**
	 * Returns the raw interest string; getInterestAccurate is the formatted form.
	 */
	public String getInterest() {
		return interest;
	}

	/**
	 * Formats interest under the same rules as getRepaymentAmount: grouped whole units when flag
	 * is false, and two decimals with a leading "0." repair when flag is true.
	 */
	public String getInterestAccurate(boolean flag) {
		String formatted;
		if (!flag) {
			DecimalFormat df = new DecimalFormat("###,###,###,###");
			formatted = df.format(Double.valueOf(interest));
		} else {
			DecimalFormat df = new DecimalFormat("###,###,###,###.00");
			formatted = df.format(Double.valueOf(interest));
			if (formatted.startsWith(".")) {
				formatted = formatted.replace(".", "0.");
			}
		}
		return formatted;
	}

	public String getContractNo() {
		return contractNo;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Decrypts the stored value with CryptoUtil.decrypt on every call. A null or empty value is
	 * returned unchanged, without calling decrypt.
	 */
	public String getUserPhone() {
		return !TextUtils.isEmpty(userPhone) ? CryptoUtil.decrypt(userPhone) : userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	/**
	 * Formats the count through the shared CommonsUtil.numberFormat instance rather than a local
	 * DecimalFormat, so its output follows however that formatter is set up.
	 */
	public String getViewSum() {
		return CommonsUtil.numberFormat.format(viewSum);
	}

	public void setViewSum(long viewSum) {
		this.viewSum = viewSum;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	/**
	 * Same two patterns and the same leading-zero repair as getRepaymentAmount, applied to
	 * serviceFee.
	 */
	public String getServiceFee(boolean flag) {
		String formatted;
		if (!flag) {
			DecimalFormat df = new DecimalFormat("###,###,###,###");
			formatted = df.format(Double.valueOf(serviceFee));
		} else {
			DecimalFormat df = new DecimalFormat("###,###,###,###.00");
			formatted = df.format(Double.valueOf(serviceFee));
			if (formatted.startsWith(".")) {
				formatted = formatted.replace(".", "0.");
			}
		}
		return formatted;
	}

	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}

	public int getTimeLimitId() {
		return timeLimitId;
	}

	public void setTimeLimitId(int timeLimitId) {
		this.timeLimitId = timeLimitId;
	}

	/**
	 * Same localize-then-trim steps as getCreateTime, applied to cancelTime.
	 */
	public String getCancelTime(boolean flag) {
		String time = this.cancelTime;
		if (!CommonsUtil.isChinese()) {
			time = TimeUtils.reformatDate(cancelTime);
		}
		if (flag) {
			if (time.length() > 10) {
				time = time.substring(0, 10);
			}
		}
		return time;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	/**
	 * Same localize-then-trim steps as getCreateTime, applied to contractTime.
	 */
	public String getContractTime(boolean flag) {
		String time = this.contractTime;
		if (!CommonsUtil.isChinese()) {
			time = TimeUtils.reformatDate(contractTime);
		}
		if (flag) {
			if (time.length() > 10) {
				time = time.substring(0, 10);
			}
		}
		return time;
	}

	public void setContractTime(String contractTime) {
		this.contractTime = contractTime;
	}

	/**
	 * Same localize-then-trim steps as getCreateTime, applied to repaymentTime.
	 */
	public String getRepaymentTime(boolean flag) {
		String time = this.repaymentTime;
		if (!CommonsUtil.isChinese()) {
			time = TimeUtils.reformatDate(repaymentTime);
		}
		if (flag) {
			if (time.length() > 10) {
				time = time.substring(0, 10);
			}
		}

		return time;
	}

	public void setRepaymentTime(String repaymentTime) {
		this.repaymentTime = repaymentTime;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getBorrowerUserId() {
		return borrowerUserId;
	}

	public void setBorrowerUserId(int borrowerUserId) {
		this.borrowerUserId = borrowerUserId;
	}

	public String getFeeRate() {
		return feeRate;
	}

	public void setFeeRate(String feeRate) {
		this.feeRate = feeRate;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public long getOverdueTime() {
		return overdueTime;
	}

	public void setOverdueTime(long overdueTime) {
		this.overdueTime = overdueTime;
	}

	/**
	 * With flag false this uses CommonsUtil.numberFormat instead of the whole-number DecimalFormat
	 * pattern, so its output depends on that shared formatter. With flag true it behaves like
	 * getRepaymentAmount, including the "0." repair for values below 1.
	 */
	public String getFeeRepayment(boolean flag) {
		String formatted;
		if (!flag) {
			formatted = CommonsUtil.numberFormat.format(Double
					.valueOf(feeRepayment));
		} else {
			DecimalFormat df = new DecimalFormat("###,###,###,###.00");
			formatted = df.format(Double.valueOf(feeRepayment));
			if (formatted.startsWith(".")) {
				formatted = formatted.replace(".", "0.");
			}
		}
		return formatted;
	}

	public void setFeeRepayment(String feeRepayment) {
		this.feeRepayment = feeRepayment;
	}

	/**
	 * Flag false goes through CommonsUtil.numberFormat. Flag true applies the two-decimal pattern
	 * and returns its output as is, with no leading-zero step after it.
	 */
	public String getCapitalSum(boolean flag) {
		String formatted;
		if (!flag) {
			formatted = CommonsUtil.numberFormat.format(Double
					.valueOf(capitalSum));
		} else {
			DecimalFormat df = new DecimalFormat("###,###,###,###.00");
			formatted = df.format(Double.valueOf(capitalSum));
		}
		return formatted;
	}

	public void setCapitalSum(String capitalSum) {
		this.capitalSum = capitalSum;
	}

	/**
	 * Formats actualAmount like getFeeRepayment: the shared formatter when flag is false, and two
	 * decimals with the "0." repair when flag is true.
	 */
	public String getActualAmount(boolean flag) {
		String formatted;
		if (!flag) {
			formatted = CommonsUtil.numberFormat.format(Double
					.valueOf(actualAmount));
		} else {
			DecimalFormat df = new DecimalFormat("###,###,###,###.00");
			formatted = df.format(Double.valueOf(actualAmount));
			if (formatted.startsWith(".")) {
				formatted = formatted.replace(".", "0.");
			}
		}
		return formatted;
	}

	public void setActualAmount(String actualAmount) {
		this.actualAmount = actualAmount;
	}

	public int getLenderUserId() {
		return lenderUserId;
	}

	public void setLenderUserId(int lenderUserId) {
		this.lenderUserId = lenderUserId;
	}

	public int getRechargeStatus() {
		return rechargeStatus;
	}

	public void setRechargeStatus(int rechargeStatus) {
		this.rechargeStatus = rechargeStatus;
	}

	public int getWithdrawStatus() {
		return withdrawStatus;
	}

	public void setWithdrawStatus(int withdrawStatus) {
		this.withdrawStatus = withdrawStatus;
	}

	public int getPrepaymentFlag() {
		return prepaymentFlag;
	}

	public void setPrepaymentFlag(int prepaymentFlag) {
		this.prepaymentFlag = prepaymentFlag;
	}

	public String getBorrowerName() {
		return borrowerName;
	}

	public void setBorrowerName(String borrowerName) {
		this.borrowerName = borrowerName;
	}

	public int getBorrowerNameFlag() {
		return borrowerNameFlag;
	}

	public void setBorrowerNameFlag(int borrowerNameFlag) {
		this.borrowerNameFlag = borrowerNameFlag;
	}

	public String getLenderName() {
		return lenderName;
	}

	public void setLenderName(String lenderName) {
		this.lenderName = lenderName;
	}

	public int getLenderNameFlag() {
		return lenderNameFlag;
	}

	public void setLenderNameFlag(int lenderNameFlag) {
		this.lenderNameFlag = lenderNameFlag;
	}

	public int getTimeLimitType() {
		return timeLimitType;
	}

	public void setTimeLimitType(int timeLimitType) {
		this.timeLimitType = timeLimitType;
	}

	/**
	 * Same formatting as getActualAmount, applied to oldActualAmount.
	 */
	public String getOldActualAmount(boolean flag) {
		String formatted;
		if (!flag) {
			formatted = CommonsUtil.numberFormat.format(Double
					.valueOf(oldActualAmount));
		} else {
			DecimalFormat df = new DecimalFormat("###,###,###,###.00");
			formatted = df.format(Double.valueOf(oldActualAmount));
			if (formatted.startsWith(".")) {
				formatted = formatted.replace(".", "0.");
			}
		}
		return formatted;
	}

	public void setOldActualAmount(String oldActualAmount) {
		this.oldActualAmount = oldActualAmount;
	}

	/**
	 * Same formatting as getServiceFee, applied to oldServiceFee.
	 */
	public String getOldServiceFee(boolean flag) {
		String formatted;
		if (!flag) {
			DecimalFormat df = new DecimalFormat("###,###,###,###");
			formatted = df.format(Double.valueOf(oldServiceFee));
		} else {
			DecimalFormat df = new DecimalFormat("###,###,###,###.00");
			formatted = df.format(Double.valueOf(oldServiceFee));
			if (formatted.startsWith(".")) {
				formatted = formatted.replace(".", "0.");
			}
		}
		return formatted;
	}

	public void setOldServiceFee(String oldServiceFee) {
		this.oldServiceFee = oldServiceFee;
	}

	/**
	 * Returns oldFee raw, unlike the other old* getters, which format their amounts.
	 */
	public String getOldFee() {
		return oldFee;
	}

	public void setOldFee(String oldFee) {
		this.oldFee = oldFee;
	}

	/**
	 * Same formatting as getRepaymentAmount, applied to oldRepaymentAmount.
	 */
	public String getOldRepaymentAmount(boolean flag) {
		String formatted;
		if (!flag) {
			DecimalFormat df = new DecimalFormat("###,###,###,###");
			formatted = df.format(Double.valueOf(oldRepaymentAmount));
		} else {
			DecimalFormat df = new DecimalFormat("###,###,###,###.00");
			formatted = df.format(Double.valueOf(oldRepaymentAmount));
			if (formatted.startsWith(".")) {
				formatted = formatted.replace(".", "0.");
			}
		}
		return formatted;
	}

	public void setOldRepaymentAmount(String oldRepaymentAmount) {
		this.oldRepaymentAmount = oldRepaymentAmount;
	}

	/**
	 * Same formatting as getFeeRepayment, applied to oldFeeRepayment.
	 */
	public String getOldFeeRepayment(boolean flag) {
		String formatted;
		if (!flag) {
			formatted = CommonsUtil.numberFormat.format(Double
					.valueOf(oldFeeRepayment));
		} else {
			DecimalFormat df = new DecimalFormat("###,###,###,###.00");
			formatted = df.format(Double.valueOf(oldFeeRepayment));
			if (formatted.startsWith(".")) {
				formatted = formatted.replace(".", "0.");
			}
		}
		return formatted;
	}

	public void setOldFeeRepayment(String oldFeeRepayment) {
		this.oldFeeRepayment = oldFeeRepayment;
	}
	
	public int getFreeFlag() {
		return freeFlag;
	}

	public void setFreeFlag(int freeFlag) {
		this.freeFlag = freeFlag;
	}
	
	public int getTenderAuditFlag() {
		return tenderAuditFlag;
	}

	public void setTenderAuditFlag(int tenderAuditFlag) {
		this.tenderAuditFlag = tenderAuditFlag;
	}

	/**
	 * Copies every field, unformatted, into a new ContentValues. Each Java field maps to a
	 * lowercase or snake_case key, and the int and long fields keep their numeric types.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("create_time", createTime);
		cv.put("rate_year", rateYear);
		cv.put("payment_time", paymentTime);
		cv.put("remaining_time", remainingTime);
		cv.put("type", type);
		// The id field is stored under the key "orderid", not "id".
		cv.put("orderid", id);
		cv.put("repayment_amount", repaymentAmount);
		cv.put("confirm_time", confirmTime);
		cv.put("rate", rate);
		cv.put("principal", principal);
		cv.put("interest", interest);
		cv.put("contract_no", contractNo);
		cv.put("username", userName);
		// Puts the raw field, so the phone number keeps its encrypted form; getUserPhone is not
		// called here.
		cv.put("userphone", userPhone);
		cv.put("viewsum", viewSum);
		cv.put("time_limit", timeLimit);
		cv.put("service_fee", serviceFee);
		cv.put("time_limit_id", timeLimitId);
		cv.put("cancel_time", cancelTime);
		cv.put("contract_time", contractTime);
		cv.put("repayment_time", repaymentTime);
		cv.put("order_status", orderStatus);
		cv.put("borrower_userid", borrowerUserId);
		cv.put("fee_rate", feeRate);
		cv.put("fee", fee);
		cv.put("overdue_time", overdueTime);
		cv.put("fee_repayment", feeRepayment);
		cv.put("capital_sum", capitalSum);
		cv.put("actual_amount", actualAmount);
		cv.put("lender_userid", lenderUserId);
		cv.put("recharge_status", rechargeStatus);
		cv.put("withdraw_status", withdrawStatus);
		cv.put("prepayment_flag", prepaymentFlag);
		cv.put("borrowername", borrowerName);
		cv.put("borrowername_flag", borrowerNameFlag);
		cv.put("lendername", lenderName);
		cv.put("lendername_flag", lenderNameFlag);
		cv.put("timelimit_type", timeLimitType);
		cv.put("oldactualamount", oldActualAmount);
		cv.put("oldservicefee", oldServiceFee);
		cv.put("oldfee", oldFee);
		cv.put("oldrepaymentamount", oldRepaymentAmount);
		cv.put("oldfeerepayment", oldFeeRepayment);
		cv.put("freeflag", freeFlag);
		// This key mixes underscore and camel case; anything reading the value back must use
		// exactly "tender_auditFlag".
		cv.put("tender_auditFlag", tenderAuditFlag);
		return cv;
	}

	@Override
	public int describeContents() {
		// Zero tells the framework the Parcel holds no file descriptors.
		return 0;
	}

	/**
	 * A Parcel has no field names, only positions, so this write sequence is the format.
	 * OrderDetaiBeanCreator.createFromParcel must read the same types in the same order, and
	 * adding a field means changing both places at the same slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.createTime);
		dest.writeString(this.rateYear);
		dest.writeString(this.paymentTime);
		dest.writeLong(this.remainingTime);
		dest.writeInt(this.type);
		dest.writeInt(this.id);
		dest.writeString(this.repaymentAmount);
		dest.writeString(this.confirmTime);
		dest.writeString(this.rate);
		dest.writeString(this.principal);
		dest.writeString(this.interest);
		dest.writeString(this.contractNo);
		dest.writeString(this.userName);
		// The encrypted phone value is written as stored, so a copy rebuilt from the Parcel still
		// needs getUserPhone to decrypt it.
		dest.writeString(this.userPhone);
		dest.writeLong(this.viewSum);
		dest.writeInt(this.timeLimit);
		dest.writeString(this.serviceFee);
		dest.writeInt(this.timeLimitId);
		dest.writeString(this.cancelTime);
		dest.writeString(this.contractTime);
		dest.writeString(this.repaymentTime);
		dest.writeInt(this.orderStatus);
		dest.writeInt(this.borrowerUserId);
		dest.writeString(this.feeRate);
		dest.writeString(this.fee);
		dest.writeLong(this.overdueTime);
		dest.writeString(this.feeRepayment);
		dest.writeString(this.capitalSum);
		dest.writeString(this.actualAmount);
		dest.writeInt(this.lenderUserId);
		dest.writeInt(this.rechargeStatus);
		dest.writeInt(this.withdrawStatus);
		dest.writeInt(this.prepaymentFlag);
		dest.writeString(this.borrowerName);
		dest.writeInt(this.borrowerNameFlag);
		dest.writeString(this.lenderName);
		dest.writeInt(this.lenderNameFlag);
		dest.writeInt(this.timeLimitType);
		dest.writeString(this.oldActualAmount);
		dest.writeString(this.oldServiceFee);
		dest.writeString(this.oldFee);
		dest.writeString(this.oldRepaymentAmount);
		dest.writeString(this.oldFeeRepayment);
		// freeFlag and tenderAuditFlag are written last, after the old* amounts, even though they
		// are declared earlier in the class; the creator reads them last to match.
		dest.writeInt(freeFlag);
		dest.writeInt(tenderAuditFlag);
	}

	/**
	 * Android finds a Parcelable's factory through this static field named CREATOR; the actual
	 * reading happens in OrderDetaiBeanCreator.
	 */
	public static final Parcelable.Creator<OrderDetaiBean> CREATOR = new OrderDetaiBeanCreator();
	
}
