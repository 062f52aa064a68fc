/*
 * Tracks connectivity broadcasts and sorts the active network into 10 (none), 11 (mobile) or 12
 * (WIFI). The current value goes in the static AppConstants.pageNumber, and AppConstants.pageSize
 * keeps the value from the previous broadcast. Each onReceive works out the new state, seeds
 * pageSize on first use, and calls the registered listener only when the state moves between no
 * network and some network. isWifi reads the shared state, so it reflects the last broadcast that
 * any instance received.
 */
package com.weldevia.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldevia.android.utils.AppConstants;
import com.weldevia.android.utils.Logger;

/**
 * 网络状态监听，设置成静态变量供全局公用
 */
public class NetStatusReceiver extends BroadcastReceiver {

    /**
     * Single callback target; a later setNetListener replaces it. While it is null, the state is
     * still tracked but nobody is notified.
     */
    private NetWorkListener listener;

    //当前是否为WIFI
    public static boolean isWifi() {
        return AppConstants.pageNumber == 12;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo(); //获取当前活跃的网络,包括已连接和正在连接
            // Reset to 10 (no network) first. An available network whose type name is neither
            // "mobile" (in any case; Android names it "MOBILE") nor "WIFI" therefore also counts as 10.
            AppConstants.pageNumber = 10;
            if (netWorkInfo != null && netWorkInfo.isAvailable()) {

                //当前网络可以使用,进一步检测网络
                if ("mobile".equalsIgnoreCase(netWorkInfo.getTypeName())) {
                    //移动网络
                    AppConstants.pageNumber = 11;
                } else if ("WIFI".equals(netWorkInfo.getTypeName())) {
                    //WIFI
                    AppConstants.pageNumber = 12;
                }
            } else {
                //网络不可用
                AppConstants.pageNumber = 10;
            }

            // On the first broadcast pageSize is still 0, so it takes the current value; the two
            // then match and no callback fires.
            if(AppConstants.pageSize == 0){
                //首次接收时以当前网络类型初始化
                AppConstants.pageSize = AppConstants.pageNumber;
            }
            //校验是否在无网络和有网络之间切换
            boolean isReal = (AppConstants.pageSize == 10 && (AppConstants.pageNumber == 11 || AppConstants.pageNumber == 12))
                    || (AppConstants.pageNumber == 10 && (AppConstants.pageSize == 11 || AppConstants.pageSize == 12));
            //对注册了监听的地方触发监听事件
            //pageSize为网络类型变化前的类型, 和判断是否有网络变化
            if (listener != null && AppConstants.pageSize != AppConstants.pageNumber && isReal) {
                // Reached only for a real change, such as previous 12 and current 10; previous 11
                // and current 12 leaves isReal false, so a mobile-to-WIFI switch is not reported.
                Logger.get().error("网络状态发送变化："+ AppConstants.pageNumber);
                listener.netWorkChange(AppConstants.pageNumber); //网络状态变化就执行回调的方法
            }
            // Saved whether or not the listener fired, so the next broadcast compares against this
            // one.
            AppConstants.pageSize = AppConstants.pageNumber;
        }
    }

    public void setNetListener(NetWorkListener listener) {
        this.listener = listener;
    }

    //自定监听
    public interface NetWorkListener {
        void netWorkChange(int netWorkState); //netWorkState为10无网络,11移动网络,12WIFI
    }
}
