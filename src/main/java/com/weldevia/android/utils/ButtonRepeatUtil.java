/*
 * Throttles clicks with one shared key and timestamp. A different key always passes and restarts
 * the window.
 */
package com.weldevia.android.utils;

public class ButtonRepeatUtil {

    private static long lastClickTime, interval = 1500;
    private static String lastKey = "ButtonRepeatUtil_DEFAULT";

    // 同一key在间隔内再次点击时返回true
    public static synchronized boolean isRepeatClick(String key) {
        long now = System.currentTimeMillis();
        if (!lastKey.equals(key)) {
            lastKey = key;
            lastClickTime = now;
            return false;
        } else if (now - lastClickTime < interval) {
            Logger.get().error("点击太快了");
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }

}
