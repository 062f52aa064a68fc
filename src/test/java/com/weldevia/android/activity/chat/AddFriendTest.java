/*
 * Drives AddFriend1Activity's search, AddFriend2Activity's add button and confirm dialog, and the
 * QR scanner screens, then checks the outcome in Backend.store() and in the next activity the app
 * queued. Each test builds a new TwoUsers object after BackendTest has brought the backend up.
 * Network answers are awaited with Host.waitUntil and never assumed to have arrived.
 */
package com.weldevia.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.backend.Backend;
import com.weldevia.crypto.CryptoUtil;
import com.weldevia.backend.Store;
import com.weldevia.device.QrCamera;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** Finding a friend by account code or by their QR code, and adding them. */
public class AddFriendTest extends BackendTest {

	private TwoUsers users;

	@Before
	public void backend() throws Exception {
		// JUnit runs the superclass's @Before first, so the backend is already up when TwoUsers is
		// built.
		users = new TwoUsers();
	}

	@Test
	public void friendFoundByAccountCodeIsAddedUnderTheRemark() throws Exception {
		MenuActivity menu = users.start();
		TwoUsers.menuItem(menu, R.id.relativelayout_chatlist_menu_addfriend);
		// Host.next takes the search screen the menu item queued; search then returns the screen
		// its own search opened.
		AddFriend2Activity found = (AddFriend2Activity) search((AddFriend1Activity) Host.next(), users.b.weldeviaCode);
		assertEquals(users.b.weldeviaCode, ((TextView) found.findViewById(R.id.textview_addfriend_shuxincode)).getText().toString());

		found.findViewById(R.id.textview_addfriend_add).performClick();
		// The latest dialog is the confirmation the add tap opened; its text field takes the name
		// the contact is saved under.
		Dialog confirm = ShadowDialog.getLatestDialog();
		((EditText) confirm.findViewById(R.id.edittext_confirmdialog)).setText("Bob");
		confirm.findViewById(R.id.textview_confirmdialog_ok).performClick();
		// Waits on the store rather than the screen, since the add goes over the network.
		Host.waitUntil(() -> !Backend.store().contactsOf(users.a).isEmpty());
		Store.Contact bob = Backend.store().contactsOf(users.a).get(0);
		assertEquals("Bob", bob.name);
		assertEquals(users.b.phone, bob.phone);
		assertEquals(1, bob.contactType);
		// After adding, the app goes on to ContactDetailActivity, and the first entry of its
		// creditList holds the new contact's id.
		assertEquals(String.valueOf(bob.id), detailId(Host.next()));
	}

	@Test
	public void searchTellsUnknownAndOwnCodesAndOpensAContactsDetail() throws Exception {
		users.start();
		AddFriend1Activity search = Host.show(AddFriend1Activity.class, new Intent());
		// An unknown code and one's own code both open no screen (null) and show a tip instead.
		assertEquals(null, search(search, "nobody"));
		assertTrue(TwoUsers.shows(search, search.getString(R.string.addfriend_error_nosuer)));
		assertEquals(null, search(search, users.a.weldeviaCode));
		assertTrue(TwoUsers.shows(search, search.getString(R.string.addfriend_error_my)));

		// Once users.b is in users.a's book, the same search opens the contact's detail instead of
		// AddFriend2Activity.
		Store.Contact bob = Backend.store().addContact(users.a, "Bob", users.b.phone);
		assertEquals(String.valueOf(bob.id), detailId(search(search, users.b.weldeviaCode)));
	}

	@Test
	public void addingSomeoneWhoIsAlreadyInTheBookTellsSo() throws Exception {
		users.start();
		// The contact is added after the result screen is shown but before the tap, so the add
		// request meets someone who is already in the book.
		AddFriend2Activity found = (AddFriend2Activity) search(Host.show(AddFriend1Activity.class, new Intent()), users.b.weldeviaCode);
		Backend.store().addContact(users.a, "Bob", users.b.phone);
		found.findViewById(R.id.textview_addfriend_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_confirmdialog_ok).performClick();
		Host.waitUntil(() -> TwoUsers.shows(found, found.getString(R.string.addfriend_error_hadadded)));
		assertTrue(TwoUsers.shows(found, found.getString(R.string.addfriend_error_hadadded)));
		// Still one contact: the refused add created no duplicate.
		assertEquals(1, Backend.store().contactsOf(users.a).size());
	}

