/*
 * Backend stand-in (see Backend): the account's own screens. Wallet balance and ledger, coupons,
 * real-name state, bank cards, extra phones, the cover picture and the account code, each read from
 * and written to the user's state in Store.
 */
package com.weldevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldevia.crypto.CryptoUtil;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class UserRoutes {

	/** The banks a card can be bound with: {id, name}. */
	static final String[][] BANKS = {{"1", "中国工商银行"}, {"2", "中国农业银行"}, {"3", "中国银行"}, {"4", "中国建设银行"},
			{"5", "招商银行"}};

	private UserRoutes() {
	}

	static void register() {
		Backend.route("/v3/getFinancialInfoOfUser", call -> {
			JsonObject answer = new JsonObject();
			JsonArray list = new JsonArray();
			synchronized (Backend.store()) {
				for (Store.Entry entry : page(newestFirst(call.user.ledger), call)) {
					JsonObject row = new JsonObject();
					row.addProperty("type", entry.type);
					row.addProperty("createTime", entry.createTime);
					row.addProperty("amount", entry.amount);
					list.add(row);
				}
				answer.addProperty("surplus", call.user.surplus);
				answer.addProperty("sum", call.user.ledger.size());
			}
			answer.add("list", list);
			return answer;
		});
		Backend.route("/v3/getUserCouponList", call -> {
			JsonObject answer = new JsonObject();
			JsonArray list = new JsonArray();
			synchronized (Backend.store()) {
				for (Store.Coupon coupon : page(newestFirst(call.user.coupons), call)) {
					JsonObject row = new JsonObject();
					row.addProperty("id", coupon.id);
					row.addProperty("couponId", coupon.couponId);
					row.addProperty("amount", coupon.amount);
					// The registration bonus is drawn once the payment account is registered.
					row.addProperty("status", coupon.couponId == 3 && call.user.yeepayStatus == 1 ? 1 : coupon.status);
					row.addProperty("title", coupon.title);
					row.addProperty("content", coupon.content);
					list.add(row);
				}
				answer.addProperty("sum", call.user.coupons.size());
			}
			answer.add("list", list);
			return answer;
		});
		Backend.route("/v3/idAuditStatus", call -> {
			Store.User user = call.user;
			JsonObject answer = new JsonObject();
			answer.addProperty("idFlag", user.idFlag);
			answer.addProperty("idNo", user.idNo == null ? "" : user.idNo);
			answer.addProperty("idName", user.idName == null ? "" : user.idName);
			answer.addProperty("idNoType", user.idNoType);
			answer.addProperty("reason", user.idReason);
			return answer;
		});
		Backend.route("/v3/bindBankList", call -> {
			JsonArray list = new JsonArray();
			synchronized (Backend.store()) {
				for (Store.Card card : call.user.cards) {
					JsonObject row = new JsonObject();
					row.addProperty("id", card.id);
					row.addProperty("bankName", card.bankName);
					row.addProperty("bankNo", card.bankNo);
					row.addProperty("bankStatus", card.status);
					list.add(row);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("list", list);
			return answer;
		});
		Backend.route("/v3/bankList", call -> {
			JsonArray list = new JsonArray();
			for (String[] bank : BANKS) {
				JsonObject row = new JsonObject();
				row.addProperty("id", Integer.parseInt(bank[0]));
				row.addProperty("name", bank[1]);
				list.add(row);
			}
			JsonObject answer = new JsonObject();
			answer.add("list", list);
			return answer;
		});
		Backend.route("/v3/bindBank", call -> {
			Store.User user = call.user;
			String bankNo = call.text("bankNo");
			int bank = call.integer("bankId");
			// 2004: not a card number or not a bank of the list; 2003: not the owner's verified
			// name and ID number; 2002: the card is bound already.
			if (bankNo == null || !bankNo.matches("^[0-9]{12,19}$") || bank < 1 || bank > BANKS.length) {
				throw new Backend.Failure(2004);
			}
			if (user.idFlag == 1 && !(user.idName.equals(call.text("userName")) && user.idNo.equalsIgnoreCase(call.text("idNo")))) {
				throw new Backend.Failure(2003);
			}
			synchronized (Backend.store()) {
				for (Store.Card card : user.cards) {
					if (card.bankNo.equals(bankNo) && card.status != 3) {
						throw new Backend.Failure(2002);
					}
				}
				user.cards.add(new Store.Card(Backend.store().nextId(), BANKS[bank - 1][1], bankNo));
			}
			return new JsonObject();
		});
		Backend.route("/v3/bindPhoneList", call -> {
			JsonArray list = new JsonArray();
			synchronized (Backend.store()) {
				for (Map.Entry<Integer, String> phone : call.user.phones.entrySet()) {
					JsonObject row = new JsonObject();
					row.addProperty("id", phone.getKey());
					row.addProperty("phone", CryptoUtil.encrypt(phone.getValue()));
					list.add(row);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("list", list);
			return answer;
		});
		Backend.route("/v3/bindPhone", call -> {
			String phone = call.text("phone");
			checkBindable(call.user, phone);
			if (!Backend.store().checkCode(phone, "3", call.text("code"))) {
				throw new Backend.Failure(2004);
			}
			Backend.store().useCode(phone, "3");
			synchronized (Backend.store()) {
				call.user.phones.put(Backend.store().nextId(), phone);
			}
			return new JsonObject();
		});
		Backend.route("/v3/cancelBindPhone", call -> {
			String phone = call.user.phones.get(call.integer("phoneId"));
			if (phone == null) {
				throw new Backend.Failure(1001);
			}
			if (!Backend.store().checkCode(phone, "9", call.text("code"))) {
				throw new Backend.Failure(2004);
			}
			Backend.store().useCode(phone, "9");
			synchronized (Backend.store()) {
				call.user.phones.remove(call.integer("phoneId"));
			}
			return new JsonObject();
		});
		Backend.route("/v3/uploadCover", call -> {
			byte[] photo;
			try {
				photo = Base64.getMimeDecoder().decode(call.text("photo"));
			} catch (RuntimeException e) {
				throw new Backend.Failure(1001);
			}
			// A JPEG starts with FF D8.
			if (photo.length < 2 || (photo[0] & 0xff) != 0xff || (photo[1] & 0xff) != 0xd8) {
				throw new Backend.Failure(1001);
			}
			String path = "/cover/" + call.user.id + "-" + Backend.store().nextId() + ".jpg";
			Backend.file(path, photo);
			call.user.cover = "http://api.app.example" + path;
			JsonObject answer = new JsonObject();
			answer.addProperty("cover", call.user.cover);
			return answer;
		});
		Backend.route("/v3/setWeldeviaCode", call -> {
			String code = call.text("weldeviaCode");
			// 1001: empty; 2008: the code was set once already; 2003: another account has it.
			if (code == null || code.trim().isEmpty()) {
				throw new Backend.Failure(1001);
			}
			synchronized (Backend.store()) {
				if (call.user.weldeviaCodeFlag == 1) {
					throw new Backend.Failure(2008);
				}
				for (Store.User other : Backend.store().users()) {
					if (other != call.user && code.trim().equalsIgnoreCase(other.weldeviaCode)) {
						throw new Backend.Failure(2003);
					}
				}
				call.user.weldeviaCode = code.trim();
				call.user.weldeviaCodeFlag = 1;
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("weldeviaCode", call.user.weldeviaCode);
			answer.addProperty("weldeviaCodeFlag", 1);
			return answer;
		});
	}

	/**
	 * Whether the phone may be bound to the user as an extra number: 5003 it is the user's own
	 * already, 5001 it is another account's login phone, 5002 another account has bound it.
	 */
	static void checkBindable(Store.User user, String phone) throws Backend.Failure {
		if (phone == null || !phone.matches(PassportRoutes.MOBILE)) {
			throw new Backend.Failure(1002);
		}
		if (user == null) {
			return;
		}
		synchronized (Backend.store()) {
			if (phone.equals(user.phone) || user.phones.containsValue(phone)) {
				throw new Backend.Failure(5003);
			}
			if (Backend.store().userByPhone(phone) != null) {
				throw new Backend.Failure(5001);
			}
			for (Store.User other : Backend.store().users()) {
				if (other.phones.containsValue(phone)) {
					throw new Backend.Failure(5002);
				}
			}
		}
	}

	private static <T> List<T> newestFirst(List<T> rows) {
		List<T> copy = new ArrayList<>(rows);
		Collections.reverse(copy);
		return copy;
	}

	/** The rows of page "cur" (from 1), "limit" rows a page (10 when not given). */
	private static <T> List<T> page(List<T> rows, Backend.Call call) {
		int limit = call.integer("limit") > 0 ? call.integer("limit") : 10;
		int from = Math.max(call.integer("cur") - 1, 0) * limit;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size()));
	}
}
