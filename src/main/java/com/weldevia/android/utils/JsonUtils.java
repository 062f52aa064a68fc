/*
 * Turns JSON into beans with one shared Gson instance, either from a string through fromJson or
 * from a JSONArray into an ArrayList. fromJson hands the parse to CallableUtil.getResult through a
 * JsonParseCallback, which reads the same gson field. The array parsers turn each element back
 * into a string before Gson reads it. On any exception they stop, print the trace, show a debug
 * toast and return what was parsed so far.
 */
package com.weldevia.android.utils;

import com.google.gson.Gson;
import com.weldevia.android.bean.BalanceBean;
import com.weldevia.android.bean.BoonBean;
import com.weldevia.android.bean.NotificationBean;
import com.weldevia.android.bean.OrderDetaiBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Package-visible so JsonParseCallback can share the same instance.
     */
    static final Gson gson = new Gson();

    /**
     * The cast to T is unchecked; it holds because Gson returns an instance of classType.
     */
    public static <T> T fromJson(String jsonString, Class<T> classType) {
        return (T) CallableUtil.getResult(new JsonParseCallback(jsonString, classType));
    }

    /**
     * A failure at element k leaves elements 0 to k-1 in the list; for example, a three-element
     * array that fails at index 1 returns one bean. A null array fails at length() and returns an
     * empty list.
     */
    public static ArrayList<OrderDetaiBean> parseOrderDetails(JSONArray orderDetailsArray) {
        ArrayList<OrderDetaiBean> results = new ArrayList<OrderDetaiBean>();
        OrderDetaiBean od = new OrderDetaiBean();
        try {
            for (int i = 0; i < orderDetailsArray.length(); i++) {
                JSONObject myObj = orderDetailsArray.getJSONObject(i);
                od = gson.fromJson(myObj.toString(), OrderDetaiBean.class);
                results.add(od);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showDebugToast("orderbean解析错误");
        }
        return results;
    }

    public static ArrayList<BalanceBean> parseBalances(JSONArray balancesArray) {
        ArrayList<BalanceBean> results = new ArrayList<BalanceBean>();
        BalanceBean balanceBean = new BalanceBean();
        try {
            for (int i = 0; i < balancesArray.length(); i++) {
                JSONObject myObj = balancesArray.getJSONObject(i);
                // Unlike parseOrderDetails, this goes through fromJson and CallableUtil rather
                // than calling gson directly.
                balanceBean = fromJson(myObj.toString(), BalanceBean.class);
                results.add(balanceBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showDebugToast("balanceBean解析错误");
        }
        return results;
    }

    public static ArrayList<BoonBean> parseBoons(JSONArray boonArray) {
        ArrayList<BoonBean> results = new ArrayList<BoonBean>();
        BoonBean boonBean = new BoonBean();
        try {
            for (int i = 0; i < boonArray.length(); i++) {
                JSONObject myObj = boonArray.getJSONObject(i);
                boonBean = fromJson(myObj.toString(), BoonBean.class);
                results.add(boonBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showDebugToast("balanceBean解析错误");
        }
        return results;
    }

    public static ArrayList<NotificationBean> parseNotifications(JSONArray notificationArray) {
        ArrayList<NotificationBean> results = new ArrayList<NotificationBean>();
        NotificationBean notificationBean = new NotificationBean();
        try {
            for (int i = 0; i < notificationArray.length(); i++) {
                JSONObject myObj = notificationArray.getJSONObject(i);
                notificationBean = gson.fromJson(myObj.toString(), NotificationBean.class);
                results.add(notificationBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showDebugToast("orderbean解析错误");
        }
        return results;
    }
}
