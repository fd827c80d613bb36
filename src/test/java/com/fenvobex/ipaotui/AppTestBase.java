package com.fenvobex.ipaotui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.fenvobex.commonuser.activity.UserBaseStartAc;
import com.fenvobex.ipaotui.activity.StartUpActivity;
import com.fenvobex.ipaotui.bean.CityBean;
import com.fenvobex.ipaotui.xutilsdb.DbDaoXutils3;
import com.fenvobex.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the stand-in server (started before any app class loads). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void freshServerData() {
        StandInServer.reset();
    }

    /** Each test is a new process: FileProvider's static cache would keep the roots of an earlier test's folders. */
    @Before
    public void freshFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps a view; xUtils' @Event handlers drop a tap within 300 ms (real time) of the last one they took. */
    public static void tap(android.view.View view) {
        try {
            java.lang.reflect.Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            last.setAccessible(true);
            long wait = 310 - (System.currentTimeMillis() - last.getLong(null));
            if (wait > 0) Thread.sleep(wait);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start its next screen and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the city's row in the city list the screen started and hands the list's answer back, as the system does. */
    public static void pickCity(Activity from, Intent cities, String name) {
        CityListActivity list = open(cities);
        ListView rows = list.findViewById(android.R.id.list);
        await(() -> rows.getAdapter() != null);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
                break;
            }
        }
        assertTrue(list.isFinishing());
        shadowOf(from).receiveResult(cities, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** A fix as the amap location SDK reports it, without error. */
    public static AMapLocation fix(double lat, double lng, String city, String district, String poi) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setCity(city);
        fix.setDistrict(district);
        fix.setPoiName(poi);
        fix.setErrorCode(0);
        return fix;
    }

    /** The amap SDK calls the start's location listener back, once the start stored its city table. */
    public static void handFix(UserBaseStartAc start, AMapLocation fix) {
        await(() -> !DbDaoXutils3.getInstance().selectAll(CityBean.class).isEmpty());
        start.onLocationChanged(fix);
    }

    /** The program starts where the fix says the phone is; returns the screen the start opens next. */
    public static Intent locate(AMapLocation fix) {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        handFix(start, fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the start page's time is up
        return nextStarted(start);
    }
}
