/*
 * Stand-in for the payment provider, a billing service that can't be had here: its pages
 * (/pay/action/*), which the app opens in a WebView with a POST of params=encrypt(JSON). A page
 * answers HTML whose script hands the result back through the app's JS bridge:
 * payResponse.returnValue(encrypt({"code": ...})), "1" when done, else the text to show.
 * Nothing is paid unless a test's own call says the user completed that page (markPaid); until
 * then every page answers "not paid". A completed page moves the money (Loans) and the order, or
 * changes the payment account (registration, a bank card, the pay password or phone).
 */
package com.weldevia.backend;

import com.google.gson.JsonObject;
import com.weldevia.crypto.CryptoUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayPages {

	/** What a page shows when the payment is not completed. */
	public static final String NOT_PAID = "支付未完成";
	/** What a page of the payment account shows to a user who has none. */
	private static final String NO_ACCOUNT = "支付账户未开通";

	/** Pages the users completed and the provider has not yet carried out: "userId/page". */
	private final List<String> completed = new ArrayList<>();
	/** What the users typed on the pages they completed, by "userId/page". */
	private final Map<String, String[]> typed = new HashMap<>();

	/**
	 * A page's work once the user completed it: checks, then moves money or changes the account;
	 * answers null or the error text.
	 */
	private interface Work {
		String run(Backend.Call call, Store.User user, Loans.Order order, BigDecimal amount, String[] typed);
	}

	/**
	 * For tests: the user completes the payment on the provider's page (e.g. "accountToRecharge",
	 * "toCpTransactionNew"), typing there what that page asks for (toBindBankCard: the bank's name
	 * and the card number); the next time the page is asked for by that user, it is carried out.
	 */
	public synchronized void markPaid(Store.User user, String page, String... entered) {
		completed.add(user.id + "/" + page);
		typed.put(user.id + "/" + page, entered);
	}

	/** What the user typed on the completed page, or null when the page is not completed. */
	private synchronized String[] take(Store.User user, String page) {
		return completed.remove(user.id + "/" + page) ? typed.get(user.id + "/" + page) : null;
	}

	static void register() {
		Loans loans = Backend.store().loans;
		page("accountToRecharge", "10", (call, user, order, amount, typed) -> {
			if (amount == null || amount.signum() <= 0) {
				return "金额有误";
			}
			loans.book(user, 1, amount);
			if (order != null && order.lender == user) {
				order.recharged = order.recharged.add(amount);
			}
			return null;
		});
		page("toCpTransactionNew", "10", (call, user, order, amount, typed) -> {
			if (order == null || order.lender != user || order.status != Loans.ACCEPTED) {
				return "订单状态有误";
			}
			if (user.surplus.compareTo(order.principal) < 0) {
				return "余额不足";
			}
			loans.fund(order);
			return null;
		});
		page("toCpRepaymentNew", "10", (call, user, order, amount, typed) -> {
			if (order == null || order.borrower != user || order.status != Loans.REPAYING && order.status != Loans.OVERDUE) {
				return "订单状态有误";
			}
			if (user.surplus.compareTo(order.repaymentAmount()) < 0) {
				return "余额不足";
			}
			loans.repay(order);
			return null;
		});
		page("toWithdraw", null, (call, user, order, amount, typed) -> {
			boolean borrower = order != null && order.borrower == user && order.status >= Loans.REPAYING && !order.borrowerWithdrawn;
			boolean lender = order != null && order.lender == user && !order.lenderWithdrawn
					&& (order.status == Loans.COMPLETED || order.status == Loans.OVERDUE_REPAID);
			BigDecimal out = borrower ? order.actualAmount() : lender ? order.repaymentAmount() : null;
			if (out == null) {
				return "订单状态有误";
			}
			if (user.surplus.compareTo(out) < 0) {
				return "余额不足";
			}
			loans.book(user, 6, out.negate());
			order.borrowerWithdrawn |= borrower;
			order.lenderWithdrawn |= lender;
			return null;
		});
		page("toRefund", "", (call, user, order, amount, typed) -> {
			if (order == null || order.lender != user || order.status != Loans.FAILED || order.refunded
					|| order.recharged.signum() == 0) {
				return "订单不符合退款条件";
			}
			if (user.surplus.compareTo(order.recharged) < 0) {
				return "余额不足";
			}
			loans.book(user, 7, order.recharged.negate());
			order.refunded = true;
			return null;
		});
		page("accountToWithdraw", "11", (call, user, order, amount, typed) -> {
			if (amount == null || amount.signum() <= 0) {
				return "金额有误";
			}
			if (user.surplus.compareTo(amount) < 0) {
				return "余额不足";
			}
			loans.book(user, 6, amount.negate());
			return null;
		});
		// Registration opens the payment account in the name and ID number given: the real name
		// counts as checked (idFlag 1). An ID number opens one account only.
		page("toRegister", "", (call, user, order, amount, typed) -> {
			String idNo = call.text("idCardNo");
			if (user.yeepayStatus == 1) {
				return "支付账户已开通";
			}
			for (Store.User other : Backend.store().users()) {
				if (other.yeepayStatus == 1 && other.idNo != null && other.idNo.equalsIgnoreCase(idNo)) {
					return "该身份证号已开通支付账户";
				}
			}
			user.idName = call.text("userName");
			user.idNo = idNo;
			user.idNoType = call.text("cardType");
			user.idFlag = 1;
			user.yeepayStatus = 1;
			return null;
		});
		// The card the user typed on the page (bank name, card number) is bound at once.
		page("toBindBankCard", "", (call, user, order, amount, typed) -> {
			if (user.yeepayStatus != 1) {
				return NO_ACCOUNT;
			}
			if (typed.length < 2 || !typed[1].matches("^[0-9]{12,19}$")) {
				return "银行卡号有误";
			}
			synchronized (Backend.store()) {
				for (Store.Card card : user.cards) {
					if (card.bankNo.equals(typed[1]) && card.status != 3) {
						return "该银行卡已绑定";
					}
				}
				user.cards.add(new Store.Card(Backend.store().nextId(), typed[0], typed[1]));
			}
			return null;
		});
		// The new pay password or phone stays with the provider.
		page("toResetPassword", "", (call, user, order, amount, typed) -> user.yeepayStatus == 1 ? null : NO_ACCOUNT);
		page("toResetMobile", "", (call, user, order, amount, typed) -> user.yeepayStatus == 1 ? null : NO_ACCOUNT);
	}

	/**
	 * A page of the provider (any host): the user and the SMS code of the given type checked
	 * (type null: 6 for a borrower's order, 8 for a lender's; "": no code), then the work if the
	 * user completed the page.
	 */
	private static void page(String name, String codeType, Work work) {
		Backend.page("/pay/action/" + name, call -> {
			Store.User user = Backend.store().userById(call.integer("userId"));
			Loans.Order order = call.text("orderId") == null ? null : Backend.store().loans.order(call.integer("orderId"));
			String result;
			String[] typed;
			if (user == null) {
				result = "用户不存在";
			} else if (!"".equals(codeType) && !codeMatches(user, codeType != null ? codeType
					: order != null && order.lender == user ? "8" : "6", call.text("code"))) {
				result = "验证码错误";
			} else if ((typed = Backend.store().payments.take(user, name)) == null) {
				result = NOT_PAID;
			} else {
				BigDecimal amount = call.text("amount") == null ? null : new BigDecimal(call.text("amount")).setScale(2, RoundingMode.HALF_UP);
				synchronized (Backend.store().loans) {
					result = work.run(call, user, order, amount, typed);
				}
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("code", result == null ? "1" : result);
			return "<html><head><meta charset=\"utf-8\"></head><body><p>" + (result == null ? "OK" : result)
					+ "</p><script>payResponse.returnValue('" + CryptoUtil.encrypt(answer.toString()) + "');</script></body></html>";
		});
	}

	/** The SMS code as the app sends it (the app may drop leading zeros). */
	static boolean codeMatches(Store.User user, String type, String code) {
		String issued = Backend.store().code(user.phone, type);
		try {
			return issued != null && code != null && Integer.parseInt(issued) == Integer.parseInt(code.trim());
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
