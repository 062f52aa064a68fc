/*
 * Shows a menu popup with three actions and turns each tap into an analytics event followed by
 * opening another screen. The constructor wires the three menu items to onClick. After handling
 * any click, onClick dismisses the popup.
 */
package com.weldevia.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.weldevia.android.R;
import com.weldevia.android.activity.chat.AddFriend1Activity;
import com.weldevia.android.activity.chat.MipcaActivityCapture;
import com.weldevia.android.activity.chat.SelectFriendActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 菜单布局管理
 *
 */
public class MenuPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;

    public MenuPopupWindow(Activity activity, View menuView, int viewWidth, int viewHeight) {
        super(menuView, viewWidth, viewHeight);
        
        ButterKnife.bind(menuView);
        ButterKnife.findById(menuView, R.id.relativelayout_chatlist_menu_anonymouschat).setOnClickListener(this);
        ButterKnife.findById(menuView, R.id.relativelayout_chatlist_menu_addfriend).setOnClickListener(this);
        ButterKnife.findById(menuView, R.id.relativelayout_chatlist_menu_scanqrcode).setOnClickListener(this);
        this.activity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background together with focus and outside touches lets a tap outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void openSelectFriend() {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_chatlist_menu_anonymouschat:
                // Each action logs its own event id through MobclickAgent before starting its
                // activity.
                MobclickAgent.onEvent(activity, "E169");
                openSelectFriend();
                break;
            case R.id.relativelayout_chatlist_menu_addfriend:
            	MobclickAgent.onEvent(activity, "E173");
            	Intent addFriend = new Intent(activity, AddFriend1Activity.class);
            	activity.startActivity(addFriend);
                break;

            case R.id.relativelayout_chatlist_menu_scanqrcode:
            	MobclickAgent.onEvent(activity, "E174");
                Intent openCameraIntent = new Intent(activity, MipcaActivityCapture.class);
                activity.startActivity(openCameraIntent);
                break;
            default:
                break;

        }
        // Runs for every click, including unknown ids, so the popup never stays open after a tap.
        this.dismiss();
    }
}
