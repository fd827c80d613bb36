package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvobex.ipaotui.db.UserDB;
import com.fenvobex.ipaotui.home.GetTakeWindActivity;
import com.fenvobex.ipaotui.home.TakeBuyActivity;
import com.fenvobex.ipaotui.home.TakeWindActivity;
import com.fenvobex.ipaotui.map.SearchMapBaiduActivity;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.order.OrderDetailActivity;
import com.fenvobex.standin.StandInServer;
import com.fenvobex.standin.Store;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** The older version's order screens from its host: users, the device's location, taps on lists and dialogs. */
@Config(shadows = OldOrderTestBase.HostGeocoder.class)
public abstract class OldOrderTestBase extends AppTestBase {

    /** The host's geocoder: the street of the fix the tests set. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("郑州市");
            a.setAddressLine(0, "郑州市金水区经三路" + Math.round(lng * 100 + lat * 100) + "号");
            return Collections.singletonList(a);
        }
    }

    private static int phones = 500;

    static MyApp app() { return MyApp.getInstance(); }

    static Store store() { return StandInServer.store(); }

    /** A new user with this balance, signed in on the device as the older version keeps it. */
    static Store.User user(String nick, String balance) {
        Store s = store();
        Store.User u;
        synchronized (s) {
            u = s.newUser("1391234" + (1000 + phones++));
            u.nick = nick;
            s.signIn(u);
            if (!balance.equals("0")) s.personal.credit(u.id, new BigDecimal(balance), "充值");
        }
        return onDevice(u);
    }

    /** A runner of the seed, certified and taking orders, signed in on the device. */
    static Store.User runner(String id) {
        Store s = store();
        Store.User u;
        synchronized (s) {
            u = s.users.get(id);
            s.signIn(u);
        }
        return onDevice(u);
    }

    /** The user is signed in on the device (the older version keeps the user in its table). */
    static Store.User onDevice(Store.User u) {
        ObjUser o = new ObjUser(u.id, u.token);
        o.nick = u.nick;
        o.phone = o.bound_phone = u.phone;
        o.identity_state = u.identityState;
        o.server_state = u.serverState;
        o.level = u.level;
        new UserDB(app()).setUser(o);
        app().setUser(o);
        app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
        return u;
    }

    /** The device's last fix. */
    static void here(double lng, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        l.setTime(System.currentTimeMillis());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    static <T extends Activity> T host(Class<T> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }

    /** The main screen once the system lists arrived. */
    static MainActivity main() {
        MainActivity main = host(MainActivity.class, new Intent());
        await(() -> app().getPayTypes() != null);
        return main;
    }

    /** A tap (the older screens' plain click listeners take every tap). */
    public static void tap(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int id) { tap(a.findViewById(id)); }

    static void put(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

    /** Taps and waits for the toast the tap leads to. */
    static void tapFor(View v, String toast) {
        ShadowToast.reset();
        tap(v);
        await(() -> ShadowToast.showedToast(toast));
    }

    static void tapFor(Activity a, int id, String toast) { tapFor(a.findViewById(id), toast); }

    static Intent started(Activity a, Class<?> cls) {
        Intent i = nextStarted(a);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Predicate<View> p) {
        if (p.test(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), p);
                if (v != null) return (T) v;
            }
        }
        return null;
    }

