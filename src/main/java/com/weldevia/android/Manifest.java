/*
 * Holds the custom permission name that guards the app's internal broadcasts.
 */
package com.weldevia.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.weldevia.android.permission.JPUSH_MESSAGE";
    }
}
