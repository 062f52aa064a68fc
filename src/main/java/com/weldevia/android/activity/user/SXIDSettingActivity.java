package com.weldevia.android.activity.user;
// PLACEHOLDER (lead, uncommitted)
public class SXIDSettingActivity extends android.app.Activity {}
