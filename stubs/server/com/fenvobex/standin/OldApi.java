// Stand-in for the app's backend (the real server can't be had): the actions only the older version calls.
package com.fenvobex.standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * m=Api: the pay password (Login/setPayPassword, Login/forgetPayPassword), the runner's identity
 * check (User/applyIdentity, User/getIdentity), top-up trade numbers and their check
 * (Finance/getTradeNo, Finance/alipayAccountChecking), and the older service-settings form of
 * Server/setServer (server_distance, without the vehicle fields). Its data is {@link Store#old}.
 */
final class OldApi {

    /** The stand-in's Alipay merchant number (payee of every top-up). */
    static final String PARTNER = "2088000000000000";

    /** What the older version's actions keep, per user id. */
    public static class Data {
        /** MD5 of the pay password as the app sends it. */
        public final Map<String, String> payPasswords = new HashMap<>();
        /** The latest identity application: the form's fields plus state ("1" in review, "2" refused, "3" passed), reason. */
        public final Map<String, Map<String, String>> identities = new HashMap<>();
        /** server_distance as the older service settings send it ("0,30"). */
        public final Map<String, String> distances = new HashMap<>();
        /** Top-up trade number -> the user it was issued to. */
        public final Map<String, String> recharges = new LinkedHashMap<>();
    }

    private OldApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/Login/setPayPassword", OldApi::setPayPassword);
        r.put("Api/Login/forgetPayPassword", OldApi::forgetPayPassword);
        r.put("Api/User/applyIdentity", OldApi::applyIdentity);
        r.put("Api/User/getIdentity", OldApi::getIdentity);
        r.put("Api/Finance/getTradeNo", OldApi::getTradeNo);
        r.put("Api/Finance/alipayAccountChecking", OldApi::alipayAccountChecking);
        StandInServer.Handler setServer = r.get("Api/Server/setServer");
        r.put("Api/Server/setServer", (req, s) -> setServer(req, s, setServer));
    }

    /** signed in; old_password ("" when none is set yet), new_password -> "" */
    static Object setPayPassword(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String password = req.require("new_password", "新密码不能为空");
        String old = s.old.payPasswords.get(u.id);
        if (old != null && !old.equalsIgnoreCase(req.get("old_password"))) throw new Fail("原支付密码错误");
        s.old.payPasswords.put(u.id, password);
        return new StandInServer.Reply("", old == null ? "支付密码设置成功" : "支付密码修改成功");
    }

    /** signed in; validate_code (sent with key forget_password to the user's phone), password -> "" */
    static Object forgetPayPassword(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String password = req.require("password", "新密码不能为空");
        s.checkCode(u.phone, req.get("validate_code"), true, "forget_password");
        s.old.payPasswords.put(u.id, password);
        return new StandInServer.Reply("", "支付密码已重置");
    }

    /**
     * signed in; area, real_name, idcard, contact_name, contact_phone, card_pic_1..4 (ids of
     * pictures sent to Api/Photo/uploadPic) -> "" ; the application waits for review (state "1")
     */
    static Object applyIdentity(Request req, Store s) {
        Store.User u = s.signedIn(req);
        if (u.identityState.equals("3")) throw new Fail("您已经认证");
        Map<String, String> form = new LinkedHashMap<>();
        String[][] fields = {{"area", "所在地区不能为空"}, {"real_name", "真实姓名不能为空"},
                {"idcard", "身份证号不能为空"}, {"contact_name", "紧急联系人不能为空"}, {"contact_phone", "联系人手机不能为空"}};
        for (String[] f : fields) form.put(f[0], req.require(f[0], f[1]));
        if (!form.get("idcard").matches("\\d{14}[0-9a-zA-Z]|\\d{17}[0-9a-zA-Z]")) throw new Fail("身份证号格式不正确");
        if (!Store.isPhone(form.get("contact_phone"))) throw new Fail("联系人手机格式不正确");
        for (int i = 1; i <= 4; i++) {
            String pic = req.get("card_pic_" + i);
            if (!s.pictures.containsKey(pic)) throw new Fail("请上传第" + i + "张图片");
            form.put("card_pic_" + i, pic);
        }
        form.put("state", "1");
        form.put("reason", "");
        form.put("add_time", Store.now());
        s.old.identities.put(u.id, form);
        u.identityState = "1";
        return new StandInServer.Reply("", "提交成功，请等待审核");
    }

    /** signed in -> the latest application: {state, reason, area, real_name, add_time} */
    static Object getIdentity(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, String> form = s.old.identities.get(u.id);
        if (form == null) throw new Fail("您还没有提交认证");
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"state", "reason", "area", "real_name", "add_time"}) m.put(k, form.get(k));
        return m;
    }

    /**
     * signed in; type ("1" top-up by Alipay) -> {recharge_id, out_trade_no, title, account_number,
     * notify_url, is_finish "0"}: a new trade number; Alipay's notice names the amount paid
     */
    static Object getTradeNo(Request req, Store s) {
        Store.User u = s.signedIn(req);
        if (!req.get("type").equals("1")) throw new Fail("不支持的充值方式");
        String no = "CZ" + System.currentTimeMillis() + (s.old.recharges.size() + 1);
        s.old.recharges.put(no, u.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("recharge_id", String.valueOf(s.old.recharges.size()));
        m.put("out_trade_no", no);
        m.put("title", "余额充值");
        m.put("account_number", PARTNER);
        m.put("notify_url", s.origin + StandInServer.PATH + "?m=Api&c=Finance&a=alipayNotify");
        m.put("is_finish", "0");
        return m;
    }

    /** signed in; out_trade_no (one of the user's) -> {out_trade_no, is_finish}: "1" once paid */
    static Object alipayAccountChecking(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String no = req.require("out_trade_no", "缺少交易号");
        if (!u.id.equals(s.old.recharges.get(no))) throw new Fail("交易不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("out_trade_no", no);
        m.put("is_finish", s.isPaid(no) ? "1" : "0");
        return m;
    }

    /**
     * The older service settings send server_distance ("0,N0") and no vehicle, server_time or
     * incubator: those keep the user's values ("0" when none yet); the rest is the shared setServer.
     */
    @SuppressWarnings("unchecked")
    static Object setServer(Request req, Store s, StandInServer.Handler shared) {
        Store.User u = s.signedIn(req);
        String distance = req.get("server_distance");
        if (!distance.isEmpty() && !distance.matches("0,[0-6]0")) throw new Fail("服务范围不正确");
        if (!req.params.containsKey("vehicle")) {
            req.params.put("vehicle", u.vehicle.isEmpty() ? "0" : u.vehicle);
            req.params.put("server_time", u.serverTime.isEmpty() ? "0" : u.serverTime);
            req.params.put("incubator", u.incubator.isEmpty() ? "0" : u.incubator);
        }
        Object answer = shared.handle(req, s);
        if (!distance.isEmpty()) s.old.distances.put(u.id, distance);
        if (answer instanceof StandInServer.Reply && ((StandInServer.Reply) answer).data instanceof Map) {
            Object server = ((Map<String, Object>) ((StandInServer.Reply) answer).data).get("server");
            if (server instanceof Map) ((Map<String, Object>) server).put("server_distance", s.old.distances.getOrDefault(u.id, ""));
        }
        return answer;
    }

    /** The user's usable coupons (what the older "my" tab counts). */
    static int usableCoupons(Store s, Store.User u) {
        long now = System.currentTimeMillis() / 1000;
        int n = 0;
        List<Coupon> mine = OrderApi.couponsOf(s, u);
        for (Coupon c : mine) {
            if (c.state.equals(Coupon.USABLE) && Long.parseLong(c.end_time) >= now) n++;
        }
        return n;
    }
}
