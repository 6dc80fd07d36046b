// Part of the shop server stand-in (see ShopServer): api/User/... - a user's account data and
// per-user lists: company titles ("companyTitles"), lading persons ("ladingPersons"), mailing
// addresses ("addresses"), company info ("companyInfos"), service-manager assignments
// ("servicerAssignments") and push-type settings per login name ("pushSettings").
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserController {

	/** The push types of the settings screen, in its order, with their names. */
	static final Map<Integer, String> PUSH_TYPES = new LinkedHashMap<Integer, String>();
	static {
		PUSH_TYPES.put(101, "订单消息");
		PUSH_TYPES.put(109, "订单状态变更");
		PUSH_TYPES.put(108, "订单关闭及发票");
		PUSH_TYPES.put(102, "加工单");
		PUSH_TYPES.put(103, "提货记录");
		PUSH_TYPES.put(104, "发票开具");
	}

	private UserController() {
	}

	static void register(final ShopServer s) {
		final Store st = s.store;

		// account data

		s.route("User/ObtainSysuserInfo", c -> {
			Map<String, Object> u = Values.user(st, c.s("UserId"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (u != null) {
				items.add(Values.row("NickName", Values.text(u.get("NickName")), "Mail", Values.text(u.get("Mail")),
						"Phone", Values.text(u.get("Phone") == null ? u.get("LoginName") : u.get("Phone")),
						"QQ", Values.text(u.get("QQ")), "Address", Values.text(u.get("Address"))));
			}
			return ShopServer.ok(items);
		});

		s.route("User/SaveUserInfo", c -> {
			Map<String, Object> u = Values.user(st, c.s("UserId"));
			if (u == null) {
				return ShopServer.reply(0, new ArrayList<Object>(), "用户不存在");
			}
			for (String k : new String[] { "NickName", "Address", "QQ", "Mail" }) {
				if (c.cond.get(k) != null) {
					u.put(k, c.s(k));
				}
			}
			return ShopServer.ok(new ArrayList<Object>(), "修改成功");
		});

		s.route("User/ObtainEleuserInfo", c -> {
			Map<String, Object> info = st.first("companyInfos", "UserId", c.s("UserId"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (info != null) {
				Map<String, Object> v = Values.texts(info, "CompanyName", "CompanyAddress", "ContactPerson", "Telephone", "CityFullName");
				v.put("IsAvalCompany", Values.blank(Values.str(info.get("CompanyName"))) ? "False" : "True");
				items.add(v);
			}
			return ShopServer.ok(items);
		});

		s.route("User/SaveEleuserInfo", c -> {
			Map<String, Object> u = Values.user(st, c.s("UserId"));
			if (u == null) {
				return ShopServer.reply(0, new ArrayList<Object>(), "用户不存在");
			}
			Map<String, Object> info = st.first("companyInfos", "UserId", c.s("UserId"));
			if (info == null) {
				info = Values.row("UserId", u.get("UserId"), "ContactPerson", Values.text(u.get("NickName")),
						"Telephone", Values.text(u.get("LoginName")), "CityFullName", "");
				st.table("companyInfos").add(info);
			}
			info.put("CompanyName", Values.text(c.s("CompanyName")).trim());
			info.put("CompanyAddress", Values.text(c.s("CompanyAddress")).trim());
			return ShopServer.ok(new ArrayList<Object>(), "修改成功");
		});

		s.route("User/ChangePassword", c -> {
			Map<String, Object> u = st.first(LoginController.USERS, "PlatformUserId", c.s("PtUserId"));
			if (u == null) {
				return ShopServer.reply(0, new ArrayList<Object>(), "用户不存在");
			}
			String newPassword = c.s("NewPassword");
			if (!Values.same(u.get("Password"), c.s("OldPassword"))) {
				return ShopServer.reply(0, new ArrayList<Object>(), "原密码错误");
			}
			if (Values.blank(newPassword)) {
				return ShopServer.reply(0, new ArrayList<Object>(), "新密码不能为空");
			}
			if (!newPassword.equals(c.s("ConfirmPassword"))) {
				return ShopServer.reply(0, new ArrayList<Object>(), "两次输入的新密码不一致");
			}
			u.put("Password", newPassword);
			return ShopServer.ok(new ArrayList<Object>(), "修改密码成功！");
		});

		// per-user lists: load with {UserId}, save with the all-zero id creates, delete by id

		s.route("User/ObtainCompany", c -> ShopServer.ok(mine(st, "companyTitles", c.s("UserId"),
				"UserCompanyId", "CompanyName", "TaxpayerNumber")));
		s.route("User/SaveCompany", c -> save(st, c, "companyTitles", "UserCompanyId", c.s("UserCompanyId"),
				"CompanyName", "TaxpayerNumber"));
		s.route("User/CompanyDel", c -> delete(st, "companyTitles", "UserCompanyId", c.s("UserCompanyId")));

		s.route("User/ObtainLadingBill", c -> ShopServer.ok(mine(st, "ladingPersons", c.s("UserId"),
				"UserLadingBill", "Remark", "ContactPerson", "ContactPhone", "LicensePlate")));
		s.route("User/SaveLadingBill", c -> save(st, c, "ladingPersons", "UserLadingBill", c.s("UserLadingBill"), "Remark"));
		s.route("User/LadingBillDel", c -> delete(st, "ladingPersons", "UserLadingBill", c.s("UserLadingBillid")));

		s.route("User/ObtainAddress", c -> ShopServer.ok(mine(st, "addresses", c.s("UserId"), "UserAddressId", "AddressContext")));
		s.route("User/SaveAddress", c -> save(st, c, "addresses", "UserAddressId", c.s("UserAddressId"), "AddressContext"));
		s.route("User/AddressDel", c -> delete(st, "addresses", "UserAddressId", c.s("UserAddressId")));

		// service managers

		s.route("User/GetServicerList", c -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : st.where("servicerAssignments", "UserId", c.s("UserId"))) {
				Map<String, Object> m = st.first(Values.SERVICERS, "ServiceManagerId", a.get("ServiceManagerId"));
				items.add(Values.row("AreaName", Values.text(a.get("AreaName")), "CategoryName", Values.text(a.get("CategoryName")),
						"ServiceManagerName", m == null ? "" : Values.text(m.get("NickName")),
						"ServiceManagerId", Values.text(a.get("ServiceManagerId")), "UserId", a.get("UserId"),
						"UserOrderServicerId", a.get("UserOrderServicerId")));
			}
			return ShopServer.ok(items);
		});

		s.route("User/ChangeServicer", c -> {
			String userId = c.s("UserId");
			String area = area(c.s("AreaName"));
			String category = c.s("CategroyName");
			Map<String, Object> m = st.first(Values.SERVICERS, "ServiceManagerId", c.s("ServiceMangerId"));
			if (Values.user(st, userId) == null || m == null || Values.blank(category)) {
				return ShopServer.reply(0, new ArrayList<Object>(), "更换失败");
			}
			Map<String, Object> found = null;
			for (Map<String, Object> a : st.where("servicerAssignments", "UserId", userId)) {
				if (area.equals(area(Values.str(a.get("AreaName")))) && category.equals(Values.str(a.get("CategoryName")))) {
					found = a;
				}
			}
			if (found == null) {
				found = Values.row("UserOrderServicerId", Store.newId(), "UserId", userId, "AreaName", area,
						"CategoryName", category);
				st.table("servicerAssignments").add(found);
			}
			found.put("ServiceManagerId", m.get("ServiceManagerId"));
			return ShopServer.ok(new ArrayList<Object>(), "更换成功");
		});

		// push-type settings per login name (default: all on)

		s.route("User/GetPushTypeNameList", c -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : pushSettings(st, c.s("PhoneNumber"))) {
				items.add(Values.pick(r, "PushType", "IsPush", "PushTypeName"));
			}
			return ShopServer.ok(items);
		});

		s.route("User/PushMessageOpertion", c -> {
			for (Map<String, Object> r : pushSettings(st, c.s("PhoneNumber"))) {
				if (Values.same(r.get("PushType"), c.s("PushType"))) {
					r.put("IsPush", !Boolean.TRUE.equals(r.get("IsPush")));
					return ShopServer.ok(new ArrayList<Object>(), Boolean.TRUE.equals(r.get("IsPush")) ? "已开启" : "已关闭");
				}
			}
			return ShopServer.reply(0, new ArrayList<Object>(), "没有该推送类型");
		});
	}

	/** "全国" and "" are the same (nationwide) area. */
	static String area(String name) {
		return name == null || name.equals("全国") ? "" : name.trim();
	}

	/** The user's rows of a per-user list, only the given keys. */
	private static List<Map<String, Object>> mine(Store st, String table, String userId, String... keys) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : st.where(table, "UserId", userId)) {
			out.add(Values.pick(r, keys));
		}
		return out;
	}

	/** Creates (all-zero or no id) or updates (other id) a row of the user's list. */
	private static Object save(Store st, ShopServer.Call c, String table, String idKey, String id, String... fields) {
		String userId = c.s("UserId");
		if (Values.user(st, userId) == null) {
			return ShopServer.reply(0, new ArrayList<Object>(), "用户不存在");
		}
		Map<String, Object> r;
		if (Values.blank(id) || Values.ZERO_ID.equals(id)) {
			r = Values.row(idKey, Store.newId(), "UserId", userId);
			st.table(table).add(r);
		} else {
			r = st.first(table, idKey, id);
			if (r == null || !Values.same(r.get("UserId"), userId)) {
				return ShopServer.reply(0, new ArrayList<Object>(), "记录不存在");
			}
		}
		for (String f : fields) {
			if (c.cond.get(f) != null || !r.containsKey(f)) {
				r.put(f, c.s(f));
			}
		}
		return ShopServer.ok(new ArrayList<Object>(), Values.blank(id) || Values.ZERO_ID.equals(id) ? "新增成功" : "修改成功");
	}

	private static Object delete(Store st, String table, String idKey, String id) {
		boolean removed = st.table(table).removeIf(r -> Values.same(r.get(idKey), id));
		return removed ? ShopServer.ok(new ArrayList<Object>(), "删除成功")
				: ShopServer.reply(0, new ArrayList<Object>(), "记录不存在");
	}

	/** The six settings of a login name, created switched on when it has none yet. */
	private static List<Map<String, Object>> pushSettings(Store st, String loginName) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (Values.blank(loginName)) {
			return out;
		}
		for (Map.Entry<Integer, String> type : PUSH_TYPES.entrySet()) {
			Map<String, Object> found = null;
			for (Map<String, Object> r : st.where("pushSettings", "LoginName", loginName)) {
				if (Values.same(r.get("PushType"), type.getKey())) {
					found = r;
				}
			}
			if (found == null) {
				found = Values.row("LoginName", loginName, "PushType", type.getKey(), "IsPush", true,
						"PushTypeName", type.getValue());
				st.table("pushSettings").add(found);
			}
			out.add(found);
		}
		return out;
	}

	/** Whether a service manager serves a category (its CategoryName list; none = every category). */
	static boolean serves(Map<String, Object> manager, String category) {
		Object cats = manager.get("CategoryName");
		if (cats == null || Values.blank(String.valueOf(cats))) {
			return true;
		}
		List<String> list = new ArrayList<String>();
		if (cats instanceof List) {
			for (Object o : (List<?>) cats) {
				list.add(String.valueOf(o));
			}
		} else {
			list = Values.parts(String.valueOf(cats), ",");
		}
		return list.contains(category);
	}

	/**
	 * The manager serving this buyer for a category in an area: the buyer's assignment for that
	 * area, else the nationwide one, else any manager serving the category, else the first one.
	 */
	static Map<String, Object> managerFor(Store st, String userId, String category, String area) {
		Map<String, Object> nationwide = null;
		for (Map<String, Object> a : st.where("servicerAssignments", "UserId", userId)) {
			if (Values.same(a.get("CategoryName"), category)) {
				Map<String, Object> m = st.first(Values.SERVICERS, "ServiceManagerId", a.get("ServiceManagerId"));
				if (m != null && area(area).equals(area(Values.str(a.get("AreaName")))) && !area(area).isEmpty()) {
					return m;
				}
				if (m != null && area(Values.str(a.get("AreaName"))).isEmpty()) {
					nationwide = m;
				}
			}
		}
		if (nationwide != null) {
			return nationwide;
		}
		for (Map<String, Object> m : st.table(Values.SERVICERS)) {
			if (category != null && serves(m, category)) {
				return m;
			}
		}
		return st.table(Values.SERVICERS).isEmpty() ? null : st.table(Values.SERVICERS).get(0);
	}
}
