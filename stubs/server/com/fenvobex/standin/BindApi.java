// Stand-in for the app's backend (the real server can't be had): binding delivery-platform store accounts.
package com.fenvobex.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * m=Api&c=ThirdOrder: binding a store account of a delivery platform (seed "bind_platforms") by
 * account and password or by phone and SMS code, and unbinding it; m=Api&c=My&a=getBindInfo: the
 * platforms with what the user bound. The platforms themselves are out of reach: an account is
 * taken as given, a Baidu binding needs the token of the captcha the server handed out last.
 */
final class BindApi {

    private BindApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/My/getBindInfo", BindApi::getBindInfo);
        r.put("Api/ThirdOrder/getBaiduCaptcha", BindApi::getBaiduCaptcha);
        r.put("Api/ThirdOrder/sendVerifyCode", BindApi::sendVerifyCode);
        r.put("Api/ThirdOrder/bindUser", BindApi::bindUser);
        r.put("Api/ThirdOrder/bindUserByPhone", BindApi::bindUserByPhone);
        r.put("Api/ThirdOrder/unbindUser", BindApi::unbindUser);
    }

    /** signed in -> [{type, type_name, icon_url, url, is_bind "0"/"1", user_name}] */
    static Object getBindInfo(Request req, Store s) {
        Store.User me = s.signedIn(req);
        Map<String, String> mine = bindings(s, me);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : s.bindPlatforms) {
            Map<String, Object> m = new LinkedHashMap<>(p);
            String account = mine.get(Store.str(p.get("type")));
            m.put("is_bind", account == null ? "0" : "1");
            m.put("user_name", account == null ? "" : account);
            list.add(m);
        }
        return list;
    }

    /**
     * signed in -> {captchaUrl, baidu_token}: a new token replacing the user's earlier one. The
     * captcha picture is Baidu's and out of reach, so captchaUrl is "".
     */
    static Object getBaiduCaptcha(Request req, Store s) {
        Store.User me = s.signedIn(req);
        String token = s.hex(8);
        s.baiduTokens.put(me.id, token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("captchaUrl", "");
        data.put("baidu_token", token);
        return data;
    }

    /** signed in; type, phone -> "" ; a code for binding that platform (StandInServer.lastCode) */
    static Object sendVerifyCode(Request req, Store s) {
        s.signedIn(req);
        String type = platform(s, req).get("type").toString();
        String phone = req.require("phone", "手机号不能为空");
        if (!Store.isPhone(phone)) throw new Fail("手机格式不正确");
        s.issueCode(phone, "bind_" + type);
        return new StandInServer.Reply("", "发送成功");
    }

    /** signed in; type, acc, pwd, baidu_token (baidu) -> "" */
    static Object bindUser(Request req, Store s) {
        Store.User me = s.signedIn(req);
        String type = platform(s, req).get("type").toString();
        String acc = req.require("acc", "账号不能为空");
        req.require("pwd", "密码不能为空");
        notBound(s, me, type);
        if (type.equals("baidu")) {
            String token = s.baiduTokens.get(me.id);
            if (token == null || !token.equals(req.get("baidu_token"))) throw new Fail("图片验证码已失效，请刷新");
            s.baiduTokens.remove(me.id);
        }
        bindings(s, me).put(type, acc);
        return new StandInServer.Reply("", "绑定成功");
    }

    /** signed in; type, phone, code (from sendVerifyCode) -> "" */
    static Object bindUserByPhone(Request req, Store s) {
        Store.User me = s.signedIn(req);
        String type = platform(s, req).get("type").toString();
        String phone = req.require("phone", "手机号不能为空");
        notBound(s, me, type);
        s.checkCode(phone, req.get("code"), true, "bind_" + type);
        bindings(s, me).put(type, phone);
        return new StandInServer.Reply("", "绑定成功");
    }

    /** signed in; type -> "" */
    static Object unbindUser(Request req, Store s) {
        Store.User me = s.signedIn(req);
        String type = platform(s, req).get("type").toString();
        if (bindings(s, me).remove(type) == null) throw new Fail("尚未绑定");
        return new StandInServer.Reply("", "已解除绑定");
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> platform(Store s, Request req) {
        String type = req.get("type");
        for (Map<String, Object> p : s.bindPlatforms) {
            if (type.equals(p.get("type"))) return p;
        }
        throw new Fail("不支持的平台");
    }

    private static Map<String, String> bindings(Store s, Store.User u) {
        return s.storeBindings.computeIfAbsent(u.id, k -> new HashMap<>());
    }

    private static void notBound(Store s, Store.User u, String type) {
        if (bindings(s, u).containsKey(type)) throw new Fail("该平台已绑定，请先解除绑定");
    }
}
