// Stand-in for the app's backend (the real server can't be had): the mall's data.
package com.fenvobex.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The mall beside the seed catalogue of Store (sellers with their promotions and coupon packs,
 * goods with their sizes and choices): the group-buy and flash-sale goods, the reviews of shops,
 * each user's favourite shops and the shop coupons users took. MallApi answers from it; the
 * checkout of mall orders prices a cart with {@link #unitPrice}, uses {@link #couponsOf} and adds
 * a review with {@link #addReview}.
 */
public class Mall {

    /** One review of a shop (scores 1-5; service is the overall score). */
    public static class Review {
        public String sellerId;
        public String userId = "";
        public String nick = "";
        public String orderId = "";
        public String service = "5";
        public String quality = "5";
        public String taste = "5";
        public String pack = "5";
        public String content = "";
        /** Tags, comma separated. */
        public String serviceContent = "";
        public String time = "";

        /** "good" (4-5), "normal" (more than 2, less than 4) or "bad" (2 or less), by the overall score. */
        public String kind() {
            double s = Double.parseDouble(service);
            return s >= 4 ? "good" : s > 2 ? "normal" : "bad";
        }
    }

    /** A coupon a user took from a shop's coupon pack: money off an order of at least condition. */
    public static class UserCoupon {
        public String id;
        public String userId;
        public String sellerId;
        public String name;
        public String money;
        public String condition;
        /** Last day it can be used, yyyy-MM-dd. */
        public String deadline;
        public boolean used;
    }

    /** Group-buy and flash-sale goods: type, goods_id, price, pt_num, packing_fee, end_time (seconds). */
    public final List<Map<String, Object>> activityGoods = new ArrayList<>();
    /** Reviews of shops, the oldest first. */
    public final List<Review> reviews = new ArrayList<>();
    /** User id -> ids of the shops the user keeps as favourites, the latest last. */
    public final Map<String, List<String>> favourites = new LinkedHashMap<>();
    /** The coupons users took, the oldest first. */
    public final List<UserCoupon> userCoupons = new ArrayList<>();
    /** "userId|sellerId" of each coupon pack a user took (a pack is given once). */
    final Set<String> packsTaken = new HashSet<>();

    private Store store;
    private int nextCouponId = 5001;

    @SuppressWarnings("unchecked")
    void load(Store s, Map<String, Object> seed) {
        store = s;
        long started = System.currentTimeMillis() / 1000;
        for (Object o : list(seed.get("activity_goods"))) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            String hours = Store.str(m.remove("end_hours"));
            m.put("end_time", hours.isEmpty() ? "" : String.valueOf(started + Long.parseLong(hours) * 3600));
            activityGoods.add(m);
        }
        for (Object o : list(seed.get("seller_reviews"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Review r = new Review();
            r.sellerId = Store.str(m.get("seller_id"));
            r.nick = Store.str(m.get("nick"));
            r.service = Store.str(m.get("service"));
            r.quality = Store.str(m.get("quality"));
            r.taste = Store.str(m.get("taste"));
            r.pack = Store.str(m.get("pack"));
            r.content = Store.str(m.get("content"));
            r.serviceContent = Store.str(m.get("service_content"));
            r.time = Store.str(m.get("time"));
            reviews.add(r);
        }
    }

    // ---------------------------------------------------------------- catalogue

    public Map<String, Object> seller(String sellerId) {
        for (Map<String, Object> m : store.sellers) {
            if (sellerId.equals(m.get("seller_id"))) return m;
        }
        return null;
    }

    public Map<String, Object> goods(String goodsId) {
        for (Map<String, Object> m : store.goods) {
            if (goodsId.equals(m.get("goods_id"))) return m;
        }
        return null;
    }

    /** The shop's goods in menu order. */
    public List<Map<String, Object>> goodsOf(String sellerId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : store.goods) {
            if (sellerId.equals(m.get("seller_id"))) l.add(m);
        }
        return l;
    }

    /**
     * The price of one unit of the goods: of the size sub_id names when it names one ("" or "0":
     * the goods' own price); null when the goods or the size is unknown.
     */
    @SuppressWarnings("unchecked")
    public String unitPrice(String goodsId, String subId) {
        Map<String, Object> g = goods(goodsId);
        if (g == null) return null;
        if (subId == null || subId.isEmpty() || subId.equals("0")) return Store.str(g.get("price"));
        for (Object o : list(g.get("sub_goods"))) {
            Map<String, Object> sub = (Map<String, Object>) o;
            if (subId.equals(sub.get("sub_id"))) return Store.str(sub.get("price"));
        }
        return null;
    }

    /** Units sold of the shop's goods. */
    public int salesOf(String sellerId) {
        int n = 0;
        for (Map<String, Object> g : goodsOf(sellerId)) n += Integer.parseInt(Store.str(g.get("sales")).isEmpty() ? "0" : Store.str(g.get("sales")));
        return n;
    }

    // ---------------------------------------------------------------- favourites

    public boolean isFavourite(String userId, String sellerId) {
        List<String> l = favourites.get(userId);
        return l != null && l.contains(sellerId);
    }

    // ---------------------------------------------------------------- coupons

    /** The shop's coupon pack (seed "coupons" of the seller: coupon_name, money, condition, days). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> couponPack(String sellerId) {
        Map<String, Object> s = seller(sellerId);
        List<Map<String, Object>> l = new ArrayList<>();
        if (s != null) for (Object o : list(s.get("coupons"))) l.add((Map<String, Object>) o);
        return l;
    }

    public boolean tookPack(String userId, String sellerId) {
        return packsTaken.contains(userId + "|" + sellerId);
    }

    /** Gives the user the shop's coupon pack, once; returns the coupons given (none the second time). */
    public List<UserCoupon> takePack(String userId, String sellerId) {
        List<UserCoupon> given = new ArrayList<>();
        if (!packsTaken.add(userId + "|" + sellerId)) return given;
        for (Map<String, Object> c : couponPack(sellerId)) {
            UserCoupon u = new UserCoupon();
            u.id = String.valueOf(nextCouponId++);
            u.userId = userId;
            u.sellerId = sellerId;
            u.name = Store.str(c.get("coupon_name"));
            u.money = Store.str(c.get("money"));
            u.condition = Store.str(c.get("condition"));
            long days = Long.parseLong(Store.str(c.get("days")));
            u.deadline = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
            userCoupons.add(u);
            given.add(u);
        }
        return given;
    }

    /** The user's unused coupons that haven't expired, of one shop (sellerId "": of all shops). */
    public List<UserCoupon> couponsOf(String userId, String sellerId) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<UserCoupon> l = new ArrayList<>();
        for (UserCoupon u : userCoupons) {
            if (u.userId.equals(userId) && !u.used && u.deadline.compareTo(today) >= 0
                    && (sellerId.isEmpty() || u.sellerId.equals(sellerId))) {
                l.add(u);
            }
        }
        return l;
    }

    // ---------------------------------------------------------------- reviews

    public List<Review> reviewsOf(String sellerId) {
        List<Review> l = new ArrayList<>();
        for (Review r : reviews) {
            if (r.sellerId.equals(sellerId)) l.add(r);
        }
        return l;
    }

    public Review addReview(Review r) {
        if (r.time.isEmpty()) r.time = Store.now();
        reviews.add(r);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    /** Metres between two points on the earth (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }
}
