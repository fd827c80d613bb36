// Stand-in for the app's backend (the real server can't be had): following an errand order after it is placed.
package com.fenvobex.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * m=Api: what happens to an errand order once OrderApi placed it (the orders are {@link Store#orders}).
 * The user's app: Order/getOrderInfo, getConsigneeList; My/cancelOrder, deleteOrder, hurryOrder,
 * addPriceOrder, getOrderPrepayInfo, finishOrder (role "release"), appraiseOrder;
 * Complaint/addComplaint, getComplaint; Server/getUserLocation. The runner's app: My/lootOrder,
 * finishOrder (role "receive"), askOrder; Server/updateLocation.
 *
 * <pre>
 * 2 unpaid --paid--> 1 published --lootOrder--> 4 to pick up --finishOrder(receive)--> 8 under way
 *   --askOrder--> 9 to confirm --finishOrder(release)--> 10 to rate --appraiseOrder--> 11 done
 * cancelOrder: 1, 2 or 13 --> 3 (a balance payment goes back to the balance, the coupon is given back)
 * addComplaint: 4, 8, 9, 10 or 11 --> 14
 * </pre>
 */
final class OrderFlowApi {

    private OrderFlowApi() {
    }

    /** Kept in {@link Store#orderFlow}. */
    static class Data {
        /** Complaints by order_id: order_id, user_id, receive_id, reason, content, add_time (seconds), reply. */
        final Map<String, Map<String, Object>> complaints = new LinkedHashMap<>();
        /** Add-price payments by Alipay or WeChat waiting for their notice: trade number -> {order_id, price}. */
        final Map<String, String[]> raises = new LinkedHashMap<>();
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/Order/getOrderInfo", OrderFlowApi::getOrderInfo);
        r.put("Api/Order/getConsigneeList", OrderFlowApi::getConsigneeList);
        r.put("Api/My/cancelOrder", OrderFlowApi::cancelOrder);
        r.put("Api/My/deleteOrder", OrderFlowApi::deleteOrder);
        r.put("Api/My/hurryOrder", OrderFlowApi::hurryOrder);
        r.put("Api/My/addPriceOrder", OrderFlowApi::addPriceOrder);
        r.put("Api/My/getOrderPrepayInfo", OrderFlowApi::getOrderPrepayInfo);
        r.put("Api/My/lootOrder", OrderFlowApi::lootOrder);
        r.put("Api/My/askOrder", OrderFlowApi::askOrder);
        r.put("Api/My/finishOrder", OrderFlowApi::finishOrder);
        r.put("Api/My/appraiseOrder", OrderFlowApi::appraiseOrder);
        r.put("Api/Complaint/addComplaint", OrderFlowApi::addComplaint);
        r.put("Api/Complaint/getComplaint", OrderFlowApi::getComplaint);
        r.put("Api/Server/getUserLocation", OrderFlowApi::getUserLocation);
        r.put("Api/Server/updateLocation", OrderFlowApi::updateLocation);
    }

    // ---------------------------------------------------------------- looking at orders

    /** signed in (the publisher, the runner or the one who receives); order_id -> the order */
    static Object getOrderInfo(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> o = order(s, req);
        if (!isPublisher(u, o) && !u.id.equals(o.get("receive_id")) && !isConsignee(u, o)) throw new Fail("订单不存在");
        return view(s, o);
    }

    /** signed in; type, state, when, last_id as OrderApi.getReleaseList -> {list, last_id}: orders sent to the user's phone */
    static Object getConsigneeList(Request req, Store s) {
        Store.User u = s.signedIn(req);
        settle(s);
        String type = req.get("type");
        String state = req.get("state");
        long lastId = num(req.get("last_id"));
        List<Object> page = new ArrayList<>();
        String last = String.valueOf(lastId);
        for (int i = s.orders.size() - 1; i >= 0 && page.size() < OrderApi.PAGE; i--) {
            Map<String, Object> o = s.orders.get(i);
            if (!isConsignee(u, o) || Store.str(o.get("is_pay")).equals("0")) continue;
            if (lastId > 0 && num(Store.str(o.get("order_id"))) >= lastId) continue;
            if (!type.isEmpty() && !type.equals("-1") && !type.equals(o.get("type"))) continue;
            if (!state.isEmpty() && !state.equals("-1") && !state.equals(o.get("state"))) continue;
            page.add(view(s, o));
            last = Store.str(o.get("order_id"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page);
        data.put("last_id", last);
        return data;
    }

    // ---------------------------------------------------------------- the publisher

    /** the publisher; order_id -> "" : an order no runner took is cancelled (3) */
    static Object cancelOrder(Request req, Store s) {
        Map<String, Object> o = own(req, s);
        if (!in(o, "1", "2", "13")) throw new Fail("跑腿已接单，不能取消");
        if (Store.str(o.get("is_pay")).equals("1")) {
            if (Store.str(o.get("pay_type")).equals("1")) {
                s.personal.credit(Store.str(o.get("release_id")), OrderApi.money(Store.str(o.get("pay_price"))),
                        "跑腿订单取消退款");
            }
            Coupon c = s.coupons.get(Store.str(o.get("user_coupon_id")));
            if (c != null && Store.str(o.get("order_id")).equals(c.order_id)) {
                c.state = Coupon.USABLE;
                c.order_id = "";
            }
        }
        o.put("state", "3");
        return new StandInServer.Reply("", "订单已取消");
    }

    /** the publisher; order_id -> "" : a cancelled, refunded or finished order leaves the user's list */
    static Object deleteOrder(Request req, Store s) {
        Map<String, Object> o = own(req, s);
        if (!in(o, "3", "7", "11")) throw new Fail("订单进行中，不能删除");
        o.put("is_delete", "1");
        return new StandInServer.Reply("", "删除成功");
    }

    /** the publisher; order_id -> "" : the runner of the order under way is sent a reminder */
    static Object hurryOrder(Request req, Store s) {
        Map<String, Object> o = own(req, s);
        if (!in(o, "4", "8")) throw new Fail(in(o, "1") ? "还没有跑腿接单" : "订单不在配送中");
        s.personal.addMessage(Store.str(o.get("receive_id")), "1", "催单提醒",
                "订单" + o.get("order_id") + "的发单人催您尽快送达");
        return new StandInServer.Reply("", "催单成功");
    }

    /** the publisher; order_id, price, pay_type "1" -> "" : the balance pays more for an order no runner took yet */
    static Object addPriceOrder(Request req, Store s) {
        Map<String, Object> o = raisable(req, s);
        BigDecimal more = Personal.money(req.get("price"), "请输入正确的金额");
        if (!req.get("pay_type").equals("1")) throw new Fail("请选择支付方式");
        s.personal.pay(Store.str(o.get("release_id")), more, "跑腿订单加价");
        raise(o, more);
        return new StandInServer.Reply("", "加价成功");
    }

    /**
     * the publisher; order_id, price, pay_type "2" (Alipay: its order string) or "3" (WeChat: its
     * prepay request) -> the price is added once test code marks the trade number paid
     */
    static Object getOrderPrepayInfo(Request req, Store s) {
        Map<String, Object> o = raisable(req, s);
        BigDecimal more = Personal.money(req.get("price"), "请输入正确的金额");
        String trade = "JJ" + o.get("order_id") + "-" + (s.orderFlow.raises.size() + 1);
        s.orderFlow.raises.put(trade, new String[]{Store.str(o.get("order_id")), OrderApi.text(more)});
        if (req.get("pay_type").equals("2")) {
            return "out_trade_no=" + trade + "&subject=跑腿订单加价&total_amount=" + OrderApi.text(more)
                    + "&notify_url=" + s.origin + StandInServer.PATH;
        }
        if (!req.get("pay_type").equals("3")) throw new Fail("请选择支付方式");
        Map<String, Object> wx = new LinkedHashMap<>();
        wx.put("appid", "wx0000000000000000");
        wx.put("partnerid", "1000000000");
        wx.put("prepayid", "wx" + trade);
        wx.put("packages", "Sign=WXPay");
        wx.put("noncestr", s.hex(8));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("sign", s.hex(16));
        return wx;
    }

    /**
     * role "release": the publisher (or the one who receives) confirms that the order arrived (8 or
     * 9 -> 10), the runner is paid the order's price; role "receive": the runner picked it up (4 -> 8,
     * due within the system's default_deadline minutes)
     */
    @SuppressWarnings("unchecked")
    static Object finishOrder(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> o = order(s, req);
        long now = System.currentTimeMillis() / 1000;
        if (req.get("role").equals("receive")) {
            if (!u.id.equals(o.get("receive_id"))) throw new Fail("订单不存在");
            if (!in(o, "4")) throw new Fail("订单不在待取货状态");
            String minutes = Store.str(((Map<String, Object>) s.system.get("order")).get("default_deadline"));
            o.put("estimated_finish_time", String.valueOf(now + num(minutes) * 60));
            o.put("state", "8");
            return new StandInServer.Reply("", "已取货");
        }
        if (!isPublisher(u, o) && !isConsignee(u, o)) throw new Fail("订单不存在");
        if (!in(o, "8", "9")) throw new Fail("订单还未送达");
        o.put("state", "10");
        o.put("finish_time", String.valueOf(now));
        String runner = Store.str(o.get("receive_id"));
        s.personal.credit(runner, OrderApi.money(Store.str(o.get("price"))), "跑腿订单" + o.get("order_id") + "收入");
        Store.User r = s.users.get(runner);
        if (r != null) r.ordersGot++;
        return new StandInServer.Reply("", "订单已完成");
    }

    /**
     * the publisher; order_id, service (stars 1-5), content (the picked tags, comma-separated),
     * anonymous -> "" : the finished order is rated (10 -> 11); the review shows in the user's reviews
     */
    static Object appraiseOrder(Request req, Store s) {
        Map<String, Object> o = own(req, s);
        if (!in(o, "10")) throw new Fail("订单完成后才能评价");
        if (!req.get("service").matches("[1-5]")) throw new Fail("请给跑腿打分");
        if (req.get("content").isEmpty()) throw new Fail("请至少选择一项内容");
        s.personal.addRunnerReview(Store.str(o.get("release_id")), Store.str(o.get("receive_id")),
                Store.str(o.get("order_id")), req.get("service"), req.get("content"));
        o.put("is_appraise", "1");
        o.put("state", "11");
        return new StandInServer.Reply("", "评价成功");
    }

    /** the publisher; order_id, receive_id, reason, content -> "" : the runner of the order is complained of (14) */
    static Object addComplaint(Request req, Store s) {
        Map<String, Object> o = own(req, s);
        if (!in(o, "4", "8", "9", "10", "11")) throw new Fail("订单还没有跑腿接单，不能投诉");
        String id = Store.str(o.get("order_id"));
        if (s.orderFlow.complaints.containsKey(id)) throw new Fail("该订单已投诉");
        if (!req.get("receive_id").equals(o.get("receive_id"))) throw new Fail("投诉的跑腿不是该订单的跑腿");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("order_id", id);
        c.put("user_id", o.get("release_id"));
        c.put("receive_id", o.get("receive_id"));
        c.put("reason", req.require("reason", "请选择投诉原因"));
        c.put("content", req.get("content"));
        c.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        c.put("reply", "");
        s.orderFlow.complaints.put(id, c);
        o.put("is_complaint", "1");
        o.put("state", "14");
        return new StandInServer.Reply("", "投诉成功");
    }

    /** the publisher or the runner; order_id -> the complaint of the order */
    static Object getComplaint(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> o = order(s, req);
        if (!isPublisher(u, o) && !u.id.equals(o.get("receive_id"))) throw new Fail("订单不存在");
        Map<String, Object> c = s.orderFlow.complaints.get(Store.str(o.get("order_id")));
        if (c == null) throw new Fail("该订单没有投诉");
        return c;
    }

    /** the publisher (or the one who receives); order_id -> {gps: "lng,lat", nick}: where the runner of the order is */
    static Object getUserLocation(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> o = order(s, req);
        if (!isPublisher(u, o) && !isConsignee(u, o)) throw new Fail("订单不存在");
        Store.User r = s.users.get(Store.str(o.get("receive_id")));
        if (!in(o, "4", "8", "9") || r == null || r.lng.isEmpty()) throw new Fail("暂无跑腿位置");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gps", r.lng + "," + r.lat);
        data.put("nick", r.nick);
        return data;
    }

    // ---------------------------------------------------------------- the runner

    /** a certified runner; order_id -> "" : the runner takes a published order (1 -> 4) */
    static Object lootOrder(Request req, Store s) {
        Store.User r = s.signedIn(req);
        if (!r.identityState.equals("3")) throw new Fail("您还没有通过跑腿认证,无法抢单");
        Map<String, Object> o = order(s, req);
        if (isPublisher(r, o)) throw new Fail("不能抢自己的订单");
        if (!in(o, "1")) throw new Fail(in(o, "2") ? "订单未支付" : "订单已被抢或已取消");
        String specified = Store.str(o.get("receive_specify"));
        if (!specified.isEmpty() && !specified.equals(r.id)) throw new Fail("该订单已指定其他跑腿");
        if (s.personal.blocked.getOrDefault(Store.str(o.get("release_id")), new LinkedHashSet<>()).contains(r.id)) {
            throw new Fail("您不能接该用户的订单");
        }
        o.put("receive_id", r.id);
        o.put("receive_nick", r.nick);
        o.put("receive_phone", r.phone);
        o.put("receive_pic", r.headPic);
        o.put("receive_level", r.level);
        o.put("state", "4");
        return new StandInServer.Reply("", "抢单成功");
    }

    /** the order's runner; order_id -> "" : delivered, the publisher is asked to confirm (8 -> 9) */
    static Object askOrder(Request req, Store s) {
        Store.User r = s.signedIn(req);
        Map<String, Object> o = order(s, req);
        if (!r.id.equals(o.get("receive_id"))) throw new Fail("订单不存在");
        if (!in(o, "8")) throw new Fail("订单不在配送中");
        o.put("state", "9");
        return new StandInServer.Reply("", "已通知发单人确认");
    }

    /** signed in; gps ("lng,lat") -> "" : where the user (a runner on duty) is now */
    static Object updateLocation(Request req, Store s) {
        Store.User u = s.signedIn(req);
        double[] p = PriceApi.point(req.get("gps"), "定位失败，请重新定位");
        u.lng = String.valueOf(p[0]);
        u.lat = String.valueOf(p[1]);
        u.gps = u.lng + "," + u.lat;
        return "";
    }

    // ---------------------------------------------------------------- helpers

    /** The order as the app reads it: its pictures as addresses, the runner's numbers, the city's phone, the share page. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> view(Store s, Map<String, Object> o) {
        Map<String, Object> v = new LinkedHashMap<>(o);
        List<String> pics = new ArrayList<>();
        for (Object id : (List<Object>) o.get("pro_img")) pics.add(s.origin + StandInServer.PATH + "?m=Api&c=Photo&a=getPic&id=" + id);
        v.put("pro_img", pics);
        Store.User r = s.users.get(Store.str(o.get("receive_id")));
        v.put("receive_cache_order_get", r == null ? "" : String.valueOf(r.ordersGot));
        v.put("receive_cache_appraise_speed", r == null ? "" : r.appraiseSpeed);
        Map<String, Object> city = s.city(Store.str(o.get("start_city")));
        v.put("localphone", city == null ? "" : Store.str(city.get("localphone")));
        Map<String, Object> share = (Map<String, Object>) s.system.get("share_website");
        v.put("share_url", Store.str(share.get("url")) + "&order_id=" + o.get("order_id"));
        return v;
    }

    /** The order named by order_id (payments test code marked settled first), or Fail. */
    private static Map<String, Object> order(Store s, Request req) {
        settle(s);
        String id = req.require("order_id", "订单不存在");
        for (Map<String, Object> o : s.orders) {
            if (id.equals(o.get("order_id")) && !Store.str(o.get("is_delete")).equals("1")) return o;
        }
        throw new Fail("订单不存在");
    }

    /** The signed-in user's own order, or Fail. */
    private static Map<String, Object> own(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> o = order(s, req);
        if (!isPublisher(u, o)) throw new Fail("订单不存在");
        return o;
    }

    private static Map<String, Object> raisable(Request req, Store s) {
        Map<String, Object> o = own(req, s);
        if (!in(o, "1")) throw new Fail("只有待接单的订单可以加价");
        return o;
    }

    /** The order costs (and the runner earns) that much more. */
    private static void raise(Map<String, Object> o, BigDecimal more) {
        for (String k : new String[]{"incprice", "price", "pay_price"}) {
            o.put(k, OrderApi.text(OrderApi.money(Store.str(o.get(k))).add(more)));
        }
        o.put("price_change", "1");
    }

    /** Paid orders are published (OrderApi) and add-price payments marked paid are added, once. */
    private static void settle(Store s) {
        OrderApi.settle(s);
        for (Map.Entry<String, String[]> e : new ArrayList<>(s.orderFlow.raises.entrySet())) {
            if (!s.isPaid(e.getKey())) continue;
            s.orderFlow.raises.remove(e.getKey());
            for (Map<String, Object> o : s.orders) {
                if (o.get("order_id").equals(e.getValue()[0])) raise(o, OrderApi.money(e.getValue()[1]));
            }
        }
    }

    private static boolean isPublisher(Store.User u, Map<String, Object> o) {
        return u.id.equals(o.get("release_id"));
    }

    /** The user's phone is the one the order goes to. */
    @SuppressWarnings("unchecked")
    private static boolean isConsignee(Store.User u, Map<String, Object> o) {
        if (u.phone.equals(o.get("send_finish_key_phones"))) return true;
        for (Object stop : (List<Object>) o.get("end_addrs")) {
            if (u.phone.equals(((Map<String, Object>) stop).get("phone"))) return true;
        }
        return false;
    }

    private static boolean in(Map<String, Object> o, String... states) {
        for (String st : states) {
            if (st.equals(o.get("state"))) return true;
        }
        return false;
    }

    private static long num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
