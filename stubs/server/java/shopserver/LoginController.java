// Part of the shop server stand-in (see ShopServer): api/Login/... - accounts (table "users"),
// verification codes sent by text message (table "codes"; each message is printed to stdout, as
// the phone would receive it) and visits (table "visits").
package shopserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class LoginController {

	static final String USERS = "users";
	static final String CODES = "codes";
	/** How long a code stays valid, and how long a verified phone may set a new password. */
	static final long CODE_LIFE_MS = 10 * 60 * 1000L;
	static final String REGISTER = "register";
	static final String RECOVER = "recover";

	private static final SecureRandom RANDOM = new SecureRandom();

	private LoginController() {
	}

	static void register(final ShopServer s) {
		final Store st = s.store;

		s.route("Login/UserLogin", c -> {
			String name = c.s("UserName") == null ? "" : c.s("UserName").trim();
			Map<String, Object> user = st.first(USERS, "LoginName", name);
			if (name.isEmpty() || c.s("Password") == null || c.s("Password").isEmpty()) {
				return ShopServer.reply(0, new ArrayList<Object>(), "请输入账号和密码");
			}
			if (user == null || !c.s("Password").equals(Values.text(user.get("Password")))) {
				return ShopServer.reply(0, new ArrayList<Object>(), "账号或密码错误");
			}
			user.put("ToKen", Store.newId().replace("-", ""));
			user.put("LastLoginOn", Values.now());
			user.put("LastIp", c.s("Ip"));
			user.put("LastEquipmentId", c.s("EquipmentId"));
			List<Object> items = new ArrayList<Object>();
			items.add(Values.row("UserId", user.get("UserId"), "ToKen", user.get("ToKen"), "NickName", user.get("NickName"),
					"LoginName", user.get("LoginName"), "PlatformUserId", user.get("PlatformUserId")));
			return ShopServer.ok(items, "登录成功");
		});

		s.route("Login/SendCode", c -> {
			String phone = c.s("UserName") == null ? "" : c.s("UserName").trim();
			if (!isPhone(phone)) {
				return ShopServer.ok(new ArrayList<Object>(), "请输入正确的手机号");
			}
			if (st.first(USERS, "LoginName", phone) != null) {
				return ShopServer.ok(new ArrayList<Object>(), "手机号已注册,请更换手机号验证");
			}
			sendCode(st, phone, REGISTER);
			return ShopServer.ok(new ArrayList<Object>(), "验证码发送成功");
		});

		s.route("Login/RegisterUser", c -> {
			String phone = c.s("UserName") == null ? "" : c.s("UserName").trim();
			String password = c.s("Password") == null ? "" : c.s("Password");
			String reason = null;
			Map<String, Object> code = validCode(st, phone, REGISTER, c.s("ValiCode"));
			if (!isPhone(phone)) {
				reason = "请输入正确的手机号";
			} else if (st.first(USERS, "LoginName", phone) != null) {
				reason = "手机号已注册,请更换手机号验证";
			} else if (code == null) {
				reason = "验证码错误或已过期";
			} else if (password.isEmpty()) {
				reason = "请输入密码";
			} else if (!password.equals(c.s("ConfirmPassword"))) {
				reason = "两次输入的密码不一致";
			}
			if (reason != null) {
				return ShopServer.ok(Arrays.asList(false), reason);
			}
			st.table(CODES).remove(code);
			Map<String, Object> user = Values.row("UserId", Store.newId(), "PlatformUserId", Store.newId(), "LoginName", phone,
					"Password", password, "NickName", phone, "Mail", "", "QQ", "", "Phone", phone, "Address", "", "ToKen", "",
					"CreateOn", Values.now(), "RegisterIp", c.s("Ip"), "RegisterEquipmentId", c.s("EquipmentId"));
			st.table(USERS).add(user);
			assignServicers(st, user.get("UserId"));
			return ShopServer.ok(Arrays.asList(true), "注册成功");
		});

		s.route("Login/ForgetPwdSendCode", c -> {
			String phone = c.s("obj") == null ? "" : c.s("obj").trim();
			if (st.first(USERS, "LoginName", phone) == null) {
				return ShopServer.ok(new ArrayList<Object>(), "该手机号尚未注册");
			}
			sendCode(st, phone, RECOVER);
			return ShopServer.ok(new ArrayList<Object>(), "验证码发送成功");
		});

		s.route("Login/VerifyTel", c -> {
			String phone = c.s("UserName") == null ? "" : c.s("UserName").trim();
			Map<String, Object> code = validCode(st, phone, RECOVER, c.s("ValiCode"));
			if (code == null) {
				return ShopServer.ok(new ArrayList<Object>(), "验证码错误或已过期");
			}
			code.put("Verified", true);
			code.put("VerifiedAt", System.currentTimeMillis());
			return ShopServer.ok(new ArrayList<Object>(), "");
		});

		s.route("Login/GetBackPassword", c -> {
			String phone = c.s("UserName") == null ? "" : c.s("UserName").trim();
			String password = c.s("Password") == null ? "" : c.s("Password");
			Map<String, Object> verified = null;
			for (Map<String, Object> code : st.where(CODES, "Phone", phone)) {
				if (RECOVER.equals(code.get("Purpose")) && Values.flag(code.get("Verified"))
						&& System.currentTimeMillis() - (long) Values.num(code.get("VerifiedAt")) < CODE_LIFE_MS) {
					verified = code;
				}
			}
			Map<String, Object> user = st.first(USERS, "LoginName", phone);
			if (verified == null || user == null) {
				return ShopServer.ok(new ArrayList<Object>(), "请先验证手机号");
			}
			if (password.isEmpty()) {
				return ShopServer.ok(new ArrayList<Object>(), "请输入新密码");
			}
			if (!password.equals(c.s("ConfirmPassword"))) {
				return ShopServer.ok(new ArrayList<Object>(), "两次输入的密码不一致");
			}
			user.put("Password", password);
			st.table(CODES).remove(verified);
			return ShopServer.ok(new ArrayList<Object>(), "密码修改成功");
		});

		s.route("Login/LoadHome", c -> {
			st.table("visits").add(Values.row("UserId", c.s("UserId"), "Ip", c.s("Ip"), "EquipmentId", c.s("EquipmentId"),
					"VisitOn", Values.now()));
			return ShopServer.ok(new ArrayList<Object>());
		});
	}

	static boolean isPhone(String phone) {
		return phone != null && phone.matches("^1[34578]\\d{9}$");
	}

	/** Issues a code for (phone, purpose), or sends the still-valid one again, as a text message. */
	private static void sendCode(Store st, String phone, String purpose) {
		Map<String, Object> code = null;
		for (Map<String, Object> row : st.where(CODES, "Phone", phone)) {
			if (purpose.equals(row.get("Purpose")) && !Values.flag(row.get("Verified"))
					&& System.currentTimeMillis() - (long) Values.num(row.get("IssuedAt")) < CODE_LIFE_MS) {
				code = row;
			}
		}
		if (code == null) {
			code = Values.row("Phone", phone, "Purpose", purpose, "Code", String.format("%06d", RANDOM.nextInt(1000000)),
					"IssuedAt", System.currentTimeMillis(), "Verified", false);
			st.table(CODES).add(code);
		}
		String use = REGISTER.equals(purpose) ? "注册" : "找回密码";
		System.out.println("[SMS to " + phone + "] 您的" + use + "验证码是 " + code.get("Code") + "，10分钟内有效，请勿告诉他人。");
	}

	/** The unexpired, unverified code row matching (phone, purpose, code), or null. */
	private static Map<String, Object> validCode(Store st, String phone, String purpose, String sent) {
		for (Map<String, Object> row : st.where(CODES, "Phone", phone)) {
			if (purpose.equals(row.get("Purpose")) && !Values.flag(row.get("Verified")) && sent != null
					&& sent.trim().equals(row.get("Code"))
					&& System.currentTimeMillis() - (long) Values.num(row.get("IssuedAt")) < CODE_LIFE_MS) {
				return row;
			}
		}
		return null;
	}

	/** A new account's service managers: per category, the first manager serving it, nationwide. */
	private static void assignServicers(Store st, Object userId) {
		for (Map<String, Object> category : st.table("categories")) {
			for (Map<String, Object> m : st.table("servicers")) {
				Object served = m.get("CategoryName");
				if (served instanceof List && ((List<?>) served).contains(category.get("CategoryName"))) {
					st.table("servicerAssignments").add(Values.row("UserOrderServicerId", Store.newId(), "UserId", userId,
							"AreaName", "", "CategoryName", category.get("CategoryName"), "ServiceManagerId",
							m.get("ServiceManagerId")));
					break;
				}
			}
		}
	}
}
