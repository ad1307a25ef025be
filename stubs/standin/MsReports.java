/*
 * Stand-in MS report requests, computed from the stand-in Trading's history of the trader named by Deal_num:
 * open contracts (84 and 43 "OpenOrders"), closings (85 "Flats"), orders (86 "EntrustOrders"), funds flow
 * (87 "TagWaters") and the daily account report (88 "TagMoneys"), newest first, for the range the request asks
 * (TypeOfTime 1 today, 2 this week, 3 this month, 5 or any BeginTime/EndTime a custom range), one page at a time
 * with Page {PageIndex, PageSize, TotalCount}.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

final class MsReports {

    private interface Rows {
        List<JSONObject> rows(Trading.Book b, int from, int to) throws Exception;
    }

    static void register(StandIns s) {
        Trading trading = s.ts.trading;
        on(s, 84, "OpenOrders", (b, from, to) -> openOrders(trading, b, from, to));
        on(s, 43, "OpenOrders", (b, from, to) -> openOrders(trading, b, from, to));
        on(s, 85, "Flats", (b, from, to) -> flats(trading, b, from, to));
        on(s, 86, "EntrustOrders", (b, from, to) -> entrustOrders(trading, b, from, to));
        on(s, 87, "TagWaters", (b, from, to) -> waters(b, from, to));
        on(s, 88, "TagMoneys", (b, from, to) -> accounts(trading, b, from, to));
    }

    private static void on(StandIns s, int code, String key, Rows rows) {
        s.ms.on(code, (req, form) -> {
            int[] range = range(req, s.market.today);
            Exchange.Trader t = s.exchange.tradersById.get(req.optLong("Deal_num"));
            List<JSONObject> all = new ArrayList<>();
            if (t != null) {
                synchronized (s.ts.trading) {
                    all = rows.rows(s.ts.trading.book(t), range[0], range[1]);
                }
            }
            int index = Math.max(1, req.optInt("PageIndex", 1)), size = req.optInt("PageSize", 10);
            List<JSONObject> page = all;
            if (size > 0) {
                int from = Math.min(all.size(), (index - 1) * size);
                page = all.subList(from, Math.min(all.size(), from + size));
            }
            return new JSONObject().put(key, new JSONArray(page)).put("Page", new JSONObject()
                    .put("PageIndex", index).put("PageSize", size).put("TotalCount", all.size()));
        });
    }

    /** {from, to} as YYYYMMDD, both included. */
    static int[] range(JSONObject req, int today) {
        int begin = req.optInt("BeginTime"), end = req.optInt("EndTime");
        if (begin != 0 || end != 0 || req.optInt("TypeOfTime") == 5) {
            return new int[]{begin, end == 0 ? Integer.MAX_VALUE : end};
        }
        LocalDate d = LocalDate.parse(String.valueOf(today), DateTimeFormatter.BASIC_ISO_DATE);
        switch (req.optInt("TypeOfTime")) {
            case 1: return new int[]{today, today};
            case 2: return new int[]{Market.date(d.minusDays(d.getDayOfWeek().getValue() - 1)), today};
            case 3: return new int[]{Market.date(d.withDayOfMonth(1)), today};
            default: return new int[]{0, Integer.MAX_VALUE};
        }
    }

    private static boolean in(int date, int from, int to) {
        return date >= from && date <= to;
    }

    private static JSONObject row(Trading.Book b, int id) throws Exception {
        return new JSONObject().put("Id", id).put("M_nUser", b.trader.user).put("M_nTrader", b.trader.id);
    }

    /** Contracts opened in the range: what each still holds and what was closed of it. */
    private static List<JSONObject> openOrders(Trading trading, Trading.Book b, int from, int to) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Trading.Contract c : b.contracts) {
            if (!in(c.date, from, to)) continue;
            Market.Ware w = trading.market.wares.get(c.ware);
            out.add(row(b, c.no).put("M_cWareID", c.ware).put("M_nBailMoney", c.bailHeld()).put("M_nTime", c.time)
                    .put("M_nProfitPrice", c.profit).put("M_nLossPrice", c.loss).put("M_nDate", c.date)
                    .put("M_nInterest", 0).put("M_nContPrice", c.price).put("M_nContNo", c.no).put("M_cOpenFlat", "A")
                    .put("M_nOrderDate", c.orderDate).put("M_nFlatCount", c.flatCount)
                    .put("M_cBuyOrSal", String.valueOf(c.dir)).put("M_nFlatNum", c.qty - c.held)
                    .put("M_nContNum", c.held).put("M_nBrokerage", c.brokerage).put("M_nPositionPrice", c.price)
                    .put("M_nOrderNo", c.orderNo).put("M_nBailVal", w.bailValue));
        }
        Collections.reverse(out);
        return out;
    }

    /** Closings in the range, with the opening they close (the keys both flat screens read). */
    private static List<JSONObject> flats(Trading trading, Trading.Book b, int from, int to) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Trading.Deal d : b.deals) {
            if (d.openFlat != 'B' || !in(d.date, from, to)) continue;
            Market.Ware w = trading.market.wares.get(d.ware);
            char openDir = d.dir == 'B' ? 'S' : 'B';
            out.add(row(b, d.no).put("M_cWareID", d.ware).put("M_cBuyOrSal", String.valueOf(openDir))
                    .put("M_nOPrice", d.openPrice).put("M_nODate", d.openDate).put("M_nOTime", d.openTime)
                    .put("M_nNPrice", d.price).put("M_nNDate", d.date).put("M_nNTime", d.time)
                    .put("M_nFlatLose", d.profit)
                    .put("M_nOpenBrokerage", d.openBrokerage).put("M_nFlatBrokerage", d.brokerage)
                    .put("M_nInterest", 0).put("M_nFlatNum", d.qty).put("M_nFlatNo", d.no)
                    .put("M_nBailVal", w.bailValue).put("M_nOrderType", d.kind));
        }
        Collections.reverse(out);
        return out;
    }

    /** Orders placed in the range; the quantity is what was ordered less what was cancelled. */
    private static List<JSONObject> entrustOrders(Trading trading, Trading.Book b, int from, int to) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Trading.Order o : b.orders) {
            if (!in(o.date, from, to)) continue;
            Market.Ware w = trading.market.wares.get(o.ware);
            out.add(row(b, o.serial).put("M_cWareID", o.ware).put("M_nSerialNo", o.serial).put("Order_type", o.type)
                    .put("M_nTime", o.time).put("M_nBailVal", w.bailValue).put("M_nProfitPrice", o.profit)
                    .put("M_nLossPrice", o.loss).put("M_nDate", o.date).put("M_cOpenFlat", String.valueOf(o.openFlat))
                    .put("M_nPrice", o.price).put("M_cBuyOrSal", String.valueOf(o.dir)).put("M_nContNum", o.filled)
                    .put("M_nQuotity", o.qty - o.cancelled).put("M_nBrokerage", o.brokerage));
        }
        Collections.reverse(out);
        return out;
    }

    /** The funds flow in the range: kind, amount, change to the cash and the cash after it. */
    private static List<JSONObject> waters(Trading.Book b, int from, int to) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Trading.Water w : b.waters) {
            if (!in(w.date, from, to)) continue;
            out.add(row(b, w.serial).put("M_nDate", w.date).put("M_nTime", w.time).put("M_nSerialNo", w.serial)
                    .put("M_nMoneyType", w.type).put("M_nOrderType", w.orderType).put("M_nOrderDate", w.orderDate)
                    .put("M_nOrderNo", w.orderNo).put("M_nMoney", w.money).put("M_nChangedMoney", w.changed)
                    .put("M_nRemain", w.remain));
        }
        Collections.reverse(out);
        return out;
    }

    /**
     * The account at the end of each day in the range, from the trader's first day to today (weekdays, and any
     * day with funds flow): opening and closing cash, in/out, brokerage, realised P/L, margin held and floating
     * P/L at that day's close.
     */
    private static List<JSONObject> accounts(Trading trading, Trading.Book b, int from, int to) throws Exception {
        int today = trading.market.today;
        int first = today;
        for (Trading.Water w : b.waters) first = Math.min(first, w.date);
        for (Trading.Order o : b.orders) first = Math.min(first, o.date);
        TreeSet<Integer> days = new TreeSet<>();
        for (Trading.Water w : b.waters) days.add(w.date);
        LocalDate d = LocalDate.parse(String.valueOf(Math.max(first, from)), DateTimeFormatter.BASIC_ISO_DATE);
        for (int date = Market.date(d); date <= Math.min(to, today); d = d.plusDays(1), date = Market.date(d)) {
            if (d.getDayOfWeek().getValue() <= 5) days.add(date);
        }
        List<JSONObject> out = new ArrayList<>();
        long cash = trading.firstCash(b);
        int wi = 0, lastDate = 0, lastTime = 0, di = 0;
        for (int day : days) {
            long open = cash, in = 0, outMoney = 0, brokerage = 0, profit = 0;
            for (; wi < b.waters.size() && b.waters.get(wi).date <= day; wi++) {
                Trading.Water w = b.waters.get(wi);
                cash = w.remain;
                if (w.date < day) {
                    open = cash;
                    continue;
                }
                if (w.type == Trading.W_IN) in += w.changed;
                if (w.type == Trading.W_OUT) outMoney -= w.changed;
                if (w.type == Trading.W_BROKERAGE || w.type == Trading.W_FLAT_BROKERAGE) brokerage -= w.changed;
                if (w.type == Trading.W_PROFIT) profit += w.changed;
            }
            for (; di < b.deals.size() && b.deals.get(di).date <= day; di++) {
                lastDate = b.deals.get(di).date;
                lastTime = b.deals.get(di).time;
            }
            long bail = 0, floating = 0;
            for (Trading.Contract c : b.contracts) {
                int held = Trading.heldAt(b, c, day);
                if (held == 0) continue;
                Market.Ware w = trading.market.wares.get(c.ware);
                bail += c.bail * held / c.qty;
                floating += Trading.floating(w, c, held, trading.closeOf(w, day));
            }
            if (!in(day, from, to)) continue;
            out.add(row(b, day).put("M_nDate", day).put("M_nBalance", open).put("M_nRemain", cash)
                    .put("M_nInMoney", in).put("M_nOutMoney", outMoney).put("M_nCredit", 0).put("M_nInterest", 0)
                    .put("M_nBrokerage", brokerage).put("M_nProfitLoss", profit).put("M_nBailMoney", bail)
                    .put("M_nFloatProfitLoss", floating).put("M_nNetAssets", cash + floating)
                    .put("M_nJSProfitLoss", profit + floating)
                    .put("M_nLastTradeDate", lastDate).put("M_nLastTradeTime", lastTime)
                    .put("M_cName", b.trader.user).put("M_cUser", b.trader.user));
        }
        Collections.reverse(out);
        return out;
    }
}
