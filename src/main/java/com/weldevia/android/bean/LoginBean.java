/*
 * Plain holder of fourteen String fields, each with a getter and a setter that store and return
 * the value unchanged, with no validation or conversion. Unlike AddFriendBean, it does not
 * implement Parcelable, so it cannot travel through a Parcel as one.
 */
package com.weldevia.android.bean;

public class LoginBean {

    /**
     * code is a String here, while AddFriendBean and DialogueIdBean keep code as an int.
     * Comparisons on this one must use equals rather than ==.
     */
    private String code;
    private String status;
    private String loginTime;
    private String token;
    private String userId;
    private String cover;
    private String phone;
    private String rank;
    private String quota;
    private String ticket;
    /**
     * contactsSum, totalSum, totalAccount and balance are kept as text. Any sum or comparison must
     * parse them first, and Integer.parseInt throws NumberFormatException on a null or non-numeric
     * value.
     */
    private String contactsSum;
    private String totalSum;
    private String totalAccount;
    private String balance;

    public String getBalance() {
        return balance;
    }

    public String getCode() {
        return code;
    }

    public String getContactsSum() {
        return contactsSum;
    }

    public String getCover() {
        return cover;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getQuota() {
        return quota;
    }

    public String getRank() {
        return rank;
    }

    public String getStatus() {
        return status;
    }

    public String getTicket() {
        return ticket;
    }

    public String getToken() {
        return token;
    }

    public String getTotalAccount() {
        return totalAccount;
    }

    public String getTotalSum() {
        return totalSum;
    }

    public String getUserId() {
        return userId;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContactsSum(String contactsSum) {
        this.contactsSum = contactsSum;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalAccount(String totalAccount) {
        this.totalAccount = totalAccount;
    }

    public void setTotalSum(String totalSum) {
        this.totalSum = totalSum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
