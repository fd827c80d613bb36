/*
 * Drives the payment screen of an errand order under Robolectric. Each test signs in, places a
 * 20-yuan order through placeAnOrderOf20, and acts on PayAc. It then checks what ordersOf, the
 * balance query and StandInServer's store report. The helper keeps the order form and its payment
 * intent in fields, so a test can hand the payment's result back to the form afterwards.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.commonuser.activity.CouponAc;
import com.fenvobex.ipaotui.activity.BanForMeAc;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.PayAc;
import com.fenvobex.ipaotui.activity.YouHuiQuanAc;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.standin.Coupon;
import com.fenvobex.standin.StandInServer;
import com.fenvobex.standin.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** Paying an errand order (balance, Alipay, WeChat) and the coupons that take money off it. */
public class PayCouponTest extends ErrandTestBase {

    /**
     * Set by placeAnOrderOf20 before a test uses them: form is the screen that started the
     * payment, and payment is the intent that opened PayAc.
     */
    private BanForMeAc form;
    private Intent payment;

    /**
     * Worked numbers: 50 is topped up and the order costs 20, so the balance must read 50 - 20 =
     * 30.00 afterwards. pay_type 1 marks a balance payment, against 2 and 3 in the next test.
     */
    @Test
    public void payingByBalancePublishesTheOrderAndTakesTheMoney() throws Exception {
        String me = signIn("小明");
        topUp("50");
        PayAc pay = placeAnOrderOf20();
        // Pay is pressed only once the balance label shows the full 50, so the payment is made
        // against a known balance.
        await(() -> text(pay, R.id.tv_blance).equals("余额:" + Http.RMB + "50.00"));
        assertEquals(Http.RMB + "20.00", text(pay, R.id.tv_price));
        click(pay, R.id.tv_pay);
        await(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Map<String, Object> order = ordersOf(me).get(0);
        assertEquals("1", order.get("is_pay"));
        assertEquals("1", order.get("state"));
        assertEquals("1", order.get("pay_type"));
        assertEquals("30.00", new JSONObject(post(Http.getUserBalance)).getString("balance"));
        // the order form closes with its payment
        back(form, payment, pay);
        assertEquals(true, form.isFinishing());
    }

    /**
     * Both ways are tried on the same order. Each press records its way on the order but leaves it
     * unpaid until an answer comes.
     */
    @Test
    public void alipayAndWeChatWaitForTheirAnswer() throws Exception {
        String me = signIn("小明");
        PayAc pay = placeAnOrderOf20();
        click(pay, R.id.ll_zfb);
        click(pay, R.id.tv_pay);
        await(() -> "2".equals(ordersOf(me).get(0).get("pay_type")));
        click(pay, R.id.ll_wx);
        click(pay, R.id.tv_pay);
        await(() -> "3".equals(ordersOf(me).get(0).get("pay_type")));
        // Runs the main looper's queued work first, so a finish posted by either press would
        // already have happened before the screen is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());
        assertEquals("0", ordersOf(me).get(0).get("is_pay"));

        // WeChat's notice that it was paid reaches the server: the order is published
        StandInServer.markPaid((String) ordersOf(me).get(0).get("order_id"));
        // The published list, asked for state 1, must hold exactly this order once it is marked
        // paid.
        JSONObject listed = new JSONObject(post(Http.getReleaseList, "type", "-1", "state", "1", "when", "", "last_id", "0"));
        assertEquals(1, listed.getJSONArray("list").length());
        assertEquals("1", ordersOf(me).get(0).get("is_pay"));
    }

    /**
     * Worked numbers: the first coupon cuts 3, so 20 becomes 17.00 to pay and the balance of 50
     * drops to 50 - 17 = 33.00. The coupon the order names must end up USED.
     */
    @Test
    public void aCouponChosenAtPaymentTakesItsCutOff() throws Exception {
        String me = signIn("小明");
        topUp("50");
        PayAc pay = placeAnOrderOf20();
        click(pay, R.id.ll_quan);
        Intent choosing = nextStarted(pay);
        YouHuiQuanAc coupons = open(choosing);
        View rows = coupons.findViewById(R.id.erlv);
        await(() -> rowCount(rows) == 2);
        assertEquals("跑腿立减券", ((TextView) row(rows, 0).findViewById(R.id.tv_coupon_name)).getText().toString());
        click(row(rows, 0));
        back(pay, choosing, coupons);
        // Once the coupon screen's result reaches PayAc, the coupon line shows the name with its
        // cut of 3.
        assertEquals("跑腿立减券 -3", text(pay, R.id.tv_quan));
        await(() -> text(pay, R.id.tv_price).equals(Http.RMB + "17.00"));
        click(pay, R.id.tv_pay);
        await(pay::isFinishing);
        Map<String, Object> order = ordersOf(me).get(0);
        assertEquals("17.00", order.get("pay_price"));
        Store s = StandInServer.store();
        // The store is read under its own lock, as the other store reads in these tests are.
        synchronized (s) {
            assertEquals(Coupon.USED, s.coupons.get((String) order.get("user_coupon_id")).state);
        }
        assertEquals("33.00", new JSONObject(post(Http.getUserBalance)).getString("balance"));
    }

    @Test
    public void myCouponsFromTheMyTab() throws Exception {
        signIn("小明");
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        LinearLayout tabs = home.findViewById(R.id.ll_tab);
        // The My tab is taken to be the last child of the tab bar. Its fragment is found by the
        // tag home_tab plus that index, e.g. home_tab3 with four tabs.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        home.getSupportFragmentManager().findFragmentByTag("home_tab" + (tabs.getChildCount() - 1)).getView()
                .findViewById(R.id.ll_daijinquan).performClick();
        Intent mine = nextStarted(home);
        assertEquals(CouponAc.class.getName(), mine.getComponent().getClassName());
        CouponAc coupons = open(mine);
        View rows = coupons.findViewById(R.id.erlv);
        await(() -> rowCount(rows) == 2);
        // Row 1 is the second coupon. Its cut label holds the currency sign, a tab, then 5.
        assertEquals("新人跑腿券", ((TextView) row(rows, 1).findViewById(R.id.tv_coupon_name)).getText().toString());
        assertEquals("¥\t5", ((TextView) row(rows, 1).findViewById(R.id.tv_cut)).getText().toString());
        assertEquals("可用", ((TextView) row(rows, 1).findViewById(R.id.tv_state0)).getText().toString());
    }

    /**
     * There is no topUp here, so the balance is empty and the first press is refused while the
     * order stays unpaid. After the order is marked paid elsewhere, a second press is refused too,
     * and PayAc stays open both times.
     */
    @Test
    public void paymentsTheServerRefuses() throws Exception {
        String me = signIn("小明");
        PayAc pay = placeAnOrderOf20();
        // nothing in the wallet
        click(pay, R.id.tv_pay);
        await(() -> toasted("余额不足"));
        assertFalse(pay.isFinishing());
        assertEquals("0", ordersOf(me).get(0).get("is_pay"));
        // paid meanwhile by Alipay: it can't be paid twice
        StandInServer.markPaid((String) ordersOf(me).get(0).get("order_id"));
        click(pay, R.id.tv_pay);
        await(() -> toasted("订单已支付"));
        assertFalse(pay.isFinishing());
    }

    /** Orders 排队 (20 yuan) from the do-for-me form of the home tab and opens the payment it leads to. */
    private PayAc placeAnOrderOf20() {
        // Needs a signed-in user. It waits for the total of 20 before typing and pressing pay, and
        // fails unless the intent started names PayAc.
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        form = follow(home, R.id.ll_daiwoban);
        await(() -> text(form, R.id.tv_totalprice).equals("20"));
        type(form, R.id.et_content, "帮我排队挂号");
        click(form, R.id.tv_pay);
        payment = nextStarted(form);
        assertEquals(PayAc.class.getName(), payment.getComponent().getClassName());
        return open(payment);
    }
}
