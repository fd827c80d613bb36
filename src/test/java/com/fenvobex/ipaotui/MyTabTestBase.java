package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.commonlib.util.Http;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.fragment.UserMyFM;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.standin.StandInServer;
import com.fenvobex.standin.Store;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

/**
 * For the jobs of the my tab: a user signed up through the stand-in server with the session saved
 * as the app saves it, the home screen on its my tab, and the lists the screens fill.
 */
public abstract class MyTabTestBase extends AppTestBase {
    private static int nextPhone = (int) (System.nanoTime() % 90000000);

    protected HomeAc home;
    protected UserMyFM my;

    /** The server's store (lock it while reading or changing it). */
    protected static Store store() {
        return StandInServer.store();
    }

    /**
     * Posts fields to an endpoint ("Api&c=Finance&a=getUserBalance") as the app's WebUtil does,
     * with the saved session, and returns the answer's data; fails on a "Fail" answer.
     */
    protected static String call(String endpoint, String... fields) {
        JSONObject answer = answer(endpoint, fields);
        assertEquals(answer.optString("info"), "Success", answer.optString("State"));
        return answer.optString("data");
    }

    /** The whole answer of the endpoint to the fields and the saved session. */
    private static JSONObject answer(String endpoint, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            String[] all = new String[fields.length + 4];
            System.arraycopy(fields, 0, all, 0, fields.length);
            all[fields.length] = "user_id";
            all[fields.length + 1] = SharedUtil.getString("userid");
            all[fields.length + 2] = "user_token";
            all[fields.length + 3] = SharedUtil.getString("usertoken");
            for (int i = 0; i < all.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(all[i], "UTF-8")).append('=').append(URLEncoder.encode(all[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(com.fenvobex.ipaotui.util.Http.ip + endpoint).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers a new user (code, then sign-up) through the server and saves the answer as the app
     * saves a sign-in; returns the user's id.
     */
    protected static String signUp(String nick) {
        SharedUtil.putString("userid", "");
        SharedUtil.putString("usertoken", "");
        String phone = String.format("139%08d", nextPhone++ % 100000000);
        call("Api&c=Common&a=checkMSG", "phone", phone, "key", "register");
        String data = call("Api&c=Register&a=regWithPhone", "phone", phone, "code", StandInServer.lastCode(phone),
                "password", md5("123456"), "nick", nick);
        new UserUtil(RuntimeEnvironment.getApplication()).SaveUserInfo(data, 0);
        return SharedUtil.getString("userid");
    }

    /** Opens the home screen (mall open: every grid item) on its last tab, the my tab. */
    protected UserMyFM openMyTab() {
        Http.isOpenMall = true;
        home = Robolectric.buildActivity(HomeAc.class).setup().get();
        LinearLayout tabs = home.findViewById(R.id.ll_tab);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserMyFM) my = (UserMyFM) f;
        }
        return my;
    }

    /** Taps a row of the my tab's head (ll_blance, ll_message, ...) and returns the screen it starts. */
    protected Intent tapMyRow(int id) {
        my.getView().findViewById(id).performClick();
        return nextStarted(home);
    }

    /** Taps the my tab's grid item with this label and returns the screen it starts. */
    protected Intent tapMyItem(String label) {
        GridView grid = my.getView().findViewById(R.id.gv_my);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GVBean) grid.getAdapter().getItem(i)).getTxt().equals(label)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return nextStarted(home);
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** The list (of an EasyRecyclerView) under the view. */
    protected static RecyclerView list(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) root).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The rows the list's adapter holds. */
    protected static java.util.List<?> rows(View root) {
        return ((RecyclerArrayAdapter<?>) list(root).getAdapter()).getAllData();
    }

    /** Runs the main looper for half a second, for answers that may still come in. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The view of row i of the list, scrolled into sight. */
    protected static View row(View root, int i) {
        RecyclerView r = list(root);
        r.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(i);
        assertTrue("row " + i + " not shown", h != null);
        return h.itemView;
    }


    /** Waits for a dialog with this text and taps its button with the label ("确定", "取消"). */
    protected static void tapInDialog(String text, String button) {
        Dialog[] shown = new Dialog[1];
        await(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && find(shown[0].getWindow().getDecorView(), text) != null);
        find(shown[0].getWindow().getDecorView(), button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text view under the view that shows exactly this text. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits for a toast with this text (shown since the last one waited for). */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
