// Stand-in for the app's backend (the real server can't be had): errand prices, the home tab's and the start page's adverts.
package com.fenvobex.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * m=Api, c=Common: the price of an errand (send, special, route order, buy, do), the kinds of
 * do-for-me errands, and the adverts of the home tab and of the start page. Every price comes from
 * {@link #quote}, the one rule (seed errands.price_rule), which OrderApi uses again when an order is
 * placed:
 *
 * <pre>
 * fee = start_price                                      (up to start_length km)
 *     + (min(km, beyond_length) - start_length) * every_price   (past start_length)
 *     + (km - beyond_length) * beyond_price              (past beyond_length)
 *     + (kg - free_weight) * weight_every_price          (past free_weight)
 *     + car_add_price (by truck) + incprice
 * rounded up to whole yuan ("不足1元按1元算"); a route order (顺路单) costs way_perc of it, again
 * rounded up. Several stops: the distance terms once per leg (start to each stop).
 * </pre>
 * km is the straight-line distance between the "lng,lat" points, to 0.1 km, or the length the
 * older version sends (its map search's driving distance).
 */
final class PriceApi {

    private PriceApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/Common/getPriceCalc", PriceApi::getPriceCalc);
        r.put("Api/Common/getPriceCalc_pro", PriceApi::getPriceCalc);
        r.put("Api/Common/getBuyPriceCalc", PriceApi::getBuyPriceCalc);
        r.put("Api/Common/getIwantdoType", PriceApi::getIwantdoType);
        r.put("Api/Common/getIwantdoPrice", PriceApi::getIwantdoPrice);
        r.put("Api/Common/getAdvertInfo", PriceApi::getAdvertInfo);
        r.put("Api/Common/getFirstAdvertInfo", PriceApi::getFirstAdvertInfo);
    }

    /** A computed price with the terms the app's price dialog shows (PriceBean). */
    static class Quote {
        /** km of each leg */
        final List<Double> legs = new ArrayList<>();
        BigDecimal weightPrice = BigDecimal.ZERO;
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal perc = BigDecimal.ONE;

        String length() {
            StringBuilder sb = new StringBuilder();
            for (double km : legs) sb.append(sb.length() == 0 ? "" : ",").append(km(km));
            return sb.toString();
        }
    }

    /**
     * start_location, end_location ("lng,lat"; several stops: "S|S|S" and "A|B|C"), or instead of
     * the points length (km, the older version), weight (kg), transport ("1" truck), is_wayorder
     * ("1" a route order) -> PriceBean
     */
    static Object getPriceCalc(Request req, Store s) {
        double kg = kg(req.get("weight"));
        boolean truck = req.get("transport").equals("1");
        boolean way = req.get("is_wayorder").equals("1");
        Quote q = req.get("start_location").isEmpty() && !req.get("length").isEmpty()
                ? quote(s, Collections.singletonList(length(req.get("length"))), kg, truck, way)
                : quote(s, req.get("start_location"), req.get("end_location"), kg, truck, way);
        return priceBean(s, q);
    }

    /** start_location (the shop, or the drop-off when bought nearby), end_location -> PriceBean */
    static Object getBuyPriceCalc(Request req, Store s) {
        return priceBean(s, quote(s, req.get("start_location"), req.get("end_location"), 0, false, false));
    }

    /** city_id, district_name -> [WantTypeBean]: the kinds of errands the do-for-me form offers */
    @SuppressWarnings("unchecked")
    static Object getIwantdoType(Request req, Store s) {
        List<Object> list = new ArrayList<>();
        for (Object o : (List<Object>) s.errandSeed.get("iwantdo_types")) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            m.put("city_id", req.get("city_id"));
            m.put("district_id", "");
            list.add(m);
        }
        return list;
    }

    /** dotype, city_id, start_location -> PriceBean: the price of that kind of errand */
    static Object getIwantdoPrice(Request req, Store s) {
        Quote q = new Quote();
        q.price = doPrice(s, req.get("dotype"));
        return priceBean(s, q);
    }

    /**
     * city_id, district_name -> [AdvertPicBean]: the adverts of the city ([] when it has none);
     * pictures kept on this server are named by their full address.
     */
    static Object getAdvertInfo(Request req, Store s) {
        return adverts(s, "adverts", req.get("city_id"));
    }

    /** city_id, district_name -> [AdvertPicBean]: the start page's adverts of the city ([] when it has none) */
    static Object getFirstAdvertInfo(Request req, Store s) {
        return adverts(s, "start_adverts", req.get("city_id"));
    }

    /** The adverts of this seed list that belong to the city. */
    @SuppressWarnings("unchecked")
    private static List<Object> adverts(Store s, String kind, String cityId) {
        List<Object> list = new ArrayList<>();
        for (Object o : (List<Object>) s.errandSeed.get(kind)) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            if (!cityId.equals(m.remove("city_id"))) continue;
            String url = Store.str(m.get("adverticonurl"));
            if (url.startsWith("/")) m.put("adverticonurl", s.origin + url);
            list.add(m);
        }
        return list;
    }

    // ---------------------------------------------------------------- the rule

    /**
     * The fee from start to end (several stops separated by "|"), kg carried, by truck or not, as a
     * route order or not. Fail when a point is missing or unreadable.
     */
    static Quote quote(Store s, String start, String end, double kg, boolean truck, boolean way) {
        String[] starts = start.split("\\|");
        String[] ends = end.split("\\|");
        List<Double> legs = new ArrayList<>();
        for (int i = 0; i < ends.length; i++) {
            double[] a = point(starts[Math.min(i, starts.length - 1)], "请选择起点");
            double[] b = point(ends[i], "请选择终点");
            legs.add(Math.round(distanceKm(a, b) * 10) / 10.0);
        }
        return quote(s, legs, kg, truck, way);
    }

    /** The fee of legs of these km (the rule itself). */
    static Quote quote(Store s, List<Double> legs, double kg, boolean truck, boolean way) {
        Map<String, Object> rule = rule(s);
        Quote q = new Quote();
        BigDecimal fee = BigDecimal.ZERO;
        for (double km : legs) {
            q.legs.add(km);
            fee = fee.add(distancePrice(rule, km));
        }
        double freeKg = num(rule, "free_weight");
        if (kg > freeKg) {
            q.weightPrice = BigDecimal.valueOf(kg - freeKg).multiply(dec(rule, "weight_every_price"));
            fee = fee.add(q.weightPrice);
        }
        if (truck) fee = fee.add(dec(rule, "car_add_price"));
        fee = fee.add(dec(rule, "incprice"));
        fee = fee.setScale(0, RoundingMode.CEILING);
        if (way) {
            q.perc = dec(rule, "way_perc");
            fee = fee.multiply(q.perc).setScale(0, RoundingMode.CEILING);
        }
        q.price = fee;
        return q;
    }

    /** The distance terms of one leg. */
    private static BigDecimal distancePrice(Map<String, Object> rule, double km) {
        double startLength = num(rule, "start_length");
        double beyondLength = num(rule, "beyond_length");
        BigDecimal p = dec(rule, "start_price");
        if (km > startLength) {
            p = p.add(BigDecimal.valueOf(Math.min(km, beyondLength) - startLength).multiply(dec(rule, "every_price")));
        }
        if (km > beyondLength) {
            p = p.add(BigDecimal.valueOf(km - beyondLength).multiply(dec(rule, "beyond_price")));
        }
        return p;
    }

    /** The price of a do-for-me errand of this kind; Fail when there is no such kind. */
    @SuppressWarnings("unchecked")
    static BigDecimal doPrice(Store s, String dotype) {
        for (Object o : (List<Object>) s.errandSeed.get("iwantdo_types")) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (dotype.equals(m.get("id"))) {
                return dec(m, "price").add(dec(m, "add_price")).add(dec(rule(s), "incprice"));
            }
        }
        throw new Fail("请选择办事类别");
    }

    /** The price and the rule's terms as the app's PriceBean reads them. */
    private static Map<String, Object> priceBean(Store s, Quote q) {
        Map<String, Object> rule = rule(s);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("price", q.price.toPlainString());
        m.put("total", q.price.toPlainString());
        m.put("incprice", rule.get("incprice"));
        m.put("perc", q.perc.toPlainString());
        // "1": the fee is the computed one and can't be edited
        m.put("business", "1");
        for (String k : new String[]{"start_time", "end_time", "start_price", "start_length", "every_price",
                "beyond_length", "beyond_price", "car_add_price", "free_weight", "weight_every_price"}) {
            m.put(k, rule.get(k));
        }
        m.put("length", q.length());
        m.put("weight_price", q.weightPrice.setScale(2, RoundingMode.HALF_UP).toPlainString());
        m.put("shangpinfei", "0");
        return m;
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private static Map<String, Object> rule(Store s) {
        return (Map<String, Object>) s.errandSeed.get("price_rule");
    }

    /** "lng,lat" -> {lng, lat}, or Fail with the message. */
    static double[] point(String lngLat, String messageIfBad) {
        String[] p = lngLat.trim().split(",");
        try {
            if (p.length == 2) {
                double lng = Double.parseDouble(p[0].trim());
                double lat = Double.parseDouble(p[1].trim());
                if (Math.abs(lng) <= 180 && Math.abs(lat) <= 90 && (lng != 0 || lat != 0)) return new double[]{lng, lat};
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(messageIfBad);
    }

    /** Great-circle distance in km between two {lng, lat} points. */
    static double distanceKm(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** "12.3" (km) -> 12.3, or Fail */
    static double length(String km) {
        try {
            double v = Double.parseDouble(km);
            if (v >= 0) return v;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("请选择起点");
    }

    /** "3", "3kg", "3kg(及以下)" -> 3; "" -> 0 */
    static double kg(String weight) {
        String digits = weight.replaceAll("[^0-9.]", "");
        try {
            return digits.isEmpty() ? 0 : Double.parseDouble(digits);
        } catch (NumberFormatException e) {
            throw new Fail("物品重量不正确");
        }
    }

    static String km(double km) {
        return BigDecimal.valueOf(km).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    private static double num(Map<String, Object> m, String k) {
        return Double.parseDouble(Store.str(m.get(k)));
    }

    private static BigDecimal dec(Map<String, Object> m, String k) {
        String v = Store.str(m.get(k));
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }
}
