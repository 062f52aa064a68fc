/*
 * Shows a wallet-balance screen. onCreate inflates the layout, runs ViewHelper injection and
 * ButterKnife binding, and sets the title from a string resource. It then puts a
 * UserBalanceDetailFragment, built from the intent's extras, into the list container. The back
 * button closes the activity.
 */
package com.weldevia.android.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevia.android.R;
import com.weldevia.android.fragment.UserBalanceDetailFragment;
import com.weldevia.android.utils.annotation.util.ViewHelper;

public class UserBalanceActivity extends FragmentActivity implements View.OnClickListener {

    @Bind(R.id.textview_title)
    TextView titleview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_balances_activity);
        ViewHelper.inject(this);
        // Binding has to happen before the next line, because titleview stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this);
        titleview.setText(this.getResources().getText(R.string.walletbalance));

        toFragment();
    }

    private void toFragment() {
        if (getIntent() != null) {

            try {

                Fragment fragment = UserBalanceDetailFragment.instance(getIntent().getExtras());
                String tag = fragment.getClass().getSimpleName();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();

                // A fragment already stored under the same class-name tag is removed in the same
                // transaction as the add, so calling this again does not stack two detail
                // fragments in the container.
                Fragment removeFt = manager.findFragmentByTag(tag);
                if (removeFt != null) {
                    ft.remove(removeFt);
                }
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // has been saved, but the transaction may then be lost on restore.
                ft.add(R.id.fragment_banlancelist, fragment, tag).commitAllowingStateLoss();
            } catch (Exception e) {
                // Any failure while building or committing the fragment closes the screen instead
                // of leaving the container empty.
                e.printStackTrace();
                finish();
            }
        }
    }


    @OnClick(R.id.button_back)
    void backAction() {
        finish();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        titleview = null;
    }
}
