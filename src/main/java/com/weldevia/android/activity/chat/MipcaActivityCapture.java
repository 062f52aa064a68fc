package com.weldevia.android.activity.chat;
// PLACEHOLDER (lead, uncommitted)
public class MipcaActivityCapture extends android.app.Activity {}
