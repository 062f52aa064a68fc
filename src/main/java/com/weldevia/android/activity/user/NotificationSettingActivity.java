/*
 * Lets the user switch notification options, kept in PreferenceManager as one string with a '0' or
 * '1' per option. onCreate injects the annotated views with ViewHelper, registers this activity as
 * the click listener for the fields marked click=true and for the class-level back button, and
 * sets each toggle from its character. Each toggle click changes one character and saves the whole
 * string at once. onPause sends the current string to the sync service, so other parts of the
 * program learn of the changes made here.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.weldevia.android.R;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.umeng.analytics.MobclickAgent;

@ViewClick(ids = R.id.button_back)
public class NotificationSettingActivity extends Activity implements View.OnClickListener {

    /**
     * This panel holds the option toggles below the main switch and is shown only while the main
     * switch is on.
     */
    @ID(id = R.id.setting_notification_detail_layout)
    private LinearLayout detail_layout;

    @ID(id = R.id.textview_title)
    private TextView title;

    /**
     * Positions in the flag string: main 0, voice 1, shake 2, setting1 3, setting2 4.
     */
    @ID(id = R.id.button_notification_setting1, click = true)
    private ToggleButton setting1;

    @ID(id = R.id.button_notification_setting2, click = true)
    private ToggleButton setting2;

    @ID(id = R.id.button_notification_setting_main, click = true)
    private ToggleButton setting_main;

    @ID(id = R.id.button_notification_setting_voice, click = true)
    private ToggleButton setting_voice;

    @ID(id = R.id.button_notification_setting_shake, click = true)
    private ToggleButton setting_shake;

    // One flag per setting; '0' means enabled, '1' disabled
    private char[] array;

    /**
     * The back key and the on-screen back button close the screen with the same right-out
     * animation.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        this.overridePendingTransition(0, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_back) {
            this.finish();
            this.overridePendingTransition(0, R.anim.right_out);
        } else if (v.getId() == R.id.button_notification_setting1) {
            // A ToggleButton has already flipped its state when onClick runs, so isChecked gives
            // the new value. For example, turning the main switch off sets position 0 to '1' and
            // hides the detail panel.
            if (((ToggleButton) v).isChecked()) {
                array[3] = '0';
            } else {
                array[3] = '1';
            }
        } else if (v.getId() == R.id.button_notification_setting2) {
            if (((ToggleButton) v).isChecked()) {
                array[4] = '0';
            } else {
                array[4] = '1';
            }
        } else if (v.getId() == R.id.button_notification_setting_main) {
            if (((ToggleButton) v).isChecked()) {
                detail_layout.setVisibility(View.VISIBLE);
                array[0] = '0';// 主开关
            } else {
                detail_layout.setVisibility(View.GONE);
                array[0] = '1';
            }
        } else if (v.getId() == R.id.button_notification_setting_voice) {
            if (((ToggleButton) v).isChecked()) {
                array[1] = '0';// 声音开关
            } else {
                array[1] = '1';
            }
        } else if (v.getId() == R.id.button_notification_setting_shake) {
            if (((ToggleButton) v).isChecked()) {
                array[2] = '0';// 震动开关
            } else {
                array[2] = '1';
            }
        }
        // The string is saved after every click, including the back button. A back click saves the
        // string unchanged.
        PreferenceManager.setUserNotificationConfig(String.valueOf(array));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_notification);
        ViewHelper.inject(this);

        title.setText(getResources().getText(R.string.newmsg));

        // The panel starts hidden and is shown again below only when the main flag is '0'.
        detail_layout.setVisibility(View.GONE);

        String tagString = PreferenceManager.getUserNotificationConfig();

        // An empty or missing config is seeded with all zeros, which turns every option on, and
        // then read back.
        if (TextUtils.isEmpty(tagString)) {
            PreferenceManager.setUserNotificationConfig("000000");
            tagString = PreferenceManager.getUserNotificationConfig();
            array = tagString.toCharArray();
        } else {
            array = tagString.toCharArray();
        }

        // Each character is compared with '0', so any other character shows the toggle as off.
        // Positions 0 to 4 are read, and the string must be at least five characters long.
        if (String.valueOf(array[0]).equals(String.valueOf('0'))) {
            setting_main.setChecked(true);
            detail_layout.setVisibility(View.VISIBLE);
        } else {
            setting_main.setChecked(false);
            detail_layout.setVisibility(View.GONE);
        }

        if (String.valueOf(array[1]).equals(String.valueOf('0'))) {
            setting_voice.setChecked(true);
        } else {
            setting_voice.setChecked(false);
        }

        if (String.valueOf(array[2]).equals(String.valueOf('0'))) {
            setting_shake.setChecked(true);
        } else {
            setting_shake.setChecked(false);
        }

        if (String.valueOf(array[3]).equals(String.valueOf('0'))) {
            setting1.setChecked(true);
        } else {
            setting1.setChecked(false);
        }

        if (String.valueOf(array[4]).equals(String.valueOf('0'))) {
            setting2.setChecked(true);
        } else {
            setting2.setChecked(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.setting1 = null;
        this.setting2 = null;
        this.setting_main = null;
        this.setting_voice = null;
        this.setting_shake = null;
    }

    /**
     * The analytics pause call pairs with the resume call in onResume. The service intent is
     * limited to this app's package and carries category 5 in the bundle together with the config
     * string as an extra. It is sent on every pause, even when nothing changed.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        Intent intent = new Intent("com.weldevia.service.syncservice");
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        bundle.putInt("category", 5);
        intent.putExtra("config", String.valueOf(array));
        intent.putExtras(bundle);
        this.startService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
