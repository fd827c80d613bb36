// Stand-in for the app's backend (the real server can't be had): invite codes and invitations.
package com.fenvobex.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * m=Api&c=AppInteract: a user's own invite code, entering the code of whoever invited one, inviting
 * phone contacts, and the list of the people one invited with the reward they earned.
 */
final class ShareApi {

    /** Reward in yuan for each invited person who has ordered (used the coupon of the invitation). */
    static final int INVITE_REWARD = 5;
    /** Invitations per page of getUserShare. */
    static final int PAGE_SIZE = 10;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private ShareApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/AppInteract/getInviteCode", ShareApi::getInviteCode);
        r.put("Api/AppInteract/setInviteId", ShareApi::setInviteId);
        r.put("Api/AppInteract/sendMsg", ShareApi::sendMsg);
        r.put("Api/AppInteract/getUserShare", ShareApi::getUserShare);
    }

    /** signed in -> {invite_code}: the user's own code, made at the first ask */
    static Object getInviteCode(Request req, Store s) {
        Store.User me = s.signedIn(req);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("invite_code", inviteCode(s, me));
        return data;
    }

    /**
     * signed in; code -> {father_invite_code}. Binds the owner of the code as the user's inviter
     * (once: later calls answer the code bound before, whatever they send) and adds the user to
     * the owner's invitations.
     */
    static Object setInviteId(Request req, Store s) {
        Store.User me = s.signedIn(req);
        Map<String, Object> data = new LinkedHashMap<>();
        String bound = s.inviters.get(me.id);
        if (bound != null) {
            data.put("father_invite_code", s.inviteCodes.get(bound));
            return new StandInServer.Reply(data, "已绑定邀请人");
        }
        String code = req.require("code", "请输入邀请码");
        String ownerId = null;
        for (Map.Entry<String, String> e : s.inviteCodes.entrySet()) {
            if (e.getValue().equals(code)) ownerId = e.getKey();
        }
        if (ownerId == null) throw new Fail("邀请码不存在");
        if (ownerId.equals(me.id)) throw new Fail("不能填写自己的邀请码");
        s.inviters.put(me.id, ownerId);
        List<Map<String, Object>> invited = invitations(s, ownerId);
        if (find(invited, me.phone) == null) invited.add(invitation(me.phone, me.nick));
        data.put("father_invite_code", code);
        return new StandInServer.Reply(data, "绑定成功");
    }

    /**
     * signed in; phones, nicks (comma separated, in the same order) -> "" ; invites each phone not
     * invited yet (the SMS itself is the SMS gateway's, out of reach).
     */
    static Object sendMsg(Request req, Store s) {
        Store.User me = s.signedIn(req);
        String phones = req.require("phones", "至少选择一个邀请人");
        String[] phone = phones.split(",");
        String[] nick = req.get("nicks").split(",", -1);
        for (String p : phone) {
            if (!Store.isPhone(p.trim())) throw new Fail("手机格式不正确：" + p);
            if (p.trim().equals(me.phone)) throw new Fail("不能邀请自己");
        }
        List<Map<String, Object>> invited = invitations(s, me.id);
        int added = 0;
        for (int i = 0; i < phone.length; i++) {
            String p = phone[i].trim();
            if (find(invited, p) != null) continue;
            invited.add(invitation(p, i < nick.length ? nick[i].trim() : ""));
            added++;
        }
        return new StandInServer.Reply("", "已邀请" + added + "人");
    }

    /**
     * signed in; last_id (page number from 0) -> {coupon_money_gets, list: [{phone, state, coupon_id,
     * hasRemind}]}, the newest first. state "1": the phone signed up; coupon_id "1": that user
     * ordered, which earns the inviter INVITE_REWARD.
     */
    static Object getUserShare(Request req, Store s) {
        Store.User me = s.signedIn(req);
        int page = parsePage(req.get("last_id"));
        List<Map<String, Object>> invited = invitations(s, me.id);
        List<Map<String, Object>> rows = new ArrayList<>();
        int ordered = 0;
        for (int i = invited.size() - 1; i >= 0; i--) {
            String phone = Store.str(invited.get(i).get("phone"));
            Store.User u = s.userByPhone(phone);
            boolean used = u != null && u.ordersCreated > 0;
            if (used) ordered++;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("phone", phone);
            row.put("state", u != null ? "1" : "0");
            row.put("coupon_id", used ? "1" : "0");
            row.put("hasRemind", "");
            rows.add(row);
        }
        int from = Math.min(page * PAGE_SIZE, rows.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coupon_money_gets", String.valueOf(ordered * INVITE_REWARD));
        data.put("list", new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()))));
        return data;
    }

    // ---------------------------------------------------------------- helpers

    static String inviteCode(Store s, Store.User u) {
        String code = s.inviteCodes.get(u.id);
        while (code == null) {
            String hex = s.hex(6);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(CODE_CHARS.charAt(Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) % CODE_CHARS.length()));
            }
            if (!s.inviteCodes.containsValue(sb.toString())) {
                code = sb.toString();
                s.inviteCodes.put(u.id, code);
            }
        }
        return code;
    }

    private static List<Map<String, Object>> invitations(Store s, String userId) {
        return s.invitations.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static Map<String, Object> find(List<Map<String, Object>> invited, String phone) {
        for (Map<String, Object> m : invited) {
            if (phone.equals(m.get("phone"))) return m;
        }
        return null;
    }

    private static Map<String, Object> invitation(String phone, String nick) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phone", phone);
        m.put("nick", nick);
        m.put("add_time", Store.now());
        return m;
    }

    static int parsePage(String lastId) {
        try {
            return Math.max(0, Integer.parseInt(lastId));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
