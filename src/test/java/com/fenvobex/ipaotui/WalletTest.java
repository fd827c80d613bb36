/*
 * Runs the wallet screens (BlanceAc's top-up, withdrawal and bill pages) against the test server
 * and checks both what the screens show and what the server store holds. paidTopUp brings money in
 * through the server's Alipay top-up: it marks the trade paid and records the paying account, so a
 * test starts from a known balance and a known set of withdrawal accounts. lastTopUp and count
 * read the store under its lock, and fragment finds a page's view by its fragment type. The server
 * formats amounts with two decimals ("30.00"), while the wallet shows one ("用户余额\n30.0").
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.commonuser.activity.BlanceAc;
import com.fenvobex.ipaotui.activity.BanForMeAc;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.MyAccountAc;
import com.fenvobex.ipaotui.activity.PayAc;
import com.fenvobex.ipaotui.fragment.BlanceDetailFM;
import com.fenvobex.ipaotui.fragment.OnLineChongZhiFM;
import com.fenvobex.ipaotui.fragment.TiXianFM;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.standin.Personal;
import com.fenvobex.standin.StandInServer;
import com.fenvobex.standin.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The wallet of the my tab: balance, top-up, withdrawal with its accounts, the bill. */
public class WalletTest extends MyTabTestBase {

    @Test
    public void topUpStaysUnpaidUntilPaidThenTheWalletShowsIt() throws Exception {
        String me = signUp("钱包");
        openMyTab();
        BlanceAc wallet = open(tapMyRow(R.id.ll_blance));
        View topUp = fragment(wallet, OnLineChongZhiFM.class);
        ((EditText) topUp.findViewById(R.id.et_money)).setText("30");
        tap(topUp.findViewById(R.id.btn_ok));
        Personal.TopUp[] made = new Personal.TopUp[1];
        // A one-slot array lets the lambda hand back the top-up it found. The wait polls until the
        // top-up request reaches the store.
        await(() -> (made[0] = lastTopUp(me)) != null);
        assertEquals("30.00", made[0].price.toPlainString());
        // An unpaid top-up leaves the balance at 0.00.
        assertEquals("0.00", balance().optString("balance"));

        StandInServer.markPaid(made[0].tradeNo);
        // A new wallet screen is opened because the balance is loaded when the screen opens. With
        // nothing frozen, the frozen line stays hidden.
        BlanceAc again = open(tapMyRow(R.id.ll_blance));
        TextView balance = again.findViewById(R.id.tv_blance);
        await(() -> balance.getText().toString().equals("用户余额\n30.0"));
        assertFalse(again.findViewById(R.id.tv_freeze).isShown());
    }

    @Test
    public void withdrawalWithTheCodeTakesTheMoneyAndFreezesIt() throws Exception {
        String me = signUp("提现");
        paidTopUp(me, "50", "tixian@example.com", "张三");
        openMyTab();
        BlanceAc wallet = open(tapMyRow(R.id.ll_blance));
        View draw = fragment(wallet, TiXianFM.class);
        TextView account = draw.findViewById(R.id.et_zhanghao);
        await(() -> account.getText().toString().equals("tixian@example.com"));
        // The account picker stays hidden when only one account is known. Compare the next test,
        // where two accounts show it.
        assertFalse(draw.findViewById(R.id.tv_selectaccount).isShown());
        String phone = ((TextView) draw.findViewById(R.id.et_phone)).getText().toString();
        assertEquals(SharedUtil.getString("bound_phone"), phone);

        TextView getCode = draw.findViewById(R.id.tv_yzm);
        tap(getCode);
        // A label starting with 重新发送 means the code was sent and the resend countdown is running.
        await(() -> getCode.getText().toString().startsWith("重新发送"));
        ((EditText) draw.findViewById(R.id.et_money)).setText("20");
        ((EditText) draw.findViewById(R.id.et_yzm)).setText(StandInServer.lastCode(phone));
        tap(draw.findViewById(R.id.btn_ok));
        // Confirming the success dialog closes the wallet.
        tapInDialog("您申请的提现已经提交成功，请耐心等待爱跑腿人员审核", "确定");
        assertTrue(wallet.isFinishing());
        assertEquals("tixian@example.com", SharedUtil.getString("zhanghao"));

        BlanceAc again = open(tapMyRow(R.id.ll_blance));
        TextView freeze = again.findViewById(R.id.tv_freeze);
        await(() -> freeze.getText().toString().equals("用户冻结\n20.0"));
        // Worked example: 50 paid in minus 20 withdrawn leaves a balance of 30.0, and the 20 is
        // shown as frozen.
        assertEquals("用户余额\n30.0", ((TextView) again.findViewById(R.id.tv_blance)).getText().toString());
    }

