/*
 * Backend stand-in (see Backend): the menu and the "Me" side. The account summary (userHome), log
 * out, feedback, and the plain version file the update check reads.
 */
package com.weldevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldevia.crypto.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each route reads the caller's user from the call and builds its JSON answer from
 * Backend.store(); credit totals and rank are counted again on every userHome call by walking the
 * contact lists.
 */
final class MenuRoutes {

	private MenuRoutes() {
	}

	static void register() {
		Backend.route("/v3/userHome", call -> {
			Store.User user = call.user;
			Store store = Backend.store();
			int[] credit = creditOf(user);
			JsonObject answer = new JsonObject();
			answer.addProperty("phone", CryptoUtil.encrypt(user.phone));
			answer.addProperty("quota", Store.CREDIT_QUOTA);
			answer.addProperty("balance", user.balance);
			answer.addProperty("totalSum", credit[0]);
			answer.addProperty("totalAccount", credit[1]);
			answer.addProperty("rank", rankOf(user, credit[1]));
			answer.addProperty("idFlag", user.idFlag);
			answer.addProperty("yeepayStatus", user.yeepayStatus);
			answer.addProperty("weldeviaCode", user.weldeviaCode);
			answer.addProperty("weldeviaCodeFlag", user.weldeviaCodeFlag);
			answer.addProperty("settings", user.settings);
			answer.addProperty("config", user.settings);
			answer.addProperty("antiDisturb", user.antiDisturb);
			answer.addProperty("surplus", user.surplus.doubleValue());
			answer.addProperty("contactsSum", book(store, user).size());
			answer.addProperty("bindPhoneSum", user.phones.size());
			answer.addProperty("cover", user.cover);
			answer.add("accountList", tiers());
			return answer;
		});
		Backend.route("/v3/logout", call -> {
			call.user.ticket = null;
			return new JsonObject();
		});
		Backend.route("/v3/feedback", call -> {
			Backend.store().feedback.add(call.text("contact") + ": " + call.text("content"));
			return new JsonObject();
		});
		Backend.page("/android_version.html", call -> Backend.store().appVersion);
	}

	/** The credit tiers as the app shows them: {account, description, accountId}, one "[" only. */
	static JsonArray tiers() {
		JsonArray tiers = new JsonArray();
		for (int[] tier : Store.CREDIT_TIERS) {
			JsonObject item = new JsonObject();
			item.addProperty("account", tier[0]);
			item.addProperty("description", String.valueOf(tier[0]));
			item.addProperty("accountId", tier[1]);
			tiers.add(item);
		}
		return tiers;
	}

	/** The user's book without the ignored entries. */
	private static List<Store.Contact> book(Store store, Store.User user) {
		List<Store.Contact> book = new ArrayList<>();
		for (Store.Contact contact : store.contactsOf(user)) {
			if (!contact.ignored) {
				book.add(contact);
			}
		}
		return book;
	}

	/** {people who credit the user, credit they give in all}. */
	private static int[] creditOf(Store.User user) {
		int[] credit = new int[2];
		for (Store.Contact contact : Backend.store().creditsTo(user.phone)) {
			credit[0]++;
			credit[1] += contact.account;
		}
		return credit;
	}

	/** The user's place by credit received among the user and the accounts in the user's book. */
	private static int rankOf(Store.User user, int total) {
		int rank = 1;
		for (Store.Contact contact : book(Backend.store(), user)) {
			Store.User other = Backend.store().userByPhone(contact.phone);
			if (other != null && other != user && creditOf(other)[1] > total) {
				rank++;
			}
		}
		return rank;
	}
}
