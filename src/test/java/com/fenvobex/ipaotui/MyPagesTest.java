/*
 * Covers the other screens of the my tab, plus the red packet picker at checkout. Each test signs
 * up a user, seeds reviews, blocks or red packets into the store under its lock, and opens the
 * screen by its grid label on the my tab. It then reads rows from the screen's list adapter and
 * checks them. The review screen keeps runner and shop reviews on separate fragment pages, which
 * page() finds by class. The last test checks the empty screens of a user who has no entries of
 * their own.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvobex.commonuser.activity.BlackNameAc;
import com.fenvobex.commonuser.activity.MyYeWuYuanAc;
import com.fenvobex.commonuser.activity.PingJiaAllAc;
import com.fenvobex.ipaotui.activity.MyHongBaoAc;
import com.fenvobex.ipaotui.activity.OrderOKAc;
import com.fenvobex.ipaotui.bean.QuasiOrderBean;
import com.fenvobex.ipaotui.fragment.PJRunnerFrag;
import com.fenvobex.ipaotui.fragment.PJShopFrag;
import com.fenvobex.standin.Mall;
import com.fenvobex.standin.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;

/** The other pages of the my tab: my reviews, blocked runners, my salesman; and my red packets. */
public class MyPagesTest extends MyTabTestBase {

    @Test
    public void myReviewsListWhatIWroteOfRunnersAndOfShops() {
        String me = signUp("评价");
        Store s = store();
        synchronized (s) {
            // Seeds two runner reviews and two shop reviews; each list is expected newest first.
            s.personal.addRunnerReview(me, "1001", "1", "5", "速度快,态度好");
            s.personal.addRunnerReview(me, "1002", "2", "4", "准时");
            s.mall.addReview(review(me, "201", "5", "很好吃"));
            s.mall.addReview(review(me, "202", "3", "送得慢"));
        }
        openMyTab();
        PingJiaAllAc reviews = open(tapMyItem("我的评价"));
        View runners = page(reviews, PJRunnerFrag.class);
        await(() -> rows(runners).size() == 2);
        View latest = row(runners, 0);
        // Row 0 is the second runner review added, whose stars were "4", so the bar shows 4.
        assertEquals(4f, ((RatingBar) latest.findViewById(R.id.rb_pingjia)).getRating(), 0);
        assertEquals(1, ((android.widget.GridView) latest.findViewById(R.id.gv_pingjia)).getAdapter().getCount());

        ((TabLayout) reviews.findViewById(R.id.tablayout)).getTabAt(1).select();
        View shops = page(reviews, PJShopFrag.class);
        await(() -> rows(shops).size() == 2);
        View shop = row(shops, 0);
        // Row 0 is the review of seller 202, added last; that seller is expected to be shown as
        // "便民超市".
        assertEquals("便民超市", ((TextView) shop.findViewById(R.id.tv_shopname)).getText().toString());
        assertEquals("送得慢", ((TextView) shop.findViewById(R.id.tv_remark)).getText().toString());
    }

    @Test
    public void aBlockedRunnerTakenOffTheListIsNoLongerBlocked() {
        String me = signUp("拉黑");
        Store s = store();
        synchronized (s) {
            // Blocks runner 1001 and then 1002; the list is expected newest first, so 1002 ("李师傅")
            // comes first.
            s.personal.block(me, "1001");
            s.personal.block(me, "1002");
        }
        openMyTab();
        BlackNameAc blocked = open(tapMyItem("骑手黑名单"));
        View list = blocked.findViewById(R.id.erlv);
        await(() -> rows(list).size() == 2);
        View latest = row(list, 0);
        assertEquals("李师傅", ((TextView) latest.findViewById(R.id.tv_name)).getText().toString());
        latest.performClick();
        tapInDialog("是否将骑手李师傅移出黑名单?", "确定");
        awaitToast("已移出黑名单");
        assertEquals(1, rows(list).size());
        synchronized (s) {
            // Only the runner that was not taken off, 1001, stays in the store's block list for
            // this user.
            assertEquals("[1001]", s.personal.blocked.get(me).toString());
        }
    }

    @Test
    public void mySalesmanIsTheOneWhoseInviteCodeIEntered() throws Exception {
        signUp("业务员小刘");
        // The salesman's phone is read now, because the second signUp overwrites the saved
        // session.
        String phone = com.fenvobex.ipaotui.util.SharedUtil.getString("bound_phone");
        // call sends the saved session, so this is the first user's invite code.
        String code = new JSONObject(call("Api&c=AppInteract&a=getInviteCode")).getString("invite_code");
        signUp("新用户");
        // Now signed in as the new user, who enters the salesman's code.
        call("Api&c=AppInteract&a=setInviteId", "code", code);
        openMyTab();
        MyYeWuYuanAc salesman = open(tapMyItem("推广详情"));
        TextView name = salesman.findViewById(R.id.tv_name);
        await(() -> name.getText().toString().equals("业务员小刘"));
        assertEquals(phone, ((TextView) salesman.findViewById(R.id.tv_phone)).getText().toString());
        assertTrue(salesman.findViewById(R.id.ll_info).isShown());
        assertFalse(salesman.findViewById(R.id.tv_none).isShown());
    }

