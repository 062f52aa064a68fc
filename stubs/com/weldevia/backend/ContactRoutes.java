/*
 * Backend stand-in (see Backend): contacts and credit. Each user's contact book (Store.Contact),
 * what the user grants each contact, ignoring and restoring contacts, whom the user credited, and
 * the rankings. What a phone receives (totalSum people, totalAccount in all) is the credit that
 * every book holds for it; a contact whose phone belongs to an account is that user (registerId),
 * and the rankings are of those users.
 */
package com.weldevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ContactRoutes {

	private static final long DAY = 24 * 3600 * 1000L;

	/**
	 * Each contact's credit when last seen, the credit before its latest change, and when that
	 * change was seen: a contact's weekly change is that latest change, if seen within a week.
	 */
	private static final Map<Store.Contact, long[]> seen = new HashMap<>();

	private ContactRoutes() {
	}

	static void register() {
		Backend.route("/v3/contactsList", call -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("balance", call.user.balance);
			answer.add("accountList", MenuRoutes.tiers());
			Map<String, JsonArray> groups = new TreeMap<>();
			for (Store.Contact contact : book(call.user)) {
				groups.computeIfAbsent(index(contact), key -> new JsonArray()).add(contact(contact));
			}
			JsonArray list = new JsonArray();
			groups.forEach((index, contacts) -> {
				JsonObject group = new JsonObject();
				group.addProperty("index", index);
				group.add("list", contacts);
				list.add(group);
			});
			answer.add("list", list);
			return answer;
		});
		Backend.route("/v3/contactsDetail", call -> {
			Store.Contact contact = contact(call);
			JsonObject answer = contact(contact);
			answer.add("list", tiersOf(contact.phone));
			answer.add("overdueList", new JsonArray());
			return answer;
		});
		Backend.route("/v3/contactsRename", call -> {
			contact(call).name = call.text("userName");
			return new JsonObject();
		});
		Backend.route("/v3/ignoreContacts", call -> {
			Store.Contact contact = contact(call);
			// What was granted to an ignored contact goes back to the balance.
			call.user.balance += contact.account;
			contact.account = 0;
			contact.accountId = 0;
			contact.ignored = true;
			JsonObject answer = new JsonObject();
			answer.addProperty("balance", call.user.balance);
			return answer;
		});
		Backend.route("/v3/ignoreContactsList", call -> {
			List<Store.Contact> ignored = new ArrayList<>();
			for (Store.Contact contact : Backend.store().contactsOf(call.user)) {
				if (contact.ignored) {
					ignored.add(contact);
				}
			}
			ignored.sort(Comparator.comparing(contact -> contact.name));
			JsonArray list = new JsonArray();
			for (Store.Contact contact : page(ignored, call)) {
				JsonObject item = new JsonObject();
				item.addProperty("contactsId", contact.id);
				item.addProperty("userName", contact.name);
				item.addProperty("contact", contact.phone);
				list.add(item);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("sum", ignored.size());
			answer.add("list", list);
			return answer;
		});
		Backend.route("/v3/recoverIgnoreContacts", call -> {
			contact(call).ignored = false;
			return new JsonObject();
		});
		Backend.route("/v3/creditList", call -> {
			// Whom the user credits, grouped by amount, the highest first.
			Map<Integer, JsonArray> groups = new TreeMap<>(Comparator.reverseOrder());
			for (Store.Contact contact : book(call.user)) {
				if (contact.account > 0) {
					groups.computeIfAbsent(contact.account, account -> new JsonArray()).add(contact(contact));
				}
			}
			JsonArray list = new JsonArray();
			groups.forEach((account, contacts) -> {
				JsonObject group = new JsonObject();
				group.addProperty("account", account);
				group.add("list", contacts);
				list.add(group);
			});
			JsonObject answer = new JsonObject();
			answer.add("list", list);
			return answer;
		});
		Backend.route("/v3/rankingList", call -> {
			// The accounts in the user's book that others credit, by the credit they receive; the
			// user's own rank among them.
			List<Store.Contact> ranked = new ArrayList<>();
			for (Store.Contact contact : users(call.user)) {
				if (received(contact.phone)[1] > 0) {
					ranked.add(contact);
				}
			}
			ranked.sort(Comparator.comparingInt(contact -> -received(contact.phone)[1]));
			int[] mine = received(call.user.phone);
			int rank = 1;
			for (Store.Contact contact : ranked) {
				rank += received(contact.phone)[1] > mine[1] ? 1 : 0;
			}
			JsonArray list = new JsonArray();
			for (Store.Contact contact : page(ranked, call)) {
				list.add(rankEntry(contact));
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("sum", String.valueOf(ranked.size()));
			answer.addProperty("userRank", String.valueOf(rank));
			answer.addProperty("userTotalAccount", String.valueOf(mine[1]));
			answer.addProperty("userTotalSum", String.valueOf(mine[0]));
			answer.add("list", list);
			return answer;
		});
		Backend.route("/v3/topList", call -> {
			// sort 1: the accounts in the book whose credit rose this week, most first; 2: those it
			// fell for.
			int sign = call.integer("sort") == 2 ? -1 : 1;
			List<Store.Contact> moved = new ArrayList<>();
			for (Store.Contact contact : users(call.user)) {
				if (weeklyChange(contact.phone) * sign > 0) {
					moved.add(contact);
				}
			}
			moved.sort(Comparator.comparingInt(contact -> -sign * weeklyChange(contact.phone)));
			JsonArray list = new JsonArray();
			for (Store.Contact contact : page(moved, call)) {
				JsonObject entry = rankEntry(contact);
				entry.addProperty("account", contact.account);
				entry.addProperty("phone", contact.phone);
				entry.addProperty("lastTime", contact.lastTime == null ? "" : contact.lastTime);
				list.add(entry);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("count", String.valueOf(moved.size()));
			answer.add("list", list);
			return answer;
		});
	}

	/** The contacts the user hasn't ignored. */
	private static List<Store.Contact> book(Store.User user) {
		List<Store.Contact> book = new ArrayList<>();
		for (Store.Contact contact : Backend.store().contactsOf(user)) {
			if (!contact.ignored) {
				book.add(contact);
			}
		}
		book.sort(Comparator.comparing(contact -> contact.name));
		return book;
	}

	/** The entries of the user's book that are other users' accounts. */
	private static List<Store.Contact> users(Store.User user) {
		List<Store.Contact> users = new ArrayList<>();
		for (Store.Contact contact : book(user)) {
			Store.User other = Backend.store().userByPhone(contact.phone);
			if (other != null && other != user) {
				users.add(contact);
			}
		}
		return users;
	}

	/** The contact the call names (contactsId) in the caller's book; 1002 when there is none. */
	private static Store.Contact contact(Backend.Call call) throws Backend.Failure {
		Store.Contact contact = Backend.store().contact(call.user, call.integer("contactsId"));
		if (contact == null) {
			throw new Backend.Failure(1002);
		}
		return contact;
	}

	/** The index letter a contact is listed under: its name's first letter, "#" for the others. */
	private static String index(Store.Contact contact) {
		char first = contact.name == null || contact.name.isEmpty() ? '#' : Character.toUpperCase(contact.name.charAt(0));
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}

	/** A contact as the lists and the detail give it. */
	private static JsonObject contact(Store.Contact contact) {
		Store.User user = Backend.store().userByPhone(contact.phone);
		int[] received = received(contact.phone);
		JsonObject json = new JsonObject();
		json.addProperty("id", contact.id);
		json.addProperty("registerId", user == null ? 0 : user.id);
		json.addProperty("name", contact.name);
		json.addProperty("phone", contact.phone);
		json.addProperty("index", index(contact));
		json.addProperty("accountId", contact.accountId);
		json.addProperty("account", contact.account);
		json.addProperty("totalSum", received[0]);
		json.addProperty("totalAccount", received[1]);
		json.addProperty("lastTime", contact.lastTime == null ? "" : contact.lastTime);
		json.addProperty("inviteFlag", 0);
		json.addProperty("overdueFlag", 0);
		json.addProperty("uploadTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(contact.added)));
		// Acquaintances added by account code count as new for a day.
		json.addProperty("newFlag", contact.contactType == 1 && System.currentTimeMillis() - contact.added < DAY ? 0 : 1);
		json.addProperty("weldeviaCode", user == null ? "" : user.weldeviaCode);
		json.addProperty("contactType", contact.contactType);
		return json;
	}

	/** A row of the rankings. */
	private static JsonObject rankEntry(Store.Contact contact) {
		int[] received = received(contact.phone);
		Store.User user = Backend.store().userByPhone(contact.phone);
		JsonObject entry = new JsonObject();
		entry.addProperty("id", contact.id);
		entry.addProperty("registerId", user == null ? 0 : user.id);
		entry.addProperty("name", contact.name);
		entry.addProperty("sum", weeklyChange(contact.phone));
		entry.addProperty("totalSum", received[0]);
		entry.addProperty("totalAccount", received[1]);
		entry.addProperty("inviteFlag", 0);
		entry.addProperty("contactType", contact.contactType);
		return entry;
	}

	/** The entries of every book that hold the phone, ignored ones aside. */
	private static List<Store.Contact> holders(String phone) {
		List<Store.Contact> holders = new ArrayList<>();
		for (Store.Contact contact : Backend.store().contacts()) {
			if (!contact.ignored && contact.phone.equals(phone)) {
				holders.add(contact);
			}
		}
		return holders;
	}

	/** How many credit the phone, and how much in all: {totalSum, totalAccount}. */
	private static int[] received(String phone) {
		int[] received = new int[2];
		for (Store.Contact contact : Backend.store().creditsTo(phone)) {
			received[0]++;
			received[1] += contact.account;
		}
		return received;
	}

	/** How the credit given to the phone moved in the last week. */
	private static int weeklyChange(String phone) {
		int change = 0;
		long now = System.currentTimeMillis();
		synchronized (seen) {
			for (Store.Contact contact : holders(phone)) {
				long[] last = seen.computeIfAbsent(contact, key -> new long[3]);
				if (last[0] != contact.account) {
					last[1] = last[0];
					last[0] = contact.account;
					last[2] = now;
				}
				change += now - last[2] < 7 * DAY ? (int) (last[0] - last[1]) : 0;
			}
		}
		return change;
	}

	/** How many credit the phone at each tier: {account, sum}, for the tiers someone chose. */
	private static JsonArray tiersOf(String phone) {
		JsonArray list = new JsonArray();
		for (int[] tier : Store.CREDIT_TIERS) {
			int sum = 0;
			for (Store.Contact contact : holders(phone)) {
				sum += contact.account == tier[0] ? 1 : 0;
			}
			if (sum > 0) {
				JsonObject json = new JsonObject();
				json.addProperty("account", tier[0]);
				json.addProperty("sum", sum);
				list.add(json);
			}
		}
		return list;
	}

	/** The page the call asks for (cur from 1, limit rows). */
	private static <T> List<T> page(List<T> all, Backend.Call call) {
		int limit = call.integer("limit") > 0 ? call.integer("limit") : all.size();
		int from = Math.min(all.size(), (Math.max(call.integer("cur"), 1) - 1) * limit);
		return all.subList(from, Math.min(all.size(), from + limit));
	}
}
