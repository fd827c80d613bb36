/*
 * Drives the address screens end to end under Robolectric. Screens are opened from the intents the
 * previous screen started, the map and geocoder callbacks are fed by hand, and the assertions read
 * what the server's store ends up holding. All tests but one sign in first. Results travel back
 * along the chain of started intents in reverse through back(...), so each intent is kept until
 * its screen answers. Saved addresses are read from StandInServer.store() under its lock and
 * matched to the user by the owner field.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fenvobex.ipaotui.activity.AddAddressAc;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.MapGetAddressAc;
import com.fenvobex.ipaotui.activity.SelectAddressAc;
import com.fenvobex.ipaotui.activity.SelectMoreAddressAc;
import com.fenvobex.ipaotui.activity.SendForMeAc;
import com.fenvobex.ipaotui.bean.MoreAddressBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.LatLngUtils;
import com.fenvobex.standin.Address;
import com.fenvobex.standin.StandInServer;
import com.fenvobex.standin.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Addresses: the saved ones, adding one picked on the map, several stops of one order. */
public class AddressTest extends ErrandTestBase {

    @Test
    public void addingAnAddressPickedOnTheMapAndUsingIt() throws Exception {
        String me = signIn("小明");
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        SendForMeAc send = follow(home, R.id.ll_daiwosong);
        click(send, R.id.ll_start_address);
        Intent listed = nextStarted(send);
        SelectAddressAc list = open(listed);
        click(list, R.id.tv_ok);
        Intent adding = nextStarted(list);
        AddAddressAc add = open(adding);
        click(add, R.id.ll_address);
        Intent picking = nextStarted(add);
        MapGetAddressAc map = open(picking);
        // Waits until the map screen has built both tabs before any location or camera callback is
        // handed to it.
        await(() -> ((TabLayout) map.findViewById(R.id.tablayout)).getTabCount() == 2);

        // the location SDK reports where the phone is, the map's camera settles there
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(34.790100);
        fix.setLongitude(113.681200);
        fix.setCity("郑州市");
        fix.setDistrict("金水区");
        fix.setErrorCode(0);
        map.onLocationChanged(fix);
        // aMap and geocoderSearch are private fields, read reflectively so the test can call the
        // listeners the screen registered on them, as the SDK would.
        AMap aMap = ReflectionHelpers.getField(map, "aMap");
        listenerIn(aMap, AMap.OnCameraChangeListener.class)
                .onCameraChangeFinish(new CameraPosition(new LatLng(34.790100, 113.681200), 16, 0, 0));
        // the reverse geocoder answers with the places around it
        RegeocodeAddress around = new RegeocodeAddress();
        around.setFormatAddress("河南省郑州市金水区花园路");
        around.setCity("郑州市");
        around.setDistrict("金水区");
        around.setTownship("花园路街道");
        around.setPois(new ArrayList<>(Arrays.asList(
                new PoiItem("p1", new LatLonPoint(34.790100, 113.681200), "花园路88号", "花园路88号院"),
                new PoiItem("p2", new LatLonPoint(34.791300, 113.682000), "国贸中心", "花园路与农业路交叉口"))));
        GeocodeSearch geocoder = ReflectionHelpers.getField(map, "geocoderSearch");
        listenerIn(geocoder, GeocodeSearch.OnGeocodeSearchListener.class)
                .onRegeocodeSearched(new RegeocodeResult(null, around), 1000);
        ListView places = map.findViewById(R.id.lv_near);
        // Two POIs in the geocoder answer give two rows.
        assertEquals(2, places.getAdapter().getCount());
        // Position 1 picks the second place, the one at 34.791300,113.682000, so its point, not
        // the phone's fix, becomes the saved coordinates.
        places.performItemClick(null, 1, 1);
        type(map, R.id.et_menpai, "A座1202");
        click(map, R.id.tv_ok2);
        back(add, picking, map);
        // The address text is the place's title, then its snippet in brackets, then the door
        // number typed into et_menpai in brackets.
        assertEquals("国贸中心(花园路与农业路交叉口)(A座1202)", text(add, R.id.tv_address));

        // The receiver name ends in a surrogate pair, and the saved receiver is asserted without
        // it.
        type(add, R.id.et_man, "王五\uD83D\uDE00");
        // Dashes are typed in; the saved phone has only the eleven digits.
        type(add, R.id.et_phone, "138-0000-0003");
        click(add, R.id.tv_ok);
        await(add::isFinishing);
        Address saved = only(me);
        assertEquals("王五", saved.receiver);
        assertEquals("13800000003", saved.phone);
        assertEquals("410100", saved.city_id);
        assertEquals("花园路街道", saved.township_name);
        // The stored point is GDToBD applied to the picked place's latitude and longitude,
        // compared as "longitude,latitude".
        assertEquals(LatLngUtils.GDToBD(34.791300, 113.682000), saved.longitude + "," + saved.latitude);

        // opened to pick a place, the list hands the new address straight back to the form
        back(list, adding, add);
        back(send, listed, list);
        assertEquals("王五", text(send, R.id.tv_start_name));
        assertEquals("国贸中心(花园路与农业路交叉口)(A座1202)", text(send, R.id.tv_start_address));
    }

