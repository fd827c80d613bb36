// Stand-in for the app's backend (the real server can't be had): each user's wallet and the lists of the "my" pages.
package com.fenvobex.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Kept in {@link Store#personal}: the wallet (bills, top-ups, withdrawals), red packets, messages,
 * the reviews users wrote of runners and the runners each user blocked. Read by FinanceApi,
 * MessageApi and PersonalApi; other endpoints write through the public methods (a balance payment:
 * {@link #pay}, a refund: {@link #credit}, a review of a runner: {@link #addRunnerReview}, a
 * notice: {@link #addMessage}). Runs under the store's lock like everything else.
 */
public class Personal {

    /** One line of a user's bill: money in (income) or out (expenses). */
    public static class Bill {
        public int id;
        public String userId;
        public BigDecimal money;
        public boolean income;
        public String description;
        /** seconds */
        public long addTime;
    }

    /** A top-up through Alipay: unpaid until test code marks its trade number paid. */
    public static class TopUp {
        public int id;
        public String tradeNo;
        public String userId;
        public BigDecimal price;
        public long addTime;
        /** The paid top-up went into the balance (once). */
        public boolean credited;
        /** The Alipay account it was paid from, as Alipay reports it (see {@link #paidFrom}). */
        public String payerAccount = "";
        public String payerName = "";
    }

    /** An application to withdraw to an Alipay account, held ("0") until staff review it. */
    public static class Draw {
        public int id;
        public String userId;
        public String account;
        public BigDecimal money;
        public long addTime;
        public String state = "0";
    }

    /** A message: to one user, or (userId "") a system notice to everyone. */
    public static class Message {
        public int id;
        public String userId = "";
        /** "0" system, "1" personal */
        public String type;
        public String title;
        public String content;
        /** seconds */
        public long addTime;
        public final Set<String> readBy = new HashSet<>();
        public final Set<String> deletedBy = new HashSet<>();
    }

    /** A red packet a user drew, spent on a mall order. */
    public static class RedPacket {
        public String drawId;
        public String userId;
        public String name;
        public BigDecimal money;
        /** seconds; 0 when it doesn't expire */
        public long deadline;
        public boolean used;
    }

    /** A review a user wrote of the runner of an errand order (reviews of shops are the mall's). */
    public static class RunnerReview {
        public int id;
        public String userId;
        public String runnerId = "";
        public String orderId = "";
        /** "yyyy-MM-dd HH:mm:ss" */
        public String time;
        /** stars, 1 to 5 */
        public String service = "";
        /** the picked tags, comma-separated */
        public String content = "";
    }

    private final Store store;

    public final List<Bill> bills = new ArrayList<>();
    public final List<TopUp> topUps = new ArrayList<>();
    public final List<Draw> draws = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<RedPacket> redPackets = new ArrayList<>();
    public final List<RunnerReview> runnerReviews = new ArrayList<>();
    /** user id -> the runners that user blocked, in the order blocked */
    public final Map<String, LinkedHashSet<String>> blocked = new HashMap<>();
    /** Top-up presets by type (seed "recharge_predefine": type, price, name). */
    public final Map<String, Map<String, Object>> rechargePredefine = new HashMap<>();

    private int nextId = 1;

    Personal(Store store) {
        this.store = store;
    }

    /** The seed's part: top-up presets and the system notices. */
    @SuppressWarnings("unchecked")
    void seed(Object recharge, Object notices) {
        for (Object o : (List<Object>) recharge) {
            Map<String, Object> m = (Map<String, Object>) o;
            rechargePredefine.put(Store.str(m.get("type")), m);
        }
        long now = nowSeconds();
        List<Object> list = (List<Object>) notices;
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> m = (Map<String, Object>) list.get(i);
            Message msg = addMessage("", "0", Store.str(m.get("title")), Store.str(m.get("content")));
            msg.addTime = now - (list.size() - i) * 3600L;
        }
    }

    // ---------------------------------------------------------------- wallet

    /** What the user can spend: paid top-ups taken in first. */
    public BigDecimal balance(String userId) {
        settle(userId);
        BigDecimal sum = BigDecimal.ZERO;
        for (Bill b : bills) {
            if (b.userId.equals(userId)) sum = b.income ? sum.add(b.money) : sum.subtract(b.money);
        }
        return sum;
    }

    /** Withdrawals applied for and not yet reviewed (already taken off the balance). */
    public BigDecimal frozen(String userId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Draw d : draws) {
            if (d.userId.equals(userId) && d.state.equals("0")) sum = sum.add(d.money);
        }
        return sum;
    }

    /** Pays from the balance (a bill "expenses"), or Fail "余额不足" when it doesn't cover the money. */
    public Bill pay(String userId, BigDecimal money, String description) {
        if (balance(userId).compareTo(money) < 0) throw new Fail("余额不足");
        return addBill(userId, money, false, description);
    }

    /** Puts money into the balance (a bill "income"), e.g. a refund. */
    public Bill credit(String userId, BigDecimal money, String description) {
        return addBill(userId, money, true, description);
    }

    /** A top-up of the price by Alipay, unpaid, under a new out_trade_no. */
    public TopUp addTopUp(String userId, BigDecimal price) {
        TopUp t = new TopUp();
        t.id = nextId++;
        t.tradeNo = "CZ" + System.currentTimeMillis() + t.id;
        t.userId = userId;
        t.price = price;
        t.addTime = nowSeconds();
        topUps.add(t);
        return t;
    }

    /** An application to withdraw the money to the account: taken off the balance, frozen until reviewed. */
    public Draw addDraw(String userId, String account, BigDecimal money) {
        pay(userId, money, "提现到支付宝 " + account);
        Draw d = new Draw();
        d.id = nextId++;
        d.userId = userId;
        d.account = account;
        d.money = money;
        d.addTime = nowSeconds();
        draws.add(d);
        return d;
    }

    /**
     * Test code only, with StandInServer.markPaid: the Alipay account a top-up was paid from, as
     * Alipay's notice names it. The account then shows among the user's withdrawal accounts.
     */
    public void paidFrom(String tradeNo, String account, String name) {
        for (TopUp t : topUps) {
            if (t.tradeNo.equals(tradeNo)) {
                t.payerAccount = account;
                t.payerName = name;
            }
        }
    }

    /** Takes the user's top-ups that test code marked paid into the balance, once each. */
    void settle(String userId) {
        for (TopUp t : topUps) {
            if (t.userId.equals(userId) && !t.credited && store.isPaid(t.tradeNo)) {
                t.credited = true;
                addBill(userId, t.price, true, "支付宝充值");
            }
        }
    }

    private Bill addBill(String userId, BigDecimal money, boolean income, String description) {
        Bill b = new Bill();
        b.id = nextId++;
        b.userId = userId;
        b.money = money;
        b.income = income;
        b.description = description;
        b.addTime = nowSeconds();
        bills.add(b);
        return b;
    }

    // ---------------------------------------------------------------- the other lists

    /** A message to the user (userId "" for everyone); type "0" system, "1" personal. */
    public Message addMessage(String userId, String type, String title, String content) {
        Message m = new Message();
        m.id = nextId++;
        m.userId = userId;
        m.type = type;
        m.title = title;
        m.content = content;
        m.addTime = nowSeconds();
        messages.add(m);
        return m;
    }

    /** A red packet the user drew; deadline in seconds, 0 for none. */
    public RedPacket addRedPacket(String userId, String name, BigDecimal money, long deadline) {
        RedPacket r = new RedPacket();
        r.drawId = String.valueOf(nextId++);
        r.userId = userId;
        r.name = name;
        r.money = money;
        r.deadline = deadline;
        redPackets.add(r);
        return r;
    }

    /** The user's red packet by its draw id; null when there is none. */
    public RedPacket redPacket(String userId, String drawId) {
        for (RedPacket r : redPackets) {
            if (r.drawId.equals(drawId) && r.userId.equals(userId)) return r;
        }
        return null;
    }

    /** A review the user wrote of the runner of an order: stars 1-5, tags comma-separated. */
    public RunnerReview addRunnerReview(String userId, String runnerId, String orderId, String service, String tags) {
        RunnerReview r = new RunnerReview();
        r.id = nextId++;
        r.userId = userId;
        r.runnerId = runnerId;
        r.orderId = orderId;
        r.service = service;
        r.content = tags;
        r.time = Store.now();
        runnerReviews.add(r);
        return r;
    }

    /** The user blocks a runner: orders of that user aren't offered to that runner. */
    public void block(String userId, String runnerId) {
        blocked.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(runnerId);
    }

    // ---------------------------------------------------------------- helpers

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** A positive amount of money with at most two decimals, or a Fail with the message. */
    static BigDecimal money(String text, String messageIfBad) {
        try {
            BigDecimal m = new BigDecimal(text.trim());
            if (m.signum() > 0 && m.scale() <= 2) return m.setScale(2, RoundingMode.UNNECESSARY);
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(messageIfBad);
    }

    static String text(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
