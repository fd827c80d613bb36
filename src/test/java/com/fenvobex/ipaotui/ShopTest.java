/*
 * Robolectric tests for a shop's page and the mall screens around it, run against StandInServer
 * and its seeded shops. Most helpers come from MallTest, and openShop() opens a shop page the way
 * the mall does: it fetches the seller over MallTest.post, builds a SellersBean with Gson and
 * passes it as the sellersBean extra. Menu rows and list cells are built through their adapters'
 * getView, so the test can click them directly. Checkout is checked through the QuasiOrderBean
 * list placed in the newList extra of the intent that starts OrderOKAc. The session saved by
 * signIn() must be in place first, since openShop() and the favourites posts read userid and
 * usertoken from SharedUtil.
 */
package com.fenvobex.ipaotui;

import static com.fenvobex.ipaotui.MallTest.clickRow;
import static com.fenvobex.ipaotui.MallTest.fragment;
import static com.fenvobex.ipaotui.MallTest.ids;
import static com.fenvobex.ipaotui.MallTest.layout;
import static com.fenvobex.ipaotui.MallTest.pick;
import static com.fenvobex.ipaotui.MallTest.recycler;
import static com.fenvobex.ipaotui.MallTest.rows;
import static com.fenvobex.ipaotui.MallTest.sellerIds;
import static com.fenvobex.ipaotui.MallTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.fenvobex.commonmall.activity.MiaoShaAc;
import com.fenvobex.commonmall.activity.OneKeyAc;
import com.fenvobex.commonmall.activity.PTGoodsAc;
import com.fenvobex.commonmall.activity.PinTuanAc;
import com.fenvobex.commonmall.activity.SellerAc;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.MallAc;
import com.fenvobex.ipaotui.activity.MapShopAc;
import com.fenvobex.ipaotui.activity.MyFavoritesAc;
import com.fenvobex.ipaotui.activity.OrderOKAc;
import com.fenvobex.ipaotui.activity.ShopProductDetailAc;
import com.fenvobex.ipaotui.activity.ShopYHQAc;
import com.fenvobex.ipaotui.bean.QuasiOrderBean;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.fragment.MallIndexFM;
import com.fenvobex.ipaotui.fragment.ShopIndexFM;
import com.fenvobex.ipaotui.fragment.ShopMenuFM;
import com.fenvobex.ipaotui.fragment.ShopPingJiaFM;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A shop's page (menu and cart, info, reviews, coupons), favourites, group buy, flash sale, seller, one-key order. */
public class ShopTest extends AppTestBase {