    @Test
    public void aRedPacketPickedAtCheckoutIsUsableOnlyUnusedAndInTime() {
        String me = signUp("红包");
        // Expiry times are in seconds: one an hour past, one with 0 that is marked used, one a day
        // (86400 s) ahead.
        long now = System.currentTimeMillis() / 1000;
        String usable;
        Store s = store();
        synchronized (s) {
            s.personal.addRedPacket(me, "过期红包", new BigDecimal("8"), now - 3600);
            s.personal.addRedPacket(me, "已用红包", new BigDecimal("6"), 0).used = true;
            // The usable packet's drawId is kept so it can be matched against the id the picker
            // returns.
            usable = s.personal.addRedPacket(me, "商城红包", new BigDecimal("5"), now + 86400).drawId;
        }
        // Checkout is started directly with a seller and a one-item cart (one dish at 18) carried
        // as a parcelable list.
        Intent checkout = new Intent(RuntimeEnvironment.getApplication(), OrderOKAc.class);
        QuasiOrderBean goods = new QuasiOrderBean();
        goods.setGoods_id("3001");
        goods.setGoods_name("鱼香肉丝盖饭");
        goods.setPrice("18");
        goods.setNum("1");
        ArrayList<QuasiOrderBean> cart = new ArrayList<>();
        cart.add(goods);
        checkout.putExtra("seller_id", "201").putExtra("seller_name", "金水小厨").putParcelableArrayListExtra("newList", cart);
        OrderOKAc confirm = Robolectric.buildActivity(OrderOKAc.class, checkout).setup().get();
        tap(confirm.findViewById(R.id.ll_hongbao_jian));
        MyHongBaoAc packets = open(nextStarted(confirm));
        View list = packets.findViewById(R.id.erlv);
        // The order expected is usable, then used (labelled "已使用"), then expired.
        await(() -> rows(list).size() == 3);
        View latest = row(list, 0);
        assertEquals("商城红包", ((TextView) latest.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已用红包(已使用)", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());

        // Tapping an unusable packet only shows a toast, and the picker stays open.
        row(list, 1).performClick();
        awaitToast("红包已使用");
        row(list, 2).performClick();
        awaitToast("红包已过期");
        assertFalse(packets.isFinishing());
        row(list, 0).performClick();
        assertTrue(packets.isFinishing());
        Intent picked = shadowOf(packets).getResultIntent();
        assertEquals(usable, picked.getStringExtra("draw_id"));
        // BigDecimal 5 comes back formatted with two decimals; draw_name joins the name, "¥", a
        // tab and the amount.
        assertEquals("5.00", picked.getStringExtra("draw_money"));
        assertEquals("商城红包¥\t5.00", picked.getStringExtra("draw_name"));
    }

    @Test
    public void withoutASalesmanOrEntriesOfTheirOwnThePagesShowNone() {
        // The other user's block and runner review must not show up for the user who signs up
        // next.
        String other = signUp("别人");
        Store s = store();
        synchronized (s) {
            s.personal.block(other, "1003");
            s.personal.addRunnerReview(other, "1003", "9", "2", "太慢");
        }
        signUp("新来的");
        openMyTab();
        MyYeWuYuanAc salesman = open(tapMyItem("推广详情"));
        TextView none = salesman.findViewById(R.id.tv_none);
        await(none::isShown);
        assertFalse(salesman.findViewById(R.id.ll_info).isShown());

        BlackNameAc blocked = open(tapMyItem("骑手黑名单"));
        PingJiaAllAc reviews = open(tapMyItem("我的评价"));
        // settle runs instead of await, because a wait for zero rows would pass before any answer
        // arrived.
        settle();
        assertEquals(0, rows(blocked.findViewById(R.id.erlv)).size());
        assertEquals(0, rows(page(reviews, PJRunnerFrag.class)).size());
    }

    /**
     * Builds a shop review whose stars go in service, with a fixed serviceContent.
     */
    static Mall.Review review(String userId, String sellerId, String stars, String remark) {
        Mall.Review r = new Mall.Review();
        r.sellerId = sellerId;
        r.userId = userId;
        r.service = stars;
        r.content = remark;
        r.serviceContent = "分量足,包装好";
        return r;
    }

    /**
     * Returns the view of the review screen's first fragment of the given type, or fails and names
     * the type.
     */
    static View page(PingJiaAllAc reviews, Class<? extends Fragment> type) {
        for (Fragment f : reviews.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
