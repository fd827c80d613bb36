// Stand-in for the app's backend (the real server can't be had): the older version's errand orders, ride-along routes and order hall.
package com.fenvobex.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * m=Api, what the older version's order screens send, on the same orders as OrderApi and
 * OrderFlowApi ({@link Store#orders}):
 * <ul>
 * <li>its forms of My/addOrder and My/addOrder_buy (no "type": the user names the price; pay_type
 * "1" cash to the runner publishes the order at once, "0" leaves it for My/payOrder; the places may
 * come without coordinates), of My/payOrder (no pay_type: the balance pays) and of
 * My/appraiseOrder (speed, service, efficiency);</li>
 * <li>My/getGoods (the runner picked it up, 4 -> 8), My/giveupOrder (4 -> 5, then agreed or not);</li>
 * <li>the lists Order/getOrderList (the hall), getReceiveList, and, for the older version (a request
 * without app_v), getReleaseList's "address" filter and Order/getOrderInfo for a runner looking at
 * an order in the hall, with the order's timeline ("log") and ratings ("appraise");</li>
 * <li>the ride-along routes User/getRouteList, setUserRoute, delUserRoute; the runners nearby as
 * the older lists read them (a request without app_v); AppInteract/setChatUser; Photo/uploadVoice
 * and getVoice (voice notes).</li>
 * </ul>
 * Every order action answered successfully adds an entry to the order's timeline.
 */
final class OldOrderApi {

    private OldOrderApi() {
    }

    /** Kept in {@link Store#oldOrders}. */
    public static class Data {
        /** Ride-along routes by id (seed "routes" and User/setUserRoute), the oldest first. */
        public final Map<String, Map<String, Object>> routes = new LinkedHashMap<>();
        /** order_id -> its timeline: {user_id, operate_name, add_time, state}, the oldest first. */
        public final Map<String, List<Map<String, Object>>> logs = new HashMap<>();
        /** order_id -> its ratings: {id, order_id, user_id, observer, speed, service, efficiency, content, time}. */
        public final Map<String, List<Map<String, Object>>> appraisals = new HashMap<>();
        /** Voice notes by id (Photo/uploadVoice). */
        public final Map<String, Request.Upload> voices = new LinkedHashMap<>();
        /** user id -> the users they opened a chat with. */
        public final Map<String, Set<String>> chats = new HashMap<>();
        private int nextRouteId = 1;

        @SuppressWarnings("unchecked")
        void seed(Object seedRoutes) {
            for (Object o : (List<Object>) seedRoutes) {
                Map<String, Object> route = new LinkedHashMap<>((Map<String, Object>) o);
                routes.put(Store.str(route.get("id")), route);
                nextRouteId = Math.max(nextRouteId, Integer.parseInt(Store.str(route.get("id"))) + 1);
            }
        }
    }

    /** The actions that move an order on: each adds to the order's timeline. */
    private static final String[] ACTIONS = {"My/addOrder", "My/addOrder_buy", "My/payOrder", "My/lootOrder",
            "My/getGoods", "My/askOrder", "My/finishOrder", "My/cancelOrder", "My/giveupOrder", "My/appraiseOrder"};

    /** Registered after every other order class: wraps their handlers of the same actions. */
    static void routes(Map<String, StandInServer.Handler> r) {
        r.putIfAbsent("Api/My/giveupOrder", OldOrderApi::giveupOrder);
        r.put("Api/My/getGoods", OldOrderApi::getGoods);
        oldForm(r, "Api/My/addOrder", req -> !req.params.containsKey("type"), (req, s) -> place(req, s, false));
        oldForm(r, "Api/My/addOrder_buy", req -> !req.params.containsKey("type"), (req, s) -> place(req, s, true));
        oldForm(r, "Api/My/payOrder", req -> !req.params.containsKey("pay_type"), OldOrderApi::payOrder);
        oldForm(r, "Api/My/appraiseOrder", req -> req.params.containsKey("speed"), OldOrderApi::appraiseOrder);
        for (String a : ACTIONS) {
            StandInServer.Handler h = r.get("Api/" + a);
            r.put("Api/" + a, (req, s) -> logged(req, s, h));
        }
        r.putIfAbsent("Api/Order/getOrderList", OldOrderApi::getOrderList);
        r.putIfAbsent("Api/Order/getReceiveList", OldOrderApi::getReceiveList);
        StandInServer.Handler release = r.get("Api/Order/getReleaseList");
        r.put("Api/Order/getReleaseList", (req, s) -> byAddress(req, s, release));
        StandInServer.Handler info = r.get("Api/Order/getOrderInfo");
        r.put("Api/Order/getOrderInfo", (req, s) -> getOrderInfo(req, s, info));
        r.put("Api/User/getRouteList", OldOrderApi::getRouteList);
        r.put("Api/User/setUserRoute", OldOrderApi::setUserRoute);
        r.put("Api/User/delUserRoute", OldOrderApi::delUserRoute);
        for (String a : new String[]{"Api/Server/getServerList", "Api/Server/getServerNoIdentityList"}) {
            StandInServer.Handler h = r.get(a);
            r.put(a, (req, s) -> runners(req, s, h));
        }
        r.put("Api/AppInteract/setChatUser", OldOrderApi::setChatUser);
        r.putIfAbsent("Api/Photo/uploadVoice", OldOrderApi::uploadVoice);
        r.putIfAbsent("Api/Photo/getVoice", OldOrderApi::getVoice);
    }

    interface Form {
        boolean isOlder(Request req);
    }

    /** The older form of an action goes to its own handler, the program's to the one registered before. */
    private static void oldForm(Map<String, StandInServer.Handler> r, String route, Form form, StandInServer.Handler old) {
        StandInServer.Handler shared = r.get(route);
        r.put(route, (req, s) -> form.isOlder(req) || shared == null ? old.handle(req, s) : shared.handle(req, s));
    }

    // ---------------------------------------------------------------- placing and paying

    /**
     * signed in; the send form: start_city, start_address, start_location, end_city, end_address,
     * end_location ("lng,lat" or ""), good_info, send_finish_key_phones, finish_type, pickup_time,
     * route_id (a ride-along parcel, type "3"); the buy form: city, address, location, good_info or
     * voice_id; both: price, content, deadline_time, receive_specify, pay_type ("1" cash, "0" the
     * balance) -> the order (order_id, ...)
     */
    static Object place(Request req, Store s, boolean buy) {
        Store.User u = s.signedIn(req);
        String route = req.get("route_id");
        String type = buy ? "1" : !route.isEmpty() && !route.equals("0") ? "3" : "0";
        Map<String, Object> o = OrderApi.newOrder(s, u, type);
        if (buy) {
            String address = req.require("address", "请选择地址");
            for (String end : new String[]{"start", "end"}) {
                o.put(end + "_address", address);
                o.put(end + "_city", req.get("city"));
                o.put(end + "_city_name", cityName(s, req.get("city")));
                place(o, end, req.get("location"));
            }
            if (req.get("good_info").isEmpty() && req.get("voice_id").isEmpty()) throw new Fail("请填写要买的物品");
            if (!req.get("voice_id").isEmpty() && !s.oldOrders.voices.containsKey(req.get("voice_id"))) throw new Fail("语音不存在，请重新录音");
        } else {
            o.put("start_address", req.require("start_address", "起点不能为空"));
            o.put("end_address", req.require("end_address", "终点不能为空"));
            // a parcel going with a runner's route: the route's cities and places where the form has none
            Map<String, Object> trip = type.equals("3") ? s.oldOrders.routes.get(route) : null;
            for (String end : new String[]{"start", "end"}) {
                String city = req.get(end + "_city");
                String location = req.get(end + "_location");
                if (trip != null && city.isEmpty()) city = Store.str(trip.get(end + "_city"));
                if (trip != null && location.isEmpty()) location = Store.str(trip.get(end + "_gps"));
                o.put(end + "_city", city);
                o.put(end + "_city_name", cityName(s, city));
                place(o, end, location);
            }
            req.require("good_info", "物品名称未填");
            String phones = req.get("send_finish_key_phones");
            for (String p : phones.split(",")) {
                if (!p.trim().isEmpty() && !Store.isPhone(p.trim())) throw new Fail("完成提醒电话格式不正确");
            }
            o.put("send_finish_key_phones", phones);
            o.put("end_phone", phones);
            o.put("route_id", type.equals("3") ? route : "");
        }
        String length = "0";
        if (!Store.str(o.get("start_location")).isEmpty() && !Store.str(o.get("end_location")).isEmpty()) {
            length = PriceApi.km(PriceApi.distanceKm(PriceApi.point(Store.str(o.get("start_location")), ""),
                    PriceApi.point(Store.str(o.get("end_location")), "")));
        }
        for (String k : new String[]{"length", "line_distance", "route_distance"}) o.put(k, length);
        for (String k : new String[]{"good_info", "voice_id", "content", "deadline_time", "pickup_time"}) o.put(k, req.get(k));
        o.put("finish_type", req.get("finish_type").equals("1") ? "1" : "0");
        BigDecimal price = OrderApi.money(req.get("price"));
        if (price.signum() <= 0) throw new Fail("请填写价格!");
        for (String k : new String[]{"errands_price", "price", "pay_price"}) o.put(k, OrderApi.text(price));
        String runner = req.get("receive_specify");
        if (!runner.isEmpty()) {
            Store.User r = s.users.get(runner);
            if (r == null || !r.identityState.equals("3")) throw new Fail("指定的跑腿不存在");
            o.put("receive_specify", runner);
        }
        String kind = buy ? "帮我买" : type.equals("3") ? "顺路带" : "帮我送";
        o.put("title", req.get("good_info").isEmpty() ? kind : kind + "-" + req.get("good_info"));
        if (req.get("pay_type").equals("1")) {
            // cash to the runner: no payment here, the order goes to the hall at once
            o.put("pay_type", "1");
            o.put("state", "1");
            u.ordersCreated++;
        }
        s.orders.add(o);
        return new StandInServer.Reply(new LinkedHashMap<>(o), o.get("state").equals("1") ? "发布成功" : "下单成功，请支付");
    }

    /** A place's "lng,lat" (checked) and its parts, or none. */
    private static void place(Map<String, Object> o, String end, String location) {
        o.put(end + "_location", location);
        if (location.isEmpty()) return;
        double[] p = PriceApi.point(location, end.equals("start") ? "起点坐标不正确" : "终点坐标不正确");
        o.put(end + "_lng", String.valueOf(p[0]));
        o.put(end + "_lat", String.valueOf(p[1]));
    }

    /** signed in; order_id, user_coupon_id -> "" : the balance pays the user's unpaid order (OrderApi.payOrder) */
    static Object payOrder(Request req, Store s) {
        req.params.put("pay_type", "1");
        req.params.remove("pay_price");
        return OrderApi.payOrder(req, s);
    }

    // ---------------------------------------------------------------- the runner and the publisher

    /** the order's runner; order_id -> "" : picked up (4 -> 8), as OrderFlowApi.finishOrder with role "receive" */
    static Object getGoods(Request req, Store s) {
        req.params.put("role", "receive");
        return OrderFlowApi.finishOrder(req, s);
    }

    /**
     * the publisher or the order's runner; order_id, agree ("" to ask, "1" to agree, "0" to refuse)
     * -> {statecode}: asking sets 5 (giveup "1" the publisher asked, "2" the runner); the other side
     * agreeing puts the order back in the hall (1) when the runner asked, or cancels it (3, as
     * My/cancelOrder) when the publisher asked; refusing sets 4 again.
     */
    static Object giveupOrder(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> o = order(s, req.get("order_id"));
        boolean publisher = u.id.equals(o.get("release_id"));
        if (!publisher && !u.id.equals(o.get("receive_id"))) throw new Fail("订单不存在");
        String agree = req.get("agree");
        String info;
        if (agree.isEmpty()) {
            if (!o.get("state").equals("4")) throw new Fail("只有待取货的订单可以放弃");
            o.put("giveup", publisher ? "1" : "2");
            o.put("state", "5");
            info = "已申请放弃，等待对方同意";
        } else {
            if (!o.get("state").equals("5")) throw new Fail("没有待处理的放弃申请");
            if (o.get("giveup").equals(publisher ? "1" : "2")) throw new Fail("请等待对方处理");
            boolean runnerAsked = o.get("giveup").equals("2");
            o.put("giveup", "0");
            if (!agree.equals("1")) {
                o.put("state", "4");
                info = "已拒绝放弃";
            } else if (runnerAsked) {
                for (String k : new String[]{"receive_id", "receive_nick", "receive_phone", "receive_pic", "receive_level"}) o.put(k, "");
                o.put("state", "1");
                info = "已同意放弃，订单重新发布";
            } else {
                // the runner lets the order go, and the publisher's cancelling goes on as My/cancelOrder
                for (String k : new String[]{"receive_id", "receive_nick", "receive_phone", "receive_pic", "receive_level"}) o.put(k, "");
                o.put("state", "1");
                req.params.remove("agree");
                OrderFlowApi.cancelOrder(asPublisher(req, s, o), s);
                info = "已同意放弃，订单已取消";
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("statecode", o.get("state"));
        return new StandInServer.Reply(data, info);
    }

    /** The request as the order's publisher sends it. */
    private static Request asPublisher(Request req, Store s, Map<String, Object> o) {
        Store.User p = s.users.get(Store.str(o.get("release_id")));
        Request r = new Request();
        r.params.putAll(req.params);
        r.params.put("user_id", p.id);
        r.params.put("user_token", p.token);
        return r;
    }

    /**
     * the publisher; order_id, role "receive", speed, service, efficiency (stars 1-5, "4.0"),
     * content -> "" : the finished order is rated (10 -> 11), the rating shows with the order and in
     * the runner's reviews
     */
    static Object appraiseOrder(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> o = order(s, req.get("order_id"));
        if (!u.id.equals(o.get("release_id"))) throw new Fail("订单不存在");
        if (!o.get("state").equals("10")) throw new Fail("订单完成后才能评价");
        Map<String, Object> a = new LinkedHashMap<>();
        List<Map<String, Object>> mine = s.oldOrders.appraisals.computeIfAbsent(Store.str(o.get("order_id")), k -> new ArrayList<>());
        a.put("id", String.valueOf(mine.size() + 1));
        a.put("order_id", o.get("order_id"));
        a.put("user_id", o.get("receive_id"));
        a.put("observer", u.id);
        for (String k : new String[]{"speed", "service", "efficiency"}) {
            int stars;
            try {
                stars = Math.round(Float.parseFloat(req.get(k)));
            } catch (NumberFormatException e) {
                stars = 0;
            }
            if (stars < 1 || stars > 5) throw new Fail("请给跑腿打分");
            a.put(k, String.valueOf(stars));
        }
        a.put("content", req.get("content"));
        a.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        mine.add(a);
        s.personal.addRunnerReview(u.id, Store.str(o.get("receive_id")), Store.str(o.get("order_id")),
                Store.str(a.get("service")), req.get("content"));
        o.put("is_appraise", "1");
        o.put("state", "11");
        return new StandInServer.Reply("", "评价成功");
    }

    /** An action that went through and changed orders adds to their timelines. */
    private static Object logged(Request req, Store s, StandInServer.Handler action) {
        Map<String, String> before = new HashMap<>();
        for (Map<String, Object> o : s.orders) before.put(Store.str(o.get("order_id")), Store.str(o.get("state")));
        Object answer = action.handle(req, s);
        Store.User u = s.signedIn(req);
        for (Map<String, Object> o : s.orders) {
            String id = Store.str(o.get("order_id"));
            String was = before.get(id);
            String now = Store.str(o.get("state"));
            if (now.equals(was)) continue;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("user_id", u.id);
            entry.put("operate_name", operation(was, now));
            entry.put("add_time", Store.now());
            entry.put("state", now);
            s.oldOrders.logs.computeIfAbsent(id, k -> new ArrayList<>()).add(entry);
        }
        return answer;
    }

    private static String operation(String was, String now) {
        if (was == null) return now.equals("1") ? "发布订单" : "提交订单，待付款";
        switch (now) {
            case "1": return was.equals("2") ? "付款，订单已发布" : "同意放弃，订单重新发布";
            case "3": return "取消订单";
            case "4": return was.equals("5") ? "不同意放弃" : "抢单，待取货";
            case "5": return "申请放弃订单";
            case "8": return "取货，配送中";
            case "9": return "请求完成订单";
            case "10": return "确认送达";
            case "11": return "评价订单";
            default: return "订单状态更新";
        }
    }

    // ---------------------------------------------------------------- lists and the detail

    /**
     * signed in; start_city (of the order, or the buy order's city), type ("" or "-1" any), last_id
     * ("0" the first page) -> {list, last_id}: the hall, the newest first, ten a page: orders
     * waiting for a runner and those taken (shown as taken)
     */
    static Object getOrderList(Request req, Store s) {
        s.signedIn(req);
        OrderApi.settle(s);
        String city = req.get("start_city");
        String type = req.get("type");
        return page(s, req.get("last_id"), o -> in(o, "1", "4", "8", "9", "10", "11")
                && (city.isEmpty() || city.equals(o.get("start_city")))
                && (type.isEmpty() || type.equals("-1") || type.equals(o.get("type"))));
    }

    /** signed in; type, state, address, last_id as getReleaseList -> {list, last_id}: the orders the user took */
    static Object getReceiveList(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String type = req.get("type");
        String state = req.get("state");
        String address = req.get("address");
        return page(s, req.get("last_id"), o -> u.id.equals(o.get("receive_id"))
                && (type.isEmpty() || type.equals("-1") || type.equals(o.get("type")))
                && (state.isEmpty() || state.equals("-1") || state.equals(o.get("state")))
                && matches(o, address));
    }

    interface Filter {
        boolean keep(Map<String, Object> o);
    }

    /** Ten orders a page, the newest first, below last_id; last_id of the answer is the page's last. */
    private static Object page(Store s, String lastId, Filter f) {
        long below = num(lastId);
        List<Object> list = new ArrayList<>();
        String last = "0";
        for (int i = s.orders.size() - 1; i >= 0 && list.size() < OrderApi.PAGE; i--) {
            Map<String, Object> o = s.orders.get(i);
            if (Store.str(o.get("is_delete")).equals("1") || !f.keep(o)) continue;
            if (below > 0 && num(Store.str(o.get("order_id"))) >= below) continue;
            list.add(view(s, o));
            last = Store.str(o.get("order_id"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("last_id", last);
        return data;
    }

    /** getReleaseList, with the older lists' address key (a start or end address holding it). */
    @SuppressWarnings("unchecked")
    private static Object byAddress(Request req, Store s, StandInServer.Handler release) {
        Object answer = release.handle(req, s);
        if (!older(req)) return answer;
        Map<String, Object> data = (Map<String, Object>) (answer instanceof StandInServer.Reply ? ((StandInServer.Reply) answer).data : answer);
        List<Object> list = new ArrayList<>();
        for (Object o : (List<Object>) data.get("list")) {
            if (matches((Map<String, Object>) o, req.get("address"))) list.add(view(s, (Map<String, Object>) o));
        }
        Map<String, Object> out = new LinkedHashMap<>(data);
        out.put("list", list);
        return out;
    }

    /**
     * The order as OrderFlowApi shows it, with its timeline and ratings; an order waiting in the
     * hall may be looked at by any signed-in user.
     */
    @SuppressWarnings("unchecked")
    private static Object getOrderInfo(Request req, Store s, StandInServer.Handler shared) {
        if (!older(req)) return shared.handle(req, s);
        Map<String, Object> v;
        try {
            v = view(s, (Map<String, Object>) unwrap(shared.handle(req, s)));
        } catch (Fail f) {
            Map<String, Object> o = order(s, req.get("order_id"));
            if (!in(o, "1")) throw f;
            v = view(s, OrderFlowApi.view(s, o));
        }
        String id = Store.str(v.get("order_id"));
        v.put("log", s.oldOrders.logs.getOrDefault(id, new ArrayList<>()));
        v.put("appraise", s.oldOrders.appraisals.getOrDefault(id, new ArrayList<>()));
        return v;
    }

    @SuppressWarnings("unchecked")
    private static Object unwrap(Object answer) {
        return answer instanceof StandInServer.Reply ? ((StandInServer.Reply) answer).data : answer;
    }

    /**
     * An order as the older screens read it: a distance always (0 when the places came without
     * coordinates), the publisher's numbers, and pay_type "0" (online) once paid.
     */
    private static Map<String, Object> view(Store s, Map<String, Object> o) {
        Map<String, Object> v = new LinkedHashMap<>(o);
        if (Store.str(v.get("length")).isEmpty()) v.put("length", "0");
        if (Store.str(v.get("is_pay")).equals("1")) v.put("pay_type", "0");
        Store.User p = s.users.get(Store.str(o.get("release_id")));
        v.put("release_cache_order_get", p == null ? "0" : String.valueOf(p.ordersGot));
        v.put("release_cache_order_create", p == null ? "0" : String.valueOf(p.ordersCreated));
        return v;
    }

    /** A request of the older version (its HttpHelper sends no app_v, the program's WebUtil always does). */
    private static boolean older(Request req) {
        return !req.params.containsKey("app_v");
    }

    private static boolean matches(Map<String, Object> o, String key) {
        return key.isEmpty() || Store.str(o.get("start_address")).contains(key) || Store.str(o.get("end_address")).contains(key);
    }

    // ---------------------------------------------------------------- routes

    /**
     * signed in; city_id ("" any: a route from or to the city), last_id ("0" the first page) ->
     * {list, last_id}: ride-along routes, the newest first, ten a page, each with its runner's
     * nick, head_pic and phone; last_id is the page's last route
     */
    static Object getRouteList(Request req, Store s) {
        s.signedIn(req);
        String city = req.get("city_id");
        long below = num(req.get("last_id"));
        List<Map<String, Object>> all = new ArrayList<>(s.oldOrders.routes.values());
        List<Object> list = new ArrayList<>();
        String last = "0";
        for (int i = all.size() - 1; i >= 0 && list.size() < OrderApi.PAGE; i--) {
            Map<String, Object> route = all.get(i);
            if (!city.isEmpty() && !city.equals(route.get("start_city")) && !city.equals(route.get("end_city"))) continue;
            if (below > 0 && num(Store.str(route.get("id"))) >= below) continue;
            Map<String, Object> v = new LinkedHashMap<>(route);
            Store.User r = s.users.get(Store.str(route.get("user_id")));
            v.put("route_id", route.get("id"));
            v.put("nick", r == null ? "" : r.nick);
            v.put("head_pic", r == null ? "" : r.headPic);
            v.put("phone", r == null ? "" : r.phone);
            v.put("start_location", route.get("start_gps"));
            v.put("end_location", route.get("end_gps"));
            list.add(v);
            last = Store.str(route.get("id"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("last_id", last);
        return data;
    }

    /**
     * a certified runner; start_city, start_address, start_gps, end_city, end_address, end_gps,
     * start_time, end_time (seconds), transportation, price, remark, publish_type -> {id}
     */
    static Object setUserRoute(Request req, Store s) {
        Store.User u = s.signedIn(req);
        if (!u.identityState.equals("3")) throw new Fail("认证跑腿才能发布行程");
        Map<String, Object> route = new LinkedHashMap<>();
        String id = String.valueOf(s.oldOrders.nextRouteId++);
        route.put("id", id);
        route.put("user_id", u.id);
        for (String k : new String[]{"start_city", "start_address", "end_city", "end_address", "transportation", "remark"}) {
            route.put(k, req.get(k));
        }
        for (String end : new String[]{"start", "end"}) {
            req.require(end + "_address", end.equals("start") ? "起点不能为空!" : "终点不能为空!");
            if (!req.get(end + "_gps").isEmpty()) PriceApi.point(req.get(end + "_gps"), "请重新选定地点");
            route.put(end + "_gps", req.get(end + "_gps"));
        }
        if (num(req.get("start_time")) <= 0 || num(req.get("end_time")) <= num(req.get("start_time"))) {
            throw new Fail("出发时间不能大于到达时间，请重新设定！");
        }
        route.put("start_time", req.get("start_time"));
        route.put("end_time", req.get("end_time"));
        route.put("price", OrderApi.text(OrderApi.money(req.get("price"))));
        route.put("publish_type", req.get("publish_type"));
        s.oldOrders.routes.put(id, route);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        return new StandInServer.Reply(data, "发布成功");
    }

    /** signed in; id (one of the user's routes) -> "" */
    static Object delUserRoute(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> route = s.oldOrders.routes.get(req.get("id"));
        if (route == null || !u.id.equals(route.get("user_id"))) throw new Fail("行程不存在");
        s.oldOrders.routes.remove(req.get("id"));
        return new StandInServer.Reply("", "已取消");
    }

    // ---------------------------------------------------------------- runners nearby, chat

    /**
     * For the older version: the runners nearby as OrderApi lists them, within server_distance
     * ("from,to" or "to" km of gps) when given, each with the older names of its numbers; last_id is
     * the next page.
     */
    @SuppressWarnings("unchecked")
    private static Object runners(Request req, Store s, StandInServer.Handler shared) {
        if (!older(req)) return shared.handle(req, s);
        Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) unwrap(shared.handle(req, s)));
        String d = req.get("server_distance");
        String[] range = d.isEmpty() ? new String[0] : d.contains(",") ? d.split(",") : new String[]{"0", d};
        List<Object> list = new ArrayList<>();
        for (Object o : (List<Object>) data.get("list")) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            if (range.length == 2 && !Store.str(m.get("distance")).isEmpty()) {
                double km = Double.parseDouble(Store.str(m.get("distance")));
                if (km < Double.parseDouble(range[0]) || km > Double.parseDouble(range[1])) continue;
            }
            Store.User r = s.users.get(Store.str(m.get("user_id")));
            m.put("identity_state", r.identityState);
            m.put("cache_order_get", String.valueOf(r.ordersGot));
            m.put("cache_order_create", String.valueOf(r.ordersCreated));
            m.put("cache_appraise_speed", String.valueOf(Math.round(Float.parseFloat(r.appraiseSpeed))));
            m.put("cache_appraise_service", String.valueOf(Math.round(Float.parseFloat(r.appraiseService))));
            m.put("cache_appraise_efficiency", String.valueOf(Math.round(Float.parseFloat(r.appraiseEfficiency))));
            list.add(m);
        }
        data.put("list", list);
        data.put("last_id", String.valueOf(num(req.get("last_id")) + 1));
        return data;
    }

    /** signed in; chat_to (a user) -> "" : the user opened a chat with that user */
    static Object setChatUser(Request req, Store s) {
        Store.User u = s.signedIn(req);
        if (!s.users.containsKey(req.get("chat_to"))) throw new Fail("用户不存在");
        s.oldOrders.chats.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(req.get("chat_to"));
        return "";
    }

    /** signed in; multipart: voice (the clip), type -> {id} */
    static Object uploadVoice(Request req, Store s) {
        s.signedIn(req);
        Request.Upload voice = req.files.get("voice");
        if (voice == null || voice.size() == 0) throw new Fail("请先录音");
        String id = String.valueOf(s.oldOrders.voices.size() + 1);
        s.oldOrders.voices.put(id, voice);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        return new StandInServer.Reply(data, "上传成功");
    }

    /** signed in; order_id -> the order's voice note itself (audio/amr), or Fail when it has none */
    static Object getVoice(Request req, Store s) {
        s.signedIn(req);
        Request.Upload voice = s.oldOrders.voices.get(Store.str(order(s, req.get("order_id")).get("voice_id")));
        if (voice == null) throw new Fail("该订单没有语音");
        return new StandInServer.Raw(voice.bytes, "audio/amr");
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> order(Store s, String id) {
        OrderApi.settle(s);
        for (Map<String, Object> o : s.orders) {
            if (id.equals(o.get("order_id")) && !Store.str(o.get("is_delete")).equals("1")) return o;
        }
        throw new Fail("订单不存在");
    }

    private static boolean in(Map<String, Object> o, String... states) {
        for (String st : states) {
            if (st.equals(o.get("state"))) return true;
        }
        return false;
    }

    private static String cityName(Store s, String cityId) {
        Map<String, Object> c = s.city(cityId);
        return c == null ? "" : Store.str(c.get("city_name"));
    }

    private static long num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
