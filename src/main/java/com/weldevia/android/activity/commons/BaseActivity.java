/*
 * Base activity for the app's screens; it adds nothing to the platform Activity.
 */
package com.weldevia.android.activity.commons;

import android.app.Activity;

public class BaseActivity extends Activity {

}
