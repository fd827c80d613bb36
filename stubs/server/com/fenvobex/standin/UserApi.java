// Stand-in for the app's backend (the real server can't be had): sign-up, sign-in and the profile.
package com.fenvobex.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * m=Api: Register (sign-up with a phone and a code), Login (by password, by code, password reset and
 * change) and User (profile). Passwords are kept as the app sends them (MD5 hex).
 */
final class UserApi {

    private UserApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/Register/regWithPhone", UserApi::regWithPhone);
        r.put("Api/Login/loginWithPhone", UserApi::loginWithPhone);
        r.put("Api/Login/fastLoginWithPhone", UserApi::fastLoginWithPhone);
        r.put("Api/Login/forgetPassword", UserApi::forgetPassword);
        r.put("Api/Login/setPassword", UserApi::setPassword);
        r.put("Api/User/getUserInfo", UserApi::getUserInfo);
    }

    /**
     * phone, code (sent with key register or fast_login), password, nick, register_system, miei,
     * device_model, city_id, district_name, gps, township -> the new user, signed in
     */
    static Object regWithPhone(Request req, Store s) {
        String phone = req.first("phone", "bound_phone");
        if (phone.isEmpty()) throw new Fail("手机号不能为空");
        if (!Store.isPhone(phone)) throw new Fail("手机格式不正确");
        if (s.userByPhone(phone) != null) throw new Fail("该号码已注册");
        String password = req.require("password", "密码不能为空");
        s.checkCode(phone, req.get("code"), true, "register", "fast_login");
        Store.User u = s.newUser(phone);
        u.password = password;
        u.nick = req.get("nick");
        u.system = req.get("register_system");
        seenAt(u, req);
        s.signIn(u);
        return new StandInServer.Reply(userData(s, u, true), "注册成功");
    }

    /**
     * bound_phone, password, login_system, miei, device_model, city_id, district_name, gps -> the
     * user, signed in (a new token; the previous one now answers 1004). Unregistered: code "4".
     */
    static Object loginWithPhone(Request req, Store s) {
        String phone = req.require("bound_phone", "请输入手机号");
        Store.User u = s.userByPhone(phone);
        if (u == null) throw new Fail("该号码未注册", "4");
        String password = req.require("password", "密码不能为空");
        if (u.password.isEmpty() || !u.password.equalsIgnoreCase(password)) throw new Fail("密码错误");
        u.system = req.get("login_system");
        seenAt(u, req);
        s.signIn(u);
        return new StandInServer.Reply(userData(s, u, true), "登录成功");
    }

    /**
     * bound_phone, code (sent with key fast_login), login_system, miei, device_model, city_id,
     * district_name, gps -> the user, signed in. A right code for an unregistered phone: code
     * "1111", and the code stays valid for the sign-up that follows.
     */
    static Object fastLoginWithPhone(Request req, Store s) {
        String phone = req.require("bound_phone", "请输入手机号");
        if (!Store.isPhone(phone)) throw new Fail("手机格式不正确");
        Store.User u = s.userByPhone(phone);
        s.checkCode(phone, req.get("code"), u != null, "fast_login");
        if (u == null) throw new Fail("该号码未注册", "1111");
        u.system = req.get("login_system");
        seenAt(u, req);
        s.signIn(u);
        return new StandInServer.Reply(userData(s, u, true), "登录成功");
    }

    /** phone, code (sent with key forget_password), new_password -> "" */
    static Object forgetPassword(Request req, Store s) {
        String phone = req.first("phone", "bound_phone");
        if (phone.isEmpty()) throw new Fail("手机号不能为空");
        Store.User u = s.userByPhone(phone);
        if (u == null) throw new Fail("该号码未注册");
        String password = req.first("new_password", "password");
        if (password.isEmpty()) throw new Fail("新密码不能为空");
        s.checkCode(phone, req.get("code"), true, "forget_password");
        u.password = password;
        return new StandInServer.Reply("", "密码已重置");
    }

    /** signed in; old_password, new_password -> "" */
    static Object setPassword(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String password = req.require("new_password", "新密码不能为空");
        if (!u.password.isEmpty() && !u.password.equalsIgnoreCase(req.get("old_password"))) {
            throw new Fail("原密码错误");
        }
        u.password = password;
        return new StandInServer.Reply("", "修改成功");
    }

    /** signed in; request_user_id (default: oneself) -> that user's profile (a token only for oneself) */
    static Object getUserInfo(Request req, Store s) {
        Store.User me = s.signedIn(req);
        String id = req.get("request_user_id");
        Store.User u = id.isEmpty() ? me : s.users.get(id);
        if (u == null) throw new Fail("用户不存在");
        return userData(s, u, u == me);
    }

    // ---------------------------------------------------------------- helpers

    /** Device and place the app sends with a sign-up or sign-in. */
    static void seenAt(Store.User u, Request req) {
        if (!req.get("miei").isEmpty()) u.miei = req.get("miei");
        if (!req.get("device_model").isEmpty()) u.deviceModel = req.get("device_model");
        if (!req.get("city_id").isEmpty()) u.cityId = req.get("city_id");
        if (!req.get("district_name").isEmpty()) u.districtName = req.get("district_name");
        if (!req.get("gps").isEmpty()) u.gps = req.get("gps");
        if (!req.get("township").isEmpty()) u.township = req.get("township");
    }

    /**
     * The profile as UserInfoBean and the older ObjUser/ObjServer/ObjGps read it. The token is
     * given only to its owner.
     */
    static Map<String, Object> userData(Store s, Store.User u, boolean own) {
        Map<String, Object> city = s.city(u.cityId);
        String cityName = city == null ? "" : Store.str(city.get("city_name"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("user_token", own ? u.token : "");
        m.put("nick", u.nick);
        m.put("bound_phone", u.phone);
        m.put("phone", u.phone);
        m.put("head_pic", u.headPic);
        m.put("level", u.level);
        m.put("identity_state", u.identityState);
        m.put("identity_shop_state", u.identityShopState);
        m.put("enterprise_state", u.enterpriseState);
        m.put("agent", u.agent);
        m.put("localphone", city == null ? "" : Store.str(city.get("localphone")));
        m.put("add_time", u.addTime);
        m.put("last_login", u.lastLogin);

        Map<String, Object> server = new LinkedHashMap<>();
        server.put("user_id", u.id);
        server.put("is_gold", u.isGold);
        server.put("gold_online", u.goldOnline);
        server.put("vehicle", u.vehicle);
        server.put("server_time", u.serverTime);
        server.put("incubator", u.incubator);
        server.put("server_city", cityName);
        server.put("server_state", u.serverState);
        server.put("server_usuall_citys", u.serverUsuallCitys);
        server.put("auto_loot", u.autoLoot);
        server.put("cache_order_create", String.valueOf(u.ordersCreated));
        server.put("cache_order_get", String.valueOf(u.ordersGot));
        server.put("cache_appraise_speed", u.appraiseSpeed);
        server.put("cache_appraise_service", u.appraiseService);
        server.put("cache_appraise_efficiency", u.appraiseEfficiency);
        m.put("server", server);

        Map<String, Object> gps = new LinkedHashMap<>();
        gps.put("address", "");
        gps.put("city", cityName);
        gps.put("city_id", u.cityId);
        gps.put("district", u.districtName);
        gps.put("province", city == null ? "" : provinceName(s, Store.str(city.get("province_id"))));
        gps.put("gps", u.gps);
        gps.put("lng", u.lng);
        gps.put("lat", u.lat);
        m.put("gps", gps);
        return m;
    }

    private static String provinceName(Store s, String provinceId) {
        for (Map<String, Object> p : s.provinces) {
            if (provinceId.equals(p.get("type"))) return Store.str(p.get("name"));
        }
        return "";
    }
}