    @Test
    public void anAccountPickedFromTheListFillsTheWithdrawal() {
        String me = signUp("账号");
        paidTopUp(me, "10", "first@example.com", "张三");
        paidTopUp(me, "10", "second@example.com", "李四");
        openMyTab();
        BlanceAc wallet = open(tapMyRow(R.id.ll_blance));
        View draw = fragment(wallet, TiXianFM.class);
        TextView account = draw.findViewById(R.id.et_zhanghao);
        // With two accounts, the one paid from last is prefilled.
        await(() -> account.getText().toString().equals("second@example.com"));
        assertTrue(draw.findViewById(R.id.tv_selectaccount).isShown());

        tap(draw.findViewById(R.id.tv_selectaccount));
        Intent pick = nextStarted(wallet);
        MyAccountAc accounts = open(pick);
        View list = accounts.findViewById(R.id.erlv);
        await(() -> rows(list).size() == 2);
        View first = row(list, 1);
        settle();
        // After pending work is settled the list still has 2 rows, so a later load did not append
        // duplicates.
        assertEquals(2, rows(list).size());
        assertEquals("张三", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.performClick();
        assertTrue(accounts.isFinishing());
        // Robolectric does not deliver activity results by itself, so the picker's result intent
        // is handed to the wallet here. The wallet then fills in the chosen account.
        shadowOf(wallet).receiveResult(pick, Activity.RESULT_OK, shadowOf(accounts).getResultIntent());
        assertEquals("first@example.com", account.getText().toString());
    }

    @Test
    public void theBillListsMovementsTheLatestFirstPageByPage() throws Exception {
        String me = signUp("账单");
        // Top-ups of 1 to 11 add up to 66. Withdrawing 5 later leaves the 61.00 checked at the
        // end.
        for (int i = 1; i <= 11; i++) paidTopUp(me, String.valueOf(i), "bill@example.com", "王五");
        // The code is requested with key apply_draw so that lastCode can return it for the
        // withdrawal call.
        call("Api&c=Common&a=checkMSG", "phone", SharedUtil.getString("bound_phone"), "key", "apply_draw");
        call("Api&c=Finance&a=applyDrawToAlipay", "withdraw_account", "bill@example.com", "money", "5",
                "code", StandInServer.lastCode(SharedUtil.getString("bound_phone")));
        openMyTab();
        BlanceAc wallet = open(tapMyRow(R.id.ll_blance));
        android.support.design.widget.TabLayout tabs = wallet.findViewById(R.id.tablayout);
        // Tab 2 is the bill page.
        tabs.getTabAt(2).select();
        View bill = fragment(wallet, BlanceDetailFM.class);
        // There are 12 movements: 11 top-ups and 1 withdrawal. The first page of 10 runs from the
        // withdrawal (row 0, -5.00) through the top-ups 11 down to 3, so row 9 is +3.00.
        await(() -> rows(bill).size() == 10);
        View latest = row(bill, 0);
        assertEquals("提现到支付宝 bill@example.com", ((TextView) latest.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("-5.00", ((TextView) latest.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("+3.00", ((TextView) row(bill, 9).findViewById(R.id.tv_money)).getText().toString());

        // Scrolling to position 10 loads the next page, which adds the last two rows (+2.00 and
        // +1.00).
        list(bill).scrollToPosition(10);
        await(() -> rows(bill).size() == 12);
        assertEquals("+1.00", ((TextView) row(bill, 11).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("61.00", balance().optString("balance"));
    }

    @Test
    public void pullingTheBillDownShowsTheLatestAgain() throws Exception {
        String me = signUp("刷新");
        for (int i = 1; i <= 11; i++) paidTopUp(me, String.valueOf(i), "bill@example.com", "王五");
        openMyTab();
        BlanceAc wallet = open(tapMyRow(R.id.ll_blance));
        ((android.support.design.widget.TabLayout) wallet.findViewById(R.id.tablayout)).getTabAt(2).select();
        View bill = fragment(wallet, BlanceDetailFM.class);
        await(() -> rows(bill).size() == 10);
        // A pull is simulated by calling SwipeRefreshLayout's private mListener through
        // reflection, so this depends on that field's name in the support library.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(list(bill).getParent())).onRefresh();
        await(() -> !rows(bill).isEmpty());
        // A refresh reloads the first page rather than appending to the list: 10 rows again,
        // starting with the latest top-up of 11.
        assertEquals(10, rows(bill).size());
        assertEquals("+11.00", ((TextView) row(bill, 0).findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void aBalancePaymentOfAnErrandLowersTheBalanceTheWalletShows() throws Exception {
        String me = signUp("付款");
        paidTopUp(me, "50", "pay@example.com", "孙七");
        // where the phone is: the do-for-me form starts there
        SharedUtil.putString("gps", "113.660617,34.800004");
        SharedUtil.putString("cityid", "410100");
        locate(fix(34.800004, 113.660617, "郑州市", "金水区", "金水区政府"));
        HomeAc start = Robolectric.buildActivity(HomeAc.class).setup().get();
        tap(start.findViewById(R.id.ll_daiwoban));
        BanForMeAc form = open(nextStarted(start));
        TextView total = form.findViewById(R.id.tv_totalprice);
        // The form's total of 20 is the errand price that the balance payment takes.
        await(() -> total.getText().toString().equals("20"));
        ((EditText) form.findViewById(R.id.et_content)).setText("帮我排队挂号");
        tap(form.findViewById(R.id.tv_pay));
        PayAc pay = open(nextStarted(form));
        tap(pay.findViewById(R.id.tv_pay));
        await(pay::isFinishing);

        openMyTab();
        BlanceAc wallet = open(tapMyRow(R.id.ll_blance));
        TextView balance = wallet.findViewById(R.id.tv_blance);
        // Worked example: 50 paid in minus 20 for the errand leaves 30.0.
        await(() -> balance.getText().toString().equals("用户余额\n30.0"));
        View bill = fragment(wallet, BlanceDetailFM.class);
        // The bill has two rows: the errand payment first, then the top-up.
        await(() -> rows(bill).size() == 2);
        View paid = row(bill, 0);
        assertEquals("跑腿订单支付", ((TextView) paid.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("-20.00", ((TextView) paid.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void emptyAmountsWrongCodesAndAmountsAboveTheBalanceAreRefused() throws Exception {
        String me = signUp("错误");
        paidTopUp(me, "10", "wrong@example.com", "赵六");
        openMyTab();
        BlanceAc wallet = open(tapMyRow(R.id.ll_blance));
        tap(fragment(wallet, OnLineChongZhiFM.class).findViewById(R.id.btn_ok));
        awaitToast("请输入金额");

        View draw = fragment(wallet, TiXianFM.class);
        TextView account = draw.findViewById(R.id.et_zhanghao);
        await(() -> account.getText().toString().equals("wrong@example.com"));
        // The refusals come in this order: no amount, no code, amount above the balance (20 > 10),
        // then a wrong code for an allowed amount (8).
        tap(draw.findViewById(R.id.btn_ok));
        awaitToast("请输入金额");
        ((EditText) draw.findViewById(R.id.et_money)).setText("20");
        tap(draw.findViewById(R.id.btn_ok));
        awaitToast("请输入验证码");
        ((EditText) draw.findViewById(R.id.et_yzm)).setText("1234");
        tap(draw.findViewById(R.id.btn_ok));
        awaitToast("余额不足");
        ((EditText) draw.findViewById(R.id.et_money)).setText("8");
        tap(draw.findViewById(R.id.btn_ok));
        awaitToast("验证码错误");

        JSONObject balance = balance();
        assertEquals("10.00", balance.optString("balance"));
        assertEquals("0.00", balance.optString("freeze"));
        // Only the paid top-up exists, so the empty top-up request created none on the server.
        assertEquals(1, count(me));
        assertFalse(wallet.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** A top-up of the price through the server, paid by test code from this Alipay account. */
    static void paidTopUp(String userId, String price, String account, String name) {
        // The call creates an unpaid top-up, which lastTopUp then finds in the store by user.
        call("Api&c=Finance&a=fillWithAlipay", "price", price);
        Personal.TopUp t = lastTopUp(userId);
        StandInServer.markPaid(t.tradeNo);
        Store s = store();
        synchronized (s) {
            // This records which Alipay account and name paid, which gives the withdrawal pages
            // their accounts.
            s.personal.paidFrom(t.tradeNo, account, name);
        }
    }

    static JSONObject balance() throws Exception {
        // The answer carries "balance" and "freeze" as two-decimal strings.
        return new JSONObject(call("Api&c=Finance&a=getUserBalance"));
    }

    static Personal.TopUp lastTopUp(String userId) {
        Store s = store();
        synchronized (s) {
            // Keeps the last match in iteration order, or null when the user has no top-up.
            Personal.TopUp last = null;
            for (Personal.TopUp t : s.personal.topUps) {
                if (t.userId.equals(userId)) last = t;
            }
            return last;
        }
    }

    static int count(String userId) {
        Store s = store();
        synchronized (s) {
            int n = 0;
            for (Personal.TopUp t : s.personal.topUps) {
                if (t.userId.equals(userId)) n++;
            }
            return n;
        }
    }

    /** The view of the wallet's page of this type. */
    static View fragment(BlanceAc wallet, Class<? extends Fragment> type) {
        for (Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // Fails the test when no page of that type is in the fragment manager.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