    /** The button (or clickable text) showing this text. */
    static View byText(Activity a, String text) {
        return find(a.getWindow().getDecorView(), v -> v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString()));
    }

    /** Picks an item of the list dialog shown last. */
    static void pickItem(int position) {
        ListView[] items = new ListView[1];
        await(() -> ShadowDialog.getLatestDialog() != null
                && (items[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView)) != null);
        shadowOf(items[0]).performItemClick(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Presses OK on the dialog shown last. */
    static void ok() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The rows a list shows now (those holding a view with this id). */
    static List<View> rows(ListView list, int id) {
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The user's orders in the server's store, the newest first. */
    static List<Map<String, Object>> ordersOf(Store.User u) {
        List<Map<String, Object>> mine = new ArrayList<>();
        synchronized (store()) {
            for (Map<String, Object> o : store().orders) if (u.id.equals(o.get("release_id"))) mine.add(0, o);
        }
        return mine;
    }

    /**
     * Places a buy-for-me order through the home tab's form: the start is where the device is, the
     * goods, the price, the pay type (0 cash, 1 the balance).
     */
    static TakeBuyActivity buy(MainActivity main, String goods, String price, int payType, String toast) {
        tap(main, R.id.home_buy);
        TakeBuyActivity buy = open(started(main, TakeBuyActivity.class));
        await(() -> text(buy, R.id.buy_edtBeginAddress).startsWith("郑州市金水区"));
        if (text(buy, R.id.buy_txtBeginProvince).isEmpty()) city(buy, R.id.buy_txtBeginProvince, "410100", "郑州市");
        tap(buy, R.id.buy_edit);
        put(buy, R.id.buy_good_name, goods);
        put(buy, R.id.buy_edtPrice, price);
        tap(buy, R.id.buy_txtTypeSelect_pay);
        pickItem(payType);
        tapFor(buy, R.id.buy_btnConfirm, toast);
        return buy;
    }

    /** Picks the city in the city list this city field of the form opens. */
    static void city(Activity form, int field, String id, String name) {
        tap(form, field);
        Intent cities = started(form, CityListActivity.class);
        shadowOf(form).receiveResult(cities, -1, new Intent().putExtra("cityId", id).putExtra("name", name));
    }

    /** Picks the place of this address in the map search this address field of the form opens (places near its point or the device). */
    static void place(Activity form, int field, String address) {
        tap(form, field);
        Intent pick = started(form, SearchMapBaiduActivity.class);
        SearchMapBaiduActivity search = open(pick);
        ListView list = search.findViewById(android.R.id.list);
        int[] at = {-1};
        await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) if (address.equals(list.getAdapter().getItem(i))) at[0] = i;
            return at[0] >= 0;
        });
        shadowOf(list).performItemClick(at[0]);
        shadowOf(form).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** Opens the newest of the user's orders from the orders tab (holding that many): its detail, the timeline shown. */
    static OrderDetailActivity detail(MainActivity main, int orders) {
        tap(main, R.id.home3);
        ListView mine = main.findViewById(android.R.id.list);
        pullDown(mine);
        await(() -> rows(mine, R.id.state).size() == orders);
        shadowOf(mine).performItemClick(0);
        OrderDetailActivity d = open(started(main, OrderDetailActivity.class));
        await(() -> ((ListView) d.findViewById(R.id.progress_list)).getAdapter() != null);
        tap(d, R.id.rbt2);
        shadowOf((ListView) d.findViewById(R.id.progress_list)).populateItems();
        return d;
    }

    /**
     * Holds the form's speak button down for that many seconds, then lets go; meanwhile the host's
     * microphone fills the clip the recorder opened (Robolectric's recorder writes nothing) on the
     * host's memory card.
     */
    static void speak(Activity form, int seconds) throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        View button = form.findViewById(R.id.btn_press_to_speak);
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        java.lang.reflect.Field f = form.getClass().getDeclaredField("voiceRecorder");
        f.setAccessible(true);
        String clip = ((com.easemob.util.VoiceRecorder) f.get(form)).getVoiceFilePath();
        java.nio.file.Files.write(new java.io.File(clip).toPath(), "#!AMR\n voice".getBytes("US-ASCII"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Pulls a list down from its top and lets go: it loads again. */
    static void pullDown(ListView list) {
        list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    /** The row of a list showing this text in the view with this id. */
    static View row(ListView list, int id, String text) {
        for (View r : rows(list, id)) if (text.equals(text(r, id))) return r;
        throw new AssertionError("no row " + text);
    }

    /** Sends goods (paid in cash) with the route of the runner of this nick, through the home tab's ride-along list. */
    static GetTakeWindActivity wind(MainActivity main, String nick, String goods) {
        tap(main, R.id.home_wind);
        TakeWindActivity routes = open(started(main, TakeWindActivity.class));
        ListView list = routes.findViewById(android.R.id.list);
        await(() -> rows(list, R.id.wind_name_tv).size() > 0);
        tap(row(list, R.id.wind_name_tv, nick).findViewById(R.id.wind_xiadan));
        GetTakeWindActivity get = open(started(routes, GetTakeWindActivity.class));
        put(get, R.id.good_name, goods);
        tap(get, R.id.btnNext);
        ShadowToast.reset();
        tap(get, R.id.btnConfirm);
        ok();
        await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        return get;
    }
}
