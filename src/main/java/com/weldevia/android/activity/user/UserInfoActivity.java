package com.weldevia.android.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.weldevia.android.R;
import com.weldevia.android.fragment.MainFragment;

/**
 * Hosts the credit info page (MainFragment, the UserFragment of the older menu) in
 * R.id.user_fragment under tag "999"; the screen itself has no other logic.
 */
public class UserInfoActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.user_fragment, new MainFragment(), "999");
        transaction.commit();
    }
}
