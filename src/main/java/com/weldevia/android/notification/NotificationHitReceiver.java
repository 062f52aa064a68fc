/*
 * Listens for a show action and a hide action, both plain strings, and toggles a red-dot drawable
 * on top of the button it was built with. The show action sets the dot; the hide action clears
 * every compound drawable.
 */
package com.weldevia.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.weldevia.android.R;

public class NotificationHitReceiver extends BroadcastReceiver {

	/**
	 * This must be a Button, because onReceive casts it before setting drawables.
	 */
	private View hitView;

	public NotificationHitReceiver(View view) {
		super();
		this.hitView = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("Intent.ACTION_SHOW_NOTIFICATION_MESSAGE")) {
			((Button) hitView).setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.red_point), null, null);
		} else if (intent.getAction().equals("Intent.ACTION_HIDE_NOTIFICATION_MESSAGE")) {
			((Button) hitView).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
}
