package com.weldevia.android.service;
// PLACEHOLDER (lead, uncommitted)
public class SyncService extends android.app.Service { public static boolean isContactsProviderEnabled(android.content.Context c){return true;} public android.os.IBinder onBind(android.content.Intent i){return null;} }
