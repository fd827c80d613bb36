/*
 * Checks the app's start sequence: StoreCheckAc's agreement dialog and the saved consent,
 * StartUpActivity's routing once a location fix arrives, and HomeAc's tabs. Fixes are built with
 * the fix helper and handed in through locate or handFix. The tests then read what the start saved
 * with SharedUtil and which activity it starts next. The static Http.isOpenMall flag is set by
 * hand where a test depends on it, since its value carries over between tests.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.fenvobex.commonlib.activity.WebAc;
import com.fenvobex.commonlib.util.Http;
import com.fenvobex.commonmall.activity.OneKeyAc;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.StartUpActivity;
import com.fenvobex.ipaotui.activity.StoreCheckAc;
import com.fenvobex.ipaotui.util.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The program's start: agreement, start-up routing, home tabs. */
public class StartTest extends AppTestBase {

    @Test
    public void agreementShowsOnFirstStartAndAgreeingSavesIt() {
        // On a first start the consent key is empty, so setup shows the dialog.
        StoreCheckAc ac = Robolectric.buildActivity(StoreCheckAc.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tip = dialog.findViewById(R.id.tv_tip);
        Spanned text = (Spanned) tip.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The tip's text carries clickable spans; the first one opens WebAc titled 服务协议.
        links[0].onClick(tip);
        Intent web = shadowOf(ac).getNextStartedActivity();
        assertEquals(WebAc.class.getName(), web.getComponent().getClassName());
        assertEquals("服务协议", web.getStringExtra("title"));

        dialog.findViewById(R.id.tv_ok).performClick();
        // Agreeing saves "1" under IsCheckPass, the key a later start checks.
        assertEquals("1", SharedUtil.getString("IsCheckPass"));
        // a second start skips the dialog and goes on to start-up
        StoreCheckAc again = Robolectric.buildActivity(StoreCheckAc.class).setup().get();
        assertEquals(StartUpActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningTheAgreementSavesNothing() {
        Robolectric.buildActivity(StoreCheckAc.class).setup();
        // Cancelling leaves the key empty, so the dialog is not marked as agreed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("", SharedUtil.getString("IsCheckPass"));
    }

    @Test
    public void aFixStoresThePlaceAndTheStartAsksTheMallSwitchAndOpensHomeInItsDistrict() {
        // Cleared first, so a true value afterwards can only have been set while the start handled
        // the fix.
        Http.isOpenMall = false;
        Intent next = locate(fix(34.800004, 113.660617, "郑州市", "金水区", "金水区政府"));
        assertEquals(HomeAc.class.getName(), next.getComponent().getClassName());
        assertTrue(Http.isOpenMall);
        // The fix is saved as separate strings: the latitude under gdlat, the longitude under lng,
        // the POI name under poi, and a city id for 郑州.
        assertEquals("410100", SharedUtil.getString("city_id"));
        assertEquals("34.800004", SharedUtil.getString("gdlat"));
        assertEquals("113.660617", SharedUtil.getString("lng"));
        assertEquals("金水区政府", SharedUtil.getString("poi"));
        HomeAc home = open(next);
        TextView district = home.findViewById(R.id.tv_location);
        // Home shows the fix's district, not its city.
        assertEquals("金水区", district.getText().toString());
    }

    @Test
    public void startUpShowsTheCitysAdWithItsSkipCount() {
        locate(fix(34.800004, 113.660617, "郑州市", "金水区", "金水区政府")); // a later start: the city is known
        StartUpActivity ac = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        TextView skip = ac.findViewById(R.id.tv_skip);
        // The ad arrives asynchronously, so the test waits for the skip button before reading it.
        await(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, ac.findViewById(R.id.iv_adv).getVisibility());
        assertEquals("跳过 3", skip.getText().toString());
        // Each second of idle time counts the skip label down by one, from 3 to 2 here.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("跳过 2", skip.getText().toString());
        skip.performClick();
        // Tapping skip goes on to HomeAc without waiting for the count to end.
        assertEquals(HomeAc.class.getName(), nextStarted(ac).getComponent().getClassName());
    }

    @Test
    public void aFixWithoutPoiKeepsItsStreetAndOneOutsideTheCitiesNoCityId() {
        AMapLocation fix = fix(31.298886, 120.585316, "苏州市", "姑苏区", "");
        // With an empty POI the start falls back to the street. A city outside the known list
        // still has its name saved but gets an empty city id.
        fix.setStreet("人民路");
        locate(fix);
        assertEquals("人民路", SharedUtil.getString("poi"));
        assertEquals("苏州市", SharedUtil.getString("city"));
        assertEquals("", SharedUtil.getString("city_id"));
    }

    @Test
    public void aFixWithAnErrorStoresNothingAndTheStartOpensTheCityListFirst() {
        StartUpActivity ac = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        AMapLocation fix = fix(34.800004, 113.660617, "郑州市", "金水区", "金水区政府");
        fix.setErrorCode(12);
        // A fix whose error code is set is rejected, and none of the place keys are written.
        handFix(ac, fix);
        Intent cities = nextStarted(ac);
        assertEquals(CityListActivity.class.getName(), cities.getComponent().getClassName());
        // Concatenating the three keys gives an empty string only if each one is empty.
        assertEquals("", SharedUtil.getString("district_name") + SharedUtil.getString("poi") + SharedUtil.getString("gdlat"));
        // Once the city list hands back a result, the start goes on to HomeAc.
        shadowOf(ac).receiveResult(cities, 50, new Intent());
        assertEquals(HomeAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsItsTabsAndSwitchesOnTap() {
        // Set explicitly because the static flag may have been left false by another test.
        Http.isOpenMall = true;
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        LinearLayout tabs = home.findViewById(R.id.ll_tab);
        assertEquals(4, tabs.getChildCount());
        // Tapping the fourth entry shows the fragment tagged home_tab3 and hides home_tab0; the
        // tags follow each tab's index.
        tabs.getChildAt(3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View my = home.getSupportFragmentManager().findFragmentByTag("home_tab3").getView();
        View index = home.getSupportFragmentManager().findFragmentByTag("home_tab0").getView();
        assertNotNull(my);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home_tab0").isHidden());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("home_tab3").isHidden());
    }

    @Test
    public void homeRebuiltAfterARotationHoldsEachTabOnceAndStillRoutesResults() {
        Http.isOpenMall = true;
        ActivityController<HomeAc> c = Robolectric.buildActivity(HomeAc.class).setup();
        // recreate destroys and rebuilds the activity as a rotation does, so the fragment manager
        // restores the tab fragments it had saved.
        c.recreate();
        HomeAc home = c.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup pages = home.findViewById(R.id.fl_home);
        // Exactly four pages means the restored fragments were not added a second time.
        assertEquals(4, pages.getChildCount());
        // Called directly rather than through a started activity; request 25 with OK makes home
        // start OneKeyAc.
        home.onActivityResult(25, Activity.RESULT_OK, null);
        assertEquals(OneKeyAc.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
