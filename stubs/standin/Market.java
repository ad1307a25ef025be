/*
 * Stand-in market for the stand-in quote and trade servers: a few metal wares whose prices move by a seeded
 * random walk. It keeps what it generates (past daily bars, today's minute bars, today's ticks) so that K-lines,
 * trends and tick pages are computed from the same quotes that were pushed.
 */
package standin;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Market {

    public static class Bar {
        public int date, time, open, high, low, close;
        public long qty, money;

        Bar(int date, int time, int price) {
            this.date = date;
            this.time = time;
            open = high = low = close = price;
        }

        void add(int price, long q) {
            high = Math.max(high, price);
            low = Math.min(low, price);
            close = price;
            qty += q;
            money += q * price / 1000;
        }
    }

    public static class Tick {
        public int date, time, price, qty, count;
    }

    public static class Ware {
        public final String code, name;
        public final int market, tick, showIndex;
        /** Trading terms: margin 'A' = bailValue per hand (1/1000 yuan), 'B' = bailValue percent of the price. */
        public int maxOrderQty = 100, quantityHand = 1, bailValue = 10, brokerageValue = 1;
        public char bailFlag = 'B';
        public int prevClose, open, high, low, last;
        public long contQty, money;
        public int time;
        public final List<Bar> days = new ArrayList<>();     // past days, oldest first
        public final List<Bar> minutes = new ArrayList<>();  // today, oldest first
        public final List<Tick> ticks = new ArrayList<>();   // today, oldest first

        Ware(String code, String name, int market, int price, int tick, int showIndex) {
            this.code = code;
            this.name = name;
            this.market = market;
            this.prevClose = price;
            this.tick = tick;
            this.showIndex = showIndex;
        }

        public int bid(int level) {
            return last - tick * (level + 1);
        }

        public int ask(int level) {
            return last + tick * (level + 1);
        }

        public int average() {
            return contQty == 0 ? last : (int) (money * 1000 / contQty);
        }
    }

    public static final String[] MARKET_NAMES = {"天津贵金属", "上海黄金", "国际黄金", "国际指数"};

    /** One trading section covering the day (minutes after midnight), as the app's login answer wants. */
    public static final int SECTION_START = 1, SECTION_MINUTES = 1438;

    public final Map<String, Ware> wares = new LinkedHashMap<>();
    private final Random random = new Random(20141201L);
    public final int today;

    public Market() {
        today = date(LocalDate.now());
        add("AG100", "白银100", 1, 3950_000, 1000, 1);
        add("AU50", "黄金50", 1, 245_500, 10, 2);
        add("PT50", "铂金50", 1, 215_300, 10, 3);
        add("AU9999", "黄金9999", 2, 240_120, 10, 4);
        add("AG9999", "白银9999", 2, 3905_000, 1000, 5);
        add("XAU", "国际黄金", 3, 1190_500, 100, 6);
        add("XAG", "国际白银", 3, 16_520, 10, 7);
        add("USDX", "美元指数", 4, 88_450, 10, 8);
    }

    public static int date(LocalDate d) {
        return Integer.parseInt(d.format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    public static int time(LocalTime t) {
        return t.getHour() * 10000 + t.getMinute() * 100 + t.getSecond();
    }

    private void add(String code, String name, int market, int price, int tick, int showIndex) {
        Ware w = new Ware(code, name, market, price, tick, showIndex);
        // 400 past trading days, ending yesterday
        LocalDate d = LocalDate.now().minusDays(1);
        List<Bar> past = new ArrayList<>();
        int p = price;
        while (past.size() < 400) {
            if (d.getDayOfWeek().getValue() <= 5) {
                Bar b = new Bar(date(d), 0, p);
                for (int i = 0; i < 8; i++) {
                    p = move(p, tick, 6);
                    b.add(p, 50 + random.nextInt(500));
                }
                past.add(0, b);
                p = b.open;
            }
            d = d.minusDays(1);
        }
        w.days.addAll(past);
        w.prevClose = past.get(past.size() - 1).close;
        w.open = w.high = w.low = w.last = move(w.prevClose, tick, 3);
        // today's minutes up to now
        int now = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
        for (int m = SECTION_START; m < now; m += 3) {
            step(w, (m / 60) * 10000 + (m % 60) * 100);
        }
        wares.put(code, w);
    }

    private int move(int price, int tick, int span) {
        int p = price + tick * (random.nextInt(2 * span + 1) - span);
        return Math.max(p, tick * 10);
    }

    /** One trade at the given time: the price moves, the tick, the minute bar and the day's figures follow. */
    public synchronized Tick step(Ware w, int time) {
        int price = move(w.last, w.tick, 3);
        int qty = 1 + random.nextInt(20);
        w.last = price;
        w.high = Math.max(w.high, price);
        w.low = Math.min(w.low, price);
        w.contQty += qty;
        w.money += (long) qty * price / 1000;
        w.time = time;
        Tick t = new Tick();
        t.date = today;
        t.time = time;
        t.price = price;
        t.qty = qty;
        t.count = 1;
        w.ticks.add(t);
        int minute = time / 100 * 100;
        Bar bar = w.minutes.isEmpty() ? null : w.minutes.get(w.minutes.size() - 1);
        if (bar == null || bar.time != minute) {
            bar = new Bar(today, minute, price);
            w.minutes.add(bar);
        }
        bar.add(price, qty);
        return t;
    }

    public synchronized Tick step(Ware w) {
        return step(w, time(LocalTime.now()));
    }

    /** Today's figures as a daily bar. */
    public Bar todayBar(Ware w) {
        Bar b = new Bar(today, 0, w.open);
        b.high = w.high;
        b.low = w.low;
        b.close = w.last;
        b.qty = w.contQty;
        b.money = w.money;
        return b;
    }

    /**
     * Bars of one period, oldest first: minutes (1..240) fold today's minute bars, 1500 is the day,
     * 1600 the week and 1700 the month, folded from the past days and today.
     */
    public synchronized List<Bar> bars(Ware w, int period) {
        List<Bar> out = new ArrayList<>();
        if (period < 1500) {
            for (Bar m : w.minutes) {
                int minuteOfDay = m.time / 10000 * 60 + m.time / 100 % 100;
                int slot = minuteOfDay / period * period;
                int slotTime = slot / 60 * 10000 + slot % 60 * 100;
                Bar last = out.isEmpty() ? null : out.get(out.size() - 1);
                if (last == null || last.time != slotTime) {
                    last = new Bar(m.date, slotTime, m.open);
                    out.add(last);
                }
                fold(last, m);
            }
            return out;
        }
        List<Bar> days = new ArrayList<>(w.days);
        days.add(todayBar(w));
        for (Bar d : days) {
            int key = period == 1500 ? d.date : period == 1600 ? weekKey(d.date) : d.date / 100;
            Bar last = out.isEmpty() ? null : out.get(out.size() - 1);
            if (last == null || last.time != key) {
                last = new Bar(d.date, key, d.open);
                out.add(last);
            }
            fold(last, d);
            last.date = d.date;
        }
        for (Bar b : out) b.time = 0;
        return out;
    }

    private static void fold(Bar into, Bar b) {
        into.high = Math.max(into.high, b.high);
        into.low = Math.min(into.low, b.low);
        into.close = b.close;
        into.qty += b.qty;
        into.money += b.money;
    }

    private static int weekKey(int yyyymmdd) {
        LocalDate d = LocalDate.parse(String.valueOf(yyyymmdd), DateTimeFormatter.BASIC_ISO_DATE);
        return date(d.minusDays(d.getDayOfWeek().getValue() - 1));
    }
}
