/*
 * Backend stand-in (see Backend): what the app's sync service sends. The phone's contacts into the
 * user's book, credit for one contact or a batch of them, and the notification and anti-disturb
 * settings.
 */
package com.weldevia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class SyncRoutes {

	/** Not enough credit left to grant. */
	static final int NO_BALANCE = 3001;
	/** No such contact or tier. */
	static final int NOT_FOUND = 1002;

	private SyncRoutes() {
	}

	static void register() {
		Backend.route("/v3/uploadContacts", call -> {
			for (JsonElement item : call.params.getAsJsonArray("list")) {
				JsonObject entry = item.getAsJsonObject();
				Backend.store().addContact(call.user, entry.get("name").getAsString(), entry.get("phone").getAsString());
			}
			return new JsonObject();
		});
		Backend.route("/v3/contactsCredit", call -> {
			List<Store.Contact> one = new ArrayList<>();
			one.add(contact(call.user, call.integer("contactsId")));
			return credit(call.user, one, call.integer("accountId"));
		});
		Backend.route("/v3/contactsBatchCredit", call -> {
			List<Store.Contact> batch = new ArrayList<>();
			for (JsonElement item : call.params.getAsJsonArray("contactsList")) {
				batch.add(contact(call.user, item.getAsJsonObject().get("contactsId").getAsInt()));
			}
			return credit(call.user, batch, call.integer("accountId"));
		});
		Backend.route("/v3/modifyNotificationSettings", call -> {
			call.user.settings = call.text("settings");
			return new JsonObject();
		});
		Backend.route("/v3/modifyAntiDisturbSettings", call -> {
			call.user.antiDisturb = call.integer("antiDisturb");
			return new JsonObject();
		});
	}

	private static Store.Contact contact(Store.User owner, int id) throws Backend.Failure {
		Store.Contact contact = Backend.store().contact(owner, id);
		if (contact == null || contact.ignored) {
			throw new Backend.Failure(NOT_FOUND);
		}
		return contact;
	}

	/**
	 * Gives each contact the tier's credit (tier 0: none). The owner's balance goes down by what is
	 * granted and back up by what is lowered; all or nothing.
	 */
	private static JsonObject credit(Store.User owner, List<Store.Contact> contacts, int accountId) throws Backend.Failure {
		int account = -1;
		for (int[] tier : Store.CREDIT_TIERS) {
			account = tier[1] == accountId ? tier[0] : account;
		}
		if (accountId == 0) {
			account = 0;
		} else if (account < 0) {
			throw new Backend.Failure(NOT_FOUND);
		}
		synchronized (Backend.store()) {
			int balance = owner.balance;
			for (Store.Contact contact : contacts) {
				balance += contact.account - account;
			}
			if (balance < 0) {
				throw new Backend.Failure(NO_BALANCE);
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			for (Store.Contact contact : contacts) {
				contact.account = account;
				contact.accountId = accountId;
				contact.lastTime = now;
			}
			owner.balance = balance;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("account", account);
		answer.addProperty("accountId", accountId);
		answer.addProperty("balance", owner.balance);
		return answer;
	}
}
