/*
 * Runs UpdateManager's version check off the UI thread. Back on the UI thread it shows the button
 * again, hides the spinner, and then either opens the update confirmation or toasts that there is
 * no update.
 */
package com.weldevia.android.utils;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.weldevia.android.R;

class CheckUpdateTask extends AsyncTask<Void, Integer, Boolean> {
	final UpdateManager manager;
	final View view;
	final ProgressBar progressBar;
	
	CheckUpdateTask(final UpdateManager manager, final View view, final ProgressBar progressBar) {
		this.manager = manager;
		this.view = view;
		this.progressBar = progressBar;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// Blocking network call; any failure inside the manager comes back as false.
		return manager.hasNewVersion();
	}
	
	@Override
	protected void onPostExecute(Boolean hasNew) {
		view.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);

		if (hasNew) {
			manager.showUpdateConfirm();
		} else {
			Toast.makeText(manager.context, R.string.soft_update_no, Toast.LENGTH_LONG).show();
		}
		super.onPostExecute(hasNew);
	}
}
