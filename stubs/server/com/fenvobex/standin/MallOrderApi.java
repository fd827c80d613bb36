// Stand-in for the app's backend (the real server can't be had): mall orders, from the checkout to the review.
package com.fenvobex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * m=Mall, c=Order: the checkout of one shop's cart (addQuasiOrder keeps it as a quasi order;
 * updateOrderAddr and updateOrderCoupon price it with the delivery address, a red packet and a shop
 * coupon), placing it (addOrder: state 1), paying it (finishPayOrder from the balance; getPrePayInfo
 * for Alipay or WeChat, which stay unpaid until test code marks the order_no paid), the user's orders
 * and one order, cancelling, applying to cancel, confirming receipt, deleting and reviewing; and
 * Mall/Coupon/getUserCouponList (the shop coupons the checkout offers) and Api/Common/getAppraiseInfo
 * (the tags a review picks by its stars).
 *
 * <p>States: 1 待支付, 2 待接单 (paid), 3 进行中 (the shop accepted it and a runner took it, which the
 * shop does in its own app: {@link #shopAccepts} in tests), 4 已完成, 5 已取消, 7 已退款 (cancelled after
 * an Alipay or WeChat payment, which goes back that way), 8 申请取消.
 *
 * <p>Money: each line at the store's price of its size ({@link Mall#unitPrice}; the group-buy or
 * flash-sale price while that offer runs, when the line asks for it), a packing fee a unit, delivery at
 * the errand price rule from the shop to the address ({@link PriceApi#quote}); off that: the shop's
 * promotions (seed: 1 free delivery, 2 a new user's first order, 3 money off goods of at least full),
 * a shop coupon of the user's and a red packet of the user's (the largest usable one unless one is named).
 */
public final class MallOrderApi {

    /** Orders a page of getOrders. */
    static final int PAGE = 10;

    /** The mall orders of the store ({@link Store#mallOrders}). */
    public static class Data {
        /** quasi_order_id -> a cart being checked out */
        final Map<String, Order> quasi = new HashMap<>();
        /** The orders placed, the oldest first. */
        public final List<Order> orders = new ArrayList<>();
        /** Seed "appraise_tags": appraise (stars), content (the tags, comma separated). */
        final List<Map<String, Object>> appraiseTags = new ArrayList<>();
        int nextId = 1;

        /** The order with this order_id; null when none. */
        public Order order(String orderId) {
            for (Order o : orders) {
                if (o.order_id.equals(orderId)) return o;
            }
            return null;
        }
    }

    /** A quasi order or an order, sent as the app's MallOrderBean reads it. */
    public static class Order {
        public String order_id = "", order_no = "", quasi_order_id = "", title = "", state = "", add_time = "",
                receive_time = "", delivery_time = "", remark = "", is_reviews = "0", seller_id = "", seller_name = "",
                seller_phone = "", pic_url = "", runner_phone = "", localphone = "", receiver = "", receiver_phone = "",
                receiver_addr = "", order_price = "0", pay_price = "0", packing_fee = "0", show_delivery_fee = "0",
                cut_delivery_fee = "0", cut_money = "0", activity_cut_money = "0", coupon_money = "0",
                red_packet_money = "0";
        /** Lines: goods_id, goods_name, sub_id, property_id, price (a unit), num, packing_fee (a unit). */
        public List<Map<String, Object>> goods = new ArrayList<>();
        /** Steps: user_id, title, add_time (seconds), longitude, latitude ("" where no place belongs). */
        public final List<Map<String, Object>> flow = new ArrayList<>();
        // kept out of the JSON
        public transient String userId = "", type = "", addrId = "", drawId = "", userCouponId = "", payType = "";
        /** Reason (type: index of the app's list), describe, pic_url of an application to cancel. */
        public transient Map<String, String> cancelApplication;
        /** goods_id -> praise ("1" liked, "-1" disliked) and the picture ids of the review. */
        public transient Map<String, String> goodsPraise = new LinkedHashMap<>();
        public transient List<String> reviewPics = new ArrayList<>();
        transient boolean deleted;
        transient BigDecimal goodsTotal = BigDecimal.ZERO;
    }

    private MallOrderApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Mall/Order/addQuasiOrder", MallOrderApi::addQuasiOrder);
        r.put("Mall/Order/updateOrderAddr", MallOrderApi::updateOrderAddr);
        r.put("Mall/Order/updateOrderCoupon", MallOrderApi::updateOrderCoupon);
        r.put("Mall/Order/addOrder", MallOrderApi::addOrder);
        r.put("Mall/Order/finishPayOrder", MallOrderApi::finishPayOrder);
        r.put("Mall/Order/getPrePayInfo", MallOrderApi::getPrePayInfo);
        r.put("Mall/Order/getOrders", MallOrderApi::getOrders);
        r.put("Mall/Order/getOrderInfo", (req, s) -> own(req, s));
        r.put("Mall/Order/cancelOrder", MallOrderApi::cancelOrder);
        r.put("Mall/Order/applyCancelOrder", MallOrderApi::applyCancelOrder);
        r.put("Mall/Order/finishOrder", MallOrderApi::finishOrder);
        r.put("Mall/Order/deleteOrder", MallOrderApi::deleteOrder);
        r.put("Mall/Order/reviewsOrder", MallOrderApi::reviewsOrder);
        r.put("Mall/Coupon/getUserCouponList", MallOrderApi::getUserCouponList);
        r.put("Api/Common/getAppraiseInfo", (req, s) -> s.mallOrders.appraiseTags);
    }

    // ---------------------------------------------------------------- checkout

    /**
     * signed in; seller_id, goods (JSON list of goods_id, sub_id, property_id, price, num), addr_id,
     * city_id -> the quasi order (quasi_order_id and its prices)
     */
    static Object addQuasiOrder(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> seller = MallApi.seller(req, s);
        if ("1".equals(seller.get("is_rest"))) throw new Fail("店铺正在休息中");
        Order o = new Order();
        o.userId = u.id;
        o.quasi_order_id = String.valueOf(s.mallOrders.nextId++);
        o.seller_id = Store.str(seller.get("seller_id"));
        o.seller_name = Store.str(seller.get("seller_name"));
        o.seller_phone = Store.str(seller.get("phone"));
        o.pic_url = Store.str(seller.get("pic_url"));
        Map<String, Object> city = s.city(Store.str(seller.get("city_id")));
        o.localphone = city == null ? "" : Store.str(city.get("localphone"));
        lines(s, o, req.get("goods"));
        BigDecimal min = dec(seller.get("min_price"));
        if (o.goodsTotal.compareTo(min) < 0) throw new Fail("商品价格不能小于起送价" + Personal.text(min));
        if (!req.get("addr_id").isEmpty()) address(s, o, req.get("addr_id"));
        price(s, o);
        s.mallOrders.quasi.put(o.quasi_order_id, o);
        return o;
    }

    /**
     * signed in; quasi_order_id, addr_id, draw_id (the red packet; "": the largest usable one) -> the
     * quasi order priced
     */
    static Object updateOrderAddr(Request req, Store s) {
        Order o = quasi(req, s);
        address(s, o, req.get("addr_id"));
        o.drawId = req.get("draw_id").isEmpty() ? bestRedPacket(s, o.userId) : req.get("draw_id");
        price(s, o);
        return o;
    }

    /** signed in; quasi_order_id, user_coupon_id, coupon_type (1: a shop coupon) -> the quasi order priced */
    static Object updateOrderCoupon(Request req, Store s) {
        Order o = quasi(req, s);
        if (!req.get("coupon_type").equals("1")) throw new Fail("不支持的优惠券类型");
        String before = o.userCouponId;
        o.userCouponId = req.require("user_coupon_id", "请选择优惠券");
        try {
            price(s, o);
        } catch (Fail f) {
            o.userCouponId = before;
            throw f;
        }
        return o;
    }

    /**
     * signed in; quasi_order_id, remark, delivery_time (seconds; "" as soon as possible) -> the order
     * (state 1); its red packet and coupon are used from now on
     */
    static Object addOrder(Request req, Store s) {
        Order o = quasi(req, s);
        if (o.addrId.isEmpty()) throw new Fail("请选择收货地址");
        long now = Personal.nowSeconds();
        String when = req.get("delivery_time");
        long at;
        try {
            at = when.isEmpty() ? now + 45 * 60 : Long.parseLong(when);
        } catch (NumberFormatException e) {
            throw new Fail("送达时间有误");
        }
        if (at < now) throw new Fail("送达时间已过，请重新选择");
        price(s, o);
        s.mallOrders.quasi.remove(o.quasi_order_id);
        int id = s.mallOrders.nextId++;
        o.order_id = String.valueOf(id);
        o.order_no = "SC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
        o.state = "1";
        o.add_time = String.valueOf(now);
        o.delivery_time = when;
        o.receive_time = String.valueOf(at);
        o.remark = req.get("remark");
        if (!o.userCouponId.isEmpty()) coupon(s, o).used = true;
        if (!o.drawId.isEmpty()) s.personal.redPacket(o.userId, o.drawId).used = true;
        step(o, o.userId, "订单已提交", "", "");
        s.mallOrders.orders.add(o);
        return new StandInServer.Reply(o, "下单成功");
    }

    /** signed in; seller_id ("": every shop) -> the user's usable shop coupons (MallApi's coupon records) */
    static Object getUserCouponList(Request req, Store s) {
        Store.User u = s.signedIn(req);
        List<Object> l = new ArrayList<>();
        for (Mall.UserCoupon c : s.mall.couponsOf(u.id, MallApi.opt(req, "seller_id"))) l.add(MallApi.couponRecord(c));
        return l;
    }

    // ---------------------------------------------------------------- paying

    /** signed in; order_id, pay_type 1 -> "" : paid from the balance (Fail 余额不足 when short) */
    static Object finishPayOrder(Request req, Store s) {
        Order o = unpaid(req, s);
        if (!req.get("pay_type").equals("1")) throw new Fail("请选择支付方式");
        s.personal.pay(o.userId, new BigDecimal(o.pay_price), "商城订单 " + o.seller_name);
        o.payType = "1";
        paid(o);
        return new StandInServer.Reply("", "支付成功");
    }

    /**
     * signed in; order_id, pay_type (2 Alipay: the order string for its SDK; 3 WeChat: the prepay
     * request) -> what the SDK needs; the order stays unpaid until test code marks its order_no paid
     */
    static Object getPrePayInfo(Request req, Store s) {
        Order o = unpaid(req, s);
        String type = req.get("pay_type");
        if (type.equals("2")) {
            o.payType = type;
            return "out_trade_no=" + o.order_no + "&subject=商城订单&total_amount=" + o.pay_price
                    + "&notify_url=" + s.origin + StandInServer.PATH;
        }
        if (type.equals("3")) {
            o.payType = type;
            Map<String, Object> wx = new LinkedHashMap<>();
            wx.put("appid", "wx0000000000000000");
            wx.put("partnerid", "1000000000");
            wx.put("prepayid", "wx" + o.order_no);
            wx.put("packages", "Sign=WXPay");
            wx.put("noncestr", s.hex(8));
            wx.put("timestamp", String.valueOf(Personal.nowSeconds()));
            wx.put("sign", s.hex(16));
            return wx;
        }
        throw new Fail("请选择支付方式");
    }

    // ---------------------------------------------------------------- the user's orders

    /** signed in; type ("": all, pintuan, miaosha), page (from 0) -> {list}: the user's orders, the latest first */
    static Object getOrders(Request req, Store s) {
        Store.User u = s.signedIn(req);
        settle(s);
        String type = MallApi.opt(req, "type");
        List<Order> mine = new ArrayList<>();
        for (int i = s.mallOrders.orders.size() - 1; i >= 0; i--) {
            Order o = s.mallOrders.orders.get(i);
            if (o.userId.equals(u.id) && !o.deleted && (type.isEmpty() || type.equals(o.type))) mine.add(o);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", MallApi.slice(mine, MallApi.page(req)));
        return data;
    }

    /**
     * signed in; order_id -> "" : an unpaid or paid order the shop hasn't accepted is cancelled (state
     * 5; a balance payment goes back to the balance, an Alipay or WeChat one back that way: state 7);
     * its red packet and coupon can be used again
     */
    static Object cancelOrder(Request req, Store s) {
        Order o = own(req, s);
        if (o.state.equals("3") || o.state.equals("8")) throw new Fail("商家已接单，请申请取消");
        if (!o.state.equals("1") && !o.state.equals("2")) throw new Fail("订单不能取消");
        cancel(s, o);
        return new StandInServer.Reply("", "订单已取消");
    }

    /** signed in; order_id, type (the reason), describe, pic_url -> "" : the order under way waits for the shop (8) */
    static Object applyCancelOrder(Request req, Store s) {
        Order o = own(req, s);
        if (!o.state.equals("3")) throw new Fail("订单不能申请取消");
        if (!req.get("type").matches("[0-5]")) throw new Fail("请选择取消原因");
        o.cancelApplication = new LinkedHashMap<>();
        for (String k : new String[]{"type", "describe", "pic_url"}) o.cancelApplication.put(k, req.get(k));
        o.state = "8";
        step(o, o.userId, "申请取消订单", "", "");
        return new StandInServer.Reply("", "申请成功");
    }

    /** signed in; order_id -> "" : the user got the order under way (state 4) */
    static Object finishOrder(Request req, Store s) {
        Order o = own(req, s);
        if (!o.state.equals("3") && !o.state.equals("8")) throw new Fail("订单还未配送");
        Address a = s.addresses.get(o.addrId);
        step(o, o.userId, "已送达", a == null ? "" : a.longitude, a == null ? "" : a.latitude);
        o.state = "4";
        return new StandInServer.Reply("", "已确认收货");
    }

    /** signed in; order_id -> "" : a finished or cancelled order (an unpaid one is cancelled first) leaves the list */
    static Object deleteOrder(Request req, Store s) {
        Order o = own(req, s);
        if (o.state.equals("1")) cancel(s, o);
        if (!o.state.equals("4") && !o.state.equals("5") && !o.state.equals("7")) throw new Fail("订单进行中，不能删除");
        o.deleted = true;
        return new StandInServer.Reply("", "删除成功");
    }

    /**
     * signed in; order_id, service, quality, taste, pack (stars 1-5), service_content (the tags),
     * content, pic_url (picture ids, comma separated), goods_praise (JSON list of goods_id, praise 1 or
     * -1), anonymous -> "" : a review of the shop of a finished order, once
     */
    static Object reviewsOrder(Request req, Store s) {
        Order o = own(req, s);
        if (!o.state.equals("4")) throw new Fail("订单完成后才能评价");
        if (o.is_reviews.equals("1")) throw new Fail("订单已评价");
        Mall.Review r = new Mall.Review();
        r.service = stars(req, "service");
        r.quality = stars(req, "quality");
        r.taste = stars(req, "taste");
        r.pack = stars(req, "pack");
        Map<String, String> praise = new LinkedHashMap<>();
        for (Map<String, Object> p : list(req.get("goods_praise"))) {
            String id = Store.str(p.get("goods_id"));
            boolean inOrder = o.goods.stream().anyMatch(l -> id.equals(l.get("goods_id")));
            if (!inOrder || !Store.str(p.get("praise")).matches("1|-1")) throw new Fail("商品评价有误");
            praise.put(id, Store.str(p.get("praise")));
        }
        List<String> pics = new ArrayList<>();
        for (String id : req.get("pic_url").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!s.pictures.containsKey(id.trim())) throw new Fail("图片不存在");
            pics.add(id.trim());
        }
        Store.User u = s.users.get(o.userId);
        r.sellerId = o.seller_id;
        r.userId = o.userId;
        r.orderId = o.order_id;
        r.nick = req.get("anonymous").equals("1") ? "匿名用户"
                : !u.nick.isEmpty() ? u.nick : u.phone.substring(0, 3) + "****" + u.phone.substring(7);
        r.serviceContent = req.get("service_content");
        r.content = req.get("content");
        s.mall.addReview(r);
        o.goodsPraise = praise;
        o.reviewPics = pics;
        o.is_reviews = "1";
        return new StandInServer.Reply("", "评价成功");
    }

    /**
     * Test code only: the shop accepts the paid order in its own app and a runner takes it (state 3),
     * each step with its place, which the delivery route shows.
     */
    public static void shopAccepts(String orderId, String runnerId) {
        Store s = StandInServer.store();
        synchronized (s) {
            settle(s);
            Order o = s.mallOrders.order(orderId);
            Store.User runner = s.users.get(runnerId);
            if (o == null || !o.state.equals("2") || runner == null) throw new IllegalStateException("no paid order or runner");
            Map<String, Object> seller = s.mall.seller(o.seller_id);
            String lng = Store.str(seller.get("longitude"));
            String lat = Store.str(seller.get("latitude"));
            step(o, o.seller_id, "商家已接单", lng, lat);
            step(o, runner.id, "骑手" + runner.nick + "已接单", runner.lng, runner.lat);
            step(o, runner.id, "骑手已取货", lng, lat);
            o.runner_phone = runner.phone;
            o.state = "3";
        }
    }

    // ---------------------------------------------------------------- pricing

    /** Reads the cart into the order's lines at the store's prices; Fail on goods the shop doesn't sell. */
    @SuppressWarnings("unchecked")
    private static void lines(Store s, Order o, String json) {
        List<Map<String, Object>> cart = list(json);
        if (cart.isEmpty()) throw new Fail("您还没有选择商品");
        long now = Personal.nowSeconds();
        int units = 0;
        for (Map<String, Object> in : cart) {
            String goodsId = Store.str(in.get("goods_id"));
            Map<String, Object> g = s.mall.goods(goodsId);
            if (g == null || !o.seller_id.equals(g.get("seller_id"))) throw new Fail("商品不存在");
            int num;
            try {
                num = Integer.parseInt(Store.str(in.get("num")));
            } catch (NumberFormatException e) {
                num = 0;
            }
            if (num < 1) throw new Fail("商品数量有误");
            String subId = Store.str(in.get("sub_id"));
            String price = s.mall.unitPrice(goodsId, subId);
            if (price == null) throw new Fail("商品规格不存在");
            String packing = Store.str(g.get("packing_fee"));
            for (Map<String, Object> a : s.mall.activityGoods) {
                String end = Store.str(a.get("end_time"));
                if (goodsId.equals(a.get("goods_id")) && (end.isEmpty() || Long.parseLong(end) >= now)
                        && dec(a.get("price")).compareTo(dec(in.get("price"))) == 0) {
                    price = Store.str(a.get("price"));
                    packing = Store.str(a.get("packing_fee"));
                    o.type = Store.str(a.get("type"));
                }
            }
            List<String> options = new ArrayList<>();
            for (Object sub : Mall.list(g.get("sub_goods"))) {
                if (subId.equals(((Map<String, Object>) sub).get("sub_id"))) options.add(Store.str(((Map<String, Object>) sub).get("sub_name")));
            }
            String propertyIds = Store.str(in.get("property_id"));
            for (String pid : propertyIds.split(",")) {
                if (pid.isEmpty() || pid.equals("null")) continue;
                String name = null;
                for (Object p : Mall.list(g.get("property"))) {
                    for (Object v : Mall.list(((Map<String, Object>) p).get("list"))) {
                        if (pid.equals(((Map<String, Object>) v).get("property_id"))) name = Store.str(((Map<String, Object>) v).get("property_name"));
                    }
                }
                if (name == null) throw new Fail("商品规格不存在");
                options.add(name);
            }
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("goods_id", goodsId);
            line.put("goods_name", Store.str(g.get("goods_name")) + (options.isEmpty() ? "" : "(" + String.join(",", options) + ")"));
            line.put("sub_id", subId.isEmpty() || subId.equals("null") ? "0" : subId);
            line.put("property_id", propertyIds.equals("null") ? "" : propertyIds);
            line.put("price", price);
            line.put("num", String.valueOf(num));
            line.put("packing_fee", packing.isEmpty() ? "0" : packing);
            o.goods.add(line);
            o.goodsTotal = o.goodsTotal.add(dec(price).multiply(BigDecimal.valueOf(num)));
            units += num;
        }
        String first = Store.str(s.mall.goods(Store.str(cart.get(0).get("goods_id"))).get("goods_name"));
        o.title = units > 1 ? first + "等" + units + "件商品" : first;
    }

    /** Prices the order: goods, packing and delivery, less promotions, coupon and red packet; Fail on an unusable one. */
    private static void price(Store s, Order o) {
        Map<String, Object> seller = s.mall.seller(o.seller_id);
        BigDecimal packing = BigDecimal.ZERO;
        for (Map<String, Object> l : o.goods) packing = packing.add(dec(l.get("packing_fee")).multiply(dec(l.get("num"))));
        BigDecimal delivery = BigDecimal.ZERO;
        Address a = s.addresses.get(o.addrId);
        if (a != null) {
            delivery = PriceApi.quote(s, seller.get("longitude") + "," + seller.get("latitude"),
                    a.longitude + "," + a.latitude, 0, false, false).price;
        }
        BigDecimal freeDelivery = BigDecimal.ZERO, newUser = BigDecimal.ZERO, moneyOff = BigDecimal.ZERO;
        for (Object p : Mall.list(seller.get("promotion"))) {
            Map<?, ?> m = (Map<?, ?>) p;
            boolean reached = o.goodsTotal.compareTo(dec(m.get("full"))) >= 0;
            if ("1".equals(m.get("type")) && reached) freeDelivery = delivery;
            if ("2".equals(m.get("type")) && firstOrder(s, o)) newUser = dec(m.get("cut"));
            if ("3".equals(m.get("type")) && reached) moneyOff = dec(m.get("cut"));
        }
        BigDecimal couponMoney = BigDecimal.ZERO;
        if (!o.userCouponId.isEmpty()) {
            Mall.UserCoupon c = coupon(s, o);
            if (o.goodsTotal.compareTo(dec(c.condition)) < 0) throw new Fail("满" + c.condition + "元可用");
            couponMoney = dec(c.money);
        }
        BigDecimal orderPrice = o.goodsTotal.add(packing).add(delivery);
        BigDecimal rest = orderPrice.subtract(freeDelivery).subtract(newUser).subtract(moneyOff).subtract(couponMoney).max(BigDecimal.ZERO);
        BigDecimal red = BigDecimal.ZERO;
        if (!o.drawId.isEmpty()) {
            Personal.RedPacket r = s.personal.redPacket(o.userId, o.drawId);
            if (!usable(r)) throw new Fail("红包不可用");
            red = r.money.min(rest);
        }
        o.packing_fee = Personal.text(packing);
        o.show_delivery_fee = Personal.text(delivery);
        o.cut_delivery_fee = Personal.text(freeDelivery);
        o.cut_money = Personal.text(newUser);
        o.activity_cut_money = Personal.text(moneyOff);
        o.coupon_money = Personal.text(couponMoney);
        o.red_packet_money = Personal.text(red);
        o.order_price = Personal.text(orderPrice);
        o.pay_price = Personal.text(rest.subtract(red));
    }

    /** Whether the user has no other order that wasn't cancelled. */
    private static boolean firstOrder(Store s, Order o) {
        for (Order other : s.mallOrders.orders) {
            if (other != o && other.userId.equals(o.userId) && !other.state.equals("5") && !other.state.equals("7")) return false;
        }
        return true;
    }

    /** The order's shop coupon, or a Fail when it isn't the user's unused, unexpired coupon of that shop. */
    private static Mall.UserCoupon coupon(Store s, Order o) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Mall.UserCoupon c : s.mall.userCoupons) {
            if (c.id.equals(o.userCouponId) && c.userId.equals(o.userId) && c.sellerId.equals(o.seller_id)
                    && !c.used && c.deadline.compareTo(today) >= 0) return c;
        }
        throw new Fail("优惠券不可用");
    }

    private static boolean usable(Personal.RedPacket r) {
        return r != null && !r.used && (r.deadline == 0 || r.deadline >= Personal.nowSeconds());
    }

    /** The draw_id of the user's largest usable red packet; "" when none. */
    private static String bestRedPacket(Store s, String userId) {
        Personal.RedPacket best = null;
        for (Personal.RedPacket r : s.personal.redPackets) {
            if (r.userId.equals(userId) && usable(r) && (best == null || r.money.compareTo(best.money) > 0)) best = r;
        }
        return best == null ? "" : best.drawId;
    }

    // ---------------------------------------------------------------- helpers

    /** Puts the user's address addr_id on the order as its receiver. */
    private static void address(Store s, Order o, String addrId) {
        Address a = s.addresses.get(addrId);
        if (a == null || !a.owner.equals(o.userId)) throw new Fail("请选择收货地址");
        o.addrId = a.addr_id;
        o.receiver = a.receiver;
        o.receiver_phone = a.phone;
        o.receiver_addr = a.addr + a.detail;
    }

    /** The signed-in user's quasi order quasi_order_id, or a Fail. */
    private static Order quasi(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Order o = s.mallOrders.quasi.get(req.get("quasi_order_id"));
        if (o == null || !o.userId.equals(u.id)) throw new Fail("订单已失效，请重新下单");
        return o;
    }

    /** The signed-in user's order order_id (paid ones settled), or a Fail. */
    private static Order own(Request req, Store s) {
        Store.User u = s.signedIn(req);
        settle(s);
        Order o = s.mallOrders.order(req.get("order_id"));
        if (o == null || !o.userId.equals(u.id) || o.deleted) throw new Fail("订单不存在");
        return o;
    }

    private static Order unpaid(Request req, Store s) {
        Order o = own(req, s);
        if (!o.state.equals("1")) throw new Fail(o.state.equals("5") ? "订单已取消" : "订单已支付");
        return o;
    }

    /** Orders paid by Alipay or WeChat that test code marked paid (their order_no) are paid now. */
    static void settle(Store s) {
        for (Order o : s.mallOrders.orders) {
            if (o.state.equals("1") && !o.payType.equals("1") && s.isPaid(o.order_no)) paid(o);
        }
    }

    private static void paid(Order o) {
        o.state = "2";
        step(o, o.userId, "支付成功，等待商家接单", "", "");
    }

    private static void cancel(Store s, Order o) {
        if (o.state.equals("2") && o.payType.equals("1")) {
            s.personal.credit(o.userId, new BigDecimal(o.pay_price), "商城订单退款 " + o.seller_name);
        }
        o.state = o.state.equals("2") && !o.payType.equals("1") ? "7" : "5";
        for (Mall.UserCoupon c : s.mall.userCoupons) {
            if (c.id.equals(o.userCouponId)) c.used = false;
        }
        Personal.RedPacket r = s.personal.redPacket(o.userId, o.drawId);
        if (r != null) r.used = false;
        step(o, o.userId, "订单已取消", "", "");
    }

    private static void step(Order o, String userId, String title, String lng, String lat) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", userId);
        m.put("title", title);
        m.put("add_time", String.valueOf(Personal.nowSeconds()));
        m.put("longitude", lng);
        m.put("latitude", lat);
        o.flow.add(m);
    }

    private static String stars(Request req, String name) {
        String v = req.get(name);
        if (!v.matches("[1-5]")) throw new Fail("请给商家打分");
        return v;
    }

    /** A JSON list of objects; empty when the text is empty; Fail when it isn't such a list. */
    private static List<Map<String, Object>> list(String json) {
        if (json.isEmpty()) return new ArrayList<>();
        try {
            List<Map<String, Object>> l = new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            return l == null ? new ArrayList<>() : l;
        } catch (JsonParseException | ClassCastException e) {
            throw new Fail("数据格式有误");
        }
    }

    /** A money amount; "" or none counts as 0. */
    private static BigDecimal dec(Object o) {
        String v = Store.str(o).trim();
        try {
            return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
        } catch (NumberFormatException e) {
            throw new Fail("金额有误");
        }
    }
}
