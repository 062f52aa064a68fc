/*
 * Started with a userID extra, it fetches that user's profile from the server, saves it to the
 * local database and refreshes the RongIM user-info cache with it. stopSelf is called for an empty
 * ID, for a missing local record and for a failed request. The response describes two parties, and
 * the current user's ID decides which party's name and cover are stored under userID.
 */
package com.weldevia.android.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.weldevia.android.bean.WeldeviaUserinfo;
import com.weldevia.android.bean.UserInfoBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.PreferenceManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 更新用户信息的服务。
 */
public class UserInfoService extends Service{
    final void closeSevice() {
        UserInfoService.this.stopSelf();
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        final String userID=intent.getStringExtra("userID");
        // Without an ID there is nothing to fetch, so the service stops and returns before any
        // request is made.
        if(TextUtils.isEmpty(userID)){
            closeSevice();
            return;
        }
        if(DBUtils.findUserinfoByID(userID)==null) {
            closeSevice();
        }
        ApiClient.getInstance().getUserInfo(userID, new ResultCallback() {
            @Override
            public void OnFail(Object data) {
                super.OnFail(data);
                closeSevice();
            }
            @Override
            public void OnSuccess(Object data) {
                super.OnSuccess(data);
                UserInfoBean userInfoBean = (UserInfoBean) data;
                // When the current user matches getToUserId, the entry takes getName and getCover;
                // otherwise it takes getToUserName and getToUserCover. Both branches store it
                // under userID.
                if(String.valueOf(PreferenceManager.getUserID()).equals(userInfoBean.getToUserId())){
                    final WeldeviaUserinfo userInfo=new WeldeviaUserinfo(userID,userInfoBean.getName(), Uri.parse(userInfoBean.getCover()));
                    DBUtils.insertUserinfo(userInfo);

                    // Built from the record just saved, so the database and the RongIM cache hold
                    // the same name and portrait.
                    final UserInfo rcUserInfo = new UserInfo(userInfo.getDialogueId(), userInfo.getName(), userInfo.getPortraitUri());
                    //更新用户信息
                    RongIM.getInstance().refreshUserInfoCache(rcUserInfo);
                }else {
                    final WeldeviaUserinfo userInfo=new WeldeviaUserinfo(userID,userInfoBean.getToUserName(), Uri.parse(userInfoBean.getToUserCover()));
                    DBUtils.insertUserinfo(userInfo);

                    final UserInfo rcUserInfo = new UserInfo(userInfo.getDialogueId(), userInfo.getName(), userInfo.getPortraitUri());
                    //更新用户信息

                    RongIM.getInstance().refreshUserInfoCache(rcUserInfo);
                }

            }

        });
    }
}
