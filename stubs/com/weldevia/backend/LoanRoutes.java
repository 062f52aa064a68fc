/*
 * Backend stand-in (see Backend): loans and orders. Applying (limits, quote, release with a code of
 * type 4), the loan feed, an order's detail and the actions on it, the order lists, the pre-checks
 * before the payment provider's pages (PayPages), legal aid and refunds. Orders live in Loans; an
 * order's "type" is relative to the viewer (0 the viewer borrows, 1 the viewer lends or may lend);
 * money goes out as numeric strings.
 */
package com.weldevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldevia.crypto.CryptoUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

final class LoanRoutes {

	private LoanRoutes() {
	}

	static void register() {
		Backend.route("/v3/preReleaseOrder", call -> {
			JsonObject answer = new JsonObject();
			long penalty = 0;
			int allowFlag = 0;
			for (Loans.Order order : loans().orders()) {
				if (order.borrower != call.user) {
					continue;
				}
				if (order.status == Loans.WAITING) {
					allowFlag = 2;
				} else if (order.status == Loans.ACCEPTED && allowFlag == 0) {
					allowFlag = 4;
				} else if (order.status == Loans.CANCELLED) {
					penalty = Math.max(penalty, order.cancelTime + Loans.PENALTY - loans().now());
				}
			}
			answer.addProperty("allowFlag", allowFlag == 0 && penalty > 0 ? 1 : allowFlag);
			answer.addProperty("penaltyTime", penalty);
			answer.addProperty("minAmount", Loans.MIN_AMOUNT.doubleValue());
			answer.addProperty("maxAmount", Loans.MAX_AMOUNT.doubleValue());
			answer.addProperty("maxRate", Loans.MAX_RATE1);
			answer.addProperty("maxRate1", Loans.MAX_RATE1);
			answer.addProperty("maxRate2", Loans.MAX_RATE2);
			answer.addProperty("maxRate3", Loans.MAX_RATE3);
			answer.addProperty("minRate", 0.0);
			answer.addProperty("yeepayFee", 0.0);
			answer.addProperty("feeRate", Loans.FEE_RATE.doubleValue());
			answer.addProperty("serviceFeeRate", Loans.SERVICE_FEE_RATE.doubleValue());
			answer.addProperty("avgRateYear", averageRate().toPlainString());
			JsonArray terms = new JsonArray();
			for (int[] term : Loans.TERMS) {
				JsonObject item = new JsonObject();
				item.addProperty("id", term[0]);
				item.addProperty("timeLimit", String.valueOf(term[1]));
				item.addProperty("type", term[2]);
				terms.add(item);
			}
			answer.add("list", terms);
			return answer;
		});
		Backend.route("/v3/orderAmount", call -> {
			Loans.Order quote = application(call);
			JsonObject answer = json(quote, call.user);
			answer.addProperty("expectedTime", loans().time(quote.dueFrom(loans().now())));
			return answer;
		});
		Backend.route("/v3/releaseOrder", call -> {
			if (!PayPages.codeMatches(call.user, "4", call.text("code"))) {
				throw new Backend.Failure(7001);
			}
			if (call.user.idFlag != 1) {
				throw new Backend.Failure(7004);
			}
			Loans.Order quote = application(call);
			Backend.store().useCode(call.user.phone, "4");
			Loans.Order order = loans().release(call.user, quote.principal, quote.term, quote.rateYear, call.integer("borrowerNameFlag"));
			JsonObject answer = new JsonObject();
			answer.addProperty("orderId", order.id);
			return answer;
		});
		Backend.route("/v3/newBorrowAndLendList", call -> {
			List<Loans.Order> feed = new ArrayList<>();
			for (Loans.Order order : loans().orders()) {
				// a request I agreed to stays until I pay for it (status 2, opened to pay)
				if (order.borrower == call.user || order.lender == call.user ? order.status == Loans.WAITING || order.status == Loans.ACCEPTED
						: order.status == Loans.WAITING && asked(order, call.user) && !order.ignoredBy.contains(call.user.id)) {
					feed.add(0, order);
				}
			}
			return page(feed, call);
		});
		Backend.route("/v3/orderDetail", call -> {
			Loans.Order order = visible(call);
			if (order.borrower != call.user) {
				order.viewers.add(call.user.id);
			}
			JsonObject answer = json(order, call.user);
			credit(answer, order, call.user);
			if (order.borrower != call.user) {
				history(answer, order.borrower);
			}
			return answer;
		});
		Backend.route("/v3/cancelOrder", call -> {
			Loans.Order order = visible(call);
			if (order.borrower != call.user || order.status != Loans.WAITING) {
				throw new Backend.Failure(1002);
			}
			order.status = Loans.CANCELLED;
			order.cancelTime = loans().now();
			return new JsonObject();
		});
		Backend.route("/v3/ignoreOrder", call -> {
			visible(call).ignoredBy.add(call.user.id);
			return new JsonObject();
		});
		Backend.route("/v3/confirmOrder", call -> {
			Loans.Order order = visible(call);
			JsonObject answer = new JsonObject();
			synchronized (loans()) {
				int allowFlag = order.status == Loans.CANCELLED ? 1 : order.status != Loans.WAITING ? 2 : 0;
				if (allowFlag == 0) {
					loans().accept(order, call.user, call.integer("lenderNameFlag"));
				}
				answer.addProperty("allowFlag", allowFlag);
			}
			answer.addProperty("penaltyTime", 0);
			return answer;
		});
		Backend.route("/v3/orderStatus", call -> {
			Loans.Order order = visible(call);
			if (order.status == Loans.CANCELLED || order.status == Loans.FAILED) {
				throw new Backend.Failure(8002);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("orderStatus", order.status);
			answer.addProperty("rechargeStatus", deficiency(order, call.user).signum() == 0 ? 1 : 0);
			answer.addProperty("deficiency", deficiency(order, call.user).doubleValue());
			return answer;
		});
		preCheck("/v3/prePayment", (order, user) -> order.lender == user && order.status == Loans.ACCEPTED);
		preCheck("/v3/preRepayment", (order, user) -> order.borrower == user
				&& (order.status == Loans.REPAYING || order.status == Loans.OVERDUE));
		preCheck("/v3/preBorrowerTakeNow", (order, user) -> order.borrower == user && order.status >= Loans.REPAYING
				&& !order.borrowerWithdrawn);
		preCheck("/v3/preLenderTakeNow", (order, user) -> order.lender == user
				&& (order.status == Loans.COMPLETED || order.status == Loans.OVERDUE_REPAID) && !order.lenderWithdrawn);
		Backend.route("/v3/orderContactsList", call -> {
			List<Store.Contact> crediting = crediting(visible(call).borrower);
			int from = (Math.max(call.integer("cur"), 1) - 1) * 10;
			JsonArray rows = new JsonArray();
			for (Store.Contact contact : crediting.subList(Math.min(from, crediting.size()), Math.min(from + 10, crediting.size()))) {
				Store.User owner = Backend.store().userById(contact.ownerId);
				JsonObject row = new JsonObject();
				row.addProperty("userName", name(call.user, owner));
				row.addProperty("phone", CryptoUtil.encrypt(owner.phone));
				rows.add(row);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("sum", crediting.size());
			answer.add("list", rows);
			return answer;
		});
		orderList("/v3/creditorRightsList", (order, user) -> order.lender == user
				&& (order.status == Loans.REPAYING || order.status == Loans.OVERDUE));
		orderList("/v3/debtList", (order, user) -> order.borrower == user
				&& (order.status == Loans.REPAYING || order.status == Loans.OVERDUE));
		orderList("/v3/waitPayment", (order, user) -> order.lender == user && order.status == Loans.ACCEPTED);
		orderList("/v3/overdueList", (order, user) -> order.isParty(user) && order.status == Loans.OVERDUE);
		orderList("/v3/takeNowList", (order, user) -> order.borrower == user ? order.status >= Loans.REPAYING && !order.borrowerWithdrawn
				: order.lender == user && (order.status == Loans.COMPLETED || order.status == Loans.OVERDUE_REPAID) && !order.lenderWithdrawn);
		Backend.route("/v3/allOrderList", call -> {
			List<Loans.Order> picked = new ArrayList<>();
			for (Loans.Order order : loans().orders()) {
				if (call.integer("type") == 1 ? order.lender == call.user : order.borrower == call.user) {
					picked.add(0, order);
				}
			}
			return page(picked, call);
		});
		Backend.route("/v3/legalAidStatus", call -> {
			Loans.Order order = lent(call);
			JsonObject answer = new JsonObject();
			answer.addProperty("legalAidStatus", order.legalAidStatus);
			String[] form = order.legalAid == null ? new String[] {"", "", "", ""} : order.legalAid;
			String[] names = {"userName", "userPhone", "email", "address"};
			for (int i = 0; i < names.length; i++) {
				answer.addProperty(names[i], form[i]);
			}
			return answer;
		});
		Backend.route("/v3/legalAid", call -> {
			Loans.Order order = lent(call);
			String[] form = {call.text("userName"), call.text("userPhone"), call.text("email"), call.text("address")};
			for (String field : form) {
				if (field == null || field.trim().isEmpty()) {
					throw new Backend.Failure(1001);
				}
			}
			order.legalAid = form;
			order.legalAidStatus = 1;
			return new JsonObject();
		});
		Backend.route("/v3/refundApplyStatus", call -> {
			String id = call.text("orderId");
			Loans.Order order = id != null && id.matches("[0-9]{1,9}") ? loans().order(Integer.parseInt(id)) : null;
			JsonObject answer = new JsonObject();
			int applyStatus = order == null || !order.isParty(call.user) ? 1 : order.refunded ? 4
					: order.lender == call.user && order.status == Loans.FAILED && order.recharged.signum() > 0 ? 0 : 2;
			answer.addProperty("applyStatus", applyStatus);
			answer.addProperty("amount", applyStatus == 0 ? order.recharged.toPlainString() : "");
			return answer;
		});
	}

	static Loans loans() {
		return Backend.store().loans;
	}

	/** The amount and term of an application or quote, refused outside the limits (code 1001). */
	private static Loans.Order application(Backend.Call call) throws Backend.Failure {
		int[] term = Loans.term(call.integer("timeLimitId"));
		BigDecimal principal;
		BigDecimal rateYear;
		try {
			principal = new BigDecimal(call.text("principal"));
			rateYear = new BigDecimal(call.text("rateYear"));
		} catch (RuntimeException e) {
			throw new Backend.Failure(1001);
		}
		if (term == null || principal.compareTo(Loans.MIN_AMOUNT) < 0 || principal.compareTo(Loans.MAX_AMOUNT) > 0
				|| rateYear.signum() <= 0 || rateYear.doubleValue() > Loans.maxRate(term)) {
			throw new Backend.Failure(1001);
		}
		Loans.Order quote = new Loans.Order(0, call.user, principal, term, rateYear.setScale(2, RoundingMode.HALF_UP), call.integer("borrowerNameFlag"));
		quote.createTime = loans().now();
		return quote;
	}

	/** The average annual rate of the orders so far (12.00 before the first). */
	private static BigDecimal averageRate() {
		BigDecimal sum = BigDecimal.ZERO;
		List<Loans.Order> orders = loans().orders();
		for (Loans.Order order : orders) {
			sum = sum.add(order.rateYear);
		}
		return orders.isEmpty() ? new BigDecimal("12.00") : sum.divide(new BigDecimal(orders.size()), 2, RoundingMode.HALF_UP);
	}

	/** Whether the user is in the borrower's contacts, who see the borrower's requests. */
	private static boolean asked(Loans.Order order, Store.User user) {
		for (Store.Contact contact : Backend.store().contactsOf(order.borrower)) {
			if (contact.phone.equals(user.phone) && !contact.ignored) {
				return true;
			}
		}
		return false;
	}

	/** The order the call names, if the caller is a party or was asked to lend (else code 1002). */
	private static Loans.Order visible(Backend.Call call) throws Backend.Failure {
		Loans.Order order = loans().order(call.integer("orderId"));
		if (order == null || !order.isParty(call.user) && !asked(order, call.user)) {
			throw new Backend.Failure(1002);
		}
		return order;
	}

	/** An overdue order the caller lent (else code 1002): what legal aid is for. */
	private static Loans.Order lent(Backend.Call call) throws Backend.Failure {
		Loans.Order order = visible(call);
		if (order.lender != call.user || order.status != Loans.OVERDUE && order.legalAidStatus == 0) {
			throw new Backend.Failure(1002);
		}
		return order;
	}

	/** A pre-check before a payment page: the order must be in the state that payment needs. */
	private static void preCheck(String path, BiPredicate<Loans.Order, Store.User> allowed) {
		Backend.route(path, call -> {
			Loans.Order order = visible(call);
			if (order.status == Loans.CANCELLED || order.status == Loans.FAILED) {
				throw new Backend.Failure(8002);
			}
			if (!allowed.test(order, call.user)) {
				throw new Backend.Failure(1002);
			}
			return new JsonObject();
		});
	}

	/** What the user still has to put into the wallet to pay (lender) or repay (borrower) the order. */
	static BigDecimal deficiency(Loans.Order order, Store.User user) {
		BigDecimal due = order.lender == user && order.status == Loans.ACCEPTED ? order.principal
				: order.borrower == user && (order.status == Loans.REPAYING || order.status == Loans.OVERDUE) ? order.repaymentAmount()
				: BigDecimal.ZERO;
		return due.subtract(user.surplus).max(BigDecimal.ZERO);
	}

	private static void orderList(String path, BiPredicate<Loans.Order, Store.User> picks) {
		Backend.route(path, call -> {
			List<Loans.Order> picked = new ArrayList<>();
			BigDecimal total = BigDecimal.ZERO;
			for (Loans.Order order : loans().orders()) {
				if (picks.test(order, call.user)) {
					picked.add(0, order);
					total = total.add(order.repaymentAmount());
				}
			}
			JsonObject answer = page(picked, call);
			answer.addProperty("totalAmount", total.doubleValue());
			return answer;
		});
	}

	/** One page of a list: cur (from 1), limit (10 by default). */
	private static JsonObject page(List<Loans.Order> orders, Backend.Call call) {
		int limit = call.integer("limit") > 0 ? call.integer("limit") : 10;
		JsonObject answer = list(orders, call.user, Math.max(call.integer("cur"), 1), limit);
		answer.addProperty("sum", orders.size());
		return answer;
	}

	private static JsonObject list(List<Loans.Order> orders, Store.User viewer, int cur, int limit) {
		JsonArray rows = new JsonArray();
		for (int i = (cur - 1) * limit; i < Math.min(cur * limit, orders.size()); i++) {
			rows.add(json(orders.get(i), viewer));
		}
		JsonObject answer = new JsonObject();
		answer.add("list", rows);
		return answer;
	}

	/** The name under which the viewer knows the user: the viewer's contact, else the real name. */
	private static String name(Store.User viewer, Store.User user) {
		if (user == null) {
			return "";
		}
		for (Store.Contact contact : Backend.store().contactsOf(viewer)) {
			if (contact.phone.equals(user.phone)) {
				return contact.name;
			}
		}
		return user.idName == null ? "" : user.idName;
	}

	/** The order as the viewer sees it. */
	static JsonObject json(Loans.Order order, Store.User viewer) {
		Loans loans = loans();
		long now = loans.now();
		boolean borrows = order.borrower == viewer;
		Store.User other = borrows ? order.lender : order.borrower;
		JsonObject json = new JsonObject();
		json.addProperty("id", order.id);
		json.addProperty("type", borrows ? 0 : 1);
		json.addProperty("orderStatus", order.status);
		json.addProperty("contractNo", order.status >= Loans.REPAYING ? String.format("WD%08d", order.id) : "");
		json.addProperty("principal", order.principal.toPlainString());
		json.addProperty("interest", order.interest().toPlainString());
		json.addProperty("rate", order.rate().toPlainString());
		json.addProperty("rateYear", order.rateYear.toPlainString());
		json.addProperty("feeRate", Loans.FEE_RATE.toPlainString());
		for (String fee : new String[] {"fee", "oldFee"}) {
			json.addProperty(fee, order.fee().toPlainString());
		}
		for (String fee : new String[] {"serviceFee", "oldServiceFee"}) {
			json.addProperty(fee, order.serviceFee().toPlainString());
		}
		for (String fee : new String[] {"feeRepayment", "oldFeeRepayment"}) {
			json.addProperty(fee, "0.00");
		}
		for (String amount : new String[] {"actualAmount", "oldActualAmount"}) {
			json.addProperty(amount, order.actualAmount().toPlainString());
		}
		for (String amount : new String[] {"repaymentAmount", "oldRepaymentAmount", "capitalSum"}) {
			json.addProperty(amount, order.repaymentAmount().toPlainString());
		}
		json.addProperty("timeLimitId", order.term[0]);
		json.addProperty("timeLimit", order.term[1]);
		json.addProperty("timeLimitType", order.term[2]);
		json.addProperty("createTime", loans.time(order.createTime));
		json.addProperty("cancelTime", loans.time(order.cancelTime));
		json.addProperty("confirmTime", loans.time(order.confirmTime));
		json.addProperty("paymentTime", loans.time(order.paymentTime));
		json.addProperty("contractTime", loans.time(order.dueTime));
		json.addProperty("repaymentTime", loans.time(order.repaymentTime));
		json.addProperty("userName", name(viewer, other));
		json.addProperty("userPhone", other == null ? "" : CryptoUtil.encrypt(other.phone));
		json.addProperty("borrowerUserId", order.borrower.id);
		json.addProperty("lenderUserId", order.lender == null ? 0 : order.lender.id);
		json.addProperty("remainingTime", order.status == Loans.ACCEPTED ? order.confirmTime + Loans.PAY_WINDOW - now
				: order.status == Loans.REPAYING ? order.dueTime - now : 0);
		json.addProperty("overdueTime", order.status == Loans.OVERDUE ? now - order.dueTime : 0);
		json.addProperty("viewSum", order.viewers.size());
		json.addProperty("rechargeStatus", deficiency(order, viewer).signum() == 0 ? 1 : 0);
		json.addProperty("withdrawStatus", (borrows ? order.borrowerWithdrawn : order.lenderWithdrawn) ? 1 : 0);
		json.addProperty("prepaymentFlag", 0);
		json.addProperty("borrowerName", order.borrowerNameFlag == 1 ? name(viewer, order.borrower) : "");
		json.addProperty("borrowerNameFlag", order.borrowerNameFlag);
		json.addProperty("lenderName", order.lenderNameFlag == 1 ? name(viewer, order.lender) : "");
		json.addProperty("lenderNameFlag", order.lenderNameFlag);
		json.addProperty("freeFlag", 1);
		json.addProperty("tenderAuditFlag", 1);
		return json;
	}

	/** Those whose contact books credit the user (other than the user). */
	private static List<Store.Contact> crediting(Store.User user) {
		List<Store.Contact> crediting = new ArrayList<>();
		for (Store.Contact contact : Backend.store().creditsTo(user.phone)) {
			if (contact.ownerId != user.id) {
				crediting.add(contact);
			}
		}
		return crediting;
	}

	/** The credit section of an order's detail: the viewer's own credit to a borrower named, else everyone's. */
	private static void credit(JsonObject answer, Loans.Order order, Store.User viewer) {
		if (order.borrowerNameFlag == 1) {
			Store.Contact mine = null;
			for (Store.Contact contact : Backend.store().contactsOf(viewer)) {
				if (contact.phone.equals(order.borrower.phone)) {
					mine = contact;
				}
			}
			answer.addProperty("contactsName", name(viewer, order.borrower));
			answer.addProperty("contactsLimit", mine == null ? 0 : mine.account);
			answer.addProperty("contactsPhone", CryptoUtil.encrypt(order.borrower.phone));
			answer.addProperty("contactsId", mine == null ? 0 : mine.id);
			return;
		}
		List<Store.Contact> crediting = crediting(order.borrower);
		int total = 0;
		for (Store.Contact contact : crediting) {
			total += contact.account;
		}
		answer.addProperty("contactsLimit", String.valueOf(total));
		answer.addProperty("contactsSum", crediting.size());
		answer.addProperty("contactsName", crediting.isEmpty() ? "" : name(viewer, Backend.store().userById(crediting.get(0).ownerId)));
	}

	/** The borrower's loans so far, for a lender deciding: count and sum, and per status 6 to 9. */
	private static void history(JsonObject answer, Store.User borrower) {
		int count = 0;
		BigDecimal sum = BigDecimal.ZERO;
		JsonArray rows = new JsonArray();
		for (int status = Loans.REPAYING; status <= Loans.OVERDUE_REPAID; status++) {
			int n = 0;
			BigDecimal s = BigDecimal.ZERO;
			for (Loans.Order order : loans().orders()) {
				if (order.borrower == borrower && order.status == status) {
					n++;
					s = s.add(order.principal);
				}
			}
			if (n > 0) {
				JsonObject row = new JsonObject();
				row.addProperty("count", n);
				row.addProperty("sum", s.longValue());
				row.addProperty("status", status);
				rows.add(row);
			}
			count += n;
			sum = sum.add(s);
		}
		answer.addProperty("totalCount", String.valueOf(count));
		answer.addProperty("totalSum", sum.toPlainString());
		answer.add("list", rows);
	}
}
