/*
 * State of the backend stand-in (see Backend) for loans: the orders, which move through their
 * statuses as the app reads them, and what they do to the wallets (Store.User.surplus and
 * Store.User.ledger, types 1..9 as the app names them). Its clock is the machine's plus what a
 * test lets pass (pass), so that payment windows and due dates run out. LoanRoutes answers from
 * it; PayPages moves money with it. The order assistant tells of a friend's request (to those it
 * asks) and of a loan soon due (to its borrower) through the IM hub, as messages of the app's
 * order kind.
 */
package com.weldevia.backend;

import com.google.gson.JsonObject;
import com.weldevia.android.utils.rongcloud.CustomizeOrderMessage;

import io.rong.imlib.ImCloud;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Everything lives in memory behind this instance's lock, and an order's id is its position in the
 * list counted from 1; statuses only move when order(id) or orders() reads them, so pass refreshes
 * every order through orders() before it checks which borrowers are due a reminder.
 */
public final class Loans {

	/** Order statuses as the app names them (0 waiting for a lender … 9 overdue, then repaid). */
	public static final int WAITING = 0, CANCELLED = 1, ACCEPTED = 2, FAILED = 3, REPAYING = 6, COMPLETED = 7,
			OVERDUE = 8, OVERDUE_REPAID = 9;
	/** The limits of a loan application. */
	public static final BigDecimal MIN_AMOUNT = new BigDecimal("100"), MAX_AMOUNT = new BigDecimal("50000");
	/** Caps of the annual rate (fractions): terms of a month or days, up to 6 months, up to 12 months. */
	public static final double MAX_RATE1 = 0.36, MAX_RATE2 = 0.3, MAX_RATE3 = 0.24;
	/** Handling fee and service fee, fractions of the principal, kept from what the borrower gets. */
	public static final BigDecimal FEE_RATE = new BigDecimal("0.01"), SERVICE_FEE_RATE = new BigDecimal("0.005");
	/** How long a lender has to pay an accepted order, and how long a borrower waits after cancelling. */
	public static final long PAY_WINDOW = 24 * 3600 * 1000L, PENALTY = 24 * 3600 * 1000L;
	/** How long before a loan falls due the order assistant reminds its borrower. */
	public static final long REMINDER = 3 * 24 * 3600 * 1000L;
	/** The terms a borrower picks from: {id, length, type (0 months, 1 days)}. */
	public static final int[][] TERMS = {{1, 1, 0}, {2, 3, 0}, {3, 6, 0}, {4, 12, 0}, {5, 15, 1}};

	/** One loan order. Money in yuan with two decimals. */
	public static final class Order {
		public final int id;
		public final Store.User borrower;
		public Store.User lender;
		public int status = WAITING;
		public final BigDecimal principal, rateYear;
		public final int[] term;
		public final int borrowerNameFlag;
		public int lenderNameFlag;
		public long createTime, confirmTime, paymentTime, dueTime, repaymentTime, cancelTime;
		/** What the lender topped up for this order, and whether it went back through a refund. */
		public BigDecimal recharged = BigDecimal.ZERO;
		public boolean refunded;
		public boolean borrowerWithdrawn, lenderWithdrawn, reminded;
		public final Set<Integer> ignoredBy = new HashSet<>();
		public final Set<Integer> viewers = new HashSet<>();
		/** Legal aid the lender asked for: 0 none, 1 submitted; and the form's fields. */
		public int legalAidStatus;
		public String[] legalAid;

		Order(int id, Store.User borrower, BigDecimal principal, int[] term, BigDecimal rateYear, int borrowerNameFlag) {
			this.id = id;
			this.borrower = borrower;
			this.principal = principal.setScale(2, RoundingMode.HALF_UP);
			this.term = term;
			this.rateYear = rateYear;
			this.borrowerNameFlag = borrowerNameFlag;
		}

		/** The term as a fraction of a year. */
		private BigDecimal years() {
			return new BigDecimal(term[1]).divide(new BigDecimal(term[2] == 0 ? 12 : 365), 10, RoundingMode.HALF_DOWN);
		}

		/** Interest over the term: principal × term × annual rate, cut to cents (as the app computes it). */
		public BigDecimal interest() {
			return principal.multiply(years()).multiply(rateYear.divide(new BigDecimal(100), 10, RoundingMode.HALF_DOWN))
					.setScale(2, RoundingMode.DOWN);
		}

		/** The rate over the term, in percent. */
		public BigDecimal rate() {
			return rateYear.multiply(years()).setScale(2, RoundingMode.HALF_UP);
		}

		public BigDecimal fee() {
			return principal.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP);
		}

		public BigDecimal serviceFee() {
			return principal.multiply(SERVICE_FEE_RATE).setScale(2, RoundingMode.HALF_UP);
		}

		/** What the borrower gets: the principal less the fees. */
		public BigDecimal actualAmount() {
			return principal.subtract(fee()).subtract(serviceFee());
		}

		/** What the borrower repays and the lender gets back: principal and interest. */
		public BigDecimal repaymentAmount() {
			return principal.add(interest());
		}

