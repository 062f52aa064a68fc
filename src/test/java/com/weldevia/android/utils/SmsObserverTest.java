/*
 * Checks that the register screen takes the 4-digit code from an incoming SMS only when the
 * message carries its brand tag. The Sms provider plays the phone's SMS store. insert adds a body
 * and notifies observers of the URI, so the screen's observer can query the inbox and read the
 * newest message.
 */
package com.weldevia.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;

import com.weldevia.android.FreshProcessRunner;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.passport.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** A code SMS arriving while the register screen waits for it fills the code field. */
@RunWith(FreshProcessRunner.class)
public class SmsObserverTest {

	/** The phone's SMS store: the inbox, newest first, and a change note for each message. */
	public static class Sms extends ContentProvider {
		/**
		 * Holds bodies in arrival order; query hands them out in reverse.
		 */
		static final List<String> inbox = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Rows are built newest first, and each date is its list index, so a later message has
			// a larger date. After two inserts, for example, the first row is the second body with
			// date 1.
			MatrixCursor rows = new MatrixCursor(new String[]{"body", "date"});
			for (int i = inbox.size() - 1; i >= 0; i--) {
				rows.addRow(new Object[]{inbox.get(i), i});
			}
			return rows;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inbox.add(values.getAsString("body"));
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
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

	@Test
	public void fillsTheFourDigitCodeFromTheBrandsSmsOnly() throws Exception {
		Robolectric.setupContentProvider(Sms.class, "sms");
		RegisterActivity register = Host.show(RegisterActivity.class, new Intent());
		EditText code = register.findViewById(R.id.user_authcode);
		ContentValues sms = new ContentValues();
		// This message carries another brand's tag, so the field stays empty. The next one, tagged
		// 【云帆】, fills in 4821.
		sms.put("body", "【别家】您的验证码：1111，请勿泄露");
		register.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		Host.pass(10);
		assertEquals("", code.getText().toString());

		sms.put("body", "【云帆】您的验证码：4821，请勿泄露");
		register.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		Host.pass(10);
		assertEquals("4821", code.getText().toString());
	}
}