    @Test
    public void theSavedAddressesNewestFirstAndDeletingOne() throws Exception {
        String me = signIn("小明");
        // Saved in this order, so the second one is the newest and should head the list.
        savedAddress("张三", "13800000001", "花园路88号", "113.681200,34.790100");
        savedAddress("李四", "13800000002", "郑州东站", "113.778900,34.760200");
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        android.widget.LinearLayout tabs = home.findViewById(R.id.ll_tab);
        // The last child of ll_tab is the user's tab. Its fragment is found by the tag "home_tab"
        // plus that same index.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        View myTab = home.getSupportFragmentManager().findFragmentByTag("home_tab" + (tabs.getChildCount() - 1)).getView();
        GridView items = myTab.findViewById(R.id.gv_my);
        await(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
        // The first item of the user's grid starts SelectAddressAc.
        items.performItemClick(null, 0, 0);
        SelectAddressAc list = open(nextStarted(home));
        View rows = list.findViewById(R.id.erlv);
        await(() -> rowCount(rows) == 2);
        assertEquals("李四", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());

        // Deletes row 0, the newest, after the confirmation dialog, so only the address saved
        // first remains on the server.
        click(row(rows, 0).findViewById(R.id.ll_delete));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> rowCount(rows) == 1);
        assertEquals("张三", only(me).receiver);
    }

    @Test
    public void severalStopsOfOneOrder() throws Exception {
        String me = signIn("小明");
        savedAddress("张三", "13800000001", "花园路88号", "113.681200,34.790100");
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        SendForMeAc send = follow(home, R.id.ll_daiwosong);
        // With tv_more tapped first, ll_end_address opens the several-stops screen, which starts
        // with two empty rows.
        click(send, R.id.tv_more);
        click(send, R.id.ll_end_address);
        Intent stopsForm = nextStarted(send);
        SelectMoreAddressAc stops = open(stopsForm);
        View rows = stops.findViewById(R.id.erlv);
        assertEquals(2, rowCount(rows));

        // the first stop: a saved address
        click(row(rows, 0).findViewById(R.id.tv_ok));
        Intent saved = nextStarted(stops);
        SelectAddressAc list = open(saved);
        await(() -> rowCount(list.findViewById(R.id.erlv)) == 1);
        click(row(list.findViewById(R.id.erlv), 0));
        back(stops, saved, list);
        // the second: a place picked on the map, and the phone typed in
        click(row(rows, 1).findViewById(R.id.ll_end));
        Intent picking = nextStarted(stops);
        // The row index travels as "position" so the map answer lands back in the same row. The
        // answer below echoes position 1.
        assertEquals(1, picking.getIntExtra("position", 0));
        shadowOf(stops).receiveResult(picking, Activity.RESULT_OK, new Intent().putExtra("position", 1)
                .putExtra("address", "郑州东站").putExtra("gps", "113.778900,34.760200").putExtra("cityid", "410100")
                .putExtra("township", "圃田乡"));
        ((TextView) row(rows, 1).findViewById(R.id.et_name)).setText("赵六");
        ((TextView) row(rows, 1).findViewById(R.id.tv_manphone)).setText("13800000009");
        click((View) ReflectionHelpers.getField(stops, "tv_ok"));
        back(send, stopsForm, stops);

        // Two filled stops make the end field read as a count, not an address.
        assertEquals("2个地址", text(send, R.id.tv_end_address));
        await(() -> send.findViewById(R.id.tv_pay).getVisibility() == View.VISIBLE);
        String shown = text(send, R.id.tv_totalprice);
        click(send, R.id.tv_pay);
        await(() -> !ordersOf(me).isEmpty());
        Map<String, Object> order = ordersOf(me).get(0);
        // Stops reach the order in row order: first the saved address, then the map place with the
        // typed name and township.
        assertEquals("2", order.get("end_addr_count"));
        @SuppressWarnings("unchecked")
        List<Map<String, String>> ends = (List<Map<String, String>>) order.get("end_addrs");
        assertEquals("花园路88号", ends.get(0).get("end_address"));
        assertEquals("13800000001", ends.get(0).get("phone"));
        assertEquals("赵六", ends.get(1).get("name"));
        assertEquals("圃田乡", ends.get(1).get("twonship"));
        // a start price (8) for each leg: 2.2 km is within it, 11.7 km adds 7 km at 2 and 1.7 km at 3
        assertEquals("2.2,11.7", order.get("length"));
        // The screen shows the price without decimals, while the order stores it with two, e.g. 36
        // on screen and "36.00" stored.
        assertEquals(shown + ".00", order.get("price"));
        assertEquals("36.00", order.get("price"));
    }

