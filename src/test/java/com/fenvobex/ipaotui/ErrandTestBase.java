package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MD5Util;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.standin.StandInServer;
import com.fenvobex.standin.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * What the errand tests share: a signed-in user at a place in 郑州 (the location and the local city
 * table the app keeps), requests to the stand-in as another device would send them, and steps
 * between screens (click, open the started screen, hand its result back).
 */
public abstract class ErrandTestBase extends AppTestBase {

    /** 金水区 of 郑州, where the user is ("lng,lat", as the app keeps gps). */
    static final String HERE = "113.660617,34.800004";

    @Before
    public void theAppKnowsWhereItIs() {
        SharedUtil.putString("gps", HERE);
        SharedUtil.putString("cityid", "410100");
        SharedUtil.putString("township", "经八路街道");
        locate(fix(34.800004, 113.660617, "郑州市", "金水区", "金水区政府"));
    }

    // ---------------------------------------------------------------- the user and the server

    /** A new phone number each time (the server's store lives as long as the test run). */
    static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /**
     * Signs a new user up through the server (code by SMS, password as the app hashes it) and
     * saves the session as the app's sign-in does; returns the user id.
     */
    static String signIn(String nick) throws Exception {
        String phone = newPhone();
        post(Http.checkMSG, "phone", phone, "key", "register");
        String data = post(Http.regWithPhone, "phone", phone, "code", StandInServer.lastCode(phone),
                "password", MD5Util.MD5encode("123456"), "nick", nick);
        new UserUtil(MyApp.getInstance()).SaveUserInfo(data, 0);
        return new JSONObject(data).getString("user_id");
    }

    /** The signed-in user pays money into the wallet by Alipay, and Alipay says it was paid. */
    static void topUp(String money) throws Exception {
        String order = post(Http.fillWithAlipay, "price", money);
        StandInServer.markPaid(order.replaceAll(".*out_trade_no=([^&]+).*", "$1"));
    }

    /** Saves an address of the signed-in user, as an earlier AddAddressAc did; returns its addr_id. */
    static String savedAddress(String receiver, String phone, String addr, String gps) throws Exception {
        return new JSONObject(post(Http.addUserAddr, "receiver", receiver, "phone", phone, "addr", addr,
                "gps", gps, "city_id", "410100", "district_name", "金水区", "township", "", "detail", ""))
                .getString("addr_id");
    }

    /**
     * POSTs the fields (name, value, ...) with the signed-in session to the URL and returns the
     * answer's data; a Fail answer fails the test.
     */
    static String post(String url, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        String[] all = new String[fields.length + 4];
        System.arraycopy(fields, 0, all, 0, fields.length);
        all[fields.length] = "user_id";
        all[fields.length + 1] = SharedUtil.getString("userid");
        all[fields.length + 2] = "user_token";
        all[fields.length + 3] = SharedUtil.getString("usertoken");
        for (int i = 0; i < all.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(all[i]).append('=').append(URLEncoder.encode(all[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
        assertEquals(answer.optString("info"), "Success", answer.getString("State"));
        return answer.getString("data");
    }

    /** The store's orders placed by the user (under the store's lock), oldest first. */
    static List<Map<String, Object>> ordersOf(String userId) {
        Store s = StandInServer.store();
        synchronized (s) {
            List<Map<String, Object>> mine = new java.util.ArrayList<>();
            for (Map<String, Object> o : s.orders) {
                if (userId.equals(o.get("release_id"))) mine.add(new LinkedHashMap<>(o));
            }
            return mine;
        }
    }

    // ---------------------------------------------------------------- screens

    /** Clicks the view and opens the screen it starts. */
    static <T extends Activity> T follow(Activity from, int id) {
        click(from.findViewById(id));
        return open(nextStarted(from));
    }

    /** Clicks the view as a user does (AppTestBase.tap: not within 300 ms of the last tap). */
    static void click(View v) {
        tap(v);
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(android.app.Dialog d, int id) {
        click(d.findViewById(id));
    }

    /** Hands the finished screen's result to the screen that started it with that intent. */
    static void back(Activity parent, Intent started, Activity child) {
        assertNotNull("the screen set no result", shadowOf(child).getResultIntent());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Whether a toast with this text was shown. */
    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /** The rows of an EasyRecyclerView (laid out). */
    static RecyclerView rows(View easyRecyclerView) {
        RecyclerView rv = find(easyRecyclerView, RecyclerView.class);
        // rows redrawn at once, without the change animation's second copy
        rv.setItemAnimator(null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The row's view at the adapter position. */
    static View row(View easyRecyclerView, int position) {
        return rows(easyRecyclerView).findViewHolderForAdapterPosition(position).itemView;
    }

    static int rowCount(View easyRecyclerView) {
        RecyclerView.Adapter<?> a = find(easyRecyclerView, RecyclerView.class).getAdapter();
        return a == null ? 0 : ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) a).getCount();
    }

    /** The first view of the type in the tree. */
    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * The listener of that type which the app gave to a map or search object of the amap SDK
     * (found among the object's fields): the tests answer through it as the SDK would, since the
     * SDK's servers are out of reach.
     */
    static <T> T listenerIn(Object sdkObject, Class<T> type) {
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        ArrayDeque<Object[]> queue = new ArrayDeque<>();
        queue.add(new Object[]{sdkObject, 0});
        while (!queue.isEmpty()) {
            Object[] next = queue.poll();
            Object o = next[0];
            int depth = (Integer) next[1];
            if (o == null || !seen.add(o) || depth > 4) continue;
            for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                    try {
                        f.setAccessible(true);
                        Object v = f.get(o);
                        if (v == null) continue;
                        if (type.isInstance(v) && v.getClass().getName().startsWith("com.fenvobex")) return type.cast(v);
                        if (v.getClass().getName().startsWith("com.amap")) queue.add(new Object[]{v, depth + 1});
                    } catch (ReflectiveOperationException | RuntimeException ignored) {
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " given to " + sdkObject.getClass().getName());
    }

}
