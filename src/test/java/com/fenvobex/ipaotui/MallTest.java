/*
 * Drives the mall screens end to end under Robolectric against StandInServer. Each test signs a
 * fresh user in, opens an activity, acts on its views as a user would, and polls with await until
 * the server's answer shows up in a list, a tab or a toast. signIn has to run first in every test:
 * it registers the user, stores the session in SharedUtil, and sets the location, the city id and
 * Http.isOpenMall that the mall screens read. The static helpers at the end find views in nested
 * layouts, tap list or grid items, lay RecyclerViews out so their rows exist, and read seller ids
 * out of ListView and EasyRecyclerView adapters.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fenvobex.commonlib.util.Http;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.MallAc;
import com.fenvobex.ipaotui.activity.MapShopListAc;
import com.fenvobex.ipaotui.activity.MipcaActivityCapture;
import com.fenvobex.ipaotui.activity.SelectAddressAc;
import com.fenvobex.ipaotui.activity.ShopProductDetailAc;
import com.fenvobex.ipaotui.activity.ShuoMingAc;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.fragment.SearchGoodsFrag;
import com.fenvobex.ipaotui.fragment.SearchShopsFrag;
import com.fenvobex.ipaotui.activity.SearchAc;
import com.fenvobex.ipaotui.activity.ShopProductAc;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.fragment.MallIndexFM;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.standin.StandInServer;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The mall: its home with nearby shops, scan, shop lists by type, the shop map and search. */
public class MallTest extends AppTestBase {

    // ---------------------------------------------------------------- jobs

    @Test
    public void mallHomeListsTheCityShopsSortedAndFilteredByTheServer() {
        // signIn must come before the activity is built, so that HomeAc starts with a session, a
        // saved place and the mall flag already set.
        signIn();
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        // The first home tab is found by its fragment tag; tapping its ll_store view starts
        // MallAc, and nextStarted hands that intent to open.
        tap(home.getSupportFragmentManager().findFragmentByTag("home_tab0").getView().findViewById(R.id.ll_store));
        MallAc mall = open(nextStarted(home));
        // The index fragment is the first one in MallAc's fragment manager, so the list and the
        // address label are looked up in its view.
        MallIndexFM fm = (MallIndexFM) mall.getSupportFragmentManager().getFragments().get(0);
        ListView lv = fm.getView().findViewById(R.id.lv);
        // The label shows the place saved from the location fix in signIn, and the expected text
        // includes a trailing tab.
        assertEquals("建设路60号\t", ((TextView) fm.getView().findViewById(R.id.tv_address)).getText().toString());
        // the city's shops, as the server lists them
        await(() -> sellerIds(lv).size() == 4);
        assertEquals(List.of("201", "202", "203", "204"), sellerIds(lv));

        // sort: nearest first, from the user's position (next to 鲜果园)
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_paixu).performClick();
        // The sort control sits in the list's header view at adapter position 0; ll_paixu fills
        // the fragment's shared gv_fen_lei with sort choices, and item 1 sorts by distance.
        pick(fm.gv_fen_lei, 1);
        // The condition also checks the first id, because the list holds four rows both before and
        // after the re-sort; a count alone would pass before the reload arrives.
        await(() -> sellerIds(lv).size() == 4 && sellerIds(lv).get(0).equals("203"));
        assertEquals(List.of("203", "204", "202", "201"), sellerIds(lv));
        // Row 1 is the first seller row, since position 0 is the header.
        View row = lv.getAdapter().getView(1, null, lv);
        assertTrue(((TextView) row.findViewById(R.id.tv_distance)).getText().toString().startsWith("离我"));

