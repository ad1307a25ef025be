/*
 * Stand-in MS requests of the new-issue subscription screens (a stand-in for the firm's management server, which
 * can't be had): issues on offer (68), subscribe (53), subscriptions (0x62), cancel (-52), allotment numbers
 * (0x72) and winnings (0x74). A subscription freezes price x quantity of the trader's funds (taken from the
 * cash, so the TS funds answer shows it, with a funds-flow record); the day after the sale ends every
 * subscription of the issue gets its run of numbers in order, the day after that the draw picks Saletotal
 * evenly spread winning numbers (all win when no more were asked for) and gives back what did not win, less
 * a brokerage of 1/1000 of what won. Money and prices in 1/1000 yuan.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MsIssues {

    /** The first allotment number of every issue. */
    static final long FIRST_NUMBER = 10_000_001L;
    /** Funds-flow kinds used here, as BullCommunication.getWaterType names them. */
    static final int W_FROZEN = 6;

    static final class Issue {
        final String id, name, unit;
        final int activity, buyMin, buyStep, buyMax, saleTotal, begin, end;
        final long price;

        Issue(String id, String name, int activity, long price, int buyMin, int buyStep, int buyMax, int saleTotal,
              String unit, int begin, int end) {
            this.id = id;
            this.name = name;
            this.activity = activity;
            this.price = price;
            this.buyMin = buyMin;
            this.buyStep = buyStep;
            this.buyMax = buyMax;
            this.saleTotal = saleTotal;
            this.unit = unit;
            this.begin = begin;
            this.end = end;
        }

        /** Numbers are given the day after the sale ends, the draw is the day after, listing three days later. */
        int assignDate() {
            return plusDays(end, 1);
        }

        int drawDate() {
            return plusDays(end, 2);
        }

        int ipoDate() {
            return plusDays(end, 5);
        }
    }

    static final class Subscription {
        int id, date, qty;
        long trader;
        Issue issue;
        boolean cancelled, settled;
        /** Allotment: the first number and how many of them won. */
        long firstNumber;
        int won;

        long money() {
            return issue.price * qty;
        }
    }

    private final StandIns s;
    private final Trading trading;
    private final int today;
    final List<Issue> issues = new ArrayList<>();
    final List<Subscription> subscriptions = new ArrayList<>();
    private int nextId = 1;

    private MsIssues(StandIns s) {
        this.s = s;
        this.trading = s.ts.trading;
        this.today = s.market.today;
    }

    static void register(StandIns s) throws Exception {
        MsIssues m = new MsIssues(s);
        int t = m.today;
        m.issues.add(new Issue("600101", "熊猫纪念银币", 101, 35_000, 10, 10, 1000, 20000, "枚", plusDays(t, -2), plusDays(t, 3)));
        m.issues.add(new Issue("600102", "生肖纪念金章", 102, 420_000, 1, 1, 50, 800, "枚", t, plusDays(t, 5)));
        m.issues.add(new Issue("600103", "长城纪念钞", 103, 12_500, 100, 100, 5000, 50000, "张", plusDays(t, 1), plusDays(t, 6)));
        // an issue whose sale ended last week, with the demo trader's subscription: its numbers and draw are done
        Issue past = new Issue("600100", "航天纪念币", 100, 20_000, 100, 100, 2000, 1200, "枚", plusDays(t, -12), plusDays(t, -8));
        m.issues.add(past);
        Exchange.Trader demo = s.exchange.traders.get("demo001");
        if (demo != null) {
            synchronized (m.trading) {
                m.subscribe(demo, past, 2000, plusDays(t, -11));
                m.settle();
            }
        }
        MsStandIn ms = s.ms;
        ms.on(0x44, (req, form) -> m.offer(req));
        ms.on(53, (req, form) -> m.subscribe(req));
        ms.on(0x62, (req, form) -> m.list(req, "ShareWares", m::shareWare));
        ms.on(0xCC, (req, form) -> m.cancel(req));
        ms.on(0x72, (req, form) -> m.list(req, "Phs", m::allotment));
        ms.on(0x74, (req, form) -> m.list(req, "Bsums", m::winning));
    }

    // ---- requests

    /** 68: State 1 the issues on sale today, otherwise every issue. */
    private Object offer(JSONObject req) throws JSONException {
        JSONArray a = new JSONArray();
        synchronized (trading) {
            settle();
            for (Issue i : issues) {
                if (req.optInt("State") == 1 && !onSale(i)) continue;
                int sold = 0;
                for (Subscription sub : subscriptions) if (sub.issue == i && !sub.cancelled) sold += sub.qty;
                a.put(new JSONObject().put("Ware_id", i.id).put("Ware_name", i.name).put("Issueprice", i.price)
                        .put("Buy_max", i.buyMax).put("Saletotal", i.saleTotal).put("Buy_min", i.buyMin)
                        .put("Buy_min_unit", i.buyStep).put("Ware_unit", i.unit).put("Salednum", sold)
                        .put("BeginDate", i.begin).put("Endtime", i.end).put("Ipodate", i.ipoDate())
                        .put("Activityid", i.activity));
            }
        }
        return a;
    }

    /** 53: checks the sale period, the quantity (minimum, step, the trader's maximum) and the usable funds. */
    private Object subscribe(JSONObject req) throws JSONException {
        Exchange.Trader t = s.exchange.tradersById.get(req.optLong("Traderid"));
        Issue i = issue(req.optString("Ware_id").trim());
        int qty = req.optInt("Warenum");
        if (t == null) return refused("交易账号不存在");
        if (i == null) return refused("发售品种不存在");
        synchronized (trading) {
            settle();
            if (!onSale(i)) return refused("该品种不在发售期内");
            int already = 0;
            for (Subscription sub : subscriptions) {
                if (sub.issue == i && sub.trader == t.id && !sub.cancelled) already += sub.qty;
            }
            if (qty < i.buyMin) return refused("申购量不能少于" + i.buyMin);
            if (qty % i.buyStep != 0) return refused("申购量须为" + i.buyStep + "的整数倍");
            if (already + qty > i.buyMax) return refused("申购量超过最大申购量，已申购" + already);
            if (i.price * qty > trading.funds(trading.book(t)).canUse) return refused("可用资金不足");
            Subscription sub = subscribe(t, i, qty, today);
            // the app reads a non-zero ErrNo as success (BullShenGouReqActivity)
            return new JSONObject().put("ErrNo", sub.id).put("ErrMsg", "").put("SuccMsg", "申购成功");
        }
    }

    private static JSONObject refused(String msg) throws JSONException {
        return new JSONObject().put("ErrNo", 0).put("ErrMsg", msg);
    }

    /** -52: a subscription still active (state 0, during the sale) is cancelled and its funds freed. */
    private Object cancel(JSONObject req) throws JSONException {
        synchronized (trading) {
            settle();
            Subscription sub = null;
            for (Subscription x : subscriptions) {
                if (x.id == req.optInt("Id") && x.trader == req.optLong("Traderid")) sub = x;
            }
            if (sub == null || !sub.issue.id.equals(req.optString("Ware_id").trim())) return MsFunds.err("申购记录不存在");
            if (state(sub) != 0) return MsFunds.err("该申购已不能撤销");
            sub.cancelled = true;
            water(sub, today, W_FROZEN, sub.money());
            return MsFunds.succ("撤销成功");
        }
    }

    private interface Row {
        /** The row of a subscription for a list, or null when it has none; date is the one the range filters. */
        JSONObject row(Subscription sub, int[] date) throws JSONException;
    }

    /** 0x62, 0x72, 0x74: the trader's rows whose date is in BeginTime..EndTime (0 = open), newest first, paged. */
    private Object list(JSONObject req, String key, Row rows) throws JSONException {
        long trader = req.optLong("Deal_num");
        int from = req.optInt("BeginTime"), to = req.optInt("EndTime");
        if (to == 0) to = Integer.MAX_VALUE;
        List<JSONObject> all = new ArrayList<>();
        synchronized (trading) {
            settle();
            for (Subscription sub : subscriptions) {
                if (sub.trader != trader) continue;
                int[] date = new int[1];
                JSONObject r = rows.row(sub, date);
                if (r != null && date[0] >= from && date[0] <= to) all.add(r);
            }
        }
        Collections.reverse(all);
        int index = Math.max(1, req.optInt("PageIndex", 1)), size = req.optInt("PageSize", 10);
        List<JSONObject> page = all;
        if (size > 0) {
            int first = Math.min(all.size(), (index - 1) * size);
            page = all.subList(first, Math.min(all.size(), first + size));
        }
        return new JSONObject().put(key, new JSONArray(page)).put("Page", new JSONObject()
                .put("PageIndex", index).put("PageSize", size).put("TotalCount", all.size()));
    }

    private JSONObject shareWare(Subscription sub, int[] date) throws JSONException {
        date[0] = sub.date;
        return new JSONObject().put("Id", sub.id).put("Activityid", sub.issue.activity).put("Traderid", sub.trader)
                .put("Ware_id", Integer.parseInt(sub.issue.id)).put("Ware_name", sub.issue.name)
                .put("Issueprice", sub.issue.price).put("Warenum", sub.qty).put("Initdate", sub.date)
                .put("Online", 1).put("Ex_flag", state(sub));
    }

    private JSONObject allotment(Subscription sub, int[] date) throws JSONException {
        if (sub.cancelled || today < sub.issue.assignDate()) return null;
        date[0] = sub.issue.assignDate();
        return new JSONObject().put("Ware_id", sub.issue.id).put("Serial", String.valueOf(sub.id))
                .put("Ware_name", sub.issue.name)
                .put("Min_num", sub.firstNumber).put("Max_num", sub.firstNumber + sub.qty - 1)
                .put("Share_num", sub.qty).put("Assigndate", sub.issue.assignDate()).put("Initdate", sub.date);
    }

    private JSONObject winning(Subscription sub, int[] date) throws JSONException {
        if (!sub.settled || sub.won == 0) return null;
        date[0] = sub.issue.drawDate();
        long money = sub.issue.price * sub.won;
        return new JSONObject().put("Ware_id", sub.issue.id).put("Ware_name", sub.issue.name)
                .put("Contprice", sub.issue.price).put("Contmoney", money).put("Bollatnum", sub.won)
                .put("ZQDate", sub.issue.drawDate()).put("Prebrokerage", brokerage(money))
                .put("Share_money", sub.money()).put("Share_num", sub.qty).put("Cont_type", 0);
    }

    // ---- state

    private Subscription subscribe(Exchange.Trader t, Issue i, int qty, int date) {
        Subscription sub = new Subscription();
        sub.id = nextId++;
        sub.date = date;
        sub.qty = qty;
        sub.trader = t.id;
        sub.issue = i;
        subscriptions.add(sub);
        water(sub, date, W_FROZEN, -sub.money());
        return sub;
    }

    /** Ex_flag: 0 active, 2 cancelled, 3 sale over, 4 numbered, 5 drawn. */
    private int state(Subscription sub) {
        if (sub.cancelled) return 2;
        if (today <= sub.issue.end) return 0;
        if (today < sub.issue.assignDate()) return 3;
        return today < sub.issue.drawDate() ? 4 : 5;
    }

    private boolean onSale(Issue i) {
        return i.begin <= today && today <= i.end;
    }

    private Issue issue(String id) {
        for (Issue i : issues) if (i.id.equals(id)) return i;
        return null;
    }

    /** Numbers and draws every issue whose dates have come, and frees what did not win. */
    private void settle() {
        for (Issue i : issues) {
            if (today < i.assignDate()) continue;
            List<Subscription> subs = new ArrayList<>();
            long total = 0;
            for (Subscription sub : subscriptions) {
                if (sub.issue != i || sub.cancelled) continue;
                subs.add(sub);
                sub.firstNumber = FIRST_NUMBER + total;
                total += sub.qty;
            }
            if (today < i.drawDate()) continue;
            for (Subscription sub : subs) {
                if (sub.settled) continue;
                long first = sub.firstNumber - FIRST_NUMBER, after = first + sub.qty;
                // number k (from 0) wins when floor((k+1)*S/N) > floor(k*S/N): S winners evenly spread
                sub.won = total <= i.saleTotal ? sub.qty
                        : (int) (after * i.saleTotal / total - first * i.saleTotal / total);
                sub.settled = true;
                long money = i.price * sub.won;
                water(sub, i.drawDate(), W_FROZEN, sub.money() - money);
                water(sub, i.drawDate(), Trading.W_BROKERAGE, -brokerage(money));
            }
        }
    }

    static long brokerage(long money) {
        return money / 1000;
    }

    // ---- funds

    /** A change of the subscriber's cash by the subscription, with its funds-flow record (serial = its number). */
    private void water(Subscription sub, int date, int type, long changed) {
        if (changed == 0) return;
        Exchange.Trader t = s.exchange.tradersById.get(sub.trader);
        t.balance += changed;
        Trading.Water w = new Trading.Water();
        w.date = Math.min(date, today);
        w.time = date < today ? 150000 : Trading.now();
        w.serial = sub.id;
        w.type = type;
        w.orderDate = sub.date;
        w.orderNo = sub.id;
        w.money = changed;
        w.changed = changed;
        w.remain = t.balance;
        trading.book(t).waters.add(w);
    }

    static int plusDays(int yyyymmdd, int days) {
        return Market.date(LocalDate.parse(String.valueOf(yyyymmdd), DateTimeFormatter.BASIC_ISO_DATE).plusDays(days));
    }
}
