/*
 * Tests CryptoUtil's encrypt and decrypt, and how JsonResponseHandler turns raw answers into
 * callbacks. post sends a real request to the backend through ApiClient2. receive feeds a body
 * straight into the handler from a worker thread. Both record the callbacks and wait for the
 * expected count. The recorded order shows onFinish arriving before the result. A decrypted JSON
 * answer goes to onSuccess; anything else goes to onFailure with the decrypted text or 9999.
 */
package com.weldevia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.crypto.CryptoUtil;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's protocol: the codec, and what JsonResponseHandler makes of each kind of answer, in order. */
public class JsonResponseHandlerTest extends BackendTest {

	/**
	 * Written by the recorder's callbacks and read by the waiting test thread; post and receive
	 * clear it first.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void backend() throws Exception {
		Backend.store().addUser("13800000001", "secret1");
	}

	/** A handler as the screens write them, noting what reaches it. */
	private JsonResponseHandler recorder() {
		return new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				events.add("success " + response.optString("status") + " " + response.optString("code"));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				events.add("failure " + statusCode + " " + response);
			}

			@Override
			public void onFinish() {
				events.add("finish");
			}
		};
	}

	private List<String> post(int expected, String url, String... params) throws InterruptedException {
		events.clear();
		Map<String, Object> map = new HashMap<String, Object>();
		// params alternate name and value, so their count must be even.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		ApiClient2.sendRequest(url, map, recorder());
		// expected is how many callbacks to wait for: 2 for finish plus a result, and 1 where only
		// finish reaches the handler.
		Host.waitUntil(() -> events.size() >= expected);
		return new ArrayList<String>(events);
	}

	/** Hands a body to the handler the way the HTTP client's worker thread does. */
	private List<String> receive(int status, String body) throws InterruptedException {
		events.clear();
		JsonResponseHandler handler = recorder();
		// Calls the send methods from another thread, as the HTTP client's worker does, and joins
		// it. The callbacks arrive after that, which is why the wait follows.
		Thread worker = new Thread(() -> {
			if (status == 200) {
				handler.sendSuccessMessage(status, null, body.getBytes());
			} else {
				handler.sendFailureMessage(status, null, body.getBytes(), new Exception("HTTP " + status));
			}
			handler.sendFinishMessage();
		});
		worker.start();
		worker.join();
		Host.waitUntil(() -> events.size() >= 2);
		return new ArrayList<String>(events);
	}

	@Test
	public void codecRoundTripsTextAndRefusesWhatIsNotItsCipherText() {
		String plain = "{\"name\":\"张三\",\"phone\":\"13800000001\"}";
		// The cipher text holds only Base64 characters and decrypts back to the same text, Chinese
		// included. Input that is not cipher text, or is empty, decrypts to null.
		String cipher = CryptoUtil.encrypt(plain);
		assertNotEquals(plain, cipher);
		assertTrue(cipher.matches("[A-Za-z0-9+/]+=*"));
		assertEquals(plain, CryptoUtil.decrypt(cipher));
		assertNull(CryptoUtil.decrypt("not cipher text"));
		assertNull(CryptoUtil.decrypt(""));
	}

	@Test
	public void answersReachTheHandlerDecryptedAfterFinish() throws Exception {
		String login = "https://api.newsapp.example/v3/login";
		// A login that succeeds gives status success and no code. A wrong password still reaches
		// onSuccess, with status error and code 2001.
		assertEquals(Arrays.asList("finish", "success success "), post(2, login, "phone", "13800000001", "password", "secret1"));
		assertEquals(Arrays.asList("finish", "success error 2001"), post(2, login, "phone", "13800000001", "password", "wrong"));
		// A body that decrypts but is not JSON goes to onFailure with the decrypted text. A body
		// that does not decrypt gets 9999, as does an HTTP 500 with an empty body.
		assertEquals(Arrays.asList("finish", "failure 200 plain text"), receive(200, CryptoUtil.encrypt("plain text")));
		assertEquals(Arrays.asList("finish", "failure 200 9999"), receive(200, "not cipher text"));
		assertEquals(Arrays.asList("finish", "failure 500 9999"), receive(500, ""));
	}

	@Test
	public void forbiddenAnswerBroadcastsTheLogoutInsteadOfAResult() throws Exception {
		// With a ticket the backend does not know, the handler sends Intent.BROADCAST_LOGOUT with
		// LOGOUT_TYPE sigle_sign_on_logout, and the caller gets only onFinish.
		PreferenceManager.setUserTicket("a ticket the backend no longer knows");
		post(1, "https://api.ishuxin.cn/rong/getToken");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The logout is sent after the request completes, so the wait checks the last broadcast
		// sent rather than any earlier one.
		Host.waitUntil(() -> !sent.isEmpty() && "Intent.BROADCAST_LOGOUT".equals(sent.get(sent.size() - 1).getAction()));
		assertEquals(Arrays.asList("finish"), events);
		Intent logout = sent.get(sent.size() - 1);
		assertEquals("Intent.BROADCAST_LOGOUT", logout.getAction());
		assertEquals("sigle_sign_on_logout", logout.getStringExtra("LOGOUT_TYPE"));
	}
}
