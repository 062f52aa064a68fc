/*
 * Caches the app's server data in a local SQLite database and reads it back. The cached data
 * covers user info, push notifications, loan orders, news, contacts, ignored contacts and rank
 * lists. Writes take either beans that build their own ContentValues or JSON arrays from the
 * server, whose keys are mapped onto table columns by position. Reads mostly use select * and pick
 * columns by index. They return beans or maps keyed with camelCase names, so each reader depends
 * on the column order its matching writer produced. Every call opens the database through the
 * DBHelper singleton, and logout clears the cached tables in one sequence.
 */
package com.weldevia.android.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseApplication;
import com.weldevia.android.bean.ContactDetailBean;
import com.weldevia.android.bean.CreditRankListBean;
import com.weldevia.android.bean.IgnoreContactListBean;
import com.weldevia.android.bean.NotificationBean;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.bean.WeldeviaUserinfo;
import com.weldevia.android.bean.TopRankListBean;
import com.weldevia.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields. Every member is static and fetches the database from DBHelper on each call, so no
 * cursor or handle is shared between calls.
 */
public class DBUtils {



    /**
     * Nothing needs setting up, because all state lives in the database held by DBHelper.
     */
    public DBUtils() {
    }

    /**
     * Backs every query below, and also the execSQL calls in several delete and update methods.
     * SQLiteOpenHelper gives back the same database object as getWritableDatabase unless the file
     * can only be opened read-only.
     */
    private static SQLiteDatabase getRsd() {
        return DBHelper.getInstance().getReadableDatabase();
    }


    /**
     * Backs the insert, replace and transaction paths. Each call goes back to the DBHelper
     * singleton instead of keeping the handle in a field.
     */
    private static SQLiteDatabase getWsd() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * 保存用户信息
     */
    public static void insertUserinfo(WeldeviaUserinfo info) {
        // A null bean writes nothing. replace inserts the row, or deletes the row it collides with
        // on a unique or key constraint and then inserts, so saving the same user twice leaves one
        // row.
        if (info != null) {
            getWsd().replace("user_info", null, info.getContentValues());
        }
    }

