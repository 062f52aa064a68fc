/*
 * Hosts the ranking fragment directly in the window's content root, with no layout of its own.
 */
package com.weldevia.android.activity.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.weldevia.android.fragment.credit.CreditRankFragment;

/**
 * Shows the credit ranking (a CreditRankFragment) on a screen of its own, opened from the rank
 * line of the credit info page.
 */
public class CreditRankActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses replace rather than add, so a recreated activity swaps out the restored fragment
        // instead of stacking a second one.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new CreditRankFragment()).commit();
    }
}
