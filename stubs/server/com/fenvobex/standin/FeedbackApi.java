// Stand-in for the app's backend (the real server can't be had): the users' feedback.
package com.fenvobex.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * m=Api&c=Feedback: sending feedback and reading one's own with the staff's replies (a reply is
 * written by the staff; tests set it in {@link Store#feedback}).
 */
final class FeedbackApi {

    static final int PAGE_SIZE = 10;

    private FeedbackApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/Feedback/addMyFeedback", FeedbackApi::addMyFeedback);
        r.put("Api/Feedback/getMyFeedback", FeedbackApi::getMyFeedback);
    }

    /** signed in; content -> "" */
    static Object addMyFeedback(Request req, Store s) {
        Store.User me = s.signedIn(req);
        String content = req.require("content", "请输入内容");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", me.id);
        m.put("content", content);
        m.put("reply", "");
        m.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        s.feedback.add(m);
        return new StandInServer.Reply("", "提交成功");
    }

    /** signed in; last_id (page number from 0) -> [{content, reply, add_time}], the newest first */
    static Object getMyFeedback(Request req, Store s) {
        Store.User me = s.signedIn(req);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = s.feedback.size() - 1; i >= 0; i--) {
            Map<String, Object> f = s.feedback.get(i);
            if (!me.id.equals(f.get("user_id"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("content", f.get("content"));
            row.put("reply", f.get("reply"));
            row.put("add_time", f.get("add_time"));
            mine.add(row);
        }
        int from = Math.min(ShareApi.parsePage(req.get("last_id")) * PAGE_SIZE, mine.size());
        return new ArrayList<>(mine.subList(from, Math.min(from + PAGE_SIZE, mine.size())));
    }
}
