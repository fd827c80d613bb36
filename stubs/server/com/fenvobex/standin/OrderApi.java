// Stand-in for the app's backend (the real server can't be had): placing and paying errand orders, coupons, runners nearby.
package com.fenvobex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * m=Api: My (place an errand order of each kind, check and pay it), Order (the user's orders),
 * Coupon (the user's errand coupons) and Server (runners near the user).
 *
 * <p>The orders are {@link Store#orders}: one map per order, keyed by the names the app's
 * OrderInfoBean and the older ObjOrder read; {@link #newOrder} lists every key. An order is placed
 * unpaid (state "2" 待付款) with the price {@link PriceApi#quote} computes, and is published (state
 * "1", is_pay "1") once paid: by balance at once, by Alipay or WeChat only when test code marks its
 * order_id paid ({@link StandInServer#markPaid}).
 */
final class OrderApi {

    private OrderApi() {
    }

    static final int PAGE = 10;

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/My/addOrder", (req, s) -> place(req, s, req.get("type").equals("4") ? "4" : "0"));
        r.put("Api/My/addOrder_buy", (req, s) -> place(req, s, "1"));
        r.put("Api/My/addOrder_way", (req, s) -> place(req, s, "5"));
        r.put("Api/My/addOrder_pro", (req, s) -> place(req, s, "10"));
        r.put("Api/My/canPayOrder", OrderApi::canPayOrder);
        r.put("Api/My/payOrder", OrderApi::payOrder);
        r.put("Api/Order/getReleaseList", OrderApi::getReleaseList);
        r.put("Api/Coupon/getCouponList", OrderApi::getCouponList);
        r.put("Api/Server/getServerList", (req, s) -> runners(req, s, false));
        r.put("Api/Server/getServerNoIdentityList", (req, s) -> runners(req, s, true));
    }

    // ---------------------------------------------------------------- placing

    /**
     * signed in; start_address, start_location, start_city, sender_name, send_start_phones,
     * end_address, end_location, end_city, consignee_name, send_finish_key_phones (several stops:
     * end_addrs, a JSON list of {end_address, end_location, end_city, name, phone}), good_info,
     * content, weight, transport, dotype (do), advance_price, price, pickup_time, receive_specify,
     * user_coupon_id, pro_img (photo ids), district_name, township, seller_id -> {order_info}.
     * The price is the rule's; a different price from the app is refused.
     */
    static Object place(Request req, Store s, String type) {
        Store.User u = s.signedIn(req);
        Map<String, Object> o = newOrder(s, u, type);
        o.put("start_address", req.require("start_address", "请选择起点"));
        o.put("start_location", req.get("start_location"));
        double[] start = PriceApi.point(req.get("start_location"), "请选择起点");
        o.put("start_lng", String.valueOf(start[0]));
        o.put("start_lat", String.valueOf(start[1]));
        o.put("start_city", req.get("start_city"));
        o.put("start_city_name", cityName(s, req.get("start_city")));
        o.put("sender_name", req.get("sender_name"));
        o.put("send_start_phones", req.get("send_start_phones"));
        o.put("start_phone", req.get("send_start_phones"));
        for (String k : new String[]{"good_info", "content", "district_name", "township", "seller_id", "voice_id"}) {
            o.put(k, req.get(k));
        }

        List<Map<String, String>> stops = stops(req.get("end_addrs"));
        boolean special = type.equals("10");
        boolean noEnd = special && req.get("end_location").isEmpty() && stops.isEmpty();
        String ends;
        if (!stops.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map<String, String> stop : stops) {
                if (Store.str(stop.get("end_address")).isEmpty()) throw new Fail("请选择终点");
                PriceApi.point(Store.str(stop.get("end_location")), "请选择终点");
                phone(Store.str(stop.get("phone")));
                sb.append(sb.length() == 0 ? "" : "|").append(stop.get("end_location"));
            }
            ends = sb.toString();
            o.put("end_addrs", stops);
            o.put("end_addr_count", String.valueOf(stops.size()));
            Map<String, String> last = stops.get(stops.size() - 1);
            setEnd(s, o, Store.str(last.get("end_address")), Store.str(last.get("end_location")),
                    Store.str(last.get("end_city")), Store.str(last.get("name")), Store.str(last.get("phone")));
        } else if (noEnd) {
            // a special order may name no drop-off: its photos say what to do
            if (req.get("pro_img").isEmpty()) throw new Fail("专单，终点或图片必须选择一项");
            ends = req.get("start_location");
            o.put("end_addr_count", "0");
        } else {
            if (req.get("end_address").isEmpty()) throw new Fail("请选择终点");
            PriceApi.point(req.get("end_location"), "请选择终点");
            setEnd(s, o, req.get("end_address"), req.get("end_location"), req.get("end_city"),
                    req.get("consignee_name"), phone(req.get("send_finish_key_phones")));
            ends = req.get("end_location");
        }

        String starts = req.get("start_location");
        for (int i = 1; i < stops.size(); i++) starts += "|" + req.get("start_location");
        BigDecimal fee;
        String length;
        if (type.equals("4")) {
            fee = PriceApi.doPrice(s, req.get("dotype"));
            o.put("dotype", req.get("dotype"));
            length = "0.0";
        } else {
            boolean buy = type.equals("1");
            PriceApi.Quote q = PriceApi.quote(s, starts, ends, buy ? 0 : PriceApi.kg(req.get("weight")),
                    !buy && req.get("transport").equals("1"), type.equals("5"));
            fee = q.price;
            length = q.length();
            o.put("weight", buy ? "" : req.get("weight"));
            o.put("transport", buy ? "" : req.get("transport"));
        }
        o.put("length", length);
        o.put("line_distance", length);
        o.put("route_distance", length);
        BigDecimal advance = money(req.get("advance_price"));
        BigDecimal price = type.equals("1") ? fee.add(advance) : fee;
        String asked = req.get("price");
        if (!asked.isEmpty() && money(asked).compareTo(price) != 0) throw new Fail("价格有变动，请重新下单");
        o.put("errands_price", text(fee));
        o.put("advance_price", text(advance));
        o.put("goods_price", type.equals("1") ? text(advance) : "0.00");
        o.put("price", text(price));

        String runner = req.get("receive_specify");
        if (!runner.isEmpty()) {
            Store.User r = s.users.get(runner);
            if (r == null || !r.identityState.equals("3")) throw new Fail("指定的跑腿不存在");
            o.put("receive_specify", runner);
        }
        String couponId = req.get("user_coupon_id");
        if (!couponId.isEmpty()) usableCoupon(s, u, couponId);
        o.put("user_coupon_id", couponId);
        o.put("pay_price", text(payPrice(s, u, o, couponId)));
        List<String> photos = new ArrayList<>();
        for (String id : req.get("pro_img").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!s.pictures.containsKey(id.trim())) throw new Fail("图片不存在，请重新上传");
            photos.add(id.trim());
        }
        o.put("pro_img", photos);
        o.put("pickup_time", req.get("pickup_time"));
        o.put("title", title(type, Store.str(o.get("good_info"))));
        s.orders.add(o);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_info", o);
        return new StandInServer.Reply(data, "下单成功");
    }

    /** A new order of the user with every field the app reads, unpaid. */
    static Map<String, Object> newOrder(Store s, Store.User u, String type) {
        long id = 0;
        for (Map<String, Object> o : s.orders) id = Math.max(id, Long.parseLong(Store.str(o.get("order_id"))));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("order_id", String.valueOf(id + 1));
        o.put("type", type);
        o.put("state", "2");
        o.put("title", "");
        o.put("release_id", u.id);
        o.put("release_nick", u.nick);
        o.put("release_phone", u.phone);
        o.put("release_pic", u.headPic);
        o.put("release_level", u.level);
        for (String k : new String[]{"receive_specify", "receive_id", "receive_nick", "receive_phone", "receive_pic",
                "receive_level", "start_city", "start_city_name", "start_address", "start_location", "start_lng",
                "start_lat", "sender_name", "send_start_phones", "start_phone", "district_name", "township",
                "seller_id", "end_city", "end_city_name", "end_address", "end_location", "end_lng", "end_lat",
                "consignee_name", "send_finish_key_phones", "end_phone", "good_info", "content", "dotype",
                "weight", "transport", "voice_id", "length", "line_distance", "route_distance", "user_coupon_id",
                "pickup_time", "deadline_time", "estimated_finish_time", "finish_time", "finish_key"}) {
            o.put(k, "");
        }
        o.put("end_addrs", new ArrayList<>());
        o.put("end_addr_count", "1");
        o.put("pro_img", new ArrayList<>());
        for (String k : new String[]{"errands_price", "incprice", "advance_price", "goods_price", "way_price",
                "price", "pay_price"}) {
            o.put(k, "0.00");
        }
        o.put("price_change", "0");
        o.put("pay_type", "0");
        o.put("is_pay", "0");
        o.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        o.put("finish_type", "0");
        o.put("is_appraise", "0");
        o.put("is_delete", "0");
        o.put("giveup", "0");
        o.put("is_complaint", "0");
        return o;
    }

    // ---------------------------------------------------------------- paying

    /** signed in; order_id, user_coupon_id -> {price}: what the order costs with that coupon */
    static Object canPayOrder(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> o = unpaidOrder(s, u, req.get("order_id"));
        String couponId = req.get("user_coupon_id");
        if (!couponId.isEmpty()) usableCoupon(s, u, couponId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("price", text(payPrice(s, u, o, couponId)));
        return data;
    }

    /**
     * signed in; order_id, user_coupon_id, pay_price, pay_type -> by balance (1): "" (the balance
     * pays and the order is published); Alipay (2): the order string for the Alipay SDK; WeChat (3):
     * the prepay request for the WeChat SDK. Those two stay unpaid until test code marks the order
     * paid.
     */
    static Object payOrder(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> o = unpaidOrder(s, u, req.get("order_id"));
        String couponId = req.get("user_coupon_id");
        if (!couponId.isEmpty()) usableCoupon(s, u, couponId);
        BigDecimal pay = payPrice(s, u, o, couponId);
        if (!req.get("pay_price").isEmpty() && money(req.get("pay_price")).compareTo(pay) != 0) {
            throw new Fail("支付金额有误，请重新支付");
        }
        String payType = req.get("pay_type");
        o.put("user_coupon_id", couponId);
        o.put("pay_price", text(pay));
        if (payType.equals("1")) {
            s.personal.pay(u.id, pay, "跑腿订单支付");
            o.put("pay_type", "1");
            published(s, o);
            return new StandInServer.Reply("", "支付成功");
        }
        if (payType.equals("2")) {
            o.put("pay_type", "2");
            return "out_trade_no=" + o.get("order_id") + "&subject=跑腿订单&total_amount=" + text(pay)
                    + "&notify_url=" + s.origin + StandInServer.PATH;
        }
        if (payType.equals("3")) {
            o.put("pay_type", "3");
            Map<String, Object> wx = new LinkedHashMap<>();
            wx.put("appid", "wx0000000000000000");
            wx.put("partnerid", "1000000000");
            wx.put("prepayid", "wx" + o.get("order_id") + s.hex(4));
            wx.put("packages", "Sign=WXPay");
            wx.put("noncestr", s.hex(8));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", s.hex(16));
            return wx;
        }
        throw new Fail("请选择支付方式");
    }

    /** The order is paid: its coupon is used up and runners can see it. */
    static void published(Store s, Map<String, Object> o) {
        o.put("is_pay", "1");
        o.put("state", "1");
        Coupon c = s.coupons.get(Store.str(o.get("user_coupon_id")));
        if (c != null) {
            c.state = Coupon.USED;
            c.order_id = Store.str(o.get("order_id"));
        }
        Store.User u = s.users.get(Store.str(o.get("release_id")));
        if (u != null) u.ordersCreated++;
    }

    /** Orders paid through Alipay or WeChat that test code marked paid are published. */
    static void settle(Store s) {
        for (Map<String, Object> o : s.orders) {
            if (Store.str(o.get("is_pay")).equals("0") && s.isPaid(Store.str(o.get("order_id")))) published(s, o);
        }
    }

    // ---------------------------------------------------------------- lists

    /**
     * signed in; type ("-1" or "" any), state ("" any), when (yyyy-MM-dd, "" any day), last_id ("0"
     * first page) -> {list, last_id}: the user's orders, newest first, ten a page; last_id is the
     * id of the page's last order.
     */
    static Object getReleaseList(Request req, Store s) {
        Store.User u = s.signedIn(req);
        settle(s);
        String type = req.get("type");
        String state = req.get("state");
        String when = req.get("when");
        long lastId = parseLong(req.get("last_id"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Map<String, Object> o = s.orders.get(i);
            if (!u.id.equals(o.get("release_id")) || Store.str(o.get("is_delete")).equals("1")) continue;
            if (lastId > 0 && parseLong(Store.str(o.get("order_id"))) >= lastId) continue;
            if (!type.isEmpty() && !type.equals("-1") && !type.equals(o.get("type"))) continue;
            if (!state.isEmpty() && !state.equals("-1") && !state.equals(o.get("state"))) continue;
            if (!when.isEmpty() && !day(Store.str(o.get("add_time"))).equals(when)) continue;
            page.add(o);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page);
        // (edit for OrderFlowApi's order list) an empty page keeps the cursor: "0" would make OrderFM load page 1 again
        data.put("last_id", page.isEmpty() ? String.valueOf(lastId) : Store.str(page.get(page.size() - 1).get("order_id")));
        return data;
    }

    /**
     * signed in; state ("1" the usable ones, "" all), last_id (page, from 0) -> {list}: the user's
     * errand coupons, the newest first, ten a page. A user is given the seed's new-user coupons the
     * first time the coupons are looked at, valid from that day for their days.
     */
    static Object getCouponList(Request req, Store s) {
        Store.User u = s.signedIn(req);
        List<Coupon> mine = couponsOf(s, u);
        String state = req.get("state");
        long now = System.currentTimeMillis() / 1000;
        List<Coupon> shown = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            Coupon c = mine.get(i);
            if (state.equals(Coupon.USABLE) && (!c.state.equals(Coupon.USABLE) || Long.parseLong(c.end_time) < now)) continue;
            shown.add(c);
        }
        int from = (int) parseLong(req.get("last_id")) * PAGE;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", from >= shown.size() ? new ArrayList<>() : shown.subList(from, Math.min(shown.size(), from + PAGE)));
        data.put("last_id", String.valueOf(from / PAGE + 1)); // the next page, as the older CouponActivity reads it (OldApi)
        return data;
    }

    /**
     * gps ("lng,lat" of the user), server_city, last_id (page, from 0) -> {list}: certified runners
     * of the city, the nearest first, ten a page. onMap: only those a map shows (gold runners on
     * duty with their service on).
     */
    static Object runners(Request req, Store s, boolean onMap) {
        double[] me = req.get("gps").isEmpty() ? null : PriceApi.point(req.get("gps"), "定位失败，请重新定位");
        String city = req.get("server_city");
        List<Store.User> found = new ArrayList<>();
        for (Store.User r : s.users.values()) {
            if (!r.identityState.equals("3") || (!city.isEmpty() && !city.equals(r.cityId))) continue;
            if (onMap && !(r.isGold.equals("1") && r.goldOnline.equals("1") && r.serverState.equals("1"))) continue;
            found.add(r);
        }
        if (me != null) {
            found.sort((a, b) -> Double.compare(distance(me, a), distance(me, b)));
        }
        int from = (int) parseLong(req.get("last_id")) * PAGE;
        List<Object> list = new ArrayList<>();
        for (int i = from; i < Math.min(found.size(), from + PAGE); i++) {
            Store.User r = found.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", r.id);
            m.put("nick", r.nick);
            m.put("phone", r.phone);
            m.put("head_pic", r.headPic);
            m.put("level", r.level);
            m.put("true_order_get", String.valueOf(r.ordersGot));
            m.put("gps_lat", r.lat);
            m.put("gps_lng", r.lng);
            m.put("gold_online", r.goldOnline);
            m.put("is_gold", r.isGold);
            m.put("incubator", r.incubator);
            m.put("server_time", r.serverTime);
            m.put("vehicle", r.vehicle);
            m.put("distance", me == null ? "" : PriceApi.km(distance(me, r)));
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    // ---------------------------------------------------------------- helpers

    /** The user's coupons, oldest first; the new-user coupons are given on the first look. */
    @SuppressWarnings("unchecked")
    static List<Coupon> couponsOf(Store s, Store.User u) {
        List<Coupon> mine = new ArrayList<>();
        for (Coupon c : s.coupons.values()) {
            if (c.owner.equals(u.id)) mine.add(c);
        }
        if (mine.isEmpty()) {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            long from = day.getTimeInMillis() / 1000;
            for (Object o : (List<Object>) s.errandSeed.get("new_user_coupons")) {
                Map<String, Object> m = (Map<String, Object>) o;
                Coupon c = new Coupon();
                c.user_coupon_id = String.valueOf(s.coupons.size() + 1);
                c.coupon_name = Store.str(m.get("coupon_name"));
                c.cut = Store.str(m.get("cut"));
                c.start_time = String.valueOf(from);
                c.end_time = String.valueOf(from + Long.parseLong(Store.str(m.get("days"))) * 86400);
                c.owner = u.id;
                s.coupons.put(c.user_coupon_id, c);
                mine.add(c);
            }
        }
        return mine;
    }

    /** The user's coupon if it can be used now, else Fail. */
    static Coupon usableCoupon(Store s, Store.User u, String id) {
        couponsOf(s, u);
        Coupon c = s.coupons.get(id);
        if (c == null || !c.owner.equals(u.id)) throw new Fail("优惠券不存在");
        if (!c.state.equals(Coupon.USABLE)) throw new Fail("优惠券已使用");
        long now = System.currentTimeMillis() / 1000;
        if (now < Long.parseLong(c.start_time) || now > Long.parseLong(c.end_time)) throw new Fail("优惠券暂不可用");
        return c;
    }

    /** The order's price less the coupon's cut, not below 0. */
    static BigDecimal payPrice(Store s, Store.User u, Map<String, Object> o, String couponId) {
        BigDecimal price = money(Store.str(o.get("price")));
        if (couponId.isEmpty()) return price;
        BigDecimal pay = price.subtract(money(usableCoupon(s, u, couponId).cut));
        return pay.signum() < 0 ? BigDecimal.ZERO.setScale(2) : pay;
    }

    private static Map<String, Object> unpaidOrder(Store s, Store.User u, String orderId) {
        settle(s);
        for (Map<String, Object> o : s.orders) {
            if (orderId.equals(o.get("order_id")) && u.id.equals(o.get("release_id"))) {
                if (!Store.str(o.get("is_pay")).equals("0")) throw new Fail("订单已支付");
                if (!Store.str(o.get("state")).equals("2")) throw new Fail("订单已关闭");
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    private static void setEnd(Store s, Map<String, Object> o, String address, String location, String city,
                               String name, String phone) {
        double[] p = PriceApi.point(location, "请选择终点");
        o.put("end_address", address);
        o.put("end_location", location);
        o.put("end_lng", String.valueOf(p[0]));
        o.put("end_lat", String.valueOf(p[1]));
        o.put("end_city", city);
        o.put("end_city_name", cityName(s, city));
        o.put("consignee_name", name);
        o.put("send_finish_key_phones", phone);
        o.put("end_phone", phone);
    }

    /** The phone of the one who receives (spaces and dashes dropped), or Fail. */
    private static String phone(String phone) {
        String p = phone.replaceAll("[\\s-]", "");
        if (p.isEmpty()) throw new Fail("请填写收件人电话");
        if (!Store.isPhone(p)) throw new Fail("收件人电话格式不正确");
        return p;
    }

    private static List<Map<String, String>> stops(String json) {
        if (json.isEmpty()) return new ArrayList<>();
        try {
            List<Map<String, String>> l = new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            return l == null ? new ArrayList<>() : l;
        } catch (JsonParseException e) {
            throw new Fail("多个地址格式不正确");
        }
    }

    private static String title(String type, String goods) {
        String kind = type.equals("1") ? "代我买" : type.equals("4") ? "代我办" : "代我送";
        return goods.isEmpty() ? kind : kind + "-" + goods;
    }

    private static String cityName(Store s, String cityId) {
        Map<String, Object> c = s.city(cityId);
        return c == null ? "" : Store.str(c.get("city_name"));
    }

    private static double distance(double[] me, Store.User r) {
        try {
            return PriceApi.distanceKm(me, new double[]{Double.parseDouble(r.lng), Double.parseDouble(r.lat)});
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    /** yyyy-MM-dd of a time in seconds */
    private static String day(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(parseLong(seconds) * 1000));
    }

    /** yuan with two decimals; "" is 0 */
    static BigDecimal money(String text) {
        if (text.trim().isEmpty()) return BigDecimal.ZERO.setScale(2);
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Fail("金额格式不正确");
        }
    }

    static String text(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static long parseLong(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
