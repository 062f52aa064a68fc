/*
 * Plain holder for a ranked list: top-level status, code and count strings plus a list of
 * ListEntity rows, each row carrying per-contact values. Data enters only through the setters and
 * leaves through the getters. Nothing is parsed, checked or defaulted, so every field reads as
 * null until it is set.
 */
package com.weldevia.android.bean;

import java.util.List;

public class TopRankListBean {

    private String status;
    private String code;
    /**
     * Kept as a String even though it names a number, so callers must parse it, and nothing ties
     * it to the size of list.
     */
    private String count;
    private List<ListEntity> list;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getCount() {
        return count;
    }

    /**
     * Returns the stored list itself, or null if setList was never called.
     */
    public List<ListEntity> getList() {
        return list;
    }

    /**
     * An inner, non-static class: each instance holds a reference to an enclosing TopRankListBean,
     * so ordinary code can only create one as outer.new ListEntity().
     */
    public class ListEntity {

        private String id;
        private String registerId;
        private String name;
        private String account;
        private String contactType;
        /**
         * totalSum, totalAccount, sum and contactType are strings here, while the rank table in
         * DBHelper declares total_sum, total_account, sum and contactType as int columns.
         */
        private String totalSum;
        private String totalAccount;
        private String sum;
        private String inviteFlag;
        private String phone;
        private String lastTime;

        public void setId(String id) {
            this.id = id;
        }

        public void setRegisterId(String registerId) {
            this.registerId = registerId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setContactType(String contactType) {
            this.contactType = contactType;
        }

        public void setTotalSum(String totalSum) {
            this.totalSum = totalSum;
        }

        public void setTotalAccount(String totalAccount) {
            this.totalAccount = totalAccount;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public void setInviteFlag(String inviteFlag) {
            this.inviteFlag = inviteFlag;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public String getId() {
            return id;
        }

        public String getRegisterId() {
            return registerId;
        }

        public String getName() {
            return name;
        }

        public String getAccount() {
            return account;
        }

        public String getContactType() {
            return contactType;
        }

        public String getTotalSum() {
            return totalSum;
        }

        public String getTotalAccount() {
            return totalAccount;
        }

        public String getSum() {
            return sum;
        }

        public String getInviteFlag() {
            return inviteFlag;
        }

        public String getPhone() {
            return phone;
        }

        public String getLastTime() {
            return lastTime;
        }
    }
}