        // shop type, from the server's list of types
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_all).performClick();
        // ll_all in the same header refills gv_fen_lei with the server's shop types; item 3 keeps
        // only seller 202 and writes that type's name into the header.
        pick(fm.gv_fen_lei, 3);
        await(() -> sellerIds(lv).equals(List.of("202")));
        TextView tvAll = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_all);
        assertEquals("超市便利", tvAll.getText().toString());
    }

    @Test
    public void shopListByTypeSortsFiltersAndLeadsToSearch() {
        signIn();
        // signIn has already stored cityid and the session, so MallAc can be built directly
        // without going through HomeAc.
        MallAc mall = Robolectric.buildActivity(MallAc.class).setup().get();
        MallIndexFM fm = (MallIndexFM) mall.getSupportFragmentManager().getFragments().get(0);
        ListView lv = fm.getView().findViewById(R.id.lv);
        // the category grid's "超市便利" cell
        View header = lv.getAdapter().getView(0, null, lv);
        // The header's category grid is filled only after the server answers, so the test waits
        // for a GridView to appear anywhere inside the header.
        await(() -> firstGrid(header) != null);
        GridView grid = firstGrid(header);
        // Cell 4 of the grid starts ShopProductAc, which shows that type's name as its title and
        // lists only that type's shops.
        pick(grid, 4);
        ShopProductAc list = open(nextStarted(mall));
        assertEquals("超市便利", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // erlv is an EasyRecyclerView; recycler finds the RecyclerView inside it so that ids can
        // read the adapter's data.
        RecyclerView rv = recycler(list.findViewById(R.id.erlv));
        await(() -> ids(rv).equals(List.of("202")));

        // another type from the popup, then a filter the shop has no promotion for
        tap(list.findViewById(R.id.ll_all));
        // ll_all reuses list.gv_fen_lei for the type choices; item 0 switches both the list and
        // the title to the type that holds seller 201.
        pick(list.gv_fen_lei, 0);
        await(() -> ids(rv).equals(List.of("201")));
        assertEquals("美食外卖", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // ll_shaixuan refills the same grid with filters; item 1 is a promotion seller 201 lacks,
        // so the list empties while the label shows the filter's name.
        tap(list.findViewById(R.id.ll_shaixuan));
        pick(list.gv_fen_lei, 1);
        assertEquals("免费配送", ((TextView) list.findViewById(R.id.tv_shaixuan)).getText().toString());
        await(() -> ids(rv).isEmpty());
        // the pick closed the choices: one tap opens them again
        tap(list.findViewById(R.id.ll_shaixuan));
        // Item 2 is a filter that seller 201 does meet, so its row comes back.
        pick(list.gv_fen_lei, 2);
        await(() -> ids(rv).equals(List.of("201")));

        // Tapping the search field starts SearchAc rather than searching in place.
        tap(list.findViewById(R.id.et_search));
        assertEquals(SearchAc.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void scanReadsAShopCodeHandedInAsTheCameraFrame() throws Exception {
        signIn();
        MallAc mall = Robolectric.buildActivity(MallAc.class).setup().get();
        // iv_search on the mall screen starts the code scanner, MipcaActivityCapture.
        tap(mall.findViewById(R.id.iv_search));
        MipcaActivityCapture scan = open(nextStarted(mall));
        // the camera sees the code a shop page shares (its address), as a YUV preview frame
        String url = "http://m.shop-share.example/mall/shop?id=201";
        int size = 240;
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size);
        // A YUV 4:2:0 preview frame holds width×height luma bytes followed by half as many chroma
        // bytes: 240×240 gives 57600 + 28800 = 86400 bytes. The chroma bytes stay zero.
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            // Only the luma plane carries the picture: a dark module becomes 0 and a light one
            // 255, so the code reads as black on white.
            for (int x = 0; x < size; x++) frame[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        // The frame goes straight to onPreviewFrame, together with a camera whose preview size is
        // set to match it.
        scan.onPreviewFrame(frame, camera(size));
        // Decoding the frame yields the shop link; the scanner passes it as the "url" extra of a
        // ShuoMingAc intent and finishes itself.
        Intent web = nextStarted(scan);
        assertEquals(ShuoMingAc.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void choosingAnotherAddressReloadsTheShopsNearIt() {
        signIn();
        MallAc mall = Robolectric.buildActivity(MallAc.class).setup().get();
        MallIndexFM fm = (MallIndexFM) mall.getSupportFragmentManager().getFragments().get(0);
        ListView lv = fm.getView().findViewById(R.id.lv);
        // The first load has to finish, so that the empty list at the end comes from the reload
        // and not from a list still loading.
        await(() -> sellerIds(lv).size() == 4);
        // Tapping the address label starts SelectAddressAc for a result, and its intent is kept to
        // answer later.
        tap(fm.getView().findViewById(R.id.tv_address));
        Intent pickAddress = nextStarted(mall);
        assertEquals(SelectAddressAc.class.getName(), pickAddress.getComponent().getClassName());
        // the address book answers with an address in 洛阳, where the mall has no shops yet
        MyAddressBean address = new MyAddressBean();
        // Only the fields set here reach the mall; the city id and the coordinates are what the
        // reload is based on.
        address.setAddr_id("88");
        address.setReceiver("李四");
        address.setPhone("13912000099");
        address.setCity_id("410300");
        address.setDistrict_name("西工区");
        address.setAddr("中州路1号");
        address.setLongitude("112.4279");
        address.setLatitude("34.6603");
        // receiveResult delivers the bean as if SelectAddressAc had returned RESULT_OK with a
        // "bean" extra.
        shadowOf(mall).receiveResult(pickAddress, Activity.RESULT_OK, new Intent().putExtra("bean", address));
        assertEquals("中州路1号", ((TextView) fm.getView().findViewById(R.id.tv_address)).getText().toString());
        // The chosen address id and text are kept in SharedUtil under the mall_ keys, apart from
        // the keys used elsewhere in the app.
        assertEquals("88", SharedUtil.getString("mall_addr_id"));
        assertEquals("中州路1号", SharedUtil.getString("mall_address"));
        // The server has no sellers in the new city, so the reload ends with the "没有更多了" toast and
        // an empty list.
        await(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sellerIds(lv).isEmpty());
    }

    @Test
    public void shopsMapListsPlacesOfTheTypeWithinTheChosenRange() {
        signIn();
        // type_name is both the title and the search keyword; tv_title02 starts at the default
        // range of 3km.
        MapShopListAc map = Robolectric.buildActivity(MapShopListAc.class,
                new Intent().putExtra("type_name", "超市")).setup().get();
        TextView range = map.findViewById(R.id.tv_title02);
        assertEquals("超市", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("范围:3km", range.getText().toString());
        // the location SDK reports where the phone is: the places of the type around it are searched
        map.onLocationChanged(fix(34.7499, 113.6153, "郑州市", "中原区", "建设路60号"));
        // The private poiSearch field holds the search built from the fix: the keyword is the
        // type, the city is the fix's city, and the bound is in metres, so 3km becomes 3000.
        PoiSearch search = ReflectionHelpers.getField(map, "poiSearch");
        assertEquals("超市 郑州市 3000", search.getQuery().getQueryString() + " " + search.getQuery().getCity()
                + " " + search.getBound().getRange());
        // the search service answers with the places it found
        ArrayList<PoiItem> found = new ArrayList<>(List.of(
                new PoiItem("p1", new LatLonPoint(34.7510, 113.6160), "便民超市", "建设路62号"),
                new PoiItem("p2", new LatLonPoint(34.7600, 113.6300), "丹尼斯百货", "人民路2号")));
        // listenerIn gets the listener the activity registered on the search, and the test calls
        // it with a single page of two places and the result code 1000.
        ErrandTestBase.listenerIn(search, PoiSearch.OnPoiSearchListener.class)
                .onPoiSearched(PoiResult.createPagedResult(search.getQuery(), search.getBound(), null, null, 20, 1, found), 1000);
        // Running the main looper until idle lets the adapter updates posted by the callback take
        // effect before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = recycler(map.findViewById(R.id.erlv));
        // Rows exist as views only after measure and layout, so layout comes before
        // findViewHolderForAdapterPosition.
        layout(rv);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("便民超市 建设路62号", text(first, R.id.tv_name) + " " + text(first, R.id.tv_address));
        assertEquals("丹尼斯百货 人民路2号", text(second, R.id.tv_name) + " " + text(second, R.id.tv_address));

        // a wider range clears the list and searches again
        range.performClick();
        // The range tap refills gv_fen_lei with ranges; item 2 is 5km, which clears the list and
        // builds a new search with a 5000 m bound.
        pick(map.gv_fen_lei, 2);
        assertEquals("范围:5km", range.getText().toString());
        assertTrue(rows(rv).isEmpty());
        assertEquals(5000, ((PoiSearch) ReflectionHelpers.getField(map, "poiSearch")).getBound().getRange());
    }

    @Test
    public void searchFindsShopsAndGoodsAndKeepsTheHistory() {
        signIn();
        MallAc mall = Robolectric.buildActivity(MallAc.class).setup().get();
        // The mall's search field starts SearchAc.
        tap(mall.findViewById(R.id.et_search));
        SearchAc search = open(nextStarted(mall));
        TextView et = search.findViewById(R.id.et_search);
        // Setting the text runs a search without any submit; only the tabs with results appear,
        // each labelled with its count.
        et.setText("盖饭");
        TabLayout tabs = search.findViewById(R.id.tablayout);
        await(() -> tabs.getTabCount() == 1);
        assertEquals("商品(2)", tabs.getTabAt(0).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_data).getVisibility());
        // The second query matches one shop and no goods, so the single tab changes to shops.
        et.setText("超市");
        await(() -> tabs.getTabCount() == 1 && tabs.getTabAt(0).getText().toString().equals("店铺(1)"));
        // History is a single comma-joined string with a leading comma, and each search that finds
        // something is appended in order.
        assertEquals(",盖饭,超市", SharedUtil.getString("MallQueryHistory"));

        // the shop found opens its page
        SearchShopsFrag shops = (SearchShopsFrag) fragment(search, SearchShopsFrag.class);
        // The shops tab's fragment is found by its class, and its RecyclerView by searching the
        // fragment's view.
        RecyclerView rv = recycler(shops.getView());
        await(() -> ids(rv).equals(List.of("202")));
        // clickRow lays the list out, taps row 0 and runs the looper until idle, so that the
        // started intent has been recorded.
        clickRow(rv, 0);
        Intent shop = nextStarted(search);
        assertEquals(ShopProductDetailAc.class.getName(), shop.getComponent().getClassName());
        assertEquals("便民超市", ((SellersBean) shop.getParcelableExtra("sellersBean")).getSeller_name());

        // a new search screen shows the history, the latest first; a tap searches it again
        SearchAc again = Robolectric.buildActivity(SearchAc.class).setup().get();
        // A newly built SearchAc reads the saved history and shows its two entries with the latest
        // first, so row 0 is the second query.
        RecyclerView history = again.findViewById(R.id.reclv_history);
        assertEquals(2, history.getAdapter().getItemCount());
        layout(history);
        assertEquals("超市", firstText(history.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // Tapping the older entry writes it back into the field and searches it again.
        firstText(history.findViewHolderForAdapterPosition(1).itemView).performClick();
        assertEquals("盖饭", ((TextView) again.findViewById(R.id.et_search)).getText().toString());
        // The goods tab is the only tab for this query, so its fragment is looked up once the tab
        // count reaches one.
        SearchGoodsFrag goods = null;
        TabLayout tabs2 = again.findViewById(R.id.tablayout);
        await(() -> tabs2.getTabCount() == 1);
        goods = (SearchGoodsFrag) fragment(again, SearchGoodsFrag.class);
        RecyclerView goodsRows = recycler(goods.getView());
        await(() -> rows(goodsRows).size() == 2);
        // Goods row 1 belongs to seller 201; tapping a goods row opens its shop page with that
        // shop's SellersBean.
        clickRow(goodsRows, 1);
        Intent goodsShop = nextStarted(again);
        assertEquals("201", ((SellersBean) goodsShop.getParcelableExtra("sellersBean")).getSeller_id());
        // ll_back finishes the search screen.
        tap(again.findViewById(R.id.ll_back));
        assertTrue(again.isFinishing());
    }

    @Test
    public void mallRulesOnEmptyAndRestingResults() {
        signIn();
        // a resting shop found by a search doesn't open
        SearchAc search = Robolectric.buildActivity(SearchAc.class).setup().get();
        TextView et = search.findViewById(R.id.et_search);
        // This query finds only seller 204, which is resting.
        et.setText("花");
        await(() -> fragment(search, SearchShopsFrag.class) != null);
        RecyclerView shops = recycler(fragment(search, SearchShopsFrag.class).getView());
        await(() -> ids(shops).equals(List.of("204")));
        // Tapping a resting shop shows the toast and starts nothing.
        clickRow(shops, 0);
        assertEquals("店铺正在休息中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // a search that finds nothing goes back to the history and saves no entry
        et.setText("火锅");
        // A query with no results hides ll_data, shows ll_history again and leaves the stored
        // history unchanged.
        await(() -> search.findViewById(R.id.ll_history).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.ll_data).getVisibility());
        assertEquals(",花", SharedUtil.getString("MallQueryHistory"));

        // a camera frame without a code: the scanner goes on looking
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission is granted before the scanner is built.
        MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // An all-zero frame contains no code, so the scanner starts nothing and keeps running.
        scan.onPreviewFrame(new byte[240 * 240 * 3 / 2], camera(240));
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());

        // a category whose shops the city hasn't got lists none
        ShopProductAc tickets = Robolectric.buildActivity(ShopProductAc.class, new Intent()
                .putExtra("type_name", "电影票").putExtra("seller_type", "9")).setup().get();
        // seller_type selects which shops are requested; the list counts as loaded once its
        // spinner is hidden, and it then holds no ids.
        View erlv = tickets.findViewById(R.id.erlv);
        await(() -> loaded(erlv));
        assertTrue(ids(recycler(erlv)).isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Registers a new user through the server and keeps the session the way the app does, with the
     * place a location fix saves (中原区, next to the shop 鲜果园). Returns the user id.
     */
    public static String signIn() {
        // a phone no one has yet: the store's users only grow
        String phone = String.format("1391%07d", StandInServer.store().users.size());
        try {
            // The phone number comes from the user count, e.g. five users give "13910000005";
            // checkMSG with key register makes the server issue a code, which lastCode reads back
            // for regWithPhone.
            post("Api&c=Common&a=checkMSG", "phone=" + phone + "&key=register");
            JSONObject user = new JSONObject(post("Api&c=Register&a=regWithPhone", "phone=" + phone
                    + "&code=" + StandInServer.lastCode(phone) + "&password=e14fcd72fc01736928c70c08a0328de5"))
                    .getJSONObject("data");
            // The user id and token from the answer's data object are stored under the keys the
            // app reads for its session.
            SharedUtil.putString("userid", user.getString("user_id"));
            SharedUtil.putString("usertoken", user.getString("user_token"));
            SharedUtil.putString("bound_phone", phone);
        } catch (Exception e) {
            // Checked exceptions are wrapped, so tests can call signIn without declaring throws.
            throw new RuntimeException(e);
        }
        // The fix saves the place, then Http.isOpenMall and cityid 410100 are set; the mall
        // screens read all three.
        locate(fix(34.7499, 113.6153, "郑州市", "中原区", "建设路60号"));
        Http.isOpenMall = true;
        SharedUtil.putString("cityid", "410100");
        return SharedUtil.getString("userid");
    }

    /** Posts a form to the stand-in server, as the app's WebUtil does; returns the answer. */
    static String post(String query, String form) throws Exception {
        // StandInServer.start() gives the base address, and the query string is appended to it as
        // it stands.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start() + query).openConnection();
        // setDoOutput makes the request carry a body, and HttpURLConnection then sends it as a
        // POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            // The form is written exactly as given, so a value with reserved characters has to be
            // passed through enc first.
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The whole answer is read as UTF-8; getInputStream throws an IOException on an error
        // status, and signIn wraps it.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Encodes a form value as UTF-8 URL text, e.g. a space becomes "+".
     */
    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Taps the item of a list or grid as the user would. */
    static void pick(AdapterView<?> view, int position) {
        // The item view passed is null, so only listeners that use just the position and id behave
        // as they would for a real tap.
        view.performItemClick(null, position, view.getAdapter().getItemId(position));
    }

    /** The sellers a ListView shows under its header. */
    static List<String> sellerIds(ListView lv) {
        List<String> ids = new ArrayList<>();
        // The adapter's count includes headers and footers: with one header, four sellers and one
        // footer the count is 6, and indices 1 to 4 are read.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            ids.add(((SellersBean) lv.getAdapter().getItem(i)).getSeller_id());
        }
        return ids;
    }

    /** The RecyclerView inside an EasyRecyclerView (or any view). */
    static RecyclerView recycler(View v) {
        // Searches depth-first and returns the first RecyclerView found, or null if there is none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The rows of an EasyRecyclerView's list. */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(RecyclerView rv) {
        // Before the first adapter is set the list is empty; otherwise the adapter has to be a
        // RecyclerArrayAdapter, or the cast fails.
        return rv.getAdapter() == null ? new ArrayList<>() : ((RecyclerArrayAdapter<T>) rv.getAdapter()).getAllData();
    }

    /** Seller ids of the shop rows an EasyRecyclerView shows. */
    static List<String> ids(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        // Every row is cast to SellersBean, so this fits only lists of shops.
        for (Object o : rows(rv)) ids.add(((SellersBean) o).getSeller_id());
        return ids;
    }

    /** The device's camera, previewing square frames of this size. */
    static Camera camera(int size) {
        // Robolectric's shadow camera stores the parameters, and the new preview size takes effect
        // only after setParameters.
        Camera camera = Camera.open();
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(size, size);
        camera.setParameters(p);
        return camera;
    }

    /** Whether an EasyRecyclerView got its first page (its spinner is gone). */
    static boolean loaded(View erlv) {
        // The first ProgressBar child decides the result: the list counts as loaded once the
        // spinner is not visible.
        for (int i = 0; i < ((ViewGroup) erlv).getChildCount(); i++) {
            View c = ((ViewGroup) erlv).getChildAt(i);
            if (c instanceof ProgressBar) return c.getVisibility() != View.VISIBLE;
        }
        // A view without a spinner is not an EasyRecyclerView, so the check fails loudly instead
        // of answering.
        throw new AssertionError("no spinner");
    }

    /** Lays a list out at phone size, so its rows exist as views. */
    static void layout(View v) {
        // Exact specs of 1080×1920 give the list a phone-sized area, so several rows are bound as
        // views.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Taps row i of a RecyclerView. */
    static void clickRow(RecyclerView rv, int i) {
        layout(rv);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so row i
        // has to fit within the laid-out area.
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        // Running the looper until idle lets work posted by the click, such as starting an
        // activity, finish before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text of the TextView with the given id inside a row.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first in child order, so the first TextView in layout order is returned, or null if
     * there is none.
     */
    static TextView firstText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Same depth-first search as firstText, here for the first GridView.
     */
    static GridView firstGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = firstGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    /**
     * Returns the first attached fragment of the given type, or null while that tab's fragment
     * does not exist yet.
     */
    static Fragment fragment(android.support.v4.app.FragmentActivity ac, Class<?> type) {
        for (Fragment f : ac.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }
}
