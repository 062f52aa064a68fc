/*
 * Tests the local contact table that DBUtils fills from backend JSON and that the credit pages
 * read. insertCreditList takes groups keyed by account, and insertContactList takes groups keyed
 * by index letter. The lookups by account, by id, by newness and by letter then read the same rows
 * back. contact() builds one full contact record, so each test only varies id, name, account,
 * newFlag and upload time.
 */
package com.weldevia.android.datebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldevia.android.FreshProcessRunner;
import com.weldevia.android.utils.preference.CommonsUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** The local contact table the credit pages read: what the credit list and the contact list store. */
@RunWith(FreshProcessRunner.class)
public class DBUtilsTest {

	private static String contact(int id, String name, int account, int newFlag, long uploaded) {
		// The upload time is formatted in the default time zone from epoch milliseconds, and the
		// phone is "1390000000" followed by the id, as in 13900000001 for id 1.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(uploaded));
		return "{\"id\":" + id + ",\"registerId\":0,\"name\":\"" + name + "\",\"phone\":\"1390000000" + id
				+ "\",\"index\":\"A\",\"accountId\":2,\"account\":" + account + ",\"totalSum\":0,\"totalAccount\":0,"
				+ "\"lastTime\":\"\",\"inviteFlag\":0,\"overdueFlag\":0,\"uploadTime\":\"" + time + "\",\"newFlag\":" + newFlag
				+ ",\"weldeviaCode\":\"\",\"contactType\":1}";
	}

	@Test
	public void theCreditListStoresEveryContactItGroups() throws Exception {
		long now = System.currentTimeMillis();
		DBUtils.insertCreditList(new JSONArray("[{\"account\":1000,\"list\":[" + contact(1, "Ann", 1000, 1, now) + ","
				+ contact(2, "Abe", 1000, 1, now) + "]}]"));
		// Both contacts of the 1000 group are stored and found again by that account.
		assertEquals(2, DBUtils.findContactListByAccount(1000).size());
		Map<String, Object> ann = DBUtils.findContactById(1);
		// Stored numbers come back as boxed integers, which is why they compare equal to plain int
		// literals.
		assertEquals(1000, ann.get("account"));
		assertEquals(1, ann.get("contactType"));
	}

	@Test
	public void aContactIsNewOnlyForADayAfterItsUpload() throws Exception {
		long now = System.currentTimeMillis();
		// Ann was uploaded an hour ago and Abe two days ago, and both have newFlag 0. Only Ann
		// counts as new, so newness follows the upload time, within one day.
		DBUtils.insertContactList(new JSONArray("[{\"index\":\"A\",\"list\":[" + contact(1, "Ann", 0, 0, now - 3600000) + ","
				+ contact(2, "Abe", 0, 0, now - 2 * 24 * 3600000L) + "]}]"));
		assertEquals("Ann", DBUtils.findNewContactList().get(0).get("name"));
		assertEquals(1, DBUtils.findNewContactList().size());
		// Abe, no longer new, is the only one left under "A" once new contacts are left out.
		assertEquals("Abe", DBUtils.findContactListByIndexWithoutNewContact("A").get(0).get("name"));
		assertEquals(1, DBUtils.findContactListByIndexWithoutNewContact("A").size());
	}
}
