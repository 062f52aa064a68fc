/*
 * Routes boot and push-library broadcasts. On boot it starts NotificationService. On a received
 * push it broadcasts the show action that NotificationHitReceiver turns into a red dot. On an
 * opened push it launches MenuActivity with the push extras plus code 3. The registration id is
 * read but not stored, and the rich-push callback does nothing.
 */
package com.weldevia.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.weldevia.android.activity.MenuActivity;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Intent i = new Intent(context, NotificationService.class);
			context.startService(i);
		} else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			context.sendBroadcast(new Intent("Intent.ACTION_SHOW_NOTIFICATION_MESSAGE"), null);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, MenuActivity.class);
			i.putExtras(bundle);
			i.putExtra("code", 3);
			// A receiver's context is not an activity, so starting one from here needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
		}
	}
}
