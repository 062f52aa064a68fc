/*
 * State of the backend stand-in (see Backend): kept in memory, shared by the endpoints that share it
 * in the real service. Tests reach it through Backend.store().
 */
package com.weldevia.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import io.rong.imlib.ImCloud;

public final class Store {

	/** One account. */
	public static final class User {
		public final int id;
		public final String phone;
		public String password;
		public String ticket;
		public String imToken;

		User(int id, String phone, String password) {
			this.id = id;
			this.phone = phone;
			this.password = password;
		}
	}

	private final List<User> users = new ArrayList<>();
	/** Verification codes issued, by phone and code type. */
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();
	private int sessions;

	public synchronized User userByPhone(String phone) {
		for (User user : users) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	public synchronized User userById(int id) {
		for (User user : users) {
			if (user.id == id) {
				return user;
			}
		}
		return null;
	}

	synchronized User userByTicket(String ticket) {
		for (User user : users) {
			if (user.ticket != null && user.ticket.equals(ticket)) {
				return user;
			}
		}
		return null;
	}

	/** Creates an account; its id follows the last one. */
	public synchronized User addUser(String phone, String password) {
		User user = new User(10000 + users.size() + 1, phone, password);
		users.add(user);
		return user;
	}

	/** Opens a new session for the user: a new ticket and IM token; the previous ticket stops working. */
	public synchronized void openSession(User user) {
		sessions++;
		user.ticket = "T" + user.id + "-" + sessions + "-" + random.nextInt(1000000);
		newImToken(user);
	}

	/** Issues a new IM token for the user and binds it to the user in the IM stand-in's hub. */
	synchronized void newImToken(User user) {
		user.imToken = "I" + user.id + "-" + sessions + "-" + random.nextInt(1000000);
		ImCloud.bindToken(user.imToken, String.valueOf(user.id));
	}

	/** Issues a 4-digit code for the phone and type and keeps it until it is used. */
	synchronized String issueCode(String phone, String type) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone + "/" + type, code);
		return code;
	}

	/** The code last issued for the phone and type (what the SMS would have said), or null. */
	public synchronized String code(String phone, String type) {
		return codes.get(phone + "/" + type);
	}

	synchronized boolean checkCode(String phone, String type, String code) {
		return code != null && code.equals(codes.get(phone + "/" + type));
	}

	synchronized void useCode(String phone, String type) {
		codes.remove(phone + "/" + type);
	}
}
