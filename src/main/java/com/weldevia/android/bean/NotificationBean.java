/*
 * Holds one notification's data, mostly loan and order figures, behind plain getters and setters.
 * Four money amounts (principal, capitalSum, balance, repaymentAmount) have no plain getter; they
 * are read only as grouped display strings built with DecimalFormat. getContentValues copies the
 * fields into a ContentValues under fixed column keys, so the object can be written as one
 * database row.
 */
package com.weldevia.android.bean;

import android.content.ContentValues;

import java.text.DecimalFormat;

/**
 * 通知实体类
 */
public class NotificationBean {

    public int id;
    public String title;
    public String content;
    public int type;
    public int timeLimit;
    public double rateYear;
    /**
     * Stored as a double even though it counts days, so it is written to the row as a
     * floating-point value.
     */
    public double overdueDays;
    /**
     * A long, unlike the int day count in timeLimit, and written to the row as a long.
     */
    public long repaymentDays;
    public long oldCreditLimit;
    public long newCreditLimit;
    public String orderTime;
    public int articleId;
    public int userType;
    public int orderId;
    public int orderStatus;
    public int timeType;

    /**
     * 是否分期，0不分，1分，默认不分期
     */
    public int orderFlag;
    public double principal;  //本金 Double类型
    public double interest;   //利息 Double类型
    public double capitalSum;    //总金额 Double类型
    public double contactsSum;  //通讯录金额
    public long contactsId;    //通讯录id
    public String contactsName; //通讯录名称
    public double balance;      //防用余额

    public String pushTime;   //推送时间
    public double repaymentAmount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public double getRateYear() {
        return rateYear;
    }

    public void setRateYear(double rateYear) {
        this.rateYear = rateYear;
    }

    public double getOverdueDays() {
        return overdueDays;
    }

    public void setOverdueDays(double overdueDays) {
        this.overdueDays = overdueDays;
    }

    public long getRepaymentDays() {
        return repaymentDays;
    }

    public void setRepaymentDays(long repaymentDays) {
        this.repaymentDays = repaymentDays;
    }

    public long getOldCreditLimit() {
        return oldCreditLimit;
    }

    public void setOldCreditLimit(long oldCreditLimit) {
        this.oldCreditLimit = oldCreditLimit;
    }

    public long getNewCreditLimit() {
        return newCreditLimit;
    }

    public void setNewCreditLimit(long newCreditLimit) {
        this.newCreditLimit = newCreditLimit;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }


    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }


    public int getOrderFlag() {
        return orderFlag;
    }

    public void setOrderFlag(int orderFlag) {
        this.orderFlag = orderFlag;
    }

    /**
     * The flag picks the pattern: false gives whole units with thousands grouping, true always
     * gives two decimals. DecimalFormat rounds with HALF_EVEN by default, so 1234567.891 becomes
     * "1,234,568" with false and "1,234,567.89" with true. The grouping and decimal symbols come
     * from the default locale.
     */
    public String getPrincipal(boolean b) {
        String numPattern = "";
        if (!b) {
            numPattern = "###,###,###,###";
        } else {
            numPattern = "###,###,###,###.00";
        }
        // A new formatter is built on every call, so calls share no formatter state.
        DecimalFormat decimalFormat = new DecimalFormat(numPattern);
        String s = decimalFormat.format(principal);
        // The "#" integer digits allow no integer part at all, so 0.5 with two decimals formats as
        // ".50". This step turns that into "0.50".
        if (s.startsWith(".")) {
            s = s.replace(".", "0.");
        }
        return s;
    }

    public void setPrincipal(double principal) {
        this.principal = principal;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public void setCapitalSum(double capitalSum) {
        this.capitalSum = capitalSum;
    }

    /**
     * Same formatting as getPrincipal, applied to capitalSum. For example, 2500 gives "2,500" with
     * false and "2,500.00" with true. The leading-dot patch turns 0.75 with true into "0.75".
     */
    public String getCapitalSum(boolean b) {
        String numPattern = "";
        if (!b) {
            numPattern = "###,###,###,###";
        } else {
            numPattern = "###,###,###,###.00";
        }
        // The pattern depends only on the flag, so equal flags give equal layouts across all four
        // amount getters.
        DecimalFormat decimalFormat = new DecimalFormat(numPattern);
        String s = decimalFormat.format(capitalSum);
        if (s.startsWith(".")) {
            s = s.replace(".", "0.");
        }
        return s;
    }

    public double getContactsSum() {
        return contactsSum;
    }

    public void setContactsSum(double contactsSum) {
        this.contactsSum = contactsSum;
    }

    public long getContactsId() {
        return contactsId;
    }

    public void setContactsId(long contactsId) {
        this.contactsId = contactsId;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * Same formatting as getPrincipal, applied to balance. For example, 1000000.4 gives
     * "1,000,000" with false and "1,000,000.40" with true.
     */
    public String getBalance(boolean b) {
        String numPattern = "";
        if (!b) {
            numPattern = "###,###,###,###";
        } else {
            numPattern = "###,###,###,###.00";
        }
        DecimalFormat decimalFormat = new DecimalFormat(numPattern);
        String s = decimalFormat.format(balance);

        // This patch works only when the formatted string starts with the dot. A value below one
        // with the true flag, such as 0.3, becomes "0.30" instead of ".30".
        if (s.startsWith(".")) {
            s = s.replace(".", "0.");
        }
        return s;
    }



    /**
     * Same formatting as getPrincipal, applied to repaymentAmount. For example, 999.999 rounds to
     * "1,000" with false and "1,000.00" with true, because the carry passes into the grouping.
     */
    public String getRepaymentAmount(boolean b) {
        String numPattern = "";
        if (!b) {
            numPattern = "###,###,###,###";
        } else {
            numPattern = "###,###,###,###.00";
        }
        DecimalFormat decimalFormat = new DecimalFormat(numPattern);
        String s = decimalFormat.format(repaymentAmount);
        if (s.startsWith(".")) {
            s = s.replace(".", "0.");
        }
        return s;
    }

    public void setRepaymentAmount(double repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }


    /**
     * Builds a fresh ContentValues on each call. Each key must match a column name exactly, and
     * each value keeps its Java type (int, long, double or String). Null title, content, time or
     * name strings are stored as null values.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("content", content);
        // orderFlag is 0 for no installments and 1 for installments, per the field's own comment.
        // It is written unchanged.
        values.put("order_flag", orderFlag);

        values.put("type", type);
        values.put("timelimit", timeLimit);
        values.put("rate_year", rateYear);
        values.put("overdue_days", overdueDays);
        values.put("repayment_days", repaymentDays);
        values.put("old_creditlimit", oldCreditLimit);
        values.put("new_creditlimit", newCreditLimit);
        values.put("order_time", orderTime);
        values.put("article_id", articleId);
        values.put("user_type", userType);
        // The raw doubles are stored here, not the formatted strings from the getters, so the row
        // keeps full precision.
        values.put("principal", principal);
        values.put("interest", interest);
        values.put("capital_sum", capitalSum);
        values.put("contacts_sum", contactsSum);
        values.put("contacts_name", contactsName);
        values.put("balance", balance);
        values.put("push_time", pushTime);
        values.put("repayment_amount", repaymentAmount);
        // These last three keys are camelCase while the earlier keys are snake_case, so renaming
        // either style breaks the match with the table columns.
        values.put("orderId", orderId);
        values.put("orderStatus", orderStatus);

        values.put("timeType", timeType);

        return values;
    }
}