		/** The date the loan falls due, counted from the time given. */
		long dueFrom(long start) {
			return start + (term[2] == 0 ? term[1] * 30L : term[1]) * 24 * 3600 * 1000L;
		}

		public boolean isParty(Store.User user) {
			return borrower == user || lender == user;
		}
	}

	private final List<Order> orders = new ArrayList<>();
	private long offset;

	/** Lets the stand-in's clock run on: payment windows close and loans fall due. */
	public synchronized void pass(long millis) {
		offset += millis;
		for (Order order : orders()) {
			if (order.status == REPAYING && !order.reminded && order.dueTime - now() <= REMINDER) {
				order.reminded = true;
				tell(order.borrower, 9, order);
			}
		}
	}

	public synchronized long now() {
		return System.currentTimeMillis() + offset;
	}

	public synchronized String time(long millis) {
		return millis == 0 ? "" : new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(millis));
	}

	public static int[] term(int id) {
		for (int[] term : TERMS) {
			if (term[0] == id) {
				return term;
			}
		}
		return null;
	}

	/** The annual rate cap (percent) of a term, as the app applies it. */
	public static double maxRate(int[] term) {
		return (term[2] == 1 || term[1] == 1 ? MAX_RATE1 : term[1] <= 6 ? MAX_RATE2 : term[1] <= 12 ? MAX_RATE3 : 1) * 100;
	}

	/** A new application, waiting for a lender. */
	public synchronized Order release(Store.User borrower, BigDecimal principal, int[] term, BigDecimal rateYear, int nameFlag) {
		Order order = new Order(orders.size() + 1, borrower, principal, term, rateYear, nameFlag);
		order.createTime = now();
		orders.add(order);
		for (Store.Contact contact : Backend.store().contactsOf(borrower)) {
			Store.User friend = Backend.store().userByPhone(contact.phone);
			if (friend != null && !contact.ignored) {
				tell(friend, 4, order);
			}
		}
		return order;
	}

	/** The order, its status brought up to the clock (an unpaid acceptance fails, an unpaid loan falls overdue). */
	public synchronized Order order(int id) {
		if (id < 1 || id > orders.size()) {
			return null;
		}
		Order order = orders.get(id - 1);
		if (order.status == ACCEPTED && now() > order.confirmTime + PAY_WINDOW) {
			order.status = FAILED;
		} else if (order.status == REPAYING && now() > order.dueTime) {
			order.status = OVERDUE;
		}
		return order;
	}

	public synchronized List<Order> orders() {
		List<Order> all = new ArrayList<>();
		for (int id = 1; id <= orders.size(); id++) {
			all.add(order(id));
		}
		return all;
	}

	/** A lender takes the order on. */
	public synchronized void accept(Order order, Store.User lender, int nameFlag) {
		order.lender = lender;
		order.lenderNameFlag = nameFlag;
		order.status = ACCEPTED;
		order.confirmTime = now();
	}

	/** The lender's money goes to the borrower: the loan runs from now. */
	public synchronized void fund(Order order) {
		book(order.lender, 2, order.principal.negate());
		book(order.borrower, 3, order.actualAmount());
		order.status = REPAYING;
		order.paymentTime = now();
		order.dueTime = order.dueFrom(order.paymentTime);
	}

	/** The borrower pays principal and interest back to the lender. */
	public synchronized void repay(Order order) {
		book(order.borrower, 4, order.repaymentAmount().negate());
		book(order.lender, 5, order.repaymentAmount());
		order.status = order.status == OVERDUE ? OVERDUE_REPAID : COMPLETED;
		order.repaymentTime = now();
	}

	/** The order assistant's message of the type (4 a friend asks to borrow, 9 a loan falls due soon) to the user. */
	private void tell(Store.User user, int type, Order order) {
		JsonObject notice = new JsonObject();
		notice.addProperty("type", type);
		notice.addProperty("orderId", order.id);
		notice.addProperty("orderStatus", order.status);
		notice.addProperty("principal", order.principal);
		notice.addProperty("interest", order.interest());
		notice.addProperty("rateYear", order.rateYear);
		notice.addProperty("timeLimit", order.term[1]);
		notice.addProperty("timeType", order.term[2]);
		notice.addProperty("repaymentAmount", order.repaymentAmount());
		notice.addProperty("repaymentDays", type == 9 ? (order.dueTime - now() + 24 * 3600 * 1000L - 1) / (24 * 3600 * 1000L) : 0);
		notice.addProperty("pushTime", time(now()));
		CustomizeOrderMessage message = new CustomizeOrderMessage();
		message.setNotice(notice.toString());
		ImCloud.send("OrderAssistant", String.valueOf(user.id), message);
	}

	/** Moves the wallet's balance by the amount and adds a row of the type (unsigned) to the user's ledger. */
	public synchronized void book(Store.User user, int type, BigDecimal amount) {
		user.surplus = user.surplus.add(amount);
		user.ledger.add(new Store.Entry(type, amount.abs(), time(now())));
	}
}
