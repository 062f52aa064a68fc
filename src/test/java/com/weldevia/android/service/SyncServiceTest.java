/*
 * Drives the sync service through its intent categories (0 uploads the phone book, 1 credits one
 * contact, 3 credits a batch). It checks the broadcasts, the backend store, the phone database and
 * the saved preferences. Before each test a user is logged in and one receiver records every
 * contact broadcast as "ACTION contactId sort account". start sends the intent, runs the service
 * and waits for the first broadcast, so each test reads heard right after start. The Phonebook
 * provider supplies phone rows for the upload test.
 */
package com.weldevia.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The sync service's contact upload and credit categories, and the broadcasts its callers wait for. */
public class SyncServiceTest extends BackendTest {

	/** The phone's contacts provider, holding the rows a test gives. */
	public static class Phonebook extends ContentProvider {
		/**
		 * Static so a test can add rows before setupContentProvider creates the provider instance.
		 */
		public static final MatrixCursor rows = new MatrixCursor(new String[]{
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets this same cursor, whatever the uri or selection. Rewinding it first
			// makes each reader start at the first row, even after an earlier reader moved it.
			rows.moveToPosition(-1);
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled on the main looper by the receiver registered in loggedIn, one entry per broadcast.
	 */
	private final List<String> heard = new ArrayList<>();
	private Store.User user;

	@Before
	public void loggedIn() throws Exception {
		// The backend session together with the saved id and ticket lets the service's requests go
		// out as this user.
		user = Backend.store().addUser("13800000001", "secret1");
		Backend.store().openSession(user);
		PreferenceManager.setUserID(user.id);
		PreferenceManager.setUserTicket(user.ticket);
		IntentFilter filter = new IntentFilter();
		// Each action is "Intent.BROADCAST_CONTACT_" plus the suffix. That prefix is 25
		// characters, which substring(25) strips, so entries start with the suffix.
		for (String action : new String[]{"SYNC_FINISH", "SYNC_FAILED", "CREDIT_UPDATE_FINISH", "CREDIT_UPDATE_FAILED",
				"CREDIT_BATCH_UPDATE_FINISH", "DETAIL_UPDATE_FINISH"}) {
			filter.addAction("Intent.BROADCAST_CONTACT_" + action);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra reads as 0. For example, a batch finish with only an account of
				// 5000 is recorded as "CREDIT_BATCH_UPDATE_FINISH 0 0 5000".
				heard.add(intent.getAction().substring(25) + " " + intent.getIntExtra("contactId", 0)
						+ " " + intent.getIntExtra("sort", 0) + " " + intent.getIntExtra("account", 0));
			}
		}, filter);
	}

	/** Starts the service as its callers do, and waits for its answer. */
	private void start(Intent extras) throws Exception {
		// Android refuses to start a service from an intent that names only an action, so the
		// package is set. The extras carry the category and its data.
		app.startService(new Intent("com.weldevia.service.syncservice").setPackage(app.getPackageName()).putExtras(extras));
		Host.runServices();
		// Only the first broadcast is awaited. Tests that expect more entries assert them right
		// after, so those must already have arrived.
		Host.waitUntil(() -> !heard.isEmpty());
	}

	/** A contact in the user's book on the backend and in the phone's database. */
	private Store.Contact contact(String name, String phone) throws Exception {
		Store.Contact contact = Backend.store().addContact(user, name, phone);
		// Stores the contact in the phone's database with zero credit and empty lists. credit()
		// can then read the row back by id, and the refusal test can check that account stays 0.
		DBUtils.updateContactById(new JSONObject().put("id", contact.id).put("registerId", 0).put("name", name)
				.put("phone", phone).put("index", "A").put("accountId", 0).put("account", 0).put("totalSum", 0)
				.put("totalAccount", 0).put("lastTime", "").put("inviteFlag", 0).put("overdueFlag", 0).put("list", "[]")
				.put("weldeviaCode", "").put("overdueList", "[]").put("contactType", 0));
		return contact;
	}

	private Intent credit(Store.Contact contact, int accountId, int sort) {
		// Copied into a HashMap inside an ArrayList so the list goes in as a Serializable extra.
		HashMap<String, Object> map = new HashMap<>(DBUtils.findContactById(contact.id));
		ArrayList<Map<String, Object>> list = new ArrayList<>();
		list.add(map);
		// Category 1 changes one contact. selectedAccountId is the tier and sort comes back in the
		// finish broadcast. For example, credit(ann, 2, 1) gives account 1000 and
		// "CREDIT_UPDATE_FINISH id 1 0".
		return new Intent().putExtra("category", 1).putExtra("contactCredit", list)
				.putExtra("selectedAccountId", accountId).putExtra("sort", sort);
	}

