package com.weldevia.android.activity.commons;

import android.support.v4.app.FragmentActivity;

/**
 * Empty base for activities that host support fragments, such as MenuActivity; like BaseActivity
 * it adds no behaviour.
 */
public class BaseFragmentActivity extends FragmentActivity {

}
