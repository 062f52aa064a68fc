/*
 * Starts the backend, launches the app from its launcher intent, and follows each activity the app
 * starts in turn, saving a numbered screenshot of each, until no further start is queued. Both
 * runs happen in one test method and so share one process. Whatever the first run left in
 * preferences, databases and Host's static maps is still there when the second run starts.
 */
package com.weldevia.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): the backend stand-in, then the app as Android would run it: its Application,
 * the launcher from the manifest, and every screen the app goes on to, with time passing as it
 * would. Started twice, as a fresh install (the guide) and once more (the launcher's hand-over).
 * Prints each screen and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	/**
	 * Counts across both runs, so the second run's file names go on from the first run's and never
	 * overwrite them.
	 */
	private int shown;

	@Test
	public void start() throws Exception {
		Host.startBackend();
		run("first run");
		run("second run");
		Host.stopBackend();
	}

	private void run(String name) throws Exception {
		System.out.println("== " + name);
		// The launcher activity comes from the manifest's launcher entry, not from a named class,
		// so the test starts at whatever activity the manifest names.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Host.start(launch);
		// The loop ends only when a screen finishes its 3000 ms without queueing another activity
		// start.
		while (screen != null) {
			// 100 ms of app time lets work posted while the screen starts run before it is drawn.
			Host.pass(100);
			shown++;
			System.out.println("screen " + shown + ": " + screen.getClass().getName());
			Host.screenshot(screen, new File("target/screens/" + shown + "-" + screen.getClass().getSimpleName() + ".png"));
			// 3000 ms of app time lets delayed moves to the next screen fall due before the queue
			// is read.
			Host.pass(3000);
			screen = Host.next();
		}
	}
}
