// Stand-in for the app's backend (the real server can't be had): company accounts and their members.
package com.fenvobex.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * m=Api, c=User: a user's company (apply, info, dissolve), its members (sub-accounts: list, add,
 * remove) and the rights it gives them; and c=Order, a=getReleaseList asked with
 * enterprise_user_id: the orders the company's members placed. An application waits for the
 * back office ({@link #review}, test code only) before the company opens.
 */
public final class CompanyApi {

    private CompanyApi() {
    }

    /** One company, kept under its owner's user id. */
    public static class Company {
        public String ownerId;
        public String name;
        public String crName;
        public String crPhone;
        public String cityId;
        public String picId;
        public String addTime;
        /** "2" in review, "1" open, "3" refused (as the owner's enterprise_state) */
        public String state = "2";
        /** What the company has left to pay its members' orders with. */
        public String free = "0.00";
        /** The members' user ids, in the order they were added. */
        public final Set<String> members = new LinkedHashSet<>();
        /** right type -> "1" given, "0" not */
        public final Map<String, String> rights = new LinkedHashMap<>();
    }

    static final int PAGE = 10;

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/User/applyEnterpriseUser", CompanyApi::applyEnterpriseUser);
        r.put("Api/User/getEnterpriseInfo", CompanyApi::getEnterpriseInfo);
        r.put("Api/User/enterpriseSubList", CompanyApi::enterpriseSubList);
        r.put("Api/User/addEnterpriseSub", CompanyApi::addEnterpriseSub);
        r.put("Api/User/deleteEnterpriseSub", CompanyApi::deleteEnterpriseSub);
        r.put("Api/User/enterpriseRef", CompanyApi::enterpriseRef);
        r.put("Api/User/setEnterpriseRef", CompanyApi::setEnterpriseRef);
        r.put("Api/User/dissolveEnterpriseUser", CompanyApi::dissolveEnterpriseUser);
        // The order list belongs to the order endpoints, registered before this class: a request
        // with enterprise_user_id is the company's view of it, any other goes on to theirs.
        StandInServer.Handler orderList = r.get("Api/Order/getReleaseList");
        r.put("Api/Order/getReleaseList", (req, s) -> {
            if (req.params.containsKey("enterprise_user_id")) return companyOrders(req, s);
            if (orderList == null) throw new Fail("no such action: " + req.route());
            return orderList.handle(req, s);
        });
    }

    /**
     * Test code only, as the back office: passes (company opens) or refuses the application of the
     * user with this phone.
     */
    public static void review(String phone, boolean pass) {
        Store s = StandInServer.store();
        synchronized (s) {
            Store.User u = s.userByPhone(phone);
            Company c = u == null ? null : s.companies.get(u.id);
            if (c == null || !c.state.equals("2")) throw new IllegalStateException("no application of " + phone);
            c.state = pass ? "1" : "3";
            u.enterpriseState = c.state;
        }
    }

    /**
     * enterprise_name, cr_name, cr_phone, city_id, pic_id (an uploaded picture) -> "" ; the
     * company waits for review. The applicant is the signed-in user, or without a session (the
     * sign-in screen's application) the registered user whose phone is cr_phone.
     */
    static Object applyEnterpriseUser(Request req, Store s) {
        String name = req.require("enterprise_name", "企业名称不能为空");
        String crName = req.require("cr_name", "法人姓名不能为空");
        String crPhone = req.get("cr_phone");
        if (!Store.isPhone(crPhone)) throw new Fail("联系手机不能为空或格式错误");
        String cityId = req.require("city_id", "请选择城市");
        CommonApi.openCity(s, cityId);
        String picId = req.require("pic_id", "营业执照不能为空");
        if (!s.pictures.containsKey(picId)) throw new Fail("营业执照图片不存在，请重新上传");
        Store.User u;
        if (req.get("user_id").isEmpty()) {
            u = s.userByPhone(crPhone);
            if (u == null) throw new Fail("该手机号未注册，请先注册");
        } else {
            u = s.signedIn(req);
        }
        if (companyOfMember(s, u.id) != null) throw new Fail("企业员工不能申请企业");
        Company old = s.companies.get(u.id);
        if (old != null && old.state.equals("1")) throw new Fail("已开通企业专送");
        if (old != null && old.state.equals("2")) throw new Fail("申请正在审核中");
        Company c = new Company();
        c.ownerId = u.id;
        c.name = name;
        c.crName = crName;
        c.crPhone = crPhone;
        c.cityId = cityId;
        c.picId = picId;
        c.addTime = Store.now();
        s.companies.put(u.id, c);
        u.enterpriseState = c.state;
        return new StandInServer.Reply("", "申请成功");
    }

    /** signed in, owner of an open company -> {enterprise_name, free, this_month_pay, user_count, ...} */
    static Object getEnterpriseInfo(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Company c = openCompany(s, u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("enterprise_name", c.name);
        m.put("cr_name", c.crName);
        m.put("cr_phone", c.crPhone);
        m.put("city_id", c.cityId);
        m.put("pic_id", c.picId);
        m.put("bound_phone", u.phone);
        m.put("free", c.free);
        m.put("this_month_pay", money(monthPay(s, c.members)));
        m.put("user_count", String.valueOf(c.members.size()));
        return m;
    }

    /** signed in, owner -> the members: enterprise_user_id, nick, bound_phone, this_month_count, this_month_pay */
    static Object enterpriseSubList(Request req, Store s) {
        Company c = openCompany(s, s.signedIn(req));
        List<Object> list = new ArrayList<>();
        for (String id : c.members) {
            Store.User m = s.users.get(id);
            Set<String> one = new LinkedHashSet<>();
            one.add(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("enterprise_user_id", m.id);
            row.put("nick", m.nick);
            row.put("bound_phone", m.phone);
            row.put("this_month_count", String.valueOf(monthOrders(s, one).size()));
            row.put("this_month_pay", money(monthPay(s, one)));
            list.add(row);
        }
        return list;
    }

    /**
     * signed in, owner; nick, phone -> "" ; the phone's account (made now when it has none, to sign
     * in by code) becomes a member. Not the owner, nor an account in a company already.
     */
    static Object addEnterpriseSub(Request req, Store s) {
        Store.User owner = s.signedIn(req);
        Company c = openCompany(s, owner);
        String nick = req.require("nick", "昵称不能为空");
        String phone = req.get("phone");
        if (!Store.isPhone(phone)) throw new Fail("手机格式错误");
        if (phone.equals(owner.phone)) throw new Fail("不能添加自己");
        Store.User m = s.userByPhone(phone);
        if (m != null && companyOfMember(s, m.id) != null) throw new Fail("该手机号已是企业员工");
        if (m != null && s.companies.containsKey(m.id)) throw new Fail("该手机号已申请企业");
        if (m == null) {
            m = s.newUser(phone);
            m.nick = nick;
            m.cityId = owner.cityId;
        }
        c.members.add(m.id);
        return new StandInServer.Reply("", "添加成功");
    }

    /** signed in, owner; enterprise_user_id (a member) -> "" ; the account stays, out of the company */
    static Object deleteEnterpriseSub(Request req, Store s) {
        Company c = openCompany(s, s.signedIn(req));
        String id = req.require("enterprise_user_id", "请选择员工");
        if (!c.members.remove(id)) throw new Fail("该员工不存在");
        return new StandInServer.Reply("", "删除成功");
    }

    /** signed in, owner -> the rights: type, name, state ("1" given) */
    static Object enterpriseRef(Request req, Store s) {
        Company c = openCompany(s, s.signedIn(req));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> right : s.enterpriseRights) {
            String type = Store.str(right.get("type"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", type);
            row.put("name", right.get("name"));
            row.put("state", c.rights.getOrDefault(type, "0"));
            list.add(row);
        }
        return list;
    }

    /** signed in, owner; type, state "1"/"0" -> "" */
    static Object setEnterpriseRef(Request req, Store s) {
        Company c = openCompany(s, s.signedIn(req));
        String type = req.get("type");
        boolean known = false;
        for (Map<String, Object> right : s.enterpriseRights) known |= type.equals(Store.str(right.get("type")));
        if (!known) throw new Fail("没有这项权限");
        String state = req.get("state");
        if (!state.equals("0") && !state.equals("1")) throw new Fail("权限状态错误");
        c.rights.put(type, state);
        return new StandInServer.Reply("", "设置成功");
    }

    /** signed in, owner; code (sent to the owner's phone with key dissolve_enterprise) -> "" */
    static Object dissolveEnterpriseUser(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Company c = s.companies.get(u.id);
        if (c == null) throw new Fail("未开通企业专送");
        s.checkCode(u.phone, req.get("code"), true, "dissolve_enterprise");
        s.companies.remove(u.id);
        u.enterpriseState = "0";
        return new StandInServer.Reply("", "企业已解散");
    }

    /**
     * signed in, owner; enterprise_user_id ("0" all members, else one member), when (yyyy-MM-dd or
     * ""), type and state ("-1" any), last_id ("0" first page) -> {list, last_id}: the members'
     * orders, newest first, ten a page; last_id is the last order id of the page.
     */
    static Object companyOrders(Request req, Store s) {
        Company c = openCompany(s, s.signedIn(req));
        String who = req.get("enterprise_user_id");
        Set<String> members = new LinkedHashSet<>();
        if (who.equals("0")) {
            members.addAll(c.members);
        } else if (c.members.contains(who)) {
            members.add(who);
        } else {
            throw new Fail("该员工不存在");
        }
        String when = req.get("when");
        String type = req.get("type");
        String state = req.get("state");
        long lastId = parseLong(req.get("last_id"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Map<String, Object> o = s.orders.get(i);
            if (!members.contains(Store.str(o.get("release_id")))) continue;
            if (lastId > 0 && parseLong(Store.str(o.get("order_id"))) >= lastId) continue;
            if (!when.isEmpty() && !day(o).equals(when)) continue;
            if (!type.isEmpty() && !type.equals("-1") && !type.equals(Store.str(o.get("type")))) continue;
            if (!state.isEmpty() && !state.equals("-1") && !state.equals(Store.str(o.get("state")))) continue;
            Map<String, Object> row = new LinkedHashMap<>(o);
            Store.User m = s.users.get(Store.str(o.get("release_id")));
            row.put("release_nick", m.nick);
            row.put("release_phone", m.phone);
            page.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page);
        data.put("last_id", page.isEmpty() ? "0" : Store.str(page.get(page.size() - 1).get("order_id")));
        return data;
    }

    // ---------------------------------------------------------------- helpers

    private static Company openCompany(Store s, Store.User owner) {
        Company c = s.companies.get(owner.id);
        if (c == null || !c.state.equals("1")) throw new Fail("未开通企业专送");
        return c;
    }

    /** The company the user is a member of, or null. */
    static Company companyOfMember(Store s, String userId) {
        for (Company c : s.companies.values()) {
            if (c.members.contains(userId)) return c;
        }
        return null;
    }

    /** This month's orders placed by these users. */
    private static List<Map<String, Object>> monthOrders(Store s, Set<String> users) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : s.orders) {
            if (users.contains(Store.str(o.get("release_id"))) && day(o).startsWith(month)) list.add(o);
        }
        return list;
    }

    /** What these users paid for this month's orders. */
    private static double monthPay(Store s, Set<String> users) {
        double sum = 0;
        for (Map<String, Object> o : monthOrders(s, users)) {
            if (Store.str(o.get("is_pay")).equals("1")) sum += parseDouble(Store.str(o.get("pay_price")));
        }
        return sum;
    }

    /** The order's day (yyyy-MM-dd) from its add_time in seconds. */
    private static String day(Map<String, Object> o) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(parseLong(Store.str(o.get("add_time"))) * 1000));
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static double parseDouble(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
