package com.weldevia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.weldevia.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the tests and the start: brings the backend stand-in up, shows the
 * screens the app asks for, lets time pass and saves what a screen shows.
 */
public final class Host {

	private Host() {
	}

	/** The backend stand-in, up and empty (each test process has its own). */
	public static void startBackend() throws Exception {
		Backend.start();
	}

	/** Frees the backend's ports for the next test process. */
	public static void stopBackend() {
		Backend.stop();
	}

	/** Starts an activity the way Android would and shows it. */
	public static <T extends Activity> T show(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Shows the next screen the app asked Android to start, or returns null when it asked for none. */
	public static Activity next() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Starts the activity an explicit intent names and shows it. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		return show((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	private static final Map<String, Service> services = new HashMap<>();
	private static int starts;

	/**
	 * Runs the services the app asked Android to start, as Android would: the intent must name its
	 * package or class (API 21+) and resolve through the manifest; a service keeps running between
	 * starts until it stops itself.
	 */
	@SuppressWarnings("unchecked")
	public static void runServices() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() == null && intent.getPackage() == null) {
				throw new IllegalArgumentException("Service Intent must be explicit: " + intent);
			}
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
			String name = info.serviceInfo.name;
			Service service = services.get(name);
			if (service == null || shadowOf(service).isStoppedBySelf()) {
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
				services.put(name, service);
			}
			service.onStartCommand(intent, 0, ++starts);
		}
	}

	/** Lets the app's clock run on by the given time, running what falls due. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper while the backend answers, until the condition holds (at most 20 s). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves what the activity's window shows as a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