	@Test
	public void uploadsThePhonesContactsToTheBook() throws Exception {
		// No contacts provider exists until Phonebook is registered under the contacts authority,
		// which is what turns isContactsProviderEnabled true.
		assertFalse(SyncService.isContactsProviderEnabled(app));
		// One number has a +86 prefix, spaces and dashes, and the other has no name. The asserts
		// below show the number reduced to 13800000002 and the nameless contact named by its
		// number.
		Phonebook.rows.addRow(new Object[]{"Ann", "+86 138-0000-0002"});
		Phonebook.rows.addRow(new Object[]{null, "13800000003"});
		Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
		assertTrue(SyncService.isContactsProviderEnabled(app));

		// A successful upload sends a single SYNC_FINISH with no extras.
		start(new Intent().putExtra("category", 0));
		assertEquals("[SYNC_FINISH 0 0 0]", heard.toString());
		List<Store.Contact> book = Backend.store().contactsOf(user);
		assertEquals(2, book.size());
		assertEquals("Ann 13800000002", book.get(0).name + " " + book.get(0).phone);
		assertEquals("13800000003 13800000003", book.get(1).name + " " + book.get(1).phone);
		// The contact-sync flag ends false after a successful upload.
		assertFalse(PreferenceManager.getContactSyncStatus());
	}

	@Test
	public void raisingAndLoweringOneContactsCreditMovesTheBalance() throws Exception {
		Store.Contact ann = contact("Ann", "13800000002");
		// Tier 2 gives 1000 and takes it from the quota. The change shows on the backend contact,
		// the user's balance, the phone database and the saved balance. A DETAIL_UPDATE_FINISH
		// follows the credit broadcast.
		start(credit(ann, 2, 1));
		assertEquals("[CREDIT_UPDATE_FINISH " + ann.id + " 1 0, DETAIL_UPDATE_FINISH " + ann.id + " 0 0]", heard.toString());
		assertEquals(1000, ann.account);
		assertEquals(Store.CREDIT_QUOTA - 1000, user.balance);
		assertEquals(1000, DBUtils.findContactById(ann.id).get("account"));
		assertEquals(Store.CREDIT_QUOTA - 1000, PreferenceManager.getUserBalance());

		heard.clear();
		// Lowering to tier 1 sets 500 and returns 500, leaving the balance at quota minus 500
		// rather than minus 1500.
		start(credit(ann, 1, 2));
		assertEquals(500, ann.account);
		assertEquals(Store.CREDIT_QUOTA - 500, user.balance);
		assertEquals(1, DBUtils.findContactById(ann.id).get("accountId"));
	}

	@Test
	public void creditBeyondTheBalanceIsRefused() throws Exception {
		Store.Contact ann = contact("Ann", "13800000002");
		// 300 is below the 500 that tier 1 needs. The service therefore sends only
		// CREDIT_UPDATE_FAILED, and the contact, the balance and the database row stay as they
		// were.
		user.balance = 300;
		start(credit(ann, 1, 1));
		assertEquals("[CREDIT_UPDATE_FAILED " + ann.id + " 0 0]", heard.toString());
		assertEquals(0, ann.account);
		assertEquals(300, user.balance);
		assertEquals(0, DBUtils.findContactById(ann.id).get("account"));
	}

	@Test
	public void batchCreditGivesEachContactTheTier() throws Exception {
		Store.Contact ann = contact("Ann", "13800000002");
		Store.Contact bob = contact("Bob", "13800000003");
		ArrayList<Map<String, Object>> list = new ArrayList<>();
		for (Store.Contact contact : new Store.Contact[]{ann, bob}) {
			HashMap<String, Object> entry = new HashMap<>();
			entry.put("contactsId", contact.id);
			entry.put("phone", contact.phone);
			entry.put("accountId", 0);
			entry.put("account", 0);
			list.add(entry);
		}
		// Category 3 gives every listed contact the same tier: accountId 4 with account 5000 here.
		// Each entry names its contact by contactsId and phone.
		start(new Intent().putExtra("category", 3).putExtra("userId", user.id).putExtra("accountId", 4)
				.putExtra("account", 5000).putExtra("balance", 0).putExtra("contactsList", list));
		assertEquals("[CREDIT_BATCH_UPDATE_FINISH 0 0 5000]", heard.toString());
		// Both contacts hold 5000, and the user's balance ends at 0, the value the balance extra
		// gave.
		assertEquals("5000 5000 0", ann.account + " " + bob.account + " " + user.balance);
		assertEquals(5000, DBUtils.findContactById(bob.id).get("account"));
	}
}
