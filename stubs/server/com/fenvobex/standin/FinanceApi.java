// Stand-in for the app's backend (the real server can't be had): the wallet.
package com.fenvobex.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * m=Api, c=Finance: balance, top-up by Alipay (answers unpaid; only test code marks a top-up paid),
 * withdrawal to an Alipay account (with a code sent with key apply_draw), the accounts used and
 * the bill, all from {@link Store#personal}.
 */
final class FinanceApi {

    /** Bills per page of getUserBillList. */
    static final int BILL_PAGE = 10;

    private FinanceApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/Finance/getUserBalance", FinanceApi::getUserBalance);
        r.put("Api/Finance/getRechargePredefine", FinanceApi::getRechargePredefine);
        r.put("Api/Finance/fillWithAlipay", FinanceApi::fillWithAlipay);
        r.put("Api/Finance/getAccountList", FinanceApi::getAccountList);
        r.put("Api/Finance/applyDrawToAlipay", FinanceApi::applyDrawToAlipay);
        r.put("Api/Finance/getUserBillList", FinanceApi::getUserBillList);
    }

    /** signed in -> {balance, freeze, coupon_count}: what can be spent, withdrawals awaiting review, usable coupons */
    static Object getUserBalance(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("balance", Personal.text(s.personal.balance(u.id)));
        m.put("freeze", Personal.text(s.personal.frozen(u.id)));
        m.put("coupon_count", String.valueOf(OldApi.usableCoupons(s, u))); // the older "my" tab (OldApi)
        return m;
    }

    /** signed in; type (1 Alipay) -> {type, name, price}: the preset of that way of topping up */
    static Object getRechargePredefine(Request req, Store s) {
        s.signedIn(req);
        Map<String, Object> preset = s.personal.rechargePredefine.get(req.get("type"));
        if (preset == null) throw new Fail("不支持的充值方式");
        return new LinkedHashMap<>(preset);
    }

    /**
     * signed in; price -> the order string handed to the Alipay SDK. The top-up is kept unpaid
     * under its out_trade_no; the balance takes it in once test code marks that number paid.
     */
    static Object fillWithAlipay(Request req, Store s) {
        Store.User u = s.signedIn(req);
        BigDecimal price = Personal.money(req.get("price"), "请输入正确的充值金额");
        Personal.TopUp t = s.personal.addTopUp(u.id, price);
        return "out_trade_no=" + t.tradeNo + "&subject=余额充值&total_amount=" + Personal.text(price);
    }

    /**
     * signed in -> [{account_name, account_num}]: the Alipay accounts the user's paid top-ups came
     * from and the accounts of the user's withdrawals, each once, the latest first
     */
    static Object getAccountList(Request req, Store s) {
        Store.User u = s.signedIn(req);
        s.personal.settle(u.id);
        Map<String, String> named = new LinkedHashMap<>();
        Map<Integer, String> byId = new TreeMap<>(Collections.reverseOrder());
        for (Personal.TopUp t : s.personal.topUps) {
            if (t.userId.equals(u.id) && t.credited && !t.payerAccount.isEmpty()) {
                byId.put(t.id, t.payerAccount);
                named.put(t.payerAccount, t.payerName);
            }
        }
        for (Personal.Draw d : s.personal.draws) {
            if (d.userId.equals(u.id)) byId.put(d.id, d.account);
        }
        Set<String> accounts = new LinkedHashSet<>(byId.values());
        List<Object> list = new ArrayList<>();
        for (String a : accounts) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("account_name", named.containsKey(a) ? named.get(a) : "");
            m.put("account_num", a);
            list.add(m);
        }
        return list;
    }

    /**
     * signed in; withdraw_account, money, code (sent with key apply_draw to the user's phone) ->
     * "" ; the money leaves the balance at once and stays frozen until staff review it
     */
    static Object applyDrawToAlipay(Request req, Store s) {
        Store.User u = s.signedIn(req);
        String account = req.require("withdraw_account", "请选择提现账号");
        BigDecimal money = Personal.money(req.get("money"), "请输入正确的提现金额");
        if (s.personal.balance(u.id).compareTo(money) < 0) throw new Fail("余额不足");
        s.checkCode(u.phone, req.get("code"), true, "apply_draw");
        s.personal.addDraw(u.id, account, money);
        return new StandInServer.Reply("", "提现申请已提交");
    }

    /**
     * signed in; last_id (the id of the last bill shown, "0" for the first page) -> {list:
     * [{id, add_time, description, income_and_expenses, money}], last_id}: the next bills, the
     * latest first
     */
    static Object getUserBillList(Request req, Store s) {
        Store.User u = s.signedIn(req);
        s.personal.settle(u.id);
        int after = parseId(req.get("last_id"));
        List<Object> list = new ArrayList<>();
        String lastId = req.get("last_id").isEmpty() ? "0" : req.get("last_id");
        List<Personal.Bill> bills = s.personal.bills;
        for (int i = bills.size() - 1; i >= 0 && list.size() < BILL_PAGE; i--) {
            Personal.Bill b = bills.get(i);
            if (!b.userId.equals(u.id) || (after > 0 && b.id >= after)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(b.id));
            m.put("add_time", String.valueOf(b.addTime));
            m.put("description", b.description);
            m.put("income_and_expenses", b.income ? "income" : "expenses");
            m.put("money", Personal.text(b.money));
            list.add(m);
            lastId = String.valueOf(b.id);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("last_id", lastId);
        return data;
    }

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
