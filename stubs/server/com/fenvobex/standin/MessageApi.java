// Stand-in for the app's backend (the real server can't be had): the user's messages.
package com.fenvobex.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * m=Api, c=Message: the system notices (to everyone) and the messages to the signed-in user, each
 * read or deleted by each user on their own (see {@link Personal.Message}).
 */
final class MessageApi {

    /** Messages per page of getMessage. */
    static final int PAGE = 10;

    private MessageApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/Message/getMessage", MessageApi::getMessage);
        r.put("Api/Message/getMessageInfo", MessageApi::getMessageInfo);
        r.put("Api/Message/readMessage", MessageApi::readMessage);
        r.put("Api/Message/deleteMessage", MessageApi::deleteMessage);
    }

    /**
     * signed in; type ("0" system, "1" personal), last_id (the page, from 0) -> {list: [{id, type,
     * title, content, add_time, read_state}]}, the latest first
     */
    static Object getMessage(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String type = req.get("type");
        int page = Math.max(0, parseInt(req.get("last_id")));
        List<Personal.Message> mine = new ArrayList<>();
        List<Personal.Message> all = s.personal.messages;
        for (int i = all.size() - 1; i >= 0; i--) {
            Personal.Message m = all.get(i);
            if (visibleTo(m, u) && (type.isEmpty() || m.type.equals(type))) mine.add(m);
        }
        List<Object> list = new ArrayList<>();
        for (int i = page * PAGE; i < mine.size() && i < (page + 1) * PAGE; i++) list.add(bean(mine.get(i), u));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    /** signed in; id -> the message */
    static Object getMessageInfo(Request req, Store s) {
        Store.User u = s.signedIn(req);
        return bean(find(req, s, u), u);
    }

    /** signed in; id -> "" ; the message now reads as read for this user */
    static Object readMessage(Request req, Store s) {
        Store.User u = s.signedIn(req);
        find(req, s, u).readBy.add(u.id);
        return "";
    }

    /** signed in; id -> "" ; the message no longer shows for this user */
    static Object deleteMessage(Request req, Store s) {
        Store.User u = s.signedIn(req);
        find(req, s, u).deletedBy.add(u.id);
        return new StandInServer.Reply("", "删除成功");
    }

    // ---------------------------------------------------------------- helpers

    private static boolean visibleTo(Personal.Message m, Store.User u) {
        return (m.userId.isEmpty() || m.userId.equals(u.id)) && !m.deletedBy.contains(u.id);
    }

    private static Personal.Message find(Request req, Store s, Store.User u) {
        String id = req.require("id", "缺少消息id");
        for (Personal.Message m : s.personal.messages) {
            if (String.valueOf(m.id).equals(id) && visibleTo(m, u)) return m;
        }
        throw new Fail("消息不存在");
    }

    private static Map<String, Object> bean(Personal.Message m, Store.User u) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", String.valueOf(m.id));
        b.put("type", m.type);
        b.put("title", m.title);
        b.put("content", m.content);
        b.put("add_time", String.valueOf(m.addTime));
        b.put("read_state", m.readBy.contains(u.id) ? "1" : "0");
        return b;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
