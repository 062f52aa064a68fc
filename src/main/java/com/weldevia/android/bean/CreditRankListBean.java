/*
 * Holds code and status strings, a sum, userRank, userTotalAccount, userTotalSum and a list of
 * ListEntity rows, each carrying eight values of its own. Every field, numeric-looking ones
 * included, is a String, so any arithmetic or ordering must parse the values first. Nothing here
 * sorts the list, checks values or relates the top-level fields to the rows.
 */
package com.weldevia.android.bean;

import java.util.List;

public class CreditRankListBean {

    private String code;
    private String status;
    /**
     * Stored as given and never computed from list, so it need not equal list.size().
     */
    private String sum;
    private String userRank;
    private String userTotalAccount;
    private String userTotalSum;
    /**
     * Null until setList is called. getList returns this same list object, so changes made through
     * it change the bean.
     */
    private List<ListEntity> list;

    public String getCode() {
        return code;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public String getStatus() {
        return status;
    }

    public String getSum() {
        return sum;
    }

    public String getUserRank() {
        return userRank;
    }

    public String getUserTotalAccount() {
        return userTotalAccount;
    }

    public String getUserTotalSum() {
        return userTotalSum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public void setUserTotalAccount(String userTotalAccount) {
        this.userTotalAccount = userTotalAccount;
    }

    public void setUserTotalSum(String userTotalSum) {
        this.userTotalSum = userTotalSum;
    }

    /**
     * Non-static inner class: each instance is tied to an enclosing CreditRankListBean, so code
     * outside must create it with outer.new ListEntity(). Like the outer class, it keeps all its
     * values as plain text.
     */
    public class ListEntity {

        private String contactType;
        private String id;
        private String inviteFlag;
        private String name;
        private String registerId;
        private String sum;
        private String totalAccount;
        private String totalSum;
        public String getContactType() {
            return contactType;
        }

        public String getId() {
            return id;
        }

        public String getInviteFlag() {
            return inviteFlag;
        }

        public String getName() {
            return name;
        }

        public String getRegisterId() {
            return registerId;
        }

        public String getSum() {
            return sum;
        }

        public String getTotalAccount() {
            return totalAccount;
        }

        public String getTotalSum() {
            return totalSum;
        }

        public void setContactType(String contactType) {
            this.contactType = contactType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInviteFlag(String inviteFlag) {
            this.inviteFlag = inviteFlag;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRegisterId(String registerId) {
            this.registerId = registerId;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public void setTotalAccount(String totalAccount) {
            this.totalAccount = totalAccount;
        }

        public void setTotalSum(String totalSum) {
            this.totalSum = totalSum;
        }
    }
}
