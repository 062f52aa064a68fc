/*
 * Static helpers act as Android around the app under test. show, start and next take activity
 * starts from the application's queue and build them with Robolectric. runServices does the same
 * for service starts, pass and waitUntil move the main looper, and loadPostedPage plays out a
 * WebView POST. The maps shown and services, and the counter starts, are static and live per class
 * loader. Under FreshProcessRunner every test therefore begins with them empty, while the two runs
 * in AppStart share them. startBackend must come before any call that reaches the backend.
 */
package com.weldevia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/** Stores the user on this phone as LoginActivity does after log in (the user's session is open). */
	public static void signIn(Store.User user) {
		// Only local preferences are written; nothing is sent to the backend here.
		PreferenceManager.setShowLoginGuide(true);
		PreferenceManager.setUserTicket(user.ticket);
		PreferenceManager.setUserID(user.id);
		PreferenceManager.setUser(user.id, null);
		PreferenceManager.setUserPhone(user.phone);
		PreferenceManager.setUserToken(user.imToken);
	}

	/**
	 * Keyed by activity class, so only the newest controller of each class is kept, and building a
	 * second instance replaces the first in the map.
	 */
	private static final Map<Class<?>, ActivityController<?>> shown = new HashMap<>();

	/**
	 * Starts an activity the way Android would and shows it; a singleTask activity that is still
	 * alive gets the intent through onNewIntent instead.
	 */
	public static <T extends Activity> T show(Class<T> type, Intent intent) {
		ActivityController<?> alive = shown.get(type);
		// The launch mode is read from the manifest through the package manager, so it follows
		// whatever the app declares.
		ActivityInfo info = new Intent(RuntimeEnvironment.getApplication(), type)
				.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
		// A finishing activity is never reused: a singleTask screen that already called finish
		// gets a fresh instance, as does every non-singleTask screen.
		if (alive != null && !alive.get().isFinishing() && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			return type.cast(alive.newIntent(intent).get());
		}
		// setup runs create, start, postCreate, resume and visible, so the returned screen is
		// resumed and attached to a window.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shown.put(type, controller);
		return controller.get();
	}

	/** Shows the next screen the app asked Android to start, or returns null when it asked for none. */
	public static Activity next() throws ClassNotFoundException {
		// getNextStartedActivity removes the intent from the queue, so each start is shown once.
		// Tests that only want to check for a start use peekNextStartedActivity instead.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Starts the activity an explicit intent names and shows it. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		// Only explicit intents work: an intent without a component has nothing to name the class
		// to load.
		return show((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/**
	 * Keyed by the service class name resolved from the manifest, so repeated starts of one
	 * service reach the same instance.
	 */
	private static final Map<String, Service> services = new HashMap<>();
	/**
	 * One counter for all services, so start ids rise across them, much as Android never repeats
	 * an id within a process.
	 */
	private static int starts;

	/**
	 * Runs the services the app asked Android to start, as Android would: the intent must name its
	 * package or class (API 21+) and resolve through the manifest; a service keeps running between
	 * starts until it stops itself.
	 */
	@SuppressWarnings("unchecked")
	public static void runServices() throws ClassNotFoundException {
		Intent intent;
		// The loop drains the queue, including services started by an onStartCommand inside this
		// same loop.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() == null && intent.getPackage() == null) {
				throw new IllegalArgumentException("Service Intent must be explicit: " + intent);
			}
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
			String name = info.serviceInfo.name;
			Service service = services.get(name);
			// A service that called stopSelf is dropped and rebuilt with create, so its next start
			// behaves like a first start.
			if (service == null || shadowOf(service).isStoppedBySelf()) {
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
				services.put(name, service);
			}
			// Pre-increment makes the first start id 1, not 0.
			service.onStartCommand(intent, 0, ++starts);
		}
	}

	/** Lets the app's clock run on by the given time, running what falls due. */
	public static void pass(long millis) {
		// idleFor moves the paused main looper's clock and runs every task due in that span; a
		// postDelayed of 1500 ms runs with pass(1600) but not with pass(1000).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper while the backend answers, until the condition holds (at most 20 s). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds of 20 ms of real time give about 20 s. Sleeping lets the backend and network
		// threads answer on the wall clock, and idle then runs the callbacks they posted to the
		// main looper. Running out of rounds throws nothing, so callers assert afterwards.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The final idle runs callbacks posted after the condition turned true, or during the last
		// sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves what the activity's window shows as a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap needs a width and height above zero, so the window must already be laid
		// out, as after Host.show and a short pass.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// mkdirs makes target/screens on first use; its result is ignored, so a folder that
		// already exists is fine.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Hands a finished screen's result to the screen that started it for one, as Android does. */
	public static void returnResult(Activity from, Activity to) {
		// The request intent given is from's own starting intent, and the code and data are
		// whatever from passed to setResult.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Plays the WebView's part for the page the app last posted (a test needs @Config(shadows =
	 * Host.PostingWebView.class)): the app's WebViewClient may fetch it itself
	 * (shouldInterceptRequest), else the page is fetched as a WebView would; then the page's script
	 * runs, which calls the app's JS bridge (bridge.returnValue('...')). Returns the page.
	 */
	public static String loadPostedPage(WebView view) throws Exception {
		// The cast holds only if the test lists PostingWebView in its shadows; otherwise a
		// ClassCastException is thrown here.
		PostingWebView web = Shadow.extract(view);
		// The app's client is asked first, as a real WebView would ask it, and a null answer falls
		// through to a direct fetch.
		WebResourceResponse intercepted = web.getWebViewClient().shouldInterceptRequest(view, web.postedUrl);
		InputStream in;
		if (intercepted != null) {
			in = intercepted.getData();
		} else {
			// setDoOutput makes HttpURLConnection send a POST carrying the posted bytes as the
			// body.
			HttpURLConnection connection = (HttpURLConnection) new URL(web.postedUrl).openConnection();
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(web.postedData);
			}
			in = connection.getInputStream();
		}
		// The whole body is read and decoded as UTF-8 whatever charset the response states.
		String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		// Only the first call is matched, and its argument may hold no single quote: in
		// "bridge.returnValue('ok')" group 1 is "bridge" and group 2 is "ok".
		Matcher script = Pattern.compile("(\\w+)\\.returnValue\\('([^']*)'\\)").matcher(html);
		if (script.find()) {
			// The object is found under the name the app gave addJavascriptInterface, so a name
			// the app never registered gives null here.
			Object bridge = web.getJavascriptInterface(script.group(1));
			Method returnValue = bridge.getClass().getMethod("returnValue", String.class);
			// setAccessible lets the call go through even when the bridge class is not public.
			returnValue.setAccessible(true);
			returnValue.invoke(bridge, script.group(2));
		}
		return html;
	}

	/** Robolectric's WebView loads nothing on a POST: this one keeps what it was asked to post. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Package-private so loadPostedPage can read them; a later post overwrites the earlier
		 * one.
		 */
		String postedUrl;
		byte[] postedData;

		/**
		 * Replaces ShadowWebView's postUrl, so nothing is loaded until loadPostedPage is called.
		 */
		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}
}
