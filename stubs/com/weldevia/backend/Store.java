/*
 * State of the backend stand-in (see Backend): kept in memory, shared by the endpoints that share it
 * in the real service. Tests reach it through Backend.store().
 */
package com.weldevia.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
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
		/** The account code others find the user by; weldeviaCodeFlag 1 once the user has set it. */
		public String weldeviaCode;
		public int weldeviaCodeFlag;
		public String cover = "";
		/** Credit the user may still grant to contacts. */
		public int balance = CREDIT_QUOTA;
		/** Wallet money. */
		public BigDecimal surplus = BigDecimal.ZERO;
		/** Real-name check: 0 none, 1 passed, 2 auditing, 3 failed. */
		public int idFlag;
		public String idName;
		public String idNo;
		/** The kind of ID card (G2_IDCARD, G1_IDCARD), and why a failed check failed. */
		public String idNoType = "";
		public String idReason = "";
		/** Payment account: 1 once registered with the payment provider. */
		public int yeepayStatus;
		/** Notification switches, one character each, '0' = on. */
		public String settings = "000000";
		/** Who may start a chat: 0 everyone, 1 contacts only. */
		public int antiDisturb;
		/** Wallet ledger (newest last), bank cards, extra phones and coupons. */
		public final List<Entry> ledger = new ArrayList<>();
		public final List<Card> cards = new ArrayList<>();
		public final Map<Integer, String> phones = new java.util.LinkedHashMap<>();
		public final List<Coupon> coupons = new ArrayList<>();

		User(int id, String phone, String password) {
			this.id = id;
			this.phone = phone;
			this.password = password;
			this.weldeviaCode = "wd" + id;
		}
	}

	/** One entry of a user's contact book, and the credit the user gives that contact. */
	public static final class Contact {
		public final int id;
		public final int ownerId;
		public final String phone;
		public String name;
		/** Credit granted, and the tier it was chosen from (0: none). */
		public int account;
		public int accountId;
		public String lastTime;
		public boolean ignored;
		/** 0 from the phone's contacts, 1 added by account code. */
		public int contactType;
		/** When it came into the book (ms). */
		public long added = System.currentTimeMillis();

		Contact(int id, int ownerId, String name, String phone) {
			this.id = id;
			this.ownerId = ownerId;
			this.name = name;
			this.phone = phone;
		}
	}

	/** A wallet ledger row: type 1 top-up … 6 withdraw … 9 bonus (as the app names them). */
	public static final class Entry {
		public final int type;
		public final BigDecimal amount;
		public final String createTime;

		public Entry(int type, BigDecimal amount, String createTime) {
			this.type = type;
			this.amount = amount;
			this.createTime = createTime;
		}
	}

	/** A bank card bound to an account; status 0 bound, 1 binding, 2 failed, 3 unbound. */
	public static final class Card {
		public final int id;
		public final String bankName;
		public final String bankNo;
		public int status;

		public Card(int id, String bankName, String bankNo) {
			this.id = id;
			this.bankName = bankName;
			this.bankNo = bankNo;
		}
	}

	/** A coupon; couponId 3 is the bonus for registering the payment account. */
	public static final class Coupon {
		public final int id;
		public final int couponId;
		public final int amount;
		public final String title;
		public final String content;
		public int status;

		public Coupon(int id, int couponId, int amount, String title, String content) {
			this.id = id;
			this.couponId = couponId;
			this.amount = amount;
			this.title = title;
			this.content = content;
		}
	}

	/** What a new account may grant in all. */
	public static final int CREDIT_QUOTA = 10000;
	/** The credit tiers a user picks from: {account, accountId}. */
	public static final int[][] CREDIT_TIERS = {{500, 1}, {1000, 2}, {2000, 3}, {5000, 4}};

	private final List<Contact> contacts = new ArrayList<>();
	/** Chats: who started the one between two users (key "lower id/higher id"). */
	public final Map<String, Integer> chatStarters = Collections.synchronizedMap(new HashMap<>());
	/** Chat partners put on the system blacklist: {by, whom, type 1 block / 2 report}. */
	public final List<int[]> blacklist = Collections.synchronizedList(new ArrayList<>());
	/** Texts sent in chats, passed on for push: {from, to, text}. */
	public final List<String[]> pushes = Collections.synchronizedList(new ArrayList<>());
	/** Feedback received, "contact: content" each. */
	public final List<String> feedback = new ArrayList<>();
	/** The latest version of the app, as the version file names it. */
	public String appVersion = "1.0";
	/** Loan orders (LoanRoutes), and the payment provider's pages (PayPages) that move wallet money. */
	public final Loans loans = new Loans();
	public final PayPages payments = new PayPages();

	private final List<User> users = new ArrayList<>();
	/** Verification codes issued, by phone and code type. */
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();
	private int sessions;
	private int ids;

	/** A new id for a card, bound phone or coupon. */
	public synchronized int nextId() {
		return ++ids;
	}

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

	public synchronized List<User> users() {
		return new ArrayList<>(users);
	}

	/** Creates an account; its id follows the last one. */
	public synchronized User addUser(String phone, String password) {
		User user = new User(10000 + users.size() + 1, phone, password);
		users.add(user);
		return user;
	}

	/** The user's contact book (ignored entries included). */
	public synchronized List<Contact> contactsOf(User owner) {
		List<Contact> book = new ArrayList<>();
		for (Contact contact : contacts) {
			if (contact.ownerId == owner.id) {
				book.add(contact);
			}
		}
		return book;
	}

	/** Every book's entries. */
	public synchronized List<Contact> contacts() {
		return new ArrayList<>(contacts);
	}

	public synchronized Contact contact(User owner, int id) {
		for (Contact contact : contacts) {
			if (contact.ownerId == owner.id && contact.id == id) {
				return contact;
			}
		}
		return null;
	}

	public synchronized User userByCode(String weldeviaCode) {
		for (User user : users) {
			if (user.weldeviaCode.equals(weldeviaCode)) {
				return user;
			}
		}
		return null;
	}

	/** The entries of every user's book that give the phone number credit. */
	public synchronized List<Contact> creditsTo(String phone) {
		List<Contact> credits = new ArrayList<>();
		for (Contact contact : contacts) {
			if (contact.phone.equals(phone) && contact.account > 0 && !contact.ignored) {
				credits.add(contact);
			}
		}
		return credits;
	}

	/** Adds a phone number to the user's book, or returns the entry it already has. */
	public synchronized Contact addContact(User owner, String name, String phone) {
		for (Contact contact : contactsOf(owner)) {
			if (contact.phone.equals(phone)) {
				return contact;
			}
		}
		Contact contact = new Contact(contacts.size() + 1, owner.id, name, phone);
		contacts.add(contact);
		return contact;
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
