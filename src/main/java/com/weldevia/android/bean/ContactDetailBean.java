/*
 * Holds one contact's details and moves them two ways: through an Android Parcel, and into a
 * ContentValues row. writeToParcel flattens the scalar fields and the two nested lists,
 * overdueList and list, into one stream. The protected Parcel constructor, which CREATOR calls,
 * reads that stream back in the same order, so the two methods must always change together.
 * getContentValues copies only some of the fields, under snake_case keys. The two nested entity
 * classes carry three ints each and have no serialization of their own; their values travel inside
 * this bean's parcel.
 */
package com.weldevia.android.bean;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailBean implements Parcelable {
    /**
     * Android calls createFromParcel when unparcelling, and it hands the whole read to the Parcel
     * constructor. newArray only allocates an array whose slots are all null.
     */
    public static final Creator<ContactDetailBean> CREATOR = new Creator<ContactDetailBean>() {
        @Override
        public ContactDetailBean createFromParcel(Parcel in) {
            return new ContactDetailBean(in);
        }

        @Override
        public ContactDetailBean[] newArray(int size) {
            return new ContactDetailBean[size];
        }
    };
    private String lastTime;
    private int totalAccount;
    private String code;
    private String index;
    private int contactType;
    /**
     * Not put into ContentValues; it travels only through the Parcel, as a count followed by three
     * ints per entry.
     */
    private List<OverdueListEntity> overdueList;
    private List<ListEntity> list;
    private int totalSum;
    private int accountId;
    private String weldeviaCode;
    private String phone;
    private int registerId;
    private int inviteFlag;
    private String name;
    private int id;
    private int overdueFlag;
    private int account;
    private String status;

    public ContactDetailBean() {
    }

    protected ContactDetailBean(Parcel in) {
        lastTime = in.readString();
        totalAccount = in.readInt();
        code = in.readString();
        index = in.readString();
        contactType = in.readInt();
        // The lists are created here and the loops below only add into them. After unparcelling,
        // overdueList and list are never null, even though a bean built with the no-arg
        // constructor starts with both null.
        overdueList = new ArrayList<>();
        // The loop counts down from the size just read. A size of 2 consumes 6 ints (amount, days,
        // type, twice), and a size of 0 or below reads nothing. The order of the setter calls must
        // match the order of the getter calls in writeToParcel.
        for (int i = in.readInt(); i > 0; i--) {
            // Creating the non-static inner class here binds each entity to the bean being built.
            OverdueListEntity entity = new OverdueListEntity();
            entity.setAmount(in.readInt());
            entity.setDays(in.readInt());
            entity.setType(in.readInt());
            overdueList.add(entity);
        }
        list = new ArrayList<>();
        // Same count-then-triples layout as above, with account, accountId and sum for each entry.
        for (int i = in.readInt(); i > 0; i--) {
            ListEntity entity = new ListEntity();
            entity.setAccount(in.readInt());
            entity.setAccountId(in.readInt());
            entity.setSum(in.readInt());
            list.add(entity);
        }
        totalSum = in.readInt();
        accountId = in.readInt();
        weldeviaCode = in.readString();
        phone = in.readString();
        registerId = in.readInt();
        inviteFlag = in.readInt();
        name = in.readString();
        id = in.readInt();
        overdueFlag = in.readInt();
        account = in.readInt();
        status = in.readString();
    }

    public int getAccount() {
        return account;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getCode() {
        return code;
    }

    public int getContactType() {
        return contactType;
    }

    /**
     * Builds a row whose keys differ from the field names: registerId becomes register_id and
     * weldeviaCode becomes shuxincode. code, index, contactType, account, status and both lists
     * are left out, so they never reach that row.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("register_id", registerId);
        values.put("name", name);
        values.put("phone", phone);
        values.put("account_id", accountId);
        values.put("total_sum", totalSum);
        values.put("total_account", totalAccount);
        // lastTime fills both last_time and upload_time, so the two keys always hold the same
        // value in a row built here.
        values.put("last_time", lastTime);
        values.put("invite_flag", inviteFlag);
        values.put("overdue_flag", overdueFlag);
        values.put("upload_time", lastTime);
        // new_flag is not taken from any field; every row built here gets the same fixed value.
        values.put("new_flag","");
        values.put("shuxincode",weldeviaCode);
        return values;
    }

    public int getId() {
        return id;
    }

    public String getIndex() {
        return index;
    }

    public int getInviteFlag() {
        return inviteFlag;
    }

    public String getLastTime() {
        return lastTime;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes what writeToParcel
     * writes.
     */
    public List<ListEntity> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public int getOverdueFlag() {
        return overdueFlag;
    }

    public List<OverdueListEntity> getOverdueList() {
        return overdueList;
    }

    public String getPhone() {
        return phone;
    }

    public int getRegisterId() {
        return registerId;
    }

    public String getWeldeviaCode() {
        return weldeviaCode;
    }

    public String getStatus() {
        return status;
    }

    public int getTotalAccount() {
        return totalAccount;
    }

    public int getTotalSum() {
        return totalSum;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setInviteFlag(int inviteFlag) {
        this.inviteFlag = inviteFlag;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverdueFlag(int overdueFlag) {
        this.overdueFlag = overdueFlag;
    }

    public void setOverdueList(List<OverdueListEntity> overdueList) {
        this.overdueList = overdueList;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegisterId(int registerId) {
        this.registerId = registerId;
    }

    public void setWeldeviaCode(String weldeviaCode) {
        this.weldeviaCode = weldeviaCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalAccount(int totalAccount) {
        this.totalAccount = totalAccount;
    }

    public void setTotalSum(int totalSum) {
        this.totalSum = totalSum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor exactly. Both lists are written as a size followed
     * by each entry's fields, in between contactType and totalSum.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastTime);
        dest.writeInt(totalAccount);
        dest.writeString(code);
        dest.writeString(index);
        dest.writeInt(contactType);
        // A null list is written as size 0, so after a round trip through a Parcel it comes back
        // as an empty list rather than null. Each entry is read through its getters, so a null
        // element in the list throws NullPointerException.
        dest.writeInt(overdueList == null ? 0 : overdueList.size());
        if (overdueList != null) {
            for (OverdueListEntity entity : overdueList) {
                dest.writeInt(entity.getAmount());
                dest.writeInt(entity.getDays());
                dest.writeInt(entity.getType());
            }
        }
        dest.writeInt(list == null ? 0 : list.size());
        if (list != null) {
            for (ListEntity entity : list) {
                dest.writeInt(entity.getAccount());
                dest.writeInt(entity.getAccountId());
                dest.writeInt(entity.getSum());
            }
        }
        dest.writeInt(totalSum);
        dest.writeInt(accountId);
        dest.writeString(weldeviaCode);
        dest.writeString(phone);
        dest.writeInt(registerId);
        dest.writeInt(inviteFlag);
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeInt(overdueFlag);
        dest.writeInt(account);
        dest.writeString(status);
    }

    /**
     * Non-static inner class with no Parcelable support of its own; its three ints travel inside
     * the outer bean's parcel. Outside this class an instance needs an enclosing bean, as in
     * bean.new ListEntity().
     */
    public class ListEntity {
        private int account;
        private int accountId;
        private int sum;

        public int getAccount() {
            return account;
        }

        public int getAccountId() {
            return accountId;
        }

        public int getSum() {
            return sum;
        }

        public void setAccount(int account) {
            this.account = account;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }
    }

    /**
     * Same arrangement as ListEntity; amount, days and type are parcelled in that order.
     */
    public class OverdueListEntity {
        private int amount;
        private int days;
        private int type;

        public int getAmount() {
            return amount;
        }

        public int getDays() {
            return days;
        }

        public int getType() {
            return type;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