    /**
     * 查找本地保存的用户信息
     *
     * @param userid
     * @return
     */
    public static WeldeviaUserinfo findUserinfoByID(String userid) {
        // Stays null when no row has this id, and null is what the caller then gets.
        WeldeviaUserinfo info = null;
        String sql = "select * from user_info where id = ?";
        // The id is bound as a parameter. Only columns 1 to 3 are copied below: the dialogue id,
        // the name and the portrait URI text. Column 0 is the id already matched in the query.
        Cursor cursor = getRsd().rawQuery(sql, new String[]{String.valueOf(userid)});
        // Only the first matching row is read. A second row with the same id would be ignored.
        if (cursor.moveToNext()) {
            info = new WeldeviaUserinfo();
            info.setDialogueId(cursor.getString(1));
            info.setName(cursor.getString(2));
            info.setPortraitUri(Uri.parse(cursor.getString(3)));
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    public static void deleteUserInfo() {
        // Removes each row whose id is zero or greater.
        String sql = "delete from user_info where id>=0";
        getRsd().execSQL(sql);
    }

    /**
     * 插入通知列表
     *
     * @param notificationList
     */
    public static void insertNotificationList(ArrayList<NotificationBean> notificationList) {
        // A null or empty list writes nothing. Each bean is replaced on its own, with no
        // surrounding transaction, so rows already written stay even if a later one fails.
        if (notificationList != null && notificationList.size() > 0) {
            SQLiteDatabase wdb = getWsd();
            for (int i = 0; i < notificationList.size(); i++) {
                NotificationBean notificationBean = notificationList.get(i);
                wdb.replace("notification", null, notificationBean.getContentValues());
            }
        }
    }

    /**
     * Writes raw server JSON straight into six named columns. The keys orderFlag and pushTime go
     * to order_flag and push_time. Any other column keeps the table's default, which is what
     * getNotificationList then reads at those positions for these rows.
     */
    public static void insertNotificationList(JSONArray notificationArray) {
        if (notificationArray != null && notificationArray.length() > 0) {
            for (int i = 0; i < notificationArray.length(); i++) {
                try {
                    // getJSONObject throws when element i is not an object, and that throw is
                    // caught by the same handler as a bad key.
                    JSONObject notificationJson = notificationArray.getJSONObject(i);
                    // Values bind by position to the named columns. A failing item, whether a missing key or a key
                    // conflict, is caught and skipped, and the loop goes on with the next one.
                    getWsd().execSQL("insert into notification (id,title,content,order_flag,type,push_time) values(?,?,?,?,?,?)", new Object[]{
                            notificationJson.getInt("id"),
                            notificationJson.getString("title"),
                            notificationJson.getString("content"),
                            notificationJson.getInt("orderFlag"),
                            notificationJson.getInt("type"),
                            notificationJson.getString("pushTime"),
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取推送通知
     *
     * @return
     */
    public static ArrayList<NotificationBean> getNotificationList() {
        // Stays null only if rawQuery hands back no cursor. With a cursor but no rows, the caller
        // gets an empty list.
        ArrayList<NotificationBean> notificationList = null;
        // select * yields the table's own column order, and the reads at positions 0 to 24 below
        // depend on it. push_time is compared as stored text when sorting.
        String sql = "select * from notification order by push_time desc";
        SQLiteDatabase sdb = getRsd();
        Cursor cursor = sdb.rawQuery(sql, null);
        if (cursor != null) {
            notificationList = new ArrayList<>();
            while (cursor.moveToNext()) {
                NotificationBean notificationBean = new NotificationBean();
                // Positions 0 to 4 and 20 are the six columns the JSON insert fills: id, title,
                // content, order flag, type and push time. The rest are order and amount details.
                notificationBean.setId(cursor.getInt(0));
                notificationBean.setTitle(cursor.getString(1));
                notificationBean.setContent(cursor.getString(2));
                notificationBean.setOrderFlag(cursor.getInt(3));
                notificationBean.setType(cursor.getInt(4));
                // From position 5 on, the values are order-specific. For a row written by the JSON
                // insert, they are whatever default the table gives.
                notificationBean.setTimeLimit(cursor.getInt(5));
                notificationBean.setRateYear(cursor.getDouble(6));
                notificationBean.setOverdueDays(cursor.getDouble(7));
                notificationBean.setRepaymentDays(cursor.getLong(8));
                notificationBean.setOldCreditLimit(cursor.getLong(9));
                notificationBean.setNewCreditLimit(cursor.getLong(10));
                notificationBean.setOrderTime(cursor.getString(11));
                notificationBean.setArticleId(cursor.getInt(12));
                notificationBean.setUserType(cursor.getInt(13));
                notificationBean.setPrincipal(cursor.getDouble(14));
                notificationBean.setInterest(cursor.getDouble(15));
                notificationBean.setCapitalSum(cursor.getDouble(16));
                notificationBean.setContactsSum(cursor.getDouble(17));
                notificationBean.setContactsName(cursor.getString(18));
                notificationBean.setBalance(cursor.getLong(19));
                notificationBean.setPushTime(cursor.getString(20));
                notificationBean.setRepaymentAmount(cursor.getDouble(21));
                notificationBean.setOrderId(cursor.getInt(22));
                notificationBean.setOrderStatus(cursor.getInt(23));
                notificationBean.setTimeType(cursor.getInt(24));
                notificationList.add(notificationBean);
            }
            // Closed once the loop has consumed every row.
            cursor.close();
        }
        return notificationList;
    }

    /**
     * 删除推送通知列表
     */
    public static void deleteNotificationList() {
        // Same rule as the user table: every row with a non-negative id is removed.
        String sql = "delete from notification where id>=0";
        getWsd().execSQL(sql);
    }

    /**
     * Gives a lighter view than getNotificationList: a map per row with six keys, newest first.
     * The list is never null, and it is empty when the table is.
     */
    public static List<Map<String, Object>> findNotificationList() {

        String sql = "select * from notification order by push_time desc";

        Cursor cursor = getRsd().rawQuery(sql, null);

        List<Map<String, Object>> notificationList = new ArrayList<Map<String, Object>>();

        // Each map is filled from the current row only; moveToNext advances once per map.
        while (cursor.moveToNext()) {
            Map<String, Object> notification = new HashMap<String, Object>();
            // Only the first five columns are mapped, and pushTime is taken from position 20.
            notification.put("id", cursor.getInt(0));
            notification.put("title", cursor.getString(1));
            notification.put("content", cursor.getString(2));
            notification.put("orderFlag", cursor.getInt(3));
            notification.put("type", cursor.getInt(4));
            notification.put("pushTime", cursor.getString(20));
            notificationList.add(notification);

        }
        // Closed after the loop drains the cursor.
        if (cursor != null) {
            cursor.close();
        }
        return notificationList;
    }

    /**
     * Returns the single newest notification by push_time as the same six-key map, or null when
     * the table is empty. With equal push times, the row SQLite returns first is the one used.
     */
    public static Map<String, Object> findNotificationByMaxTime() {
        Map<String, Object> notification = null;

        // desc together with limit 1 picks the greatest push_time text.
        String sql = "select * from notification order by  push_time desc limit 1";

        Cursor cursor = getRsd().rawQuery(sql, null);

        if (cursor.moveToNext()) {
            notification = new HashMap<String, Object>();
            notification.put("id", cursor.getInt(0));
            notification.put("title", cursor.getString(1));
            notification.put("content", cursor.getString(2));
            notification.put("orderFlag", cursor.getInt(3));
            notification.put("type", cursor.getInt(4));
            notification.put("pushTime", cursor.getString(20));

        }
        if (cursor != null) {
            cursor.close();
        }
        return notification;
    }


    /**
     * Each OrderDetaiBean builds its own ContentValues. replace overwrites a row sharing its key,
     * so re-sending an order updates it in place. A null or empty list does nothing.
     */
    public static void insertLoanList(List<OrderDetaiBean> loanOrderList) {
        if (loanOrderList != null && loanOrderList.size() > 0) {
            SQLiteDatabase sdb = getWsd();
            for (int i = 0; i < loanOrderList.size(); i++) {
                OrderDetaiBean orderDetaiBean = loanOrderList.get(i);
                sdb.replace("loan_order", null, orderDetaiBean.getContentValues());
            }
        }
    }



    /**
     * Copies the cursor's current row into a bean without moving the cursor, so callers must
     * position it first. The 45 reads at positions 0 to 44 follow the loan_order column order that
     * select * returns. Amounts such as principal, interest and fee are read as text, while
     * remaining time, overdue time and view sum are read as longs.
     */
    private static OrderDetaiBean getOrderBean(Cursor cursor){
        OrderDetaiBean orderDetaiBean = new OrderDetaiBean();
        orderDetaiBean.setId(cursor.getInt(0));
        orderDetaiBean.setContractNo(cursor.getString(1));
        orderDetaiBean.setOrderStatus(cursor.getInt(2));
        orderDetaiBean.setPrincipal(cursor.getString(3));
        orderDetaiBean.setInterest(cursor.getString(4));
        orderDetaiBean.setFee(cursor.getString(5));
        orderDetaiBean.setFeeRate(cursor.getString(6));
        orderDetaiBean.setRate(cursor.getString(7));
        orderDetaiBean.setRateYear(cursor.getString(8));
        orderDetaiBean.setCapitalSum(cursor.getString(9));
        orderDetaiBean.setTimeLimitId(cursor.getInt(10));
        orderDetaiBean.setTimeLimit(cursor.getInt(11));
        orderDetaiBean.setCreateTime(cursor.getString(12));
        orderDetaiBean.setCancelTime(cursor.getString(13));
        orderDetaiBean.setConfirmTime(cursor.getString(14));
        orderDetaiBean.setPaymentTime(cursor.getString(15));
        orderDetaiBean.setContractTime(cursor.getString(16));
        orderDetaiBean.setRepaymentTime(cursor.getString(17));
        orderDetaiBean.setUserName(cursor.getString(18));
        orderDetaiBean.setUserPhone(cursor.getString(19));
        orderDetaiBean.setServiceFee(cursor.getString(20));
        orderDetaiBean.setFeeRepayment(cursor.getString(21));
        orderDetaiBean.setActualAmount(cursor.getString(22));
        orderDetaiBean.setRepaymentAmount(cursor.getString(23));
        // Positions 24 and 25 hold the borrower and lender user ids.
        orderDetaiBean.setBorrowerUserId(cursor.getInt(24));
        orderDetaiBean.setLenderUserId(cursor.getInt(25));
        orderDetaiBean.setRemainingTime(cursor.getLong(26));
        orderDetaiBean.setType(cursor.getInt(27));
        orderDetaiBean.setOverdueTime(cursor.getLong(28));
        orderDetaiBean.setViewSum(cursor.getLong(29));
        orderDetaiBean.setRechargeStatus(cursor.getInt(30));
        orderDetaiBean.setWithdrawStatus(cursor.getInt(31));
        orderDetaiBean.setPrepaymentFlag(cursor.getInt(32));
        orderDetaiBean.setBorrowerName(cursor.getString(33));
        orderDetaiBean.setBorrowerNameFlag(cursor.getInt(34));
        orderDetaiBean.setLenderName(cursor.getString(35));
        orderDetaiBean.setLenderNameFlag(cursor.getInt(36));
        orderDetaiBean.setTimeLimitType(cursor.getInt(37));
        // Positions 38 to 42 carry the old amount and fee values next to the current ones at 20 to
        // 23.
        orderDetaiBean.setOldActualAmount(cursor.getString(38));
        orderDetaiBean.setOldServiceFee(cursor.getString(39));
        orderDetaiBean.setOldFee(cursor.getString(40));
        orderDetaiBean.setOldRepaymentAmount(cursor.getString(41));
        orderDetaiBean.setOldFeeRepayment(cursor.getString(42));
        orderDetaiBean.setFreeFlag(cursor.getInt(43));
        orderDetaiBean.setTenderAuditFlag(cursor.getInt(44));
        return orderDetaiBean;
    }


    /**
     * 获取等待放款的订单列表
     *
     * @return
     */
    public static ArrayList<OrderDetaiBean> findWaitLoanList() {
        // The result starts empty, and two query results are appended to it one after the other.
        ArrayList<OrderDetaiBean> loanList = new ArrayList<>();
        SQLiteDatabase sdb = getRsd();

        // First block: type 0 orders in status 0 or 2, newest create_time first.
        String waitLoanSql = "select * from loan_order where (order_status = 0 or order_status = 2) and type = 0 order by create_time desc";
        Cursor waitLoanCursor = sdb.rawQuery(waitLoanSql, null);

        // getOrderList reads every row and closes this cursor itself.
        List<OrderDetaiBean> waitLoanList = getOrderList(waitLoanCursor);
        loanList.addAll(waitLoanList);

        // Second block: type 1 orders in status 0. It is appended after the whole first block, so
        // the combined list is not sorted by time across blocks. For example, a type 1 order
        // created today still comes after a type 0 order from last week.
        String loanSql = "select * from loan_order where order_status=0 and type = 1 order by create_time desc";
        Cursor loanCursor = sdb.rawQuery(loanSql, null);

        List<OrderDetaiBean> list = getOrderList(loanCursor);

        loanList.addAll(list);
        if (loanCursor != null) {
            loanCursor.close();
        }
        return loanList;
    }

    /**
     * 获取借款订单列表
     *
     * @return
     */
    public static ArrayList<OrderDetaiBean> findLoanOrderList() {
        ArrayList<OrderDetaiBean> loanOrderList = null;
        // Type 1 orders in status 6 or 8, ordered by contract_time newest first.
        // deleteLoanOrderList removes exactly this set.
        String loanSql = "select * from loan_order where type = 1 and (order_status = 6 or order_status = 8) order by contract_time desc";
        Cursor loanCursor = getRsd().rawQuery(loanSql, null);
        loanOrderList = getOrderList(loanCursor);
        if (loanCursor != null) {
            loanCursor.close();
        }
        return loanOrderList;
    }

    public static ArrayList<OrderDetaiBean> findCashOrderList() {

        return null;
    }

    /**
     * 获取所有债权订单列表
     *
     * @return
     */
    public static ArrayList<OrderDetaiBean> findAllDebtOrderList() {
        ArrayList<OrderDetaiBean> allDebtOrderList = null;
        // Every type 0 order whatever its status, newest create_time first. Returns null only if
        // no cursor is produced.
        String allDebtOrderSql = "select * from loan_order where type = 0 order by create_time desc";
        Cursor allDebtOrderCursor = getRsd().rawQuery(allDebtOrderSql, null);
        allDebtOrderList = getOrderList(allDebtOrderCursor);
        if (allDebtOrderCursor != null) {
            allDebtOrderCursor.close();
        }
        return allDebtOrderList;
    }

    /**
     * 获取所有借款订单列表
     *
     * @return
     */
    public static ArrayList<OrderDetaiBean> findAllLoanOrderList() {
        ArrayList<OrderDetaiBean> allLoanOrderList = null;
        // Every type 1 order whatever its status, newest create_time first.
        String allLoanOrderSql = "select * from loan_order where type = 1 order by create_time desc";
        Cursor allLoanOrderCursor = getRsd().rawQuery(allLoanOrderSql, null);
        allLoanOrderList = getOrderList(allLoanOrderCursor);
        if (allLoanOrderCursor != null) {
            allLoanOrderCursor.close();
        }
        return allLoanOrderList;
    }

    /**
     * 获取待支付列表
     *
     * @return
     */
    public static ArrayList<OrderDetaiBean> findWaitingPaymentOrderList() {
        ArrayList<OrderDetaiBean> waitingPaymentOrderList = null;
        // Type 1 orders in status 2, ordered by confirm_time. deleteWaitingPaymentOrderList
        // removes the same set.
        String waitingPaymentOrderSql = "select * from loan_order where type = 1 and order_status = 2 order by confirm_time desc";
        Cursor waitingPaymentOrderCursor = getRsd().rawQuery(waitingPaymentOrderSql, null);
        waitingPaymentOrderList = getOrderList(waitingPaymentOrderCursor);
        if (waitingPaymentOrderCursor != null) {
            waitingPaymentOrderCursor.close();
        }
        return waitingPaymentOrderList;
    }


    /**
     * 获取债权列表
     *
     * @return
     */
    public static ArrayList<OrderDetaiBean> findDebtOrderList() {
        ArrayList<OrderDetaiBean> debtOrderList = null;
        // The type 0 counterpart of findLoanOrderList: status 6 or 8, newest contract_time first.
        // deleteDebtOrderList removes this set.
        String debtOrderSql = "select * from loan_order where type = 0 and (order_status = 6 or order_status = 8) order by contract_time desc";
        Cursor debtOrderCursor = getRsd().rawQuery(debtOrderSql, null);
        debtOrderList = getOrderList(debtOrderCursor);
        if (debtOrderCursor != null) {
            debtOrderCursor.close();
        }
        return debtOrderList;
    }

    /**
     * 获取逾期列表
     *
     * @return
     */
    public static ArrayList<OrderDetaiBean> findOverdueOrderList() {
        ArrayList<OrderDetaiBean> overdueOrderList = null;
        // Status 8 orders of either type. Each of them also appears in findLoanOrderList or
        // findDebtOrderList, depending on its type.
        String overdueOrderSql = "select * from loan_order where order_status = 8 order by contract_time desc";
        Cursor overdueOrderCursor = getRsd().rawQuery(overdueOrderSql, null);
        overdueOrderList = getOrderList(overdueOrderCursor);
        if (overdueOrderCursor != null) {
            overdueOrderCursor.close();
        }
        return overdueOrderList;
    }

    /**
     * Helper shared by the order finders. It takes ownership of the cursor, turns each row into a
     * bean through getOrderBean in cursor order, and closes the cursor. A null cursor gives null,
     * and a cursor with no rows gives an empty list.
     */
    public static ArrayList<OrderDetaiBean> getOrderList(Cursor cursor){
        ArrayList<OrderDetaiBean> orderList = null;
        if(cursor != null){
            orderList = new ArrayList<>();
            while (cursor.moveToNext()) {
                orderList.add(getOrderBean(cursor));
            }
            cursor.close();
        }
        return orderList;
    }

    public static void deleteLoanOrderList() {
        // Uses the same filter as findLoanOrderList, so it clears just what that finder shows.
        String sql = "delete from loan_order where type = 1 and (order_status = 6 or order_status = 8)";
        getRsd().execSQL(sql);
    }

    public static void deleteDebtOrderList() {
        // Uses the same filter as findDebtOrderList.
        String sql = "delete from loan_order where type = 0 and (order_status = 6 or order_status = 8)";
        getRsd().execSQL(sql);
    }

    public static void deleteOverdueOrderList() {
        // Removes status 8 rows of both types, including any that findLoanOrderList or
        // findDebtOrderList would show.
        String sql = "delete from loan_order where order_status = 8";
        getRsd().execSQL(sql);
    }

    public static void deleteAllLoanOrderList() {
        // Removes every type 1 row, leaving type 0 rows in place.
        String sql = "delete from loan_order where type = 1";
        getRsd().execSQL(sql);
    }

    public static void deleteAllDebtOrderList() {
        // Removes every type 0 row, leaving type 1 rows in place.
        String sql = "delete from loan_order where type = 0";
        getRsd().execSQL(sql);
    }

    public static void deleteCashOrderList() {
    }

    /**
     * 删除待支付列表
     */
    public static void deleteWaitingPaymentOrderList() {
        // Uses the same filter as findWaitingPaymentOrderList.
        String sql = "delete from loan_order where type = 1 and order_status = 2";
        getRsd().execSQL(sql);
    }


    /**
     * Each JSON object becomes one row of seven values, bound by position in the order
     * findNewsList reads them back. The fourth value, content, is always written as an empty
     * string, so findNewsList returns "" for content on these rows. A missing key, a non-object
     * element, or a row the table rejects is caught, and only that item is skipped.
     */
    public static void insertNewsList(JSONArray newsArray) {
        if (newsArray != null && newsArray.length() > 0) {
            for (int i = 0; i < newsArray.length(); i++) {
                try {
                    JSONObject newsJson = newsArray.getJSONObject(i);
                    getWsd().execSQL("insert into news values(?,?,?,?,?,?,?)", new Object[]{
                            newsJson.getInt("id"),
                            newsJson.getString("title"),
                            newsJson.getString("cover"),
                            "",
                            newsJson.getString("description"),
                            newsJson.getInt("type"),
                            newsJson.getString("createTime")
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static List<Map<String, Object>> findNewsList() {
        List<Map<String, Object>> newsList = null;
        // Newest create_time first, compared as stored text.
        String sql = "select * from news order by create_time desc";
        SQLiteDatabase sdb = getRsd();
        Cursor cursor = sdb.rawQuery(sql, null);
        // Created before the loop, so the result is never null and is empty when no news is
        // cached.
        newsList = new ArrayList<Map<String, Object>>();
        while (cursor.moveToNext()) {
            Map<String, Object> news = new HashMap<String, Object>();
            // Positions 0 to 6 match the value order written by insertNewsList.
            news.put("id", cursor.getInt(0));
            news.put("title", cursor.getString(1));
            news.put("cover", cursor.getString(2));
            news.put("content", cursor.getString(3));
            news.put("description", cursor.getString(4));
            news.put("type", cursor.getInt(5));
            news.put("createTime", cursor.getString(6));
            newsList.add(news);

        }
        if (cursor != null) {
            cursor.close();
        }
        return newsList;
    }

    /**
     * 删除新闻列表
     */
    public static void deleteNewsList() {
        // Removes every news row with a non-negative id.
        String sql = "delete from news where id>=0";
        getWsd().execSQL(sql);
    }


    public static void deleteOrderList() {
        // Removes every order whose orderid is positive. findOrderById looks rows up by the same
        // column.
        String sql = "delete from loan_order where orderid > 0";
        getRsd().execSQL(sql);
    }


    /**
     * 记录联系人详情
     *
     * @param contactDetail
     * @return
     */
    public static boolean insertContactDetail(ContactDetailBean contactDetail) {
        boolean result = false;

        // The row is written only when the bean is non-null and its toString is non-empty. result
        // becomes true on that path alone. replace reports a constraint error through its return
        // value rather than by throwing, and that value is not checked here.
        if (contactDetail != null && !TextUtils.isEmpty(contactDetail.toString())) {
            // Each getWsd call yields the helper's same open database, which lets begin, replace
            // and end share one transaction. If setTransactionSuccessful is not reached,
            // endTransaction rolls the write back.
            getWsd().beginTransaction();
            try {
                getWsd().replace("contact", null, contactDetail.getContentValues());
                getWsd().setTransactionSuccessful();
            } finally {
                getWsd().endTransaction();
            }
            result = true;
        }
        return result;
    }

    /**
     * 记录用户好友列表
     *
     * @return
     */
    public static boolean insertContactList(JSONArray jsonArray) {
        // Expects an array of groups, each shaped like {"index": letter, "list": [contacts]}. All
        // contacts of all groups are written inside one transaction.
        boolean result = false;
        if (jsonArray != null && jsonArray.length() > 0) {
            getWsd().beginTransaction();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // The group letter is upper-cased and stored in every contact of that group.
                    // For example, "index":"b" puts "B" in position 4, which
                    // findContactListByIndex matches through the key column.
                    String index = obj.getString("index").toUpperCase();
                    JSONArray list = obj.getJSONArray("list");
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject obj1 = list.getJSONObject(j);
                        // Eighteen values bound by position. Positions 12 and 13, read back as
                        // list and overdueList, are written as empty strings. replace overwrites a
                        // contact that has the same key.
                        getWsd().execSQL("replace into contact values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                                obj1.getInt("id"),
                                obj1.getString("registerId"),
                                obj1.getString("name"),
                                obj1.getString("phone"),
                                index,
                                obj1.getInt("accountId"),
                                obj1.getInt("account"),
                                obj1.getInt("totalSum"),
                                obj1.getInt("totalAccount"),
                                obj1.getString("lastTime"),
                                obj1.getInt("inviteFlag"),
                                obj1.getInt("overdueFlag"),
                                "",
                                "",
                                obj1.getString("uploadTime"),
                                obj1.getInt("newFlag"),
                                obj1.getString("weldeviaCode"),
                                obj1.getInt("contactType")
                        });
                    }
                }
                // Reached only when every contact in every group parsed and wrote. Any exception
                // jumps to the catch and skips this line, so endTransaction rolls back all rows
                // from this call.
                getWsd().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getWsd().endTransaction();
            }
            // true for any non-empty array, whether the transaction committed or rolled back.
            result = true;
        }
        return result;
    }

    /**
     * 记录排行榜用户列表
     */
    public static void insertTopRankList(List<TopRankListBean.ListEntity> list, int type) {
        // Each entry becomes one rank row: id, type, name, totalSum, totalAccount, sum and
        // contactType, in the order findRankList reads them. The type argument is stored in every
        // row so lists of different kinds share one table. insert adds rows rather than replacing
        // them, and a row the table rejects is caught and skipped.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    TopRankListBean.ListEntity listEntity = list.get(i);

                    getWsd().execSQL("insert into rank values(?,?,?,?,?,?,?)", new Object[]{
                            listEntity.getId(),
                            type,
                            listEntity.getName(),
                            listEntity.getTotalSum(),
                            listEntity.getTotalAccount(),
                            listEntity.getSum(),
                            listEntity.getContactType()
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 记录排行榜用户列表
     */
    public static void insertRankList(List<CreditRankListBean.ListEntity> list, int type) {
        // Uses the same row layout and table as insertTopRankList but takes credit rank entries.
        // Rows from the two methods are told apart only by the type value the caller passes.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    CreditRankListBean.ListEntity listEntity = list.get(i);

                    getWsd().execSQL("insert into rank values(?,?,?,?,?,?,?)", new Object[]{
                            listEntity.getId(),
                            type,
                            listEntity.getName(),
                            listEntity.getTotalSum(),
                            listEntity.getTotalAccount(),
                            listEntity.getSum(),
                            listEntity.getContactType()
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 记录信用联系人列表
     *
     * @return
     */
    public static boolean insertCreditList(JSONArray jsonArray) {
        // Writes the same 18-value contact layout as insertContactList, with two differences.
        // There is no transaction, and each contact keeps its own index as sent, with no
        // upper-casing.
        boolean result = false;
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // The try wraps a whole group. A failing contact stops the rest of its group,
                // while rows already written, and later groups, stay.
                try {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    JSONArray list = jsonObj.getJSONArray("list");
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject obj1 = list.getJSONObject(j);
                        getWsd().execSQL("replace into contact values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                                obj1.getInt("id"),
                                obj1.getString("registerId"),
                                obj1.getString("name"),
                                obj1.getString("phone"),
                                obj1.getString("index"),
                                obj1.getInt("accountId"),
                                obj1.getInt("account"),
                                obj1.getInt("totalSum"),
                                obj1.getInt("totalAccount"),
                                obj1.getString("lastTime"),
                                obj1.getInt("inviteFlag"),
                                obj1.getInt("overdueFlag"),
                                "",
                                "",
                                obj1.getString("uploadTime"),
                                obj1.getInt("newFlag"),
                                obj1.getString("weldeviaCode"),
                                obj1.getInt("contactType")
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // true for any non-empty array, even if every group failed.
            result = true;
        }
        return result;
    }

    /**
     * 记录忽略的联系人列表
     */
    public static void insertContactIgnoreList(List<IgnoreContactListBean.ListEntity> list) {
        // Three values per row. findContactIgnoreList reads them back as contactsId, userName and
        // phone, so the value from getContact is what it returns under phone. A failing item is
        // caught and skipped.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    IgnoreContactListBean.ListEntity listEntity = list.get(i);
                    getWsd().execSQL("insert into contact_ignore values(?,?,?)", new Object[]{
                            listEntity.getContactsId(),
                            listEntity.getUserName(),
                            listEntity.getContact()
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns every cached contact as a map of 18 keys, sorted by name. The list is never null and
     * is empty when the table is.
     */
    public static List<Map<String, Object>> findContactList() {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        String sql = "select * from contact  order by name asc";

        Cursor cursor = getRsd().rawQuery(sql, null);

        while (cursor.moveToNext()) {
            Map<String, Object> call = new HashMap<String, Object>();
            // Positions follow the value order that insertContactList writes. Position 4 is the
            // stored group letter, returned under index.
            call.put("id", cursor.getInt(0));
            call.put("registerId", cursor.getInt(1));
            call.put("name", cursor.getString(2));
            call.put("phone", cursor.getString(3));
            call.put("index", cursor.getString(4));
            call.put("accountId", cursor.getInt(5));
            call.put("account", cursor.getInt(6));
            call.put("totalSum", cursor.getInt(7));
            call.put("totalAccount", cursor.getInt(8));
            call.put("lastTime", cursor.getString(9));
            call.put("inviteFlag", cursor.getInt(10));
            call.put("overdueFlag", cursor.getInt(11));
            call.put("list", cursor.getString(12));
            call.put("overdueList", cursor.getString(13));
            call.put("uploadTime", cursor.getString(14));
            call.put("newFlag", cursor.getInt(15));
            call.put("weldeviaCode", cursor.getString(16));
            call.put("contactType", cursor.getInt(17));
            list.add(call);

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public static List<Map<String, Object>> findContactListByAccount(int account) {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // The int is written into the SQL text. The extra account>0 test means an account of zero
        // or less always gives an empty list. For example, account=2 becomes "where account=2 and
        // account>0".
        String sql = "select * from contact where account=" + account + " and account>0 order by name asc";

        Cursor cursor = getRsd().rawQuery(sql, null);

        while (cursor.moveToNext()) {
            Map<String, Object> call = new HashMap<String, Object>();
            call.put("id", cursor.getInt(0));
            call.put("registerId", cursor.getInt(1));
            call.put("name", cursor.getString(2));
            call.put("phone", cursor.getString(3));
            call.put("index", cursor.getString(4));
            call.put("accountId", cursor.getInt(5));
            call.put("account", cursor.getInt(6));
            call.put("totalSum", cursor.getInt(7));
            call.put("totalAccount", cursor.getInt(8));
            call.put("lastTime", cursor.getString(9));
            call.put("inviteFlag", cursor.getInt(10));
            call.put("overdueFlag", cursor.getInt(11));
            call.put("list", cursor.getString(12));
            call.put("overdueList", cursor.getString(13));
            call.put("uploadTime", cursor.getString(14));
            call.put("newFlag", cursor.getInt(15));
            call.put("weldeviaCode", cursor.getString(16));
            call.put("contactType", cursor.getInt(17));
            list.add(call);

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public static List<Map<String, Object>> findContactListByIndex(String index) {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // key is the column that holds the group letter returned as index. Because the argument is
        // a String, String.valueOf turns a null index into the text "null".
        String sql = "select * from contact where key=?  order by name asc";

        Cursor cursor = getRsd().rawQuery(sql, new String[]{String.valueOf(index)});

        while (cursor.moveToNext()) {
            Map<String, Object> call = new HashMap<String, Object>();
            call.put("id", cursor.getInt(0));
            call.put("registerId", cursor.getInt(1));
            call.put("name", cursor.getString(2));
            call.put("phone", cursor.getString(3));
            call.put("index", cursor.getString(4));
            call.put("accountId", cursor.getInt(5));
            call.put("account", cursor.getInt(6));
            call.put("totalSum", cursor.getInt(7));
            call.put("totalAccount", cursor.getInt(8));
            call.put("lastTime", cursor.getString(9));
            call.put("inviteFlag", cursor.getInt(10));
            call.put("overdueFlag", cursor.getInt(11));
            call.put("list", cursor.getString(12));
            call.put("overdueList", cursor.getString(13));
            call.put("uploadTime", cursor.getString(14));
            call.put("newFlag", cursor.getInt(15));
            call.put("weldeviaCode", cursor.getString(16));
            call.put("contactType", cursor.getInt(17));

            list.add(call);

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    /**
     * Same query as findContactListByIndex, but new contacts are filtered out in Java, because the
     * one-day window is judged by TimeUtils rather than in SQL.
     */
    public static List<Map<String, Object>> findContactListByIndexWithoutNewContact(String index) {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        String sql = "select * from contact where key=? order by name asc";

        Cursor cursor = getRsd().rawQuery(sql, new String[]{String.valueOf(index)});

        while (cursor.moveToNext()) {
            // A row is skipped only when new_flag is 0 and TimeUtils.isWithinOneDay accepts its
            // upload time. These are the rows findNewContactList returns. A contact with newFlag 1
            // is kept however recent it is.
            String uploadTime = cursor.getString(14);
            int newFlag = cursor.getInt(15);

            // 跳过新联系人
            if (newFlag == 0 && TimeUtils.isWithinOneDay(uploadTime)) {
                continue;
            }

            Map<String, Object> call = new HashMap<String, Object>();
            call.put("id", cursor.getInt(0));
            call.put("registerId", cursor.getInt(1));
            call.put("name", cursor.getString(2));
            call.put("phone", cursor.getString(3));
            call.put("index", cursor.getString(4));
            call.put("accountId", cursor.getInt(5));
            call.put("account", cursor.getInt(6));
            call.put("totalSum", cursor.getInt(7));
            call.put("totalAccount", cursor.getInt(8));
            call.put("lastTime", cursor.getString(9));
            call.put("inviteFlag", cursor.getInt(10));
            call.put("overdueFlag", cursor.getInt(11));
            call.put("list", cursor.getString(12));
            call.put("overdueList", cursor.getString(13));
            call.put("uploadTime", cursor.getString(14));
            call.put("newFlag", cursor.getInt(15));
            call.put("weldeviaCode", cursor.getString(16));
            call.put("contactType", cursor.getInt(17));

            list.add(call);

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    /**
     * new_flag = 0 is filtered in SQL and the one-day window in Java. Contacts of every group
     * letter are returned together, sorted by name.
     */
    public static List<Map<String, Object>> findNewContactList() {

        List<Map<String, Object>> list = new ArrayList<>();
        String sql = "select * from contact where new_flag = 0 order by name asc";
        Cursor cursor = getRsd().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String uploadTime = cursor.getString(14);
            if (!TimeUtils.isWithinOneDay(uploadTime)) {
                continue;
            }

            Map<String, Object> call = new HashMap<String, Object>();
            call.put("id", cursor.getInt(0));
            call.put("registerId", cursor.getInt(1));
            call.put("name", cursor.getString(2));
            call.put("phone", cursor.getString(3));
            // The stored letter is replaced by the localized new_user string, read through the
            // application context, so every row here carries the same index value.
            call.put("index", BaseApplication.getAppContext().getResources().getString(R.string.new_user));
            call.put("accountId", cursor.getInt(5));
            call.put("account", cursor.getInt(6));
            call.put("totalSum", cursor.getInt(7));
            call.put("totalAccount", cursor.getInt(8));
            call.put("lastTime", cursor.getString(9));
            call.put("inviteFlag", cursor.getInt(10));
            call.put("overdueFlag", cursor.getInt(11));
            call.put("list", cursor.getString(12));
            call.put("overdueList", cursor.getString(13));
            call.put("uploadTime", cursor.getString(14));
            call.put("newFlag", cursor.getInt(15));
            call.put("weldeviaCode", cursor.getString(16));
            call.put("contactType", cursor.getInt(17));


            list.add(call);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Behaves like the overload without arguments, except that the new_user label comes from the
     * given context's resources, so the context must not be null.
     */
    public static List<Map<String, Object>> findNewContactList(Context context) {
        List<Map<String, Object>> list = new ArrayList<>();
        String sql = "select * from contact where new_flag = 0 order by name asc";
        Cursor cursor = getRsd().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String uploadTime = cursor.getString(14);
            if (!TimeUtils.isWithinOneDay(uploadTime)) {
                continue;
            }

            Map<String, Object> call = new HashMap<String, Object>();
            call.put("id", cursor.getInt(0));
            call.put("registerId", cursor.getInt(1));
            call.put("name", cursor.getString(2));
            call.put("phone", cursor.getString(3));
            call.put("index", context.getResources().getString(R.string.new_user));
            call.put("accountId", cursor.getInt(5));
            call.put("account", cursor.getInt(6));
            call.put("totalSum", cursor.getInt(7));
            call.put("totalAccount", cursor.getInt(8));
            call.put("lastTime", cursor.getString(9));
            call.put("inviteFlag", cursor.getInt(10));
            call.put("overdueFlag", cursor.getInt(11));
            call.put("list", cursor.getString(12));
            call.put("overdueList", cursor.getString(13));
            call.put("uploadTime", cursor.getString(14));
            call.put("newFlag", cursor.getInt(15));
            call.put("weldeviaCode", cursor.getString(16));
            call.put("contactType", cursor.getInt(17));


            list.add(call);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    public static List<Map<String, Object>> findCreditAccountList() {

        List<Map<String, Object>> list = new ArrayList<>();

        // Gives each distinct account value once, highest first. count(account) counts only
        // non-null values, so the NULL group counts 0 and is left out. For example, rows with
        // accounts 3, 3, 1 and 0 give [3, 1, 0].
        String sql = "select account from contact group by account having count(account)>0 order by account desc";

        Cursor cursor = getRsd().rawQuery(sql, null);

        while (cursor.moveToNext()) {
            Map<String, Object> call = new HashMap<>();
            call.put("account", cursor.getInt(0));

            list.add(call);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public static List<Map<String, Object>> findCreditContactList() {

        // At most 20 contacts with a positive account, highest account first and then by name.
        // Only positions 0 to 12 are mapped, so keys from uploadTime to contactType are absent
        // from these maps.
        String sql = "select * from contact where  account>0 order by account desc,name asc limit 20";

        Cursor cursor = getRsd().rawQuery(sql, null);

        List<Map<String, Object>> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> call = new HashMap<>();
            call.put("id", cursor.getInt(0));
            call.put("registerId", cursor.getInt(1));
            call.put("name", cursor.getString(2));
            call.put("phone", cursor.getString(3));
            call.put("index", cursor.getString(4));
            call.put("accountId", cursor.getInt(5));
            call.put("account", cursor.getInt(6));
            call.put("totalSum", cursor.getInt(7));
            call.put("totalAccount", cursor.getInt(8));
            call.put("lastTime", cursor.getString(9));
            call.put("inviteFlag", cursor.getInt(10));
            call.put("overdueFlag", cursor.getInt(11));
            call.put("list", cursor.getString(12));
            list.add(call);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public static List<Map<String, Object>> findContactIgnoreList() {
        // The ignore table is sorted by its second column, which is returned under userName.
        String sql = "select * from contact_ignore order by name asc";

        Cursor cursor = getRsd().rawQuery(sql, null);
        List<Map<String, Object>> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            map.put("contactsId", cursor.getInt(0));
            map.put("userName", cursor.getString(1));
            map.put("phone", cursor.getString(2));
            list.add(map);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public static Map<String, Object> findContactById(int contactId) {
        Map<String, Object> contact = null;
        // The int id is written into the SQL text. Only the first matching row is mapped, and null
        // means no contact has this id.
        String sql = "select * from contact where id=" + contactId;
        Cursor cursor = getRsd().rawQuery(sql, null);
        if (cursor.moveToNext()) {
            contact = new HashMap<String, Object>();
            contact.put("id", cursor.getInt(0));
            contact.put("registerId", cursor.getInt(1));
            contact.put("name", cursor.getString(2));
            contact.put("phone", cursor.getString(3));
            contact.put("index", cursor.getString(4));
            contact.put("accountId", cursor.getInt(5));
            contact.put("account", cursor.getInt(6));
            contact.put("totalSum", cursor.getInt(7));
            contact.put("totalAccount", cursor.getInt(8));
            contact.put("lastTime", cursor.getString(9));
            contact.put("inviteFlag", cursor.getInt(10));
            contact.put("overdueFlag", cursor.getInt(11));
            contact.put("list", cursor.getString(12));
            contact.put("overdueList", cursor.getString(13));
            contact.put("uploadTime", cursor.getString(14));
            contact.put("newFlag", cursor.getInt(15));
            contact.put("weldeviaCode", cursor.getString(16));
            contact.put("contactType", cursor.getInt(17));
        }
        if (cursor != null) {
            cursor.close();
        }
        return contact;
    }

    /**
     * Updates a contact from server JSON, and inserts it when no row had that id. Every
     * ContentValues entry is read from the JSON before any write, so a missing key throws
     * JSONException and nothing changes. The keys map as index to key and weldeviaCode to
     * shuxincode.
     */
    public static void updateContactById(JSONObject jsonObject) throws Exception {

        ContentValues values = new ContentValues();
        values.put("register_id",jsonObject.getInt("registerId"));
        values.put("name",jsonObject.getString("name"));
        values.put("phone",jsonObject.getString("phone"));
        values.put("key",jsonObject.getString("index"));
        values.put("account_id",jsonObject.getInt("accountId"));
        values.put("account",jsonObject.getInt("account"));
        values.put("total_sum",jsonObject.getInt("totalSum"));
        values.put("total_account",jsonObject.getInt("totalAccount"));
        values.put("last_time",jsonObject.getString("lastTime"));
        values.put("invite_flag",jsonObject.getInt("inviteFlag"));
        values.put("overdue_flag",jsonObject.getInt("overdueFlag"));
        values.put("list",jsonObject.getString("list"));
        values.put("shuxincode",jsonObject.getString("weldeviaCode"));
        values.put("overdue_list",jsonObject.getString("overdueList"));
        values.put("contactType",jsonObject.getInt("contactType"));
        // The id is bound as text for the id=? clause.
        String[] args ={String.valueOf(jsonObject.getInt("id"))};

        // Touches zero rows when the id is absent. Instead of checking the return value, the code
        // reads the row back to decide.
        getWsd().update("contact" ,values,"id=?",args);

        Map<String, Object> obj =findContactById(jsonObject.getInt("id"));

        // 更新不到记录时插入新记录
        if(obj==null){
            // Names 16 columns. upload_time and new_flag are not among them, so a contact created
            // here takes the table defaults for those two.
            String sql = "replace into contact  (id,register_id,name,phone,key,account_id,account,total_sum,total_account,last_time,invite_flag,overdue_flag,list,overdue_list,shuxincode,contactType) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            getWsd().execSQL(sql,new Object[]{
                    jsonObject.getInt("id"),
                    jsonObject.getInt("registerId"),
                    jsonObject.getString("name"),
                    jsonObject.getString("phone"),
                    jsonObject.getString("index"),
                    jsonObject.getInt("accountId"),
                    jsonObject.getInt("account"),
                    jsonObject.getInt("totalSum"),
                    jsonObject.getInt("totalAccount"),
                    jsonObject.getString("lastTime"),
                    jsonObject.getInt("inviteFlag"),
                    jsonObject.getInt("overdueFlag"),
                    jsonObject.getString("list"),
                    jsonObject.getString("overdueList"),
                    jsonObject.getString("weldeviaCode"),
                    jsonObject.getInt("contactType"),

            });
        }

    }

    public static void updateContactAccount(int id, int accountId, int account) throws Exception {
        // Arguments bind in the order accountId, account, id, matching the three placeholders.
        String sql = "update contact  set account_id=?,account=? where id=?";
        getWsd().execSQL(sql, new Object[]{accountId, account, id});
    }

    public static void updateContactNameById(int id, String name) throws Exception {
        // The id is written into the SQL text while the name is bound. String.valueOf stores a
        // null name as the text "null".
        String sql = "update contact set name=? where id=" + id;
        getWsd().execSQL(sql, new Object[]{String.valueOf(name)});
    }

    public static void deleteContactById(int id) throws Exception {
        // Removes the single contact with this id. Nothing happens if none exists.
        String sql = "delete from contact  where id=" + id;
        getWsd().execSQL(sql);
    }

    /**
     * 删除联系人列表
     */
    public static void deleteContactList() {
        // Removes every contact with a non-negative id.
        String sql = "delete from contact where id>=0";
        getWsd().execSQL(sql);
    }

    public static void deleteContactIgnoreList() {
        // Has no where clause, so every ignored contact is removed.
        String sql = "delete from contact_ignore";
        getWsd().execSQL(sql);
    }

    public static void deleteRankList() {
        // Clears rank rows of every type.
        String sql = "delete from rank";
        getWsd().execSQL(sql);
    }

    public static void deleteRankList(int type) {
        // Clears only the rows whose stored type matches, leaving other rank lists in place.
        String sql = "delete from rank where type=" + type;
        getWsd().execSQL(sql);
    }

    public static void deleteOrder(int status) {
        // Removes orders of both types that have the given status.
        String sql = "delete from loan_order where order_status=" + status;
        getRsd().execSQL(sql);
    }

    /**
     * The sort depends on type: 0 sorts by total_account descending, 1 by sum descending, and 2 by
     * sum ascending. Any other type gets no order clause, so rows come back in whatever order
     * SQLite yields. For example, type 2 builds "select * from rank where type=2 order by sum
     * asc".
     */
    public static List<Map<String, Object>> findRankList(int type) {
        String sql = "select * from rank where type=" + type;

        if (type == 0) {
            sql += " order by total_account desc";
        } else if (type == 1) {
            sql += " order by sum desc";
        } else if (type == 2) {
            sql += " order by sum asc";
        }

        Cursor cursor = getRsd().rawQuery(sql, null);

        List<Map<String, Object>> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            // Positions 0 to 6 match the value order both rank insert methods write.
            map.put("id", cursor.getInt(0));
            map.put("type", cursor.getInt(1));
            map.put("name", cursor.getString(2));
            map.put("totalSum", cursor.getInt(3));
            map.put("totalAccount", cursor.getInt(4));
            map.put("sum", cursor.getInt(5));
            map.put("contactType", cursor.getInt(6));
            list.add(map);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    public static void updateOrderById(JSONObject jsonObject) {
        // Gson maps the JSON fields onto OrderDetaiBean by name. The bean then builds its own
        // ContentValues, and replace overwrites the row with the same key. Any parsing or write
        // error is printed and not passed on.
        SQLiteDatabase sdb = getRsd();
        try {
            Gson gson = new Gson();
            OrderDetaiBean orderDetaiBean = gson.fromJson(jsonObject.toString(), OrderDetaiBean.class);
            sdb.replace("loan_order", null, orderDetaiBean.getContentValues());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String findCreditorRightsTime() {
        // Gives the newest push_time text in the notification table, or null when it is empty.
        String sql = "select push_time from notification order by  push_time desc limit 1";
        Cursor rs = getRsd().rawQuery(sql, null);
        String time = null;
        if (rs.moveToNext()) {
            time = rs.getString(0);
        }
        return time;
    }

    /**
     * @return 记录条数
     */
    public static int findContactCount() {
        // Stays 0 unless the count row is read.
        int count = 0;
        String sql = "select count(*) from contact ";
        Cursor rs = getRsd().rawQuery(sql, null);
        if (rs.moveToNext()) {
            count = rs.getInt(0);
        }
        if (rs != null) {
            rs.close();
        }
        return count;
    }

    public static String findSoonExpireTime() {
        // Runs the same query as findCreditorRightsTime, so it gives the newest notification push
        // time whatever its name suggests.
        String sql = "select push_time from notification order by  push_time desc limit 1";
        Cursor rs = getRsd().rawQuery(sql, null);
        String time = null;
        if (rs.moveToNext()) {
            time = rs.getString(0);
        }
        return time;
    }

    public static String findToBePayTime() {
        // Same query and result as findCreditorRightsTime: the latest push_time, or null when no
        // notification is cached.
        String sql = "select push_time from notification order by  push_time desc limit 1";
        Cursor rs = getRsd().rawQuery(sql, null);
        String time = null;
        if (rs.moveToNext()) {
            time = rs.getString(0);
        }
        return time;
    }

    public static String findDebtTime() {
        // Same latest push_time lookup as the other time finders.
        String sql = "select push_time from notification order by  push_time desc limit 1";
        Cursor rs = getRsd().rawQuery(sql, null);
        String time = null;
        if (rs.moveToNext()) {
            time = rs.getString(0);
        }
        return time;
    }

    public static String findOverDueTime() {
        // Same latest push_time lookup, with null when the table is empty.
        String sql = "select push_time from notification order by  push_time desc limit 1";
        Cursor rs = getRsd().rawQuery(sql, null);
        String time = null;
        if (rs.moveToNext()) {
            time = rs.getString(0);
        }
        return time;
    }


    public static String findNotificationTime() {
        // Same latest push_time lookup as findCreditorRightsTime.
        String sql = "select push_time from notification order by  push_time desc limit 1";
        Cursor rs = getRsd().rawQuery(sql, null);
        String time = null;
        if (rs.moveToNext()) {
            time = rs.getString(0);
        }
        return time;
    }

    public static String findWaitTakeNowTime() {
        // Same latest push_time lookup. All seven time finders in this class return the same value
        // at any moment.
        String sql = "select push_time from notification order by  push_time desc limit 1";
        Cursor rs = getRsd().rawQuery(sql, null);
        String time = null;
        if (rs.moveToNext()) {
            time = rs.getString(0);
        }
        return time;
    }

    public static String findNewOrderTime() {
        // Same latest push_time lookup as findCreditorRightsTime.
        String sql = "select push_time from notification order by  push_time desc limit 1";
        Cursor rs = getRsd().rawQuery(sql, null);
        String time = null;
        if (rs.moveToNext()) {
            time = rs.getString(0);
        }
        return time;
    }

    /*查询本地单笔订单*/
    public static OrderDetaiBean findOrderById(int orderid){
        OrderDetaiBean orderDetaiBean = null;
        // The int orderid is written into the SQL text.
        String sql = "select * from loan_order where orderid=" + orderid;
        SQLiteDatabase rdb = getRsd();
        Cursor cursor = rdb.rawQuery(sql, null);
        if (cursor != null) {
            // The loop overwrites the bean on each row, so if several rows share an orderid the
            // last one read wins. Null means no row matched.
            while (cursor.moveToNext()) {
                orderDetaiBean = getOrderBean(cursor);
            }
            cursor.close();

        }
        return orderDetaiBean;
    }

    /**
     * 清空本地缓存的数据
     */
    public static boolean logout() {
        // Clears notifications, news, contacts, ignored contacts, every rank type, and orders with
        // a positive orderid, in that order. user_info is left untouched. None of these calls
        // reports a result, so true is returned unconditionally.
        deleteNotificationList();
        deleteNewsList();
        deleteContactList();
        deleteContactIgnoreList();
        deleteRankList();
        deleteOrderList();
        return true;
    }
}
