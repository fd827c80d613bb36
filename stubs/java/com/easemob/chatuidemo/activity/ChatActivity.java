// Stand-in for the Easemob chat UI demo (not served by any registry): a plain chat screen, built in code, that shows who the chat is with.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.ipaotui.model.ObjRunner;

import java.util.ArrayList;
import java.util.List;

/** Opened with the extra "ObjRunner" (the runner to chat with). */
public class ChatActivity extends Activity {

    public static final String EXTRA_RUNNER = "ObjRunner";

    /** The runners chatted with in this process, the latest first (shown by ChatAllHistoryActivity). */
    static final List<ObjRunner> recentChats = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObjRunner runner = (ObjRunner) getIntent().getSerializableExtra(EXTRA_RUNNER);
        if (runner != null) {
            remember(runner);
        }
        String with = runner == null ? "" : nameOf(runner);
        setTitle(with);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setText(TextUtils.isEmpty(with) ? "聊天" : "与 " + with + " 聊天");
        root.addView(title);
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER_HORIZONTAL);
        empty.setPadding(0, pad, 0, 0);
        empty.setText("暂无聊天记录");
        root.addView(empty);
        setContentView(root);
    }

    /** The runner's nickname, or its user id when it has none. */
    static String nameOf(ObjRunner runner) {
        return TextUtils.isEmpty(runner.nick) ? (runner.user_id == null ? "" : runner.user_id) : runner.nick;
    }

    private static void remember(ObjRunner runner) {
        synchronized (recentChats) {
            for (int i = recentChats.size() - 1; i >= 0; i--) {
                String id = recentChats.get(i).user_id;
                if (id != null && id.equals(runner.user_id)) {
                    recentChats.remove(i);
                }
            }
            recentChats.add(0, runner);
        }
    }
}
