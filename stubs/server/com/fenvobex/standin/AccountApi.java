// Stand-in for the app's backend (the real server can't be had): third-party sign-in, profile and service settings.
package com.fenvobex.standin;

import java.util.Map;

/**
 * m=Api: Login/loginWithThrid (sign-in with a QQ or WeChat account, bound to a phone on first use),
 * User/setUserInfo (nickname and avatar), Server/setServer (a certified runner's service settings).
 */
final class AccountApi {

    private AccountApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/Login/loginWithThrid", AccountApi::loginWithThrid);
        r.put("Api/User/setUserInfo", AccountApi::setUserInfo);
        r.put("Api/Server/setServer", AccountApi::setServer);
    }

    /**
     * third_type ("1" QQ, "2" WeChat), uid; without bound_phone: the bound user, signed in, or code
     * "-1" when the account is bound to none. With bound_phone and code (sent with key fast_login):
     * binds the account to that phone's user (a new user when the phone is new) and signs in.
     * Also login_system, miei, device_model, city_id, district_name, gps.
     */
    static Object loginWithThrid(Request req, Store s) {
        String type = req.get("third_type");
        if (!type.equals("1") && !type.equals("2")) throw new Fail("第三方登录类型不正确");
        String uid = req.require("uid", "第三方授权信息缺失");
        String key = type + "|" + uid;
        String phone = req.get("bound_phone");
        Store.User u;
        if (phone.isEmpty()) {
            u = s.users.get(s.thirdBindings.get(key));
            if (u == null) throw new Fail("请先绑定手机号", "-1");
        } else {
            if (!Store.isPhone(phone)) throw new Fail("手机格式不正确");
            s.checkCode(phone, req.get("code"), true, "fast_login");
            u = s.userByPhone(phone);
            if (u == null) u = s.newUser(phone);
            s.thirdBindings.put(key, u.id);
        }
        u.system = req.get("login_system");
        UserApi.seenAt(u, req);
        s.signIn(u);
        return new StandInServer.Reply(UserApi.userData(s, u, true), "登录成功");
    }

    /**
     * signed in; nick (empty: unchanged, at most 20 characters), head_pic (the id of a picture sent
     * to Api/Photo/uploadPic, or the address of the current one; empty: unchanged) -> the profile
     */
    static Object setUserInfo(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String nick = req.get("nick");
        if (nick.length() > 20) throw new Fail("昵称不能超过20个字");
        if (!nick.isEmpty()) u.nick = nick;
        String pic = req.get("head_pic");
        if (s.pictures.containsKey(pic)) {
            u.headPic = s.origin + "/Uploads/Pic/" + pic + ".jpg";
        } else if (!pic.isEmpty()) {
            u.headPic = pic;
        }
        return new StandInServer.Reply(UserApi.userData(s, u, true), "修改成功");
    }

    /**
     * signed in as a certified runner; server_state ("1" serving, "0" closed), gps, server_city (a
     * city id; empty: unchanged) and, when serving, vehicle (0 e-bike, 1 car, 2 van), server_time
     * (0 normal, 1 round the clock), incubator (0/1), server_usuall_citys (a city id or empty)
     * -> the profile
     */
    static Object setServer(Request req, Store s) {
        Store.User u = s.signedIn(req);
        if (!u.identityState.equals("3")) throw new Fail("请先通过跑男认证");
        String state = req.get("server_state");
        if (!state.equals("0") && !state.equals("1")) throw new Fail("服务状态不正确");
        String cityId = req.get("server_city");
        if (!cityId.isEmpty()) u.cityId = Store.str(CommonApi.openCity(s, cityId).get("city_id"));
        if (state.equals("1")) {
            String vehicle = req.get("vehicle");
            if (!vehicle.matches("[012]")) throw new Fail("请选择配送方式");
            String time = req.get("server_time");
            String box = req.get("incubator");
            if (!time.matches("[01]") || !box.matches("[01]")) throw new Fail("服务参数不正确");
            String usual = req.get("server_usuall_citys");
            if (!usual.isEmpty()) CommonApi.openCity(s, usual);
            u.vehicle = vehicle;
            u.serverTime = time;
            u.incubator = box;
            u.serverUsuallCitys = usual;
        }
        u.serverState = state;
        String gps = req.get("gps");
        if (gps.matches("-?[\\d.]+,-?[\\d.]+")) {
            u.gps = gps;
            u.lng = gps.substring(0, gps.indexOf(','));
            u.lat = gps.substring(gps.indexOf(',') + 1);
        }
        return new StandInServer.Reply(UserApi.userData(s, u, true), state.equals("1") ? "服务已开启" : "服务已关闭");
    }
}
