// Stand-in for the app's backend (the real server can't be had): the mall's browsing endpoints.
package com.fenvobex.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * m=Mall: System (the mall's lists), Seller (shop lists by place, type, sort and filter; search;
 * shop info, menu and reviews; favourites; group-buy and flash-sale goods) and Coupon (a shop's
 * coupon pack). Lists are paged from page 0, {@link #PAGE_SIZE} a page; distances are in metres
 * from the longitude/latitude the request carries.
 */
final class MallApi {

    static final int PAGE_SIZE = 10;

    private MallApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Mall/System/getUnionData", MallApi::unionData);
        r.put("Mall/Seller/getUnionData", MallApi::sellerUnionData);
        r.put("Mall/Seller/getSellers", MallApi::getSellers);
        r.put("Mall/Seller/search", MallApi::search);
        r.put("Mall/Seller/getSellerInfo", MallApi::getSellerInfo);
        r.put("Mall/Seller/addFavorite", MallApi::addFavorite);
        r.put("Mall/Seller/deleteFavorite", MallApi::deleteFavorite);
        r.put("Mall/Seller/getFavorites", MallApi::getFavorites);
        r.put("Mall/Seller/getReviews", MallApi::getReviews);
        r.put("Mall/Seller/getBuyGoods", MallApi::getBuyGoods);
        r.put("Mall/Coupon/userWhetherGetCouponInShop", MallApi::whetherGotCoupons);
        r.put("Mall/Coupon/getSellerCoupon", MallApi::getSellerCoupon);
    }

    /** keys (comma separated: category, seller_type, seller_sort, seller_filter) -> one list per key */
    static Object unionData(Request req, Store s) {
        String keys = req.require("keys", "缺少数据项");
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : keys.split(",")) {
            key = key.trim();
            if (key.equals("seller_type")) {
                data.put(key, s.sellerTypes);
            } else if (key.equals("category")) {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> t : s.sellerTypes) l.add(item("category_id", t.get("seller_type"), "category_name", t.get("type_name")));
                data.put(key, l);
            } else if (key.equals("seller_sort")) {
                data.put(key, List.of(item("id", "0", "name", "默认排序"), item("id", "1", "name", "距离最近"),
                        item("id", "2", "name", "销量最高")));
            } else if (key.equals("seller_filter")) {
                data.put(key, List.of(item("id", "0", "name", "全部商家"), item("id", "1", "name", "免费配送"),
                        item("id", "2", "name", "新用户优惠"), item("id", "3", "name", "下单立减")));
            } else if (!key.isEmpty()) {
                throw new Fail("未知的数据项: " + key);
            }
        }
        return data;
    }

    /** keys=seller_menu, seller_id -> {seller_menu: [{menu_name, goods2: [goods]}]} in menu order */
    static Object sellerUnionData(Request req, Store s) {
        if (!req.get("keys").equals("seller_menu")) throw new Fail("未知的数据项: " + req.get("keys"));
        Map<String, Object> seller = seller(req, s);
        Map<String, List<Object>> byMenu = new LinkedHashMap<>();
        for (Map<String, Object> g : s.mall.goodsOf(Store.str(seller.get("seller_id")))) {
            byMenu.computeIfAbsent(Store.str(g.get("menu_name")), k -> new ArrayList<>()).add(goodsRecord(s, g));
        }
        List<Object> menu = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byMenu.entrySet()) {
            menu.add(item("menu_name", e.getKey(), "goods2", e.getValue()));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("seller_menu", menu);
        return data;
    }

    /**
     * city_id, seller_type (or category_id; "", "0": every type), sort_id (0 as listed, 1 nearest
     * first, 2 most sold first), filter_id (0 all, 1 free delivery, 2 new-user offer, 3 money off:
     * shops with such a promotion), longitude, latitude, page -> {list, count, page}
     */
    static Object getSellers(Request req, Store s) {
        String cityId = opt(req, "city_id");
        String type = opt(req, "seller_type");
        if (type.isEmpty() || type.equals("0")) type = opt(req, "category_id");
        if (type.equals("0")) type = "";
        String filter = opt(req, "filter_id");
        double[] me = position(req);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> seller : s.sellers) {
            if (!cityId.isEmpty() && !cityId.equals(seller.get("city_id"))) continue;
            if (!type.isEmpty() && !type.equals(seller.get("seller_type"))) continue;
            if (!filter.isEmpty() && !filter.equals("0") && !hasPromotion(seller, filter)) continue;
            found.add(sellerRecord(req, s, seller, me));
        }
        sort(found, opt(req, "sort_id"));
        return pageOf(found, page(req));
    }

    /**
     * keyword, longitude, latitude, page -> {seller: shops whose name holds the keyword, sell_goods:
     * goods whose name holds it}, the nearest first when a position is given
     */
    static Object search(Request req, Store s) {
        String keyword = req.require("keyword", "请输入搜索内容").toLowerCase();
        double[] me = position(req);
        List<Map<String, Object>> sellers = new ArrayList<>();
        for (Map<String, Object> seller : s.sellers) {
            if (Store.str(seller.get("seller_name")).toLowerCase().contains(keyword)) sellers.add(sellerRecord(req, s, seller, me));
        }
        if (me != null) sort(sellers, "1");
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> g : s.goods) {
            if (Store.str(g.get("goods_name")).toLowerCase().contains(keyword)) goods.add(goodsRecord(s, g));
        }
        if (me != null) {
            goods.sort(Comparator.comparingDouble(g -> {
                Map<String, Object> seller = s.mall.seller(Store.str(g.get("seller_id")));
                return seller == null ? Double.MAX_VALUE : distance(seller, me);
            }));
        }
        int page = page(req);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("seller", slice(sellers, page));
        data.put("sell_goods", slice(goods, page));
        return data;
    }

    /** seller_id -> the shop (favorite "1" when the signed-in user keeps it) */
    static Object getSellerInfo(Request req, Store s) {
        return sellerRecord(req, s, seller(req, s), position(req));
    }

    /** signed in; seller_id -> "" */
    static Object addFavorite(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String id = Store.str(seller(req, s).get("seller_id"));
        if (s.mall.isFavourite(u.id, id)) throw new Fail("已经收藏过该店铺");
        s.mall.favourites.computeIfAbsent(u.id, k -> new ArrayList<>()).add(id);
        return new StandInServer.Reply("", "收藏成功");
    }

    /** signed in; seller_id -> "" */
    static Object deleteFavorite(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String id = Store.str(seller(req, s).get("seller_id"));
        if (!s.mall.isFavourite(u.id, id)) throw new Fail("没有收藏该店铺");
        s.mall.favourites.get(u.id).remove(id);
        return new StandInServer.Reply("", "取消收藏成功");
    }

    /** signed in -> the user's favourite shops, the latest first */
    static Object getFavorites(Request req, Store s) {
        Store.User u = s.signedIn(req);
        List<Object> l = new ArrayList<>();
        List<String> ids = s.mall.favourites.getOrDefault(u.id, new ArrayList<>());
        for (int i = ids.size() - 1; i >= 0; i--) {
            Map<String, Object> seller = s.mall.seller(ids.get(i));
            if (seller != null) l.add(sellerRecord(req, s, seller, position(req)));
        }
        return l;
    }

    /**
     * seller_id, review (all, good, normal, bad), page -> {review_count: {all, good, normal, bad},
     * quality, service, taste, pack (averages of all the shop's reviews), list: that kind, the
     * latest first}
     */
    static Object getReviews(Request req, Store s) {
        String sellerId = Store.str(seller(req, s).get("seller_id"));
        String kind = req.get("review").isEmpty() ? "all" : req.get("review");
        if (!List.of("all", "good", "normal", "bad").contains(kind)) throw new Fail("评价类型不正确");
        List<Mall.Review> all = s.mall.reviewsOf(sellerId);
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("all", String.valueOf(all.size()));
        for (String k : List.of("good", "normal", "bad")) {
            count.put(k, String.valueOf(all.stream().filter(r -> r.kind().equals(k)).count()));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Mall.Review r = all.get(i);
            if (kind.equals("all") || r.kind().equals(kind)) rows.add(reviewRecord(s, r));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("review_count", count);
        data.put("quality", average(all, "quality"));
        data.put("service", average(all, "service"));
        data.put("taste", average(all, "taste"));
        data.put("pack", average(all, "pack"));
        data.put("list", slice(rows, page(req)));
        return data;
    }

    /**
     * type (pintuan: group buy, miaosha: flash sale), city_id, page -> {list: the goods on offer
     * now (shops of that city), with seller_name, price (the offer's), original_price, packing_fee,
     * pt_num (people a group needs), end_time (seconds; flash sales)}
     */
    static Object getBuyGoods(Request req, Store s) {
        String type = req.require("type", "缺少活动类型");
        if (!type.equals("pintuan") && !type.equals("miaosha")) throw new Fail("未知的活动类型");
        String cityId = opt(req, "city_id");
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : s.mall.activityGoods) {
            if (!type.equals(a.get("type"))) continue;
            Map<String, Object> g = s.mall.goods(Store.str(a.get("goods_id")));
            Map<String, Object> seller = g == null ? null : s.mall.seller(Store.str(g.get("seller_id")));
            if (seller == null || (!cityId.isEmpty() && !cityId.equals(seller.get("city_id")))) continue;
            String end = Store.str(a.get("end_time"));
            if (!end.isEmpty() && Long.parseLong(end) < now) continue;
            Map<String, Object> m = goodsRecord(s, g);
            m.put("original_price", g.get("price"));
            m.put("price", a.get("price"));
            m.put("packing_fee", a.get("packing_fee"));
            m.put("pt_num", Store.str(a.get("pt_num")));
            m.put("end_time", end);
            m.put("des_img", new ArrayList<>());
            l.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", slice(l, page(req)));
        return data;
    }

    /**
     * seller_id (signed in or not) -> {is_get: "1" when the user took the shop's coupon pack, num:
     * coupons in the pack, money: their total}
     */
    static Object whetherGotCoupons(Request req, Store s) {
        String sellerId = Store.str(seller(req, s).get("seller_id"));
        boolean took = !req.get("user_id").isEmpty() && s.mall.tookPack(s.signedIn(req).id, sellerId);
        double money = 0;
        List<Map<String, Object>> pack = s.mall.couponPack(sellerId);
        for (Map<String, Object> c : pack) money += Double.parseDouble(Store.str(c.get("money")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_get", took ? "1" : "0");
        data.put("num", String.valueOf(pack.size()));
        data.put("money", money(money));
        return data;
    }

    /**
     * signed in; seller_id -> the user takes the shop's coupon pack (once) and gets the coupons of
     * the shop they hold: [{user_coupon_id, coupon_name, money, condition, deadline}]
     */
    static Object getSellerCoupon(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String sellerId = Store.str(seller(req, s).get("seller_id"));
        List<Mall.UserCoupon> given = s.mall.takePack(u.id, sellerId);
        List<Object> l = new ArrayList<>();
        for (Mall.UserCoupon c : s.mall.couponsOf(u.id, sellerId)) l.add(couponRecord(c));
        return new StandInServer.Reply(l, given.isEmpty() ? "" : "领取成功");
    }

    // ---------------------------------------------------------------- records

    /** A shop as SellersBean reads it, with distance (metres, "" without a position). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> sellerRecord(Request req, Store s, Map<String, Object> seller, double[] me) {
        String id = Store.str(seller.get("seller_id"));
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : List.of("seller_id", "seller_name", "seller_type", "city_id", "district_name", "address", "phone",
                "notice", "sell_time", "min_price", "is_rest", "longitude", "latitude", "pic_url")) {
            m.put(k, Store.str(seller.get(k)));
        }
        m.put("pic_hd", Store.str(seller.get("pic_url")));
        m.put("sales", String.valueOf(s.mall.salesOf(id)));
        List<Mall.Review> reviews = s.mall.reviewsOf(id);
        m.put("service", reviews.isEmpty() ? Store.str(seller.get("service")) : average(reviews, "service"));
        boolean fav = false;
        if (!req.get("user_id").isEmpty() && !req.get("user_token").isEmpty()) {
            fav = s.mall.isFavourite(s.signedIn(req).id, id);
        }
        m.put("favorite", fav ? "1" : "0");
        m.put("distance", me == null ? "" : String.valueOf(Math.round(distance(seller, me))));
        List<Object> promotion = new ArrayList<>();
        for (Object o : Mall.list(seller.get("promotion"))) {
            Map<String, Object> p = (Map<String, Object>) o;
            promotion.add(item("info", p.get("info"), "pic_url", ""));
        }
        m.put("promotion", promotion);
        return m;
    }

    /** A goods as GoodsListBean reads it (sizes as sub_goods, choices as property). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> goodsRecord(Store s, Map<String, Object> g) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : List.of("goods_id", "goods_name", "seller_id", "menu_name", "price", "detail", "sales")) {
            m.put(k, Store.str(g.get(k)));
        }
        Map<String, Object> seller = s.mall.seller(Store.str(g.get("seller_id")));
        m.put("seller_name", seller == null ? "" : Store.str(seller.get("seller_name")));
        m.put("pic_url", Store.str(g.get("pic_url")));
        m.put("goods_img", new ArrayList<>());
        List<Object> subs = Mall.list(g.get("sub_goods"));
        m.put("sub_id", "0");
        m.put("sub_goods", subs);
        m.put("property", Mall.list(g.get("property")));
        return m;
    }

    static Map<String, Object> reviewRecord(Store s, Mall.Review r) {
        Map<String, Object> seller = s.mall.seller(r.sellerId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("seller_name", seller == null ? "" : Store.str(seller.get("seller_name")));
        m.put("nick", r.nick);
        m.put("pic_url", "");
        m.put("time", r.time);
        m.put("content", r.content);
        m.put("service", r.service);
        m.put("quality", r.quality);
        m.put("taste", r.taste);
        m.put("pack", r.pack);
        m.put("service_content", r.serviceContent);
        return m;
    }

    static Map<String, Object> couponRecord(Mall.UserCoupon c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_coupon_id", c.id);
        m.put("seller_id", c.sellerId);
        m.put("coupon_name", c.name);
        m.put("money", c.money);
        m.put("condition", c.condition);
        m.put("deadline", c.deadline);
        return m;
    }

    // ---------------------------------------------------------------- helpers

    /** The shop seller_id names, or a Fail. */
    static Map<String, Object> seller(Request req, Store s) {
        Map<String, Object> seller = s.mall.seller(req.require("seller_id", "缺少商家"));
        if (seller == null) throw new Fail("商家不存在");
        return seller;
    }

    /** The field, with the text "null" (an unset field of the app) read as "". */
    static String opt(Request req, String name) {
        String v = req.get(name);
        return v.equals("null") ? "" : v;
    }

    /** {latitude, longitude} of the request, or null when it carries none. */
    static double[] position(Request req) {
        try {
            double lat = Double.parseDouble(opt(req, "latitude"));
            double lng = Double.parseDouble(opt(req, "longitude"));
            return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double distance(Map<String, Object> seller, double[] me) {
        try {
            return Mall.distance(me[0], me[1], Double.parseDouble(Store.str(seller.get("latitude"))),
                    Double.parseDouble(Store.str(seller.get("longitude"))));
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    static boolean hasPromotion(Map<String, Object> seller, String type) {
        for (Object o : Mall.list(seller.get("promotion"))) {
            if (o instanceof Map && type.equals(((Map<?, ?>) o).get("type"))) return true;
        }
        return false;
    }

    /** sort_id 1: nearest first (no distance last); 2: most sold first; else as listed. */
    static void sort(List<Map<String, Object>> sellers, String sortId) {
        if (sortId.equals("1")) {
            sellers.sort(Comparator.comparingDouble(m -> Store.str(m.get("distance")).isEmpty()
                    ? Double.MAX_VALUE : Double.parseDouble(Store.str(m.get("distance")))));
        } else if (sortId.equals("2")) {
            sellers.sort(Comparator.comparingInt((Map<String, Object> m) -> Integer.parseInt(Store.str(m.get("sales")))).reversed());
        }
    }

    static int page(Request req) {
        try {
            return Math.max(0, Integer.parseInt(opt(req, "page")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), page * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static Map<String, Object> pageOf(List<Map<String, Object>> all, int page) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", slice(all, page));
        data.put("count", String.valueOf(all.size()));
        data.put("page", String.valueOf(page));
        return data;
    }

    static String average(List<Mall.Review> reviews, String field) {
        if (reviews.isEmpty()) return "0";
        double sum = 0;
        for (Mall.Review r : reviews) {
            String v = field.equals("quality") ? r.quality : field.equals("taste") ? r.taste : field.equals("pack") ? r.pack : r.service;
            sum += Double.parseDouble(v);
        }
        return String.format(java.util.Locale.ROOT, "%.1f", sum / reviews.size());
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static Map<String, Object> item(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }
}
