/*
 * Holds code and status strings, an int sum and a list of ListEntity rows, each carrying a
 * userName, a contact and an int contactsId. It only stores what it is given: sum is set
 * separately and is never computed from list, so the two can differ, and list stays null until
 * setList is called.
 */
package com.weldevia.android.bean;

import java.util.List;

public class IgnoreContactListBean {
    private String code;
    private String status;
    private int sum;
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

    public int getSum() {
        return sum;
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

    public void setSum(int sum) {
        this.sum = sum;
    }

    /**
     * Non-static inner class, so building one outside this bean needs an enclosing instance, as in
     * bean.new ListEntity().
     */
    public class ListEntity {
        private String userName;
        private String contact;
        private int contactsId;

        public String getContact() {
            return contact;
        }

        public int getContactsId() {
            return contactsId;
        }

        public String getUserName() {
            return userName;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setContactsId(int contactsId) {
            this.contactsId = contactsId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
