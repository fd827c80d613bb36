package com.fenvobex.ipaotui;

import static com.fenvobex.ipaotui.ShareTest.adapter;
import static com.fenvobex.ipaotui.ShareTest.click;
import static com.fenvobex.ipaotui.ShareTest.find;
import static com.fenvobex.ipaotui.ShareTest.row;
import static com.fenvobex.ipaotui.ShareTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.commonlib.activity.WebAc;
import com.fenvobex.ipaotui.activity.EditAc;
import com.fenvobex.ipaotui.activity.SettingAc;
import com.fenvobex.ipaotui.activity.ShuoMingAc;
import com.fenvobex.ipaotui.activity.StoreCheckAc;
import com.fenvobex.ipaotui.activity.UserSettingAc;
import com.fenvobex.ipaotui.activity.YiJianListAc;
import com.fenvobex.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Help pages (ShuoMingAc by type, WebAc) and the feedback list. */
public class HelpTest extends AppTestBase {

    @Test
    public void helpPagesShowTheTopicTheirCallerAsksFor() {
        UserSettingAc settings = Robolectric.buildActivity(UserSettingAc.class).setup().get();
        click(settings.findViewById(R.id.ll_about));
        ShuoMingAc about = open(shadowOf(settings).getNextStartedActivity());
        assertEquals("版权信息", text(about.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_banquan).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.ll_level).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.webView).getVisibility());
        // The back key goes straight to onKeyDown rather than through a key press; the screen must
        // then be finishing with RESULT_OK as its result code.
        about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(about.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());

        click(settings.findViewById(R.id.ll_fuwuxieyi));
        ShuoMingAc contract = open(shadowOf(settings).getNextStartedActivity());
        assertEquals("服务协议", text(contract.getWindow().getDecorView(), R.id.tv_title));
        WebView web = contract.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        // Only the end of the URL is compared, so the host and the earlier query parameters can
        // differ without failing the test.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&c=Common&a=contract"));
        assertEquals(View.GONE, contract.findViewById(R.id.ll_banquan).getVisibility());
    }

    @Test
    public void webPageShowsTheTitleAndUrlItIsGiven() {
        StoreCheckAc check = Robolectric.buildActivity(StoreCheckAc.class).setup().get();
        // StoreCheckAc shows a dialog during setup; its tip is a Spanned text, and the second
        // ClickableSpan in it (index 1) is the one that starts the privacy page.
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
        Spanned text = (Spanned) tip.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(tip);
        Intent toPrivacy = shadowOf(check).getNextStartedActivity();
        WebAc web = open(toPrivacy);
        assertEquals("隐私政策", text(web.getWindow().getDecorView(), R.id.tv_title));
        // The url extra handed to WebAc must be exactly what its WebView loads.
        assertEquals(toPrivacy.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void feedbackSentFromSettingsShowsInTheFeedbackListWithTheReply() throws Exception {
        ShareTest.User a = ShareTest.signIn();
        SettingAc settings = Robolectric.buildActivity(SettingAc.class).setup().get();
        click(settings.findViewById(R.id.ll_yijian));
        Intent toEdit = shadowOf(settings).getNextStartedActivity();
        EditAc edit = open(toEdit);
        ((EditText) edit.findViewById(R.id.et_edit)).setText("希望增加夜间配送");
        click(edit.findViewById(R.id.btn_ok));
        // Waits until the send has been answered and EditAc has closed itself.
        await(edit::isFinishing);
        // The server's feedback entries are changed in place, so the list below reads the reply as
        // if staff had written it; this user is new, so only the entry just sent matches.
        for (Map<String, Object> f : StandInServer.store().feedback) {
            if (a.id.equals(f.get("user_id"))) f.put("reply", "已安排夜间跑腿"); // the staff answers it
        }

        // The first EditAc has finished, so the same intent is opened again to get a live screen
        // with the same extras.
        EditAc again = open(toEdit);
        click(again.findViewById(R.id.tv_title02));
        YiJianListAc list = open(shadowOf(again).getNextStartedActivity());
        await(() -> adapter(list).getCount() == 1);
        View sent = row(list, 0);
        assertEquals("希望增加夜间配送", text(sent, R.id.tv_content));
        assertEquals("回复：已安排夜间跑腿", text(sent, R.id.tv_reply));
        assertFalse(text(sent, R.id.tv_time).isEmpty());

        // Posted directly to the server, not through the app, so the open list shows it only after
        // a refresh.
        ShareTest.post(a, "Feedback", "addMyFeedback", "content", "配送很快");
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener; reading it
        // by reflection lets the test fire a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(find(list.findViewById(R.id.erlv), SwipeRefreshLayout.class))).onRefresh();
        await(() -> adapter(list).getCount() == 2);
        // After the refresh the newest entry is at position 0.
        View newest = row(list, 0);
        assertEquals("配送很快", text(newest, R.id.tv_content));
        // An entry without a reply hides the reply view instead of showing an empty one.
        assertEquals(View.GONE, newest.findViewById(R.id.tv_reply).getVisibility());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        ShareTest.signIn();
        SettingAc settings = Robolectric.buildActivity(SettingAc.class).setup().get();
        click(settings.findViewById(R.id.ll_yijian));
        EditAc edit = open(shadowOf(settings).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_edit)).setText("   ");
        click(edit.findViewById(R.id.btn_ok));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