    @Test
    public void menuFillsTheCartWithSizesAndChoicesAndGoesToCheckout() {
        signIn();
        MallAc mall = Robolectric.buildActivity(MallAc.class).setup().get();
        // The mall's first fragment is MallIndexFM; its list is complete once it holds four seller
        // ids.
        ListView lv = ((MallIndexFM) mall.getSupportFragmentManager().getFragments().get(0)).getView().findViewById(R.id.lv);
        await(() -> sellerIds(lv).size() == 4);
        // Position 1 is the shop checked below as 金水小厨, seller 201.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_seller).performClick();
        ShopProductDetailAc shop = open(nextStarted(mall));
        assertEquals("金水小厨", ((TextView) shop.findViewById(R.id.tv_title)).getText().toString());
        View menu = fragment(shop, ShopMenuFM.class).getView();
        ListView left = menu.findViewById(R.id.lv_left);
        ListView right = menu.findViewById(R.id.lv_right);
        await(() -> left.getAdapter() != null && right.getAdapter() != null);
        // Two categories in the left list.
        assertEquals(2, left.getAdapter().getCount());
        TextView ok = menu.findViewById(R.id.tv_ok);
        // own() searches only the fragment's direct children, so this is the cart total and not a
        // tv_price inside a list row or the coupon header.
        TextView total = own(menu, R.id.tv_price);
        // Below the minimum, the button shows the minimum order instead of its confirm label.
        assertEquals("20元起送", ok.getText().toString());

        // two 酸梅汤 (5 each) stay under the shop's minimum of 20
        View drink = goodsRow(right, "酸梅汤");
        drink.findViewById(R.id.iv_jia).performClick();
        drink.findViewById(R.id.iv_jia).performClick();
        assertEquals("2", ((TextView) drink.findViewById(R.id.tv_num)).getText().toString());
        // 2 × 5 = 10.00, under the minimum of 20, so checking out is refused with a toast.
        assertEquals("10.00元", total.getText().toString());
        tap(ok);
        assertEquals("商品价格不能小于起送价20.0", ShadowToast.getTextOfLatestToast());

        // 宫保鸡丁 in its large size, 鱼香肉丝 with the second choice of spiciness
        goodsRow(right, "宫保鸡丁盖饭").findViewById(R.id.tv_sub).performClick();
        // tv_sub opens the size dialog; option 1 is the large size, sub_id 42 at 26.
        chooseInDialog(R.id.reclv_sub, 1);
        goodsRow(right, "鱼香肉丝盖饭").findViewById(R.id.tv_sub).performClick();
        // The second dialog picks the second spiciness choice, property 32, for the 18 dish: 10 +
        // 26 + 18 = 54.00, and 2 + 1 + 1 = 4 items.
        chooseInDialog(R.id.reclv_property1, 1);
        assertEquals("54.00元", total.getText().toString());
        assertEquals("4", ((TextView) menu.findViewById(R.id.tv_menunum)).getText().toString());
        assertEquals("选好了", ok.getText().toString());

        tap(ok);
        Intent checkout = nextStarted(shop);
        assertEquals(OrderOKAc.class.getName(), checkout.getComponent().getClassName());
        assertEquals("201", checkout.getStringExtra("seller_id"));
        List<String> lines = new ArrayList<>();
        // Each line is goods id, name, sub id, property id, count and price. Sorting makes the
        // check independent of cart order; the chosen size or spiciness is appended to the goods
        // name.
        for (QuasiOrderBean b : checkout.<QuasiOrderBean>getParcelableArrayListExtra("newList")) {
            lines.add(b.getGoods_id() + " " + b.getGoods_name() + " " + b.getSub_id() + " " + b.getProperty_id()
                    + " x" + b.getNum() + " @" + b.getPrice());
        }
        lines.sort(null);
        assertEquals(List.of("3001 鱼香肉丝盖饭(中辣,) 0 32 x1 @18", "3002 宫保鸡丁盖饭(大份) 42 null x1 @26",
                "3003 酸梅汤 0 null x2 @5"), lines);
        // Starting checkout finishes the shop page.
        assertTrue(shop.isFinishing());
    }