	@Test
	public void myQrCodeScannedByAnotherUserFindsMe() throws Exception {
		// The card is drawn under users.b's sign-in and read back by decoding its bitmap, so the
		// payload is exactly what a camera would see on the screen.
		Host.signIn(users.b);
		UserQRCodeActivity card = Host.show(UserQRCodeActivity.class, new Intent());
		String payload = read(((BitmapDrawable) ((ImageView) card.findViewById(R.id.imageview_userqrcode)).getDrawable()).getBitmap());
		card.finish();

		MenuActivity menu = users.start();
		TwoUsers.menuItem(menu, R.id.relativelayout_chatlist_menu_scanqrcode);
		Activity scanner = Host.next();
		QrCamera.show(payload);
		// The scanner finishes once it has handled a code it knows, and only then is the next
		// screen taken.
		Host.waitUntil(() -> scanner.isFinishing());
		Activity found = Host.next();
		assertTrue(found instanceof AddFriend2Activity);
		assertEquals(users.b.weldeviaCode, ((TextView) found.findViewById(R.id.textview_addfriend_shuxincode)).getText().toString());
	}

	@Test
	public void scanningAnotherKindOfCodeTellsSoAndGoesOnScanning() throws Exception {
		users.start();
		MipcaActivityCapture scanner = Host.show(MipcaActivityCapture.class, new Intent());
		// A link of another kind gives a server-error tip and leaves the same scanner open, which
		// is why the second code below is shown to it.
		QrCamera.show("http://www.lendshare.example/share/o/1.html");
		Host.waitUntil(() -> TwoUsers.shows(scanner, scanner.getString(R.string.message_server_error)));
		assertTrue(TwoUsers.shows(scanner, scanner.getString(R.string.message_server_error)));

		Backend.store().addContact(users.a, "Bob", users.b.phone);
		// users.b's id is encrypted with CryptoUtil and URL-encoded twice. Since users.b is
		// already a contact, the scan goes to ContactDetailActivity and not to the add screen.
		QrCamera.show("http://www.qrcode.example/c/" + URLEncoder.encode(URLEncoder.encode(CryptoUtil.encrypt(String.valueOf(users.b.id)), "utf-8"), "utf-8"));
		Host.waitUntil(() -> scanner.isFinishing());
		assertTrue(Host.next() instanceof ContactDetailActivity);
	}

	/**
	 * Types the code, searches (once an earlier tip is gone and the button takes taps again, after
	 * 1.5 s of the wall clock), and returns the screen the search opened (null when none).
	 */
	private static Activity search(AddFriend1Activity screen, String code) throws Exception {
		// 3000 ms of app time lets an earlier tip disappear; the 1600 ms sleep clears the 1500 ms
		// wall-clock guard with 100 ms to spare.
		Host.pass(3000);
		Thread.sleep(1600);
		((EditText) screen.findViewById(R.id.edittext_addfriend_search)).setText(code);
		screen.findViewById(R.id.textview_addfriend_searche).performClick();
		// peek leaves the queued start in place for Host.next below; a view with
		// android.R.id.message in the window is how a tip is detected when no screen opens.
		Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| screen.getWindow().getDecorView().findViewById(android.R.id.message) != null);
		return Host.next();
	}

	@SuppressWarnings("unchecked")
	private static String detailId(Activity detail) {
		assertTrue(detail instanceof ContactDetailActivity);
		// creditList is a serializable List of Maps; only its first entry's id is read, turned
		// into a string to compare with the contact's id.
		List<Map<String, Object>> list = (List<Map<String, Object>>) detail.getIntent().getSerializableExtra("creditList");
		return String.valueOf(list.get(0).get("id"));
	}

	private static String read(Bitmap bitmap) throws Exception {
		// getPixels fills one ARGB int per pixel, row by row, which is the layout
		// RGBLuminanceSource expects.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// decode throws NotFoundException when no QR code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
