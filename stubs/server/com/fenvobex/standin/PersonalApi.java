// Stand-in for the app's backend (the real server can't be had): red packets, my reviews, blocked runners, my salesman.
package com.fenvobex.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The lists of the "my" pages, from {@link Store#personal}: the red packets a user drew
 * (Mall/Coupon/getShareUserList), the reviews a user wrote (Api/Order/getAppraiseListForUser), the
 * runners a user blocked (Api/User/getBlackList, deleteBlack) and the salesman who brought the user
 * in, i.e. whose invite code the user entered (Api/User/getSalesman).
 */
final class PersonalApi {

    /** Rows per page of each list. */
    static final int PAGE = 10;

    private PersonalApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Mall/Coupon/getShareUserList", PersonalApi::getShareUserList);
        r.put("Api/Order/getAppraiseListForUser", PersonalApi::getAppraiseListForUser);
        r.put("Api/User/getBlackList", PersonalApi::getBlackList);
        r.put("Api/User/deleteBlack", PersonalApi::deleteBlack);
        r.put("Api/User/getSalesman", PersonalApi::getSalesman);
    }

    /**
     * signed in; page (from 0) -> {list: [{draw_id, name, money, deadline_time (seconds, "" when it
     * doesn't expire), state ("0" unused, "1" used)}]}, the latest first
     */
    static Object getShareUserList(Request req, Store s) {
        Store.User u = s.signedIn(req);
        List<Personal.RedPacket> mine = new ArrayList<>();
        List<Personal.RedPacket> all = s.personal.redPackets;
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).userId.equals(u.id)) mine.add(all.get(i));
        }
        List<Object> list = new ArrayList<>();
        for (Personal.RedPacket r : page(mine, req.get("page"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("draw_id", r.drawId);
            m.put("name", r.name);
            m.put("money", Personal.text(r.money));
            m.put("deadline_time", r.deadline == 0 ? "" : String.valueOf(r.deadline));
            m.put("state", r.used ? "1" : "0");
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    /**
     * signed in; to ("runner" or "shop"), page (from 0) -> [{order_id, time, content, service}]:
     * the reviews the user wrote of runners (content: the tags), or of shops (the mall's reviews,
     * with seller_name, pic_url, quality, taste, pack, service_content: the tags, content: the
     * remark), the latest first
     */
    static Object getAppraiseListForUser(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String to = req.get("to");
        List<Map<String, Object>> mine = new ArrayList<>();
        if (to.equals("runner")) {
            for (Personal.RunnerReview r : s.personal.runnerReviews) {
                if (!r.userId.equals(u.id)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("order_id", r.orderId);
                m.put("time", r.time);
                m.put("content", r.content);
                m.put("service", r.service);
                mine.add(0, m);
            }
        } else if (to.equals("shop")) {
            for (Mall.Review r : s.mall.reviews) {
                if (!r.userId.equals(u.id)) continue;
                Map<String, Object> seller = seller(s, r.sellerId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("order_id", r.orderId);
                m.put("time", r.time);
                m.put("content", r.content);
                m.put("service", r.service);
                m.put("seller_name", seller == null ? "" : seller.get("seller_name"));
                m.put("pic_url", seller == null ? "" : seller.get("pic_url"));
                m.put("quality", r.quality);
                m.put("taste", r.taste);
                m.put("pack", r.pack);
                m.put("service_content", r.serviceContent);
                mine.add(0, m);
            }
        } else {
            throw new Fail("评价类型错误");
        }
        return new ArrayList<Object>(page(mine, req.get("page")));
    }

    /** signed in; page (from 0) -> [runner]: the runners the user blocked, the latest first */
    static Object getBlackList(Request req, Store s) {
        Store.User u = s.signedIn(req);
        List<String> ids = new ArrayList<>(s.personal.blocked.getOrDefault(u.id, new LinkedHashSet<>()));
        List<String> latestFirst = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) latestFirst.add(ids.get(i));
        List<Object> list = new ArrayList<>();
        for (String id : page(latestFirst, req.get("page"))) {
            Store.User r = s.users.get(id);
            if (r != null) list.add(runner(r));
        }
        return list;
    }

    /** signed in; runner_id -> "" ; the runner is no longer blocked by the user */
    static Object deleteBlack(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String runnerId = req.require("runner_id", "缺少骑手id");
        LinkedHashSet<String> blocked = s.personal.blocked.get(u.id);
        if (blocked == null || !blocked.remove(runnerId)) throw new Fail("该骑手不在黑名单中");
        return new StandInServer.Reply("", "已移出黑名单");
    }

    /** signed in -> {nick, phone, head_pic} of the user whose invite code the user entered; nick "" when none */
    static Object getSalesman(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String id = s.inviters.get(u.id);
        Store.User salesman = id == null ? null : s.users.get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nick", salesman == null ? "" : salesman.nick);
        m.put("phone", salesman == null ? "" : salesman.phone);
        m.put("head_pic", salesman == null ? "" : salesman.headPic);
        return m;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> seller(Store s, String sellerId) {
        for (Map<String, Object> m : s.sellers) {
            if (sellerId.equals(m.get("seller_id"))) return m;
        }
        return null;
    }

    /** A runner as the app's RunnerBean reads it. */
    static Map<String, Object> runner(Store.User r) {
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
        return m;
    }

    /** The rows of page number text (from 0; not a number: 0). */
    static <T> List<T> page(List<T> rows, String text) {
        int page;
        try {
            page = Math.max(0, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            page = 0;
        }
        int from = Math.min(rows.size(), page * PAGE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE));
    }
}
