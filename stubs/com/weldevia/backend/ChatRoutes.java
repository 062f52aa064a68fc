/*
 * Backend stand-in (see Backend): chat. A dialogue id is the peer's IM user id (the user id as the
 * IM stand-in's hub knows it). Names in chats, who started a chat, the chat-side blacklist and
 * pushes, and finding and adding friends by account code or user id (as a QR code holds it).
 */
package com.weldevia.backend;

import com.google.gson.JsonObject;

import io.rong.imlib.ImCloud;
import io.rong.imlib.model.Message;

import java.util.List;

final class ChatRoutes {

	private ChatRoutes() {
	}

	static void register() {
		Backend.route("/rong/getDialogueId", call -> {
			Store.User peer = Backend.store().userByPhone(call.text("phone"));
			if (peer == null) {
				throw new Backend.Failure(1002);
			}
			if (peer == call.user) {
				throw new Backend.Failure(1104);
			}
			if (peer.antiDisturb == 1 && contactOf(peer, call.user) == null) {
				throw new Backend.Failure(1003);
			}
			Backend.store().chatStarters.putIfAbsent(key(call.user, peer), starter(call.user, peer));
			JsonObject answer = new JsonObject();
			answer.addProperty("dialogueId", imId(peer));
			return answer;
		});
		Backend.route("/rong/userInfo", call -> {
			Store.User peer = peer(call);
			JsonObject answer = new JsonObject();
			answer.addProperty("name", nameOf(peer, call.user));
			answer.addProperty("cover", peer.cover);
			answer.addProperty("toUserId", String.valueOf(call.user.id));
			answer.addProperty("toUserName", nameOf(call.user, peer));
			answer.addProperty("toUserCover", call.user.cover);
			return answer;
		});
		Backend.route("/rong/getContactsId", call -> {
			Store.User peer = peer(call);
			Store.Contact contact = contactOf(call.user, peer);
			JsonObject answer = new JsonObject();
			answer.addProperty("fromUserId", String.valueOf(starter(call.user, peer)));
			answer.addProperty("contactsId", contact == null ? "" : String.valueOf(contact.id));
			return answer;
		});
		Backend.route("/rong/pushMessage", call -> {
			Store.User peer = peer(call);
			Backend.store().chatStarters.putIfAbsent(key(call.user, peer), starter(call.user, peer));
			Backend.store().pushes.add(new String[] {String.valueOf(call.user.id), String.valueOf(peer.id), call.text("content")});
			return new JsonObject();
		});
		Backend.route("/rong/addToSystemBlackList", call -> {
			Store.User peer = peer(call);
			int type = call.integer("type");
			if (type != 1 && type != 2) {
				throw new Backend.Failure(1001);
			}
			Backend.store().blacklist.add(new int[] {call.user.id, peer.id, type});
			ImCloud.addToBlacklist(imId(call.user), imId(peer));
			return new JsonObject();
		});
		Backend.route("/v3/findUserByWeldeviaCode", call -> found(call.user, Backend.store().userByCode(call.text("weldeviaCode"))));
		Backend.route("/v3/findUserByAcquaintanceId", call -> found(call.user, Backend.store().userById(call.integer("acquaintanceId"))));
		Backend.route("/v3/addContactByAcquaintanceId", call -> {
			Store.User user = Backend.store().userById(call.integer("acquaintanceId"));
			if (user == null) {
				throw new Backend.Failure(1002);
			}
			if (user == call.user) {
				throw new Backend.Failure(1104);
			}
			if (contactOf(call.user, user) != null) {
				throw new Backend.Failure(1004);
			}
			String remark = call.text("remark");
			Store.Contact contact = Backend.store().addContact(call.user, remark == null || remark.isEmpty() ? user.weldeviaCode : remark, user.phone);
			contact.contactType = 1;
			JsonObject answer = new JsonObject();
			answer.addProperty("contactId", String.valueOf(contact.id));
			return answer;
		});
	}

	/** The user the call's dialogueId names; 1002 when there is none. */
	private static Store.User peer(Backend.Call call) throws Backend.Failure {
		String dialogueId = call.text("dialogueId");
		Store.User peer = dialogueId == null || !dialogueId.matches("[0-9]{1,9}") ? null : Backend.store().userById(Integer.parseInt(dialogueId));
		if (peer == null) {
			throw new Backend.Failure(1002);
		}
		return peer;
	}

	/** A found user as the add-friend screens read it: contactType 0/1 in my book (by phone / by code), 3 not yet. */
	private static JsonObject found(Store.User me, Store.User user) throws Backend.Failure {
		if (user == null) {
			throw new Backend.Failure(1002);
		}
		if (user == me) {
			throw new Backend.Failure(1104);
		}
		Store.Contact contact = contactOf(me, user);
		JsonObject answer = new JsonObject();
		answer.addProperty("contactType", contact == null ? 3 : contact.contactType);
		answer.addProperty("contactId", contact == null ? 0 : contact.id);
		answer.addProperty("acquaintanceId", user.id);
		answer.addProperty("weldeviaCode", user.weldeviaCode);
		answer.addProperty("cover", user.cover);
		return answer;
	}

	/** The entry of the owner's book with the user's phone, or null. */
	private static Store.Contact contactOf(Store.User owner, Store.User user) {
		for (Store.Contact contact : Backend.store().contactsOf(owner)) {
			if (contact.phone.equals(user.phone)) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * How the viewer sees the user in a chat: by the name in the viewer's book when the viewer
	 * started the chat (the user was picked from it); else by the user's account code.
	 */
	private static String nameOf(Store.User user, Store.User viewer) {
		Store.Contact contact = contactOf(viewer, user);
		return contact != null && starter(viewer, user) == viewer.id ? contact.name : user.weldeviaCode;
	}

	/** Who started the chat: as recorded, else the sender of its first message, else the one asking. */
	private static int starter(Store.User me, Store.User peer) {
		Integer starter = Backend.store().chatStarters.get(key(me, peer));
		if (starter != null) {
			return starter;
		}
		List<Message> messages = ImCloud.getMessages(imId(me), imId(peer));
		return messages.isEmpty() || !messages.get(0).getSenderUserId().equals(imId(peer)) ? me.id : peer.id;
	}

	private static String imId(Store.User user) {
		return String.valueOf(user.id);
	}

	private static String key(Store.User one, Store.User other) {
		return Math.min(one.id, other.id) + "/" + Math.max(one.id, other.id);
	}
}
