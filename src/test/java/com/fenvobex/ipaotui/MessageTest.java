package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.ipaotui.activity.MyMessageAc;
import com.fenvobex.ipaotui.activity.MyMessageDetailAc;
import com.fenvobex.standin.Personal;
import com.fenvobex.standin.Store;

import org.junit.Test;

/** The messages of the my tab: the list by kind, a message's detail (read), deleting. */
public class MessageTest extends MyTabTestBase {

    @Test
    public void theListShowsEachKindAndAMessageOpenedLosesItsUnreadMark() {
        String me = signUp("消息");
        message(me, "订单已送达", "您的跑腿订单已送达");
        message(me, "充值到账", "您充值的50元已到账");
        openMyTab();
        MyMessageAc messages = open(tapMyRow(R.id.ll_message));
        View list = messages.findViewById(R.id.erlv);
        await(() -> rows(list).size() == 2);
        // The list is expected newest first, so row 0 is the second message added ("充值到账"), not
        // the first.
        View latest = row(list, 0);
        assertEquals("[充值到账]", ((TextView) latest.findViewById(R.id.tv_title)).getText().toString());
        // tv_isread is the row's unread mark; a message nobody has opened still shows it.
        assertTrue(latest.findViewById(R.id.tv_isread).isShown());

        latest.performClick();
        // The started intent is kept so that the detail's result can later be delivered against
        // this same request.
        Intent opened = nextStarted(messages);
        MyMessageDetailAc detail = open(opened);
        assertEquals("标题:  充值到账", ((TextView) detail.findViewById(R.id.tv_title3)).getText().toString());
        assertEquals("消息类型:  个人", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        // The detail screen is given time to set RESULT_OK before it is closed, so the result
        // handed back below carries it.
        await(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        tap(detail.findViewById(R.id.btn_ok));
        assertTrue(detail.isFinishing());
        // Delivering the detail's result makes the list reload; afterwards only the opened row
        // (still first) has lost its unread mark.
        shadowOf(messages).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        await(() -> rows(list).size() == 2);
        assertFalse(row(list, 0).findViewById(R.id.tv_isread).isShown());
        assertTrue(row(list, 1).findViewById(R.id.tv_isread).isShown());

        // tv_yifa switches the list to the other kind of message, whose first row is expected to
        // be titled "安全提示".
        tap(messages.findViewById(R.id.tv_yifa));
        await(() -> rows(list).size() == 2);
        assertEquals("[安全提示]", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aMessageDeletedFromTheListOrItsDetailIsGoneAndAGoneOneCantBeDeleted() {
        String me = signUp("删除");
        message(me, "第一条", "内容一");
        message(me, "第二条", "内容二");
        message(me, "第三条", "内容三");
        openMyTab();
        MyMessageAc messages = open(tapMyRow(R.id.ll_message));
        View list = messages.findViewById(R.id.erlv);
        await(() -> rows(list).size() == 3);
        // Deletes the newest message ("第三条"), which asks for confirmation first.
        row(list, 0).performLongClick();
        tapInDialog("是否确定要删除这条消息?", "确定");
        await(() -> rows(list).size() == 2);
        // visibleTo skips messages marked deleted by this user, so 3 seeded minus 1 deleted gives
        // 2.
        assertEquals(2, visibleTo(me));

        // After the delete the rows are "第二条" then "第一条", so row 1 opens "第一条".
        row(list, 1).performClick();
        Intent opened = nextStarted(messages);
        MyMessageDetailAc detail = open(opened);
        // On the detail screen, tv_title02 is the delete action, and it asks the same question as
        // a long press does.
        tap(detail.findViewById(R.id.tv_title02));
        tapInDialog("是否确定要删除这条消息?", "确定");
        await(detail::isFinishing);
        shadowOf(messages).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        await(() -> rows(list).size() == 1);
        assertEquals("[第二条]", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());

        // deleted meanwhile on another device: the server refuses, the row stays
        Store s = store();
        // Marks every message of this user as deleted by them, directly in the store, while the
        // list still shows "第二条".
        synchronized (s) {
            for (Personal.Message m : s.personal.messages) {
                if (m.userId.equals(me)) m.deletedBy.add(me);
            }
        }
        row(list, 0).performLongClick();
        tapInDialog("是否确定要删除这条消息?", "确定");
        awaitToast("消息不存在");
        assertEquals(1, rows(list).size());
    }

    /**
     * Adds a message of kind "1", which the detail screen shows as "个人" (see the first test).
     */
    static void message(String userId, String title, String content) {
        Store s = store();
        synchronized (s) {
            s.personal.addMessage(userId, "1", title, content);
        }
    }

    /**
     * Counts this user's messages that the user has not marked deleted.
     */
    static int visibleTo(String userId) {
        Store s = store();
        synchronized (s) {
            int n = 0;
            for (Personal.Message m : s.personal.messages) {
                if (m.userId.equals(userId) && !m.deletedBy.contains(userId)) n++;
            }
            return n;
        }
    }
}