    @Test
    public void menuRowsUnderTheCouponOfferAndGoodsTakenOffTheCart() {
        signIn();
        ShopProductDetailAc shop = openShop("201");
        View menu = fragment(shop, ShopMenuFM.class).getView();
        ListView right = menu.findViewById(R.id.lv_right);
        // The single header is the shop's coupon offer.
        await(() -> right.getAdapter() != null && right.getHeaderViewsCount() == 1);
        // the last goods row, below the shop's coupon offer, opens that goods
        int last = right.getAdapter().getCount() - right.getFooterViewsCount() - 1;
        String name = ((TextView) right.getAdapter().getView(last, null, right).findViewById(R.id.tv_name)).getText().toString();
        // The position passed counts the header, as a real tap on that row would; the menu then
        // shows that goods' detail, and iv_back closes it again.
        right.performItemClick(null, last, last);
        assertEquals(name, ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
        tap(menu.findViewById(R.id.iv_back));

        // three 酸梅汤, one taken off, one more: three in the cart
        TextView total = own(menu, R.id.tv_price);
        View drink = goodsRow(right, "酸梅汤");
        for (int i = 0; i < 3; i++) drink.findViewById(R.id.iv_jia).performClick();
        drink.findViewById(R.id.iv_jian).performClick();
        drink.findViewById(R.id.iv_jia).performClick();
        // 3 − 1 + 1 = 3 drinks at 5 each, so 15.00.
        assertEquals("15.00元 3", total.getText() + " " + ((TextView) menu.findViewById(R.id.tv_menunum)).getText());
        // all taken off: nothing to check out
        for (int i = 0; i < 3; i++) drink.findViewById(R.id.iv_jian).performClick();
        tap(menu.findViewById(R.id.tv_ok));
        // Three taps of iv_jian empty the cart, so checkout is refused.
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopInfoCallsShowsTheMapAndTurnsTheFavouriteOnAndOff() {
        // MallTest.signIn() returns the user id that the favourite checks below use.
        String me = signIn();
        ShopProductDetailAc shop = openShop("203");
        // Tab 2 of the shop page holds the shop's info.
        View info = page(shop, 2, ShopIndexFM.class).getView();
        assertEquals("鲜果园", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("建设路66号", ((TextView) info.findViewById(R.id.tv_address)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.tv_distance)).getText().toString().endsWith("m"));

        // the phone has a dialer
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
        // A resolver entry for this exact dial intent gives the phone a dialer, so the tap can
        // start it.
        shadowOf(shop.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:037161000203")), dialer);
        tap(info.findViewById(R.id.iv_phone));
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:037161000203", call.getDataString());

        tap(info.findViewById(R.id.tv_address));
        MapShopAc map = open(nextStarted(shop));
        assertEquals("商家位置", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        List<Marker> markers = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("鲜果园", markers.get(0).getTitle());
        // The shop's latitude, matched to within 1e-6.
        assertEquals(34.7499, markers.get(0).getPosition().latitude, 1e-6);

        // img_search toggles the favourite: the first tap adds the shop, the second removes it,
        // and the server's store is checked after each answer.
        tap(shop.findViewById(R.id.img_search));
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandInServer.store().mall.isFavourite(me, "203"));
        tap(shop.findViewById(R.id.img_search));
        await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(StandInServer.store().mall.isFavourite(me, "203"));
    }

    @Test
    public void reviewsShowTheShopsScoresAndFilterByKind() {
        signIn();
        ShopProductDetailAc shop = openShop("201");
        View reviews = fragment(shop, ShopPingJiaFM.class).getView();
        TextView all = reviews.findViewById(R.id.tv_all);
        RecyclerView rv = recycler(reviews.findViewById(R.id.erlv));
        await(() -> rows(rv).size() == 3);
        // The counts are padded with two spaces on each side of the label.
        assertEquals("  全部(3)  ", all.getText().toString());
        assertEquals("  差评(1)  ", ((TextView) reviews.findViewById(R.id.tv_bad)).getText().toString());
        assertEquals("3.0", ((TextView) reviews.findViewById(R.id.tv_peisong)).getText().toString());
        tap(reviews.findViewById(R.id.tv_good));
        // Filtering to good reviews leaves one row.
        await(() -> rows(rv).size() == 1);
        // findViewHolderForAdapterPosition finds only rows that are laid out, hence the layout
        // first.
        layout(rv);
        assertEquals("味道不错，送得快", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_remark)).getText().toString());
    }

    @Test
    public void shopCouponsAreOfferedOnTheMenuAndTakenOnce() {
        String me = signIn();
        ShopProductDetailAc shop = openShop("201");
        ListView right = fragment(shop, ShopMenuFM.class).getView().findViewById(R.id.lv_right);
        await(() -> right.getHeaderViewsCount() == 1);
        View offer = right.getAdapter().getView(0, null, right);
        // Row 0 of the menu list is the coupon header: two coupons, shown with 15.
        assertEquals("内含2张券", ((TextView) offer.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("15", ((TextView) offer.findViewById(R.id.tv_price)).getText().toString());
        offer.findViewById(R.id.tv_pick).performClick();
        // Opening the coupon screen takes both coupons, as the server's count for this user and
        // shop shows.
        ShopYHQAc coupons = open(nextStarted(shop));
        ListView lv = coupons.findViewById(R.id.lv_yhq);
        await(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("满30元可用", ((TextView) first.findViewById(R.id.tv_man)).getText().toString());
        assertEquals("金水小厨", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, StandInServer.store().mall.couponsOf(me, "201").size());

        // taken: the shop page offers it no more and the checkout may use it
        ShopProductDetailAc again = openShop("201");
        // On reopening, is_get is saved as "1" and the menu gets no coupon header.
        await(() -> "1".equals(SharedUtil.getString("is_get")));
        ListView right2 = fragment(again, ShopMenuFM.class).getView().findViewById(R.id.lv_right);
        assertEquals(0, right2.getHeaderViewsCount());
        open(new Intent(again, ShopYHQAc.class).putExtra("seller_id", "201").putExtra("seller_name", "0"));
        // Opening the coupon screen again adds none, so the coupons are taken only once.
        assertEquals(2, StandInServer.store().mall.couponsOf(me, "201").size());
    }

    @Test
    public void favouritesListTheKeptShopsAndDropOneRemovedOnItsPage() throws Exception {
        signIn();
        for (String id : new String[]{"202", "201"}) {
            // 202 is added before 201, yet the list below reads 201 then 202.
            MallTest.post("Mall&c=Seller&a=addFavorite", "seller_id=" + id + "&user_id=" + SharedUtil.getString("userid")
                    + "&user_token=" + SharedUtil.getString("usertoken"));
        }
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        MyFavoritesAc favourites = open(myTab(home, "店铺收藏"));
        RecyclerView rv = recycler(favourites.findViewById(R.id.erlv));
        await(() -> ids(rv).equals(List.of("201", "202")));
        // Row 1 is 202, 便民超市.
        clickRow(rv, 1);
        ShopProductDetailAc shop = open(nextStarted(favourites));
        assertEquals("便民超市", ((TextView) shop.findViewById(R.id.tv_title)).getText().toString());
        tap(shop.findViewById(R.id.img_search));
        await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // myTab() taps the same HomeAc again; the reopened list no longer shows the shop just
        // removed.
        MyFavoritesAc after = open(myTab(home, "店铺收藏"));
        RecyclerView rv2 = recycler(after.findViewById(R.id.erlv));
        await(() -> ids(rv2).equals(List.of("201")));
    }

    @Test
    public void groupBuyListsOffersAndOrdersOneAtTheGroupPrice() {
        signIn();
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        home.toMallPinTuanAc();
        PinTuanAc groups = open(nextStarted(home));
        assertEquals("拼团", ((TextView) groups.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = recycler(groups.findViewById(R.id.erlv));
        // Two group-buy offers; the first is checked after layout so its holder exists.
        await(() -> rows(rv).size() == 2);
        layout(rv);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("宫保鸡丁盖饭", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2人团", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
        clickRow(rv, 0);
        PTGoodsAc goods = open(nextStarted(groups));
        assertEquals("金水小厨", ((TextView) goods.findViewById(R.id.tv_seller_name)).getText().toString());
        // it comes in sizes: the group price holds for the size chosen
        click(goods.findViewById(R.id.tv_buy));
        ListView sizes = goods.findViewById(R.id.lv_subgoods);
        // Size 1 is the large one, sub 42; iv_jia2 raises the count to 2.
        pick(sizes, 1);
        click(goods.findViewById(R.id.iv_jia2));
        click(goods.findViewById(R.id.tv_ok));
        Intent checkout = nextStarted(goods);
        assertEquals(OrderOKAc.class.getName(), checkout.getComponent().getClassName());
        QuasiOrderBean line = checkout.<QuasiOrderBean>getParcelableArrayListExtra("newList").get(0);
        // The price is 16, the group price for the large size, not the menu's 26.
        assertEquals("宫保鸡丁盖饭(大份) 42 x2 @16", line.getGoods_name() + " " + line.getSub_id() + " x" + line.getNum()
                + " @" + line.getPrice());
    }

    @Test
    public void flashSaleListsItsGoodsAndOrdersAtTheSalePrice() {
        signIn();
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        home.toMallMiaoShaAc();
        MiaoShaAc sale = open(nextStarted(home));
        assertEquals("秒杀", ((TextView) sale.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = recycler(sale.findViewById(R.id.erlv));
        await(() -> rows(rv).size() == 1);
        layout(rv);
        assertTrue(((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_info))
                .getText().toString().startsWith("抢购截止"));
        clickRow(rv, 0);
        PTGoodsAc goods = open(nextStarted(sale));
        assertEquals("立即抢购", ((TextView) goods.findViewById(R.id.tv_buy)).getText().toString());
        // One tap of iv_jia gives 2; buying goes straight to checkout at the sale price of 3.9.
        click(goods.findViewById(R.id.iv_jia));
        click(goods.findViewById(R.id.tv_buy));
        QuasiOrderBean line = nextStarted(goods).<QuasiOrderBean>getParcelableArrayListExtra("newList").get(0);
        assertEquals("3006 苹果1斤 x2 @3.9", line.getGoods_id() + " " + line.getGoods_name() + " x" + line.getNum()
                + " @" + line.getPrice());
    }

    @Test
    public void sellerOpensTheShopPageByItsId() {
        signIn();
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        home.toSellerAc("202");
        SellerAc seller = open(nextStarted(home));
        // SellerAc fetches the seller, starts the shop page with its SellersBean and finishes.
        Intent shop = nextStarted(seller);
        assertEquals(ShopProductDetailAc.class.getName(), shop.getComponent().getClassName());
        assertEquals("便民超市", ((SellersBean) shop.getParcelableExtra("sellersBean")).getSeller_name());
        assertTrue(seller.isFinishing());
    }

    @Test
    public void oneKeyOrderListsTheDeliveryPlatformsToBind() {
        signIn();
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        OneKeyAc oneKey = open(myTab(home, "一键发单"));
        ListView lv = oneKey.findViewById(R.id.lv_bind);
        await(() -> lv.getAdapter() != null);
        // One row per delivery platform in the server's store, and that store is not empty.
        assertEquals(StandInServer.store().bindPlatforms.size(), lv.getAdapter().getCount());
        assertTrue(lv.getAdapter().getCount() > 0);
    }

    @Test
    public void shopRulesOnEmptyCartsRestingShopsAndUnknownSellers() throws Exception {
        signIn();
        // checkout with nothing chosen
        ShopProductDetailAc shop = openShop("202");
        View menu = fragment(shop, ShopMenuFM.class).getView();
        // Shop 202 with nothing chosen refuses checkout and stays open.
        tap(menu.findViewById(R.id.tv_ok));
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());
        assertFalse(shop.isFinishing());

        // a resting shop in the mall's list doesn't open
        MallAc mall = Robolectric.buildActivity(MallAc.class).setup().get();
        ListView lv = ((MallIndexFM) mall.getSupportFragmentManager().getFragments().get(0)).getView().findViewById(R.id.lv);
        await(() -> sellerIds(lv).size() == 4);
        // Position 4 of the mall list is the resting shop; tapping it only shows a toast.
        lv.getAdapter().getView(4, null, lv).findViewById(R.id.ll_seller).performClick();
        assertEquals("店铺正在休息中", ShadowToast.getTextOfLatestToast());

        // an unknown seller id: the seller screen says so and stays
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        home.toSellerAc("999");
        SellerAc seller = open(nextStarted(home));
        TextView state = seller.findViewById(R.id.tv_state);
        // Unknown id 999 shows a message on the seller screen, which stays open.
        await(() -> state.getText().toString().equals("商家不存在"));
        assertFalse(seller.isFinishing());

        // favourites need a session
        SharedUtil.putString("userid", "");
        // Blanking the saved session makes the favourite tap on the page opened earlier ask for a
        // sign-in.
        SharedUtil.putString("usertoken", "");
        tap(shop.findViewById(R.id.img_search));
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers

    /** A click on a view bound by butterknife, which takes one click per main-looper turn. */
    static void click(View v) {
        // The assertion fails when the view has no click listener; idling then runs the work the
        // click posted.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shop page as the mall opens it: with the shop the server describes. */
    static ShopProductDetailAc openShop(String sellerId) {
        try {
            // The server's seller data is turned back into a JSON string for Gson; any failure is
            // rethrown unchecked.
            String data = new org.json.JSONObject(MallTest.post("Mall&c=Seller&a=getSellerInfo", "seller_id=" + sellerId
                    + "&user_id=" + SharedUtil.getString("userid") + "&user_token=" + SharedUtil.getString("usertoken")))
                    .getJSONObject("data").toString();
            SellersBean bean = new com.google.gson.Gson().fromJson(data, SellersBean.class);
            return Robolectric.buildActivity(ShopProductDetailAc.class,
                    new Intent().putExtra("sellersBean", bean)).setup().get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A view of the fragment's own layout (not one inside its lists). */
    static TextView own(View root, int id) {
        // Only direct children are searched; a matching view that isn't a TextView throws
        // ClassCastException.
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            if (((ViewGroup) root).getChildAt(i).getId() == id) return (TextView) ((ViewGroup) root).getChildAt(i);
        }
        throw new AssertionError("no view " + id);
    }

    /** Shows tab i of the shop page, as a tap on it does, and returns its fragment. */
    static android.support.v4.app.Fragment page(ShopProductDetailAc shop, int i, Class<?> type) {
        ((android.support.design.widget.TabLayout) shop.findViewById(R.id.tablayout)).getTabAt(i).select();
        // Idling commits the tab's fragment; the await then waits until it exists and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> fragment(shop, type) != null && fragment(shop, type).getView() != null);
        return fragment(shop, type);
    }

    /** Taps the my tab's cell with this label and returns the screen it opens. */
    static Intent myTab(HomeAc home, String label) {
        ((LinearLayout) home.findViewById(R.id.ll_tab)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = home.getSupportFragmentManager().findFragmentByTag("home_tab3").getView().findViewById(R.id.gv_my);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // Cells are matched by their first TextView, built fresh through getView.
            if (label.equals(MallTest.firstText(cell).getText().toString())) {
                pick(grid, i);
                return nextStarted(home);
            }
        }
        throw new AssertionError("no cell " + label);
    }

    /** The menu row of the goods with this name. */
    static View goodsRow(ListView right, String name) {
        // The range skips the header and footer rows the ListView adds.
        for (int i = right.getHeaderViewsCount(); i < right.getAdapter().getCount() - right.getFooterViewsCount(); i++) {
            View row = right.getAdapter().getView(i, null, right);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        throw new AssertionError("no goods " + name);
    }

    /** In the open size/choice dialog, picks option i of the list with this id and confirms. */
    static void chooseInDialog(int listId, int i) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        RecyclerView options = d.findViewById(listId);
        assertNotNull(options);
        // The options list is laid out so the holder at position i exists.
        layout(options);
        MallTest.firstText(options.findViewHolderForAdapterPosition(i).itemView).performClick();
        // Confirming closes the dialog, which the next line checks.
        d.findViewById(R.id.tv_ok).performClick();
        assertFalse(d.isShowing());
    }
}
