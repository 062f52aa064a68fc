/*
 * Backend stand-in (see Backend): accounts and sessions. Log in, verification codes, register and
 * password change, with the error codes the passport screens check.
 */
package com.weldevia.backend;

import com.google.gson.JsonObject;

final class PassportRoutes {

	static final String MOBILE = "^1[34578][0-9]{9}$";

	private PassportRoutes() {
	}

	static void register() {
		Backend.openRoute("/v3/login", call -> {
			String phone = call.text("phone");
			if (phone == null || !phone.matches(MOBILE)) {
				throw new Backend.Failure(2002);
			}
			Store.User user = Backend.store().userByPhone(phone);
			if (user == null) {
				throw new Backend.Failure(2006);
			}
			if (!user.password.equals(call.text("password"))) {
				throw new Backend.Failure(2001);
			}
			Backend.store().openSession(user);
			return session(user);
		});
		Backend.route("/rong/getToken", call -> {
			Backend.store().newImToken(call.user);
			JsonObject answer = new JsonObject();
			answer.addProperty("token", call.user.imToken);
			return answer;
		});
		Backend.openRoute("/v3/getVerificationCode", call -> {
			String type = call.text("type");
			String phone = call.text("phone");
			if ((phone == null || phone.isEmpty()) && call.user != null) {
				phone = call.user.phone;
			}
			if (phone == null || !phone.matches(MOBILE)) {
				throw new Backend.Failure(1002);
			}
			Store.User owner = Backend.store().userByPhone(phone);
			if ("1".equals(type) && owner != null) {
				throw new Backend.Failure(2003);
			}
			if ("2".equals(type) && owner == null) {
				throw new Backend.Failure(2006);
			}
			if ("3".equals(type)) {
				UserRoutes.checkBindable(call.user, phone);
			}
			Backend.store().issueCode(phone, type);
			// VerifyCodeCallback reads "code" (a missing one crashes it) and the loan screen fills a
			// non-empty one in; the code itself goes out by SMS only (tests read Store.code).
			JsonObject answer = new JsonObject();
			answer.addProperty("code", "");
			return answer;
		});
		Backend.openRoute("/v3/checkVerificationCode", call -> {
			String phone = call.text("phone");
			String type = call.text("type");
			if ("1".equals(type) && Backend.store().userByPhone(phone) != null) {
				throw new Backend.Failure(2003);
			}
			if (!Backend.store().checkCode(phone, type, call.text("code"))) {
				throw new Backend.Failure(2004);
			}
			return new JsonObject();
		});
		Backend.openRoute("/v3/register", call -> {
			String phone = call.text("phone");
			if (Backend.store().userByPhone(phone) != null) {
				throw new Backend.Failure(2003);
			}
			if (!Backend.store().checkCode(phone, "1", call.text("code"))) {
				throw new Backend.Failure(2004);
			}
			String password = checkedPassword(call);
			Backend.store().useCode(phone, "1");
			Store.User user = Backend.store().addUser(phone, password);
			Backend.store().openSession(user);
			return session(user);
		});
		Backend.openRoute("/v3/changePassword", call -> {
			String phone = call.text("phone");
			Store.User user = Backend.store().userByPhone(phone);
			if (user == null) {
				throw new Backend.Failure(2006);
			}
			if (!Backend.store().checkCode(phone, "2", call.text("code"))) {
				throw new Backend.Failure(2004);
			}
			user.password = checkedPassword(call);
			Backend.store().useCode(phone, "2");
			return new JsonObject();
		});
	}

	/** Passwords are 6 to 12 characters, as the app asks; anything else is code 2005. */
	private static String checkedPassword(Backend.Call call) throws Backend.Failure {
		String password = call.text("password");
		if (password == null || password.length() < 6 || password.length() > 12) {
			throw new Backend.Failure(2005);
		}
		return password;
	}

	/** What log in and register answer: the session and the account's summary. */
	private static JsonObject session(Store.User user) {
		JsonObject answer = new JsonObject();
		answer.addProperty("userId", String.valueOf(user.id));
		answer.addProperty("ticket", user.ticket);
		answer.addProperty("token", user.imToken);
		answer.addProperty("phone", user.phone);
		int contacts = 0;
		for (Store.Contact contact : Backend.store().contactsOf(user)) {
			contacts += contact.ignored ? 0 : 1;
		}
		answer.addProperty("contactsSum", String.valueOf(contacts));
		return answer;
	}
}
