/*
 * Drives the older app's launch under Robolectric, from the splash guide to the main screen's tabs
 * and city picker. The first test checks the three-page guide, when it opens the main screen, and
 * that a second launch skips the guide. The second test waits for the app's city list. It then
 * checks that each of three tabs asks for a sign-in and that backing out returns to the home
 * fragment. Last, it hands a city found by the list's search back to the main screen.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvobex.ipaotui.home.HomeFragment;
import com.fenvobex.ipaotui.my.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older version's start from its host: guide, main tabs, sign-in for the tabs that need it. */
public class OldStartTest extends AppTestBase {

    @Test
    public void guideOnFirstLaunchThenStraightToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.viewpage);
        assertEquals(3, pager.getAdapter().getCount());
        // The "first" flag in the "user" preferences already reads false once the guide is set up,
        // before any swipe.
        assertFalse(splash.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("first", true));
        // a drag that ends on the first page stays; one past the last page opens the main screen
        splash.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        // A drag that settles while still on page 0 starts nothing.
        splash.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // Index 2 is the last of the 3 pages, so the next drag and idle fall past the end.
        pager.setCurrentItem(2, false);
        splash.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        splash.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash goes straight to MainActivity and finishes itself.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void mainShowsHomeAndSignInTabsAskForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The city list loads off the main thread, and the search below needs it.
        await(() -> MyApp.getInstance().getCityLists() != null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        for (int tab : new int[]{R.id.home2, R.id.home3, R.id.home4}) {
            main.findViewById(tab).performClick();
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // giving up the sign-in falls back to the home tab
            LoginActivity ac = open(login);
            ac.BackClick(null);
            // The login screen's result is delivered to the main screen by hand, as the test
            // starts no real activity.
            shadowOf(main).receiveResult(login, shadowOf(ac).getResultCode(), shadowOf(ac).getResultIntent());
            // Runs the posted work, such as the fragment swap back to home, before the check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        }

        // a city found by the list's search is the main screen's city
        main.findViewById(R.id.main_location_tv).performClick();
        Intent cities = shadowOf(main).getNextStartedActivity();
        CityListActivity list = open(cities);
        ((EditText) list.findViewById(R.id.edtSearch)).setText("洛阳");
        ListView found = list.findViewById(R.id.listsearch);
        // Taps the first row of the search results.
        found.performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(cities, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The search for "洛阳" yields the entry shown as "洛阳市".
        assertEquals("洛阳市", ((TextView) main.findViewById(R.id.main_location_tv)).getText().toString());
    }
}