    @Test
    public void editingASavedAddressKeepsItsTownship() throws Exception {
        String me = signIn("小明");
        post(Http.addUserAddr, "receiver", "张三", "phone", "13800000001", "addr", "花园路88号", "gps", "113.681200,34.790100",
                "city_id", "410100", "district_name", "金水区", "township", "花园路街道", "detail", "");
        SelectAddressAc list = Robolectric.buildActivity(SelectAddressAc.class).setup().get();
        View rows = list.findViewById(R.id.erlv);
        await(() -> rowCount(rows) == 1);
        click(row(rows, 0).findViewById(R.id.ll_edit));
        AddAddressAc edit = open(nextStarted(list));
        type(edit, R.id.et_man, "李四");
        click(edit, R.id.tv_ok);
        await(edit::isFinishing);
        assertEquals("李四 花园路街道", only(me).receiver + " " + only(me).township_name);
    }

    @Test
    public void deletingAStopKeepsTheNamesAndPhonesOfTheOthers() throws Exception {
        // Three stops, each with a distinct name and phone, so any mix-up after a delete shows in
        // the asserted values.
        ArrayList<MoreAddressBean> given = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            MoreAddressBean stop = new MoreAddressBean();
            stop.setEnd_address("花园路" + i + "号");
            stop.setName("收件人" + i);
            stop.setPhone("1380000000" + i);
            given.add(stop);
        }
        SelectMoreAddressAc stops = Robolectric.buildActivity(SelectMoreAddressAc.class,
                new Intent().putParcelableArrayListExtra("morelist", given)).setup().get();
        View rows = stops.findViewById(R.id.erlv);
        // Deleting row 0 must shift the other rows' names and phones up with them rather than
        // leave them at their old positions.
        click(row(rows, 0).findViewById(R.id.tv_delete));
        rows(rows);
        click((View) ReflectionHelpers.getField(stops, "tv_ok"));
        ArrayList<MoreAddressBean> kept = shadowOf(stops).getResultIntent().getParcelableArrayListExtra("morelist");
        assertEquals(2, kept.size());
        assertEquals("收件人2", kept.get(0).getName());
        assertEquals("13800000002", kept.get(0).getPhone());
        assertEquals("13800000003", kept.get(1).getPhone());
    }

    @Test
    public void addressFormsRefuseWhatTheyCheck() throws Exception {
        String me = signIn("小明");
        AddAddressAc add = Robolectric.buildActivity(AddAddressAc.class, new Intent().putExtra("form", "buy")).setup().get();
        type(add, R.id.et_man, "王五");
        // Seven digits is too short for the phone check.
        type(add, R.id.et_phone, "1380000");
        click(add, R.id.tv_ok);
        assertTrue(toasted("手机号码不能为空或格式错误"));
        // a good phone but no place yet: the map opens to pick one
        type(add, R.id.et_phone, "13800000003");
        click(add, R.id.tv_ok);
        assertTrue(toasted("地址或GPS不能为空"));
        // With a valid phone but no place, the form starts the map picker itself instead of
        // saving.
        assertEquals(MapGetAddressAc.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertFalse(add.isFinishing());

        // several stops: a stop with a place but no phone
        SelectMoreAddressAc stops = Robolectric.buildActivity(SelectMoreAddressAc.class).setup().get();
        View rows = stops.findViewById(R.id.erlv);
        click(row(rows, 0).findViewById(R.id.ll_end));
        // The answer gives the stop a place and GPS but no phone, so confirming the list must be
        // refused.
        shadowOf(stops).receiveResult(shadowOf(stops).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("position", 0).putExtra("address", "郑州东站").putExtra("gps", "113.778900,34.760200"));
        click((View) ReflectionHelpers.getField(stops, "tv_ok"));
        assertTrue(toasted("每一项电话号码不能为空"));
        assertFalse(stops.isFinishing());
        Store s = StandInServer.store();
        synchronized (s) {
            for (Address a : s.addresses.values()) assertTrue(!me.equals(ReflectionHelpers.getField(a, "owner")));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The user's one saved address. */
    private static Address only(String userId) {
        // Scans under the store's monitor, as the other store reads in this class do, and fails
        // unless exactly one address belongs to the user.
        Store s = StandInServer.store();
        synchronized (s) {
            List<Address> mine = new ArrayList<>();
            for (Address a : s.addresses.values()) {
                if (userId.equals(ReflectionHelpers.getField(a, "owner"))) mine.add(a);
            }
            assertEquals(1, mine.size());
            return mine.get(0);
        }
    }

    /**
     * Depth-first search that clicks every TextView whose text equals the given one. A match ends
     * only its own branch; sibling views are still visited.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
