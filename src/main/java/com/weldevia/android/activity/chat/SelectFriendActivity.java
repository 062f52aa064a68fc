/*
 * Friend-selection screen. It sets the shared title bar text and shows a SelectAnonymousFragment
 * in relatielayout_select_fragment. onCreate must set the layout and bind before initData, which
 * looks up both the title view and the fragment container.
 */
package com.weldevia.android.activity.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseFragmentActivity;
import com.weldevia.android.fragment.chat.SelectAnonymousFragment;

/**
 * 选择好友
 */
public class SelectFriendActivity extends BaseFragmentActivity {

    private void initData() {
        ((TextView) ButterKnife.findById(this, R.id.textview_title)).setText(getResources().getString(R.string.chat_select_title));
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        SelectAnonymousFragment fragment = new SelectAnonymousFragment();
        // replace, unlike add, means a rerun of initData (for example after the activity is
        // recreated) swaps the fragment instead of stacking a second copy. The tag is the
        // fragment's simple class name. commitAllowingStateLoss lets the commit go through even
        // after state has been saved.
        fragmentManager.replace(R.id.relatielayout_select_fragment, fragment, fragment.getClass()
                .getSimpleName()).commitAllowingStateLoss();
    }

    @OnClick(R.id.button_back)
    void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectfriend);
        ButterKnife.bind(this);
        initData();
    }
}
