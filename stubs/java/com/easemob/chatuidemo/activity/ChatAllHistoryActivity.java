// Stand-in for the Easemob chat UI demo (not served by any registry): a plain conversation-list screen, built in code, listing whom the user chatted with.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvobex.ipaotui.model.ObjRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the runners opened in ChatActivity in this process, latest first, rebuilt on each resume
 * from a copy taken under the list's lock; tapping a row reopens that chat.
 */
public class ChatAllHistoryActivity extends Activity {

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showChats();
    }

    /** One row a runner chatted with; a click opens that chat again. */
    private void showChats() {
        list.removeAllViews();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        List<ObjRunner> chats;
        synchronized (ChatActivity.recentChats) {
            chats = new ArrayList<>(ChatActivity.recentChats);
        }
        if (chats.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setPadding(pad, pad, pad, pad);
            empty.setText("暂无会话");
            list.addView(empty);
            return;
        }
        for (final ObjRunner runner : chats) {
            TextView row = new TextView(this);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(16);
            row.setText(ChatActivity.nameOf(runner));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatAllHistoryActivity.this, ChatActivity.class);
                    intent.putExtra(ChatActivity.EXTRA_RUNNER, runner);
                    startActivity(intent);
                }
            });
            list.addView(row);
        }
    }
}
