package com.weldevia.android.activity.contact;
// PLACEHOLDER (lead, uncommitted)
public class CreditRankActivity extends android.app.Activity {}
