/*
 * Stand-in trading engine behind the stand-in TS and the MS report requests: each trader's orders, contracts
 * (open positions), deals, cancellations and funds flow. Orders the app sends are checked, filled against the
 * Market's current quote or left resting until a quote crosses them; fills move the trader's funds. Every TS
 * answer and every report is computed from this history. Money and prices in 1/1000 yuan, as on the wire.
 *
 * Terms: margin 'B' = price x quantity x QuantityHand x bailValue %, 'A' = bailValue x quantity x QuantityHand;
 * brokerage = brokerageValue yuan per hand, on opening and on closing. Trader.balance is the cash (margin held
 * stays in it); usable = balance + floating P/L - margin held - what resting orders freeze.
 */
package standin;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Trading {

    /** Funds-flow kinds, as BullCommunication.getWaterType names them. */
    public static final int W_BROKERAGE = 0, W_PROFIT = 1, W_IN = 2, W_OUT = 3, W_BAIL = 5, W_FLAT_BROKERAGE = 9;
    /** What a funds-flow record belongs to, as BullCommunication.getEOrderType names them. */
    public static final int WO_OPEN = 1, WO_FLAT = 2, WO_MONEY = 4;
    /** Deal kinds, as BullCommunication.getETCContractType names them. */
    public static final int C_USER_OPEN = 0, C_USER_FLAT = 1, C_SYSTEM_FLAT = 4;
    /** Order check codes, as TCOrderAnsw.GetResultInfo names them. */
    public static final int ERR_WARE = 1, ERR_TRADER = 4, ERR_FLAT_NO_OPEN = 5, ERR_BUSINESS = 6,
            ERR_OPEN_FLAT = 7, ERR_CANCEL = 8, ERR_QTY = 9, ERR_TICK = 11, ERR_PRICE_RANGE = 12,
            ERR_FLAT_QTY = 13, ERR_DIRECTION = 14, ERR_ALL_FILLED = 15, ERR_PROFIT = 16, ERR_LOSS = 17,
            ERR_ORIGINAL = 18, ERR_MONEY = 22, ERR_CLOSED = 23;

    public static class Order {
        public int date, serial, time, price, profit, loss, qty, filled, cancelled;
        public String ware;
        public char dir, openFlat;
        public short type;
        /** Margin and brokerage taken by this order's fills. */
        public long bail, brokerage;
        /** Closing orders: the contracts and quantities they hold frozen, {contract no, qty}. */
        final List<int[]> alloc = new ArrayList<>();

        public int remaining() {
            return qty - filled - cancelled;
        }
    }

    public static class Contract {
        public int date, no, orderDate, orderNo, time, price, profit, loss, qty, held, flatCount, frozen;
        public String ware;
        public char dir;
        /** Margin and brokerage of the whole opening. */
        public long bail, brokerage;

        public long bailHeld() {
            return bail * held / qty;
        }
    }

    /** One fill: an opening (its number is the contract's) or a closing of part of a contract. */
    public static class Deal {
        public int date, no, orderDate, orderNo, time, price, qty, contNo, openPrice, openDate, openTime;
        public int profitPrice, lossPrice, kind;
        public String ware;
        public char dir, openFlat;
        public long brokerage, bail, profit, openBrokerage;
    }

    public static class Cancel {
        public int date, serial, time, qty;
        public Order order;
        public long remainder, netAssets;
    }

    public static class Water {
        public int date, time, serial, type, orderType, orderDate, orderNo;
        public long money, changed, remain;
    }

    public static class Book {
        public final Exchange.Trader trader;
        public final List<Order> orders = new ArrayList<>();
        public final List<Contract> contracts = new ArrayList<>();
        public final List<Deal> deals = new ArrayList<>();
        public final List<Cancel> cancels = new ArrayList<>();
        public final List<Water> waters = new ArrayList<>();

        Book(Exchange.Trader trader) {
            this.trader = trader;
        }
    }

    /** The funds of a trader at one moment. */
    public static class Funds {
        public long cash, bail, tempBail, tempBrokerage, floatProfit, netAssets, canUse, canOut, totalMarket;
    }

    public final Exchange exchange;
    public final Market market;
    private final Map<Long, Book> books = new ConcurrentHashMap<>();
    private int nextOrder = 1, nextDeal = 1, nextWater = 1;

    public Trading(Exchange exchange) {
        this.exchange = exchange;
        this.market = exchange.market;
    }

    public Book book(Exchange.Trader t) {
        return books.computeIfAbsent(t.id, id -> new Book(t));
    }

    static int now() {
        return Market.time(LocalTime.now());
    }

    // ---- terms and quotes

    public static long margin(Market.Ware w, int price, int qty) {
        return w.bailFlag == 'A' ? (long) w.bailValue * qty * w.quantityHand
                : (long) price * qty * w.quantityHand * w.bailValue / 100;
    }

    public static long brokerage(Market.Ware w, int qty) {
        return (long) w.brokerageValue * 1000 * qty;
    }

    public static int upLimit(Market.Ware w) {
        return w.prevClose + w.prevClose / 10;
    }

    public static int downLimit(Market.Ware w) {
        return w.prevClose - w.prevClose / 10;
    }

    /** {bid, ask, last} now. */
    int[] quote(Market.Ware w) {
        synchronized (market) {
            return new int[]{w.bid(0), w.ask(0), w.last};
        }
    }

    /** Floating profit of what a contract still holds, at a price. */
    static long floating(Market.Ware w, Contract c, int held, int price) {
        return (long) (price - c.price) * held * w.quantityHand * (c.dir == 'B' ? 1 : -1);
    }

    // ---- funds

    public synchronized Funds funds(Book b) {
        Funds f = new Funds();
        f.cash = b.trader.balance;
        for (Contract c : b.contracts) {
            if (c.held == 0) continue;
            Market.Ware w = market.wares.get(c.ware);
            int last = quote(w)[2];
            f.bail += c.bailHeld();
            f.floatProfit += floating(w, c, c.held, last);
            f.totalMarket += (long) last * c.held * w.quantityHand;
        }
        for (Order o : b.orders) {
            if (o.openFlat != 'A' || o.remaining() <= 0) continue;
            Market.Ware w = market.wares.get(o.ware);
            f.tempBail += margin(w, o.price, o.remaining());
            f.tempBrokerage += brokerage(w, o.remaining());
        }
        f.netAssets = f.cash + f.floatProfit;
        long taken = f.bail + f.tempBail + f.tempBrokerage;
        f.canUse = Math.max(0, f.netAssets - taken);
        f.canOut = Math.max(0, Math.min(f.canUse, f.cash - taken));
        return f;
    }

    /** Money in (deposit) or out (withdrawal) of a trader's funds, with its funds-flow record. */
    public synchronized void inOut(Exchange.Trader t, long amount, boolean in) {
        long change = in ? amount : -amount;
        water(book(t), in ? W_IN : W_OUT, WO_MONEY, market.today, 0, change, change);
    }

    /** Records one funds-flow and moves the trader's cash by its change. */
    private void water(Book b, int type, int orderType, int orderDate, int orderNo, long money, long changed) {
        b.trader.balance += changed;
        Water w = new Water();
        w.date = market.today;
        w.time = now();
        w.serial = nextWater++;
        w.type = type;
        w.orderType = orderType;
        w.orderDate = orderDate;
        w.orderNo = orderNo;
        w.money = money;
        w.changed = changed;
        w.remain = b.trader.balance;
        b.waters.add(w);
    }

    /** How many hands of the ware the trader can open, buying and selling, at a price. */
    public synchronized long[] usable(Book b, String code, int price) {
        Market.Ware w = market.wares.get(code);
        if (w == null) return new long[]{0, 0};
        int[] q = quote(w);
        boolean valid = price >= downLimit(w) && price <= upLimit(w);
        long canUse = funds(b).canUse;
        long buyHand = margin(w, valid ? price : q[1], 1) + brokerage(w, 1);
        long saleHand = margin(w, valid ? price : q[0], 1) + brokerage(w, 1);
        return new long[]{canUse / Math.max(1, buyHand), canUse / Math.max(1, saleHand)};
    }

    // ---- orders

    /** The order request (7) as the app packs it: returns {order number, 0} or {0, check code}. */
    public synchronized int[] order(Book b, String code, char dir, char openFlat, short type, int serial, int price,
                                    int qty, int profit, int loss) {
        if (b == null) return err(ERR_TRADER);
        if (dir == 'C') return cancel(b, serial, qty);
        if (dir != 'B' && dir != 'S') return err(ERR_BUSINESS);
        if (type == 3) return edit(b, serial, price, qty, profit, loss);
        Market.Ware w = market.wares.get(code);
        if (w == null) return err(ERR_WARE);
        if (openFlat != 'A' && openFlat != 'B') return err(ERR_OPEN_FLAT);
        if (qty <= 0 || qty > w.maxOrderQty) return err(ERR_QTY);
        int[] q = quote(w);
        boolean atMarket = type == 1 || type == 2;
        if (atMarket) {
            price = dir == 'B' ? q[1] : q[0];
        } else {
            if (price % w.tick != 0) return err(ERR_TICK);
            if (price < downLimit(w) || price > upLimit(w)) return err(ERR_PRICE_RANGE);
        }
        Order o = new Order();
        List<Contract> closing = new ArrayList<>();
        if (openFlat == 'A') {
            int check = stops(dir, price, profit, loss);
            if (check != 0) return err(check);
            if (margin(w, price, qty) + brokerage(w, qty) > funds(b).canUse) return err(ERR_MONEY);
        } else {
            int left = qty;
            for (Contract c : b.contracts) {
                if (c.held == 0 || !c.ware.equals(code) || (serial != 0 && c.no != serial)) continue;
                if (serial != 0 && c.dir == dir) return err(ERR_DIRECTION);
                if (c.dir == dir) continue;
                int k = Math.min(left, c.held - c.frozen);
                if (k <= 0) continue;
                o.alloc.add(new int[]{c.no, k});
                closing.add(c);
                left -= k;
                if (left == 0) break;
            }
            if (left == qty && closing.isEmpty() && !hasOpen(b, code, dir, serial)) return err(ERR_FLAT_NO_OPEN);
            if (left > 0) return err(ERR_FLAT_QTY);
            for (int i = 0; i < closing.size(); i++) closing.get(i).frozen += o.alloc.get(i)[1];
            profit = loss = 0;
        }
        o.date = market.today;
        o.serial = nextOrder++;
        o.time = now();
        o.ware = code;
        o.dir = dir;
        o.openFlat = openFlat;
        o.type = type;
        o.price = price;
        o.qty = qty;
        o.profit = profit;
        o.loss = loss;
        b.orders.add(o);
        if (atMarket || crosses(o, q)) fill(b, o, dir == 'B' ? q[1] : q[0], C_USER_OPEN);
        return new int[]{o.serial, 0};
    }

    private boolean hasOpen(Book b, String code, char dir, int serial) {
        for (Contract c : b.contracts) {
            if (c.held > 0 && c.ware.equals(code) && c.dir != dir && (serial == 0 || c.no == serial)) return true;
        }
        return false;
    }

    private static int[] err(int code) {
        return new int[]{0, code};
    }

    /** Take-profit above and stop-loss below a buy's price, the other way round for a sell; 0 = none. */
    private static int stops(char dir, int price, int profit, int loss) {
        int sign = dir == 'B' ? 1 : -1;
        if (profit != 0 && (long) (profit - price) * sign <= 0) return ERR_PROFIT;
        if (loss != 0 && (long) (price - loss) * sign <= 0) return ERR_LOSS;
        return 0;
    }

    private static boolean crosses(Order o, int[] q) {
        return o.dir == 'B' ? o.price >= q[1] : o.price <= q[0];
    }

    private Order find(Book b, int serial) {
        for (Order o : b.orders) if (o.serial == serial) return o;
        return null;
    }

    /** Cancels qty (all when 0 or more than is left) of a resting order; returns {cancel number, 0}. */
    private int[] cancel(Book b, int serial, int qty) {
        Order o = find(b, serial);
        if (o == null) return err(ERR_CANCEL);
        int left = o.remaining();
        if (left <= 0) return err(ERR_ALL_FILLED);
        int k = qty > 0 && qty < left ? qty : left;
        o.cancelled += k;
        unfreeze(b, o, k);
        Funds f = funds(b);
        Cancel c = new Cancel();
        c.date = market.today;
        c.serial = nextOrder++;
        c.time = now();
        c.qty = k;
        c.order = o;
        c.remainder = f.cash;
        c.netAssets = f.netAssets;
        b.cancels.add(c);
        return new int[]{c.serial, 0};
    }

    /** Lets k hands of a closing order's frozen contracts go, last allocation first. */
    private void unfreeze(Book b, Order o, int k) {
        for (int i = o.alloc.size() - 1; i >= 0 && k > 0; i--) {
            int[] a = o.alloc.get(i);
            int n = Math.min(k, a[1]);
            Contract c = contract(b, a[0]);
            if (c != null) c.frozen -= n;
            a[1] -= n;
            k -= n;
            if (a[1] == 0) o.alloc.remove(i);
        }
    }

    private Contract contract(Book b, int no) {
        for (Contract c : b.contracts) if (c.no == no) return c;
        return null;
    }

    /**
     * Edit (type 3): a resting order takes the new quantity, price and stops; a filled opening order passes its
     * new stops to the contracts it opened.
     */
    private int[] edit(Book b, int serial, int price, int qty, int profit, int loss) {
        Order o = find(b, serial);
        if (o == null) return err(ERR_ORIGINAL);
        Market.Ware w = market.wares.get(o.ware);
        if (o.remaining() > 0) {
            if (price == 0) price = o.price;
            if (qty <= o.filled + o.cancelled || qty > w.maxOrderQty) return err(ERR_QTY);
            if (price % w.tick != 0) return err(ERR_TICK);
            if (price < downLimit(w) || price > upLimit(w)) return err(ERR_PRICE_RANGE);
            int more = qty - o.qty;
            if (o.openFlat == 'A') {
                int check = stops(o.dir, price, profit, loss);
                if (check != 0) return err(check);
                int left = qty - o.filled - o.cancelled;
                long need = margin(w, price, left) + brokerage(w, left)
                        - margin(w, o.price, o.remaining()) - brokerage(w, o.remaining());
                if (need > funds(b).canUse) return err(ERR_MONEY);
                o.profit = profit;
                o.loss = loss;
            } else if (more < 0) {
                unfreeze(b, o, -more);
            } else if (more > 0) {
                Contract c = o.alloc.isEmpty() ? null : contract(b, o.alloc.get(0)[0]);
                if (c == null || c.held - c.frozen < more) return err(ERR_FLAT_QTY);
                c.frozen += more;
                o.alloc.get(0)[1] += more;
            }
            o.qty = qty;
            o.price = price;
            int[] q = quote(w);
            if (crosses(o, q)) fill(b, o, o.dir == 'B' ? q[1] : q[0], C_USER_OPEN);
            return new int[]{o.serial, 0};
        }
        if (o.openFlat != 'A' || o.filled == 0) return err(ERR_ORIGINAL);
        boolean any = false;
        for (Contract c : b.contracts) {
            if (c.orderNo != o.serial || c.held == 0) continue;
            int check = stops(c.dir, c.price, profit, loss);
            if (check != 0) return err(check);
            any = true;
        }
        if (!any) return err(ERR_CLOSED);
        for (Contract c : b.contracts) {
            if (c.orderNo == o.serial && c.held > 0) {
                c.profit = profit;
                c.loss = loss;
            }
        }
        o.profit = profit;
        o.loss = loss;
        return new int[]{o.serial, 0};
    }

    /** Fills what is left of an order at a price: an opening makes a contract, a closing closes its contracts. */
    private void fill(Book b, Order o, int price, int kind) {
        Market.Ware w = market.wares.get(o.ware);
        int n = o.remaining();
        if (o.openFlat == 'A') {
            Contract c = new Contract();
            c.date = market.today;
            c.no = nextDeal++;
            c.time = now();
            c.orderDate = o.date;
            c.orderNo = o.serial;
            c.ware = o.ware;
            c.dir = o.dir;
            c.price = price;
            c.profit = o.profit;
            c.loss = o.loss;
            c.qty = c.held = n;
            c.bail = margin(w, price, n);
            c.brokerage = brokerage(w, n);
            b.contracts.add(c);
            Deal d = deal(c.no, o, price, n, 'A', kind);
            d.contNo = c.no;
            d.openPrice = price;
            d.openDate = c.date;
            d.openTime = c.time;
            d.profitPrice = c.profit;
            d.lossPrice = c.loss;
            d.brokerage = c.brokerage;
            d.bail = c.bail;
            d.openBrokerage = c.brokerage;
            b.deals.add(d);
            o.filled += n;
            o.bail += c.bail;
            o.brokerage += c.brokerage;
            water(b, W_BROKERAGE, WO_OPEN, o.date, c.no, -c.brokerage, -c.brokerage);
            water(b, W_BAIL, WO_OPEN, o.date, c.no, c.bail, 0);
        } else {
            for (int[] a : o.alloc) {
                Contract c = contract(b, a[0]);
                c.frozen -= a[1];
                close(b, w, c, a[1], price, o, kind == C_USER_OPEN ? C_USER_FLAT : kind);
            }
            o.alloc.clear();
            o.filled += n;
        }
    }

    private Deal deal(int no, Order o, int price, int qty, char openFlat, int kind) {
        Deal d = new Deal();
        d.date = market.today;
        d.no = no;
        d.time = now();
        d.orderDate = o.date;
        d.orderNo = o.serial;
        d.ware = o.ware;
        d.dir = o.dir;
        d.openFlat = openFlat;
        d.price = price;
        d.qty = qty;
        d.kind = kind;
        return d;
    }

    private void close(Book b, Market.Ware w, Contract c, int k, int price, Order o, int kind) {
        long before = c.bailHeld();
        c.held -= k;
        c.flatCount++;
        long released = before - c.bailHeld();
        long profit = floating(w, c, k, price);
        long brok = brokerage(w, k);
        Deal d = deal(nextDeal++, o, price, k, 'B', kind);
        d.contNo = c.no;
        d.openPrice = c.price;
        d.openDate = c.date;
        d.openTime = c.time;
        d.profitPrice = c.profit;
        d.lossPrice = c.loss;
        d.brokerage = brok;
        d.bail = released;
        d.profit = profit;
        d.openBrokerage = c.brokerage * k / c.qty;
        b.deals.add(d);
        o.brokerage += brok;
        water(b, W_PROFIT, WO_FLAT, o.date, d.no, profit, profit);
        water(b, W_FLAT_BROKERAGE, WO_FLAT, o.date, d.no, -brok, -brok);
        water(b, W_BAIL, WO_FLAT, o.date, d.no, -released, 0);
    }

    /**
     * One round of the matcher: resting orders whose price the quote now crosses fill, and contracts whose
     * take-profit or stop-loss the last price reaches are closed by a system order (types 6 and 5).
     */
    public synchronized void match() {
        for (Book b : books.values()) {
            for (Order o : new ArrayList<>(b.orders)) {
                if (o.remaining() <= 0) continue;
                int[] q = quote(market.wares.get(o.ware));
                if (crosses(o, q)) fill(b, o, o.dir == 'B' ? q[1] : q[0], C_USER_OPEN);
            }
            for (Contract c : new ArrayList<>(b.contracts)) {
                int free = c.held - c.frozen;
                if (free <= 0 || (c.profit == 0 && c.loss == 0)) continue;
                int[] q = quote(market.wares.get(c.ware));
                int sign = c.dir == 'B' ? 1 : -1;
                boolean takeProfit = c.profit != 0 && (long) (q[2] - c.profit) * sign >= 0;
                boolean stopLoss = c.loss != 0 && (long) (c.loss - q[2]) * sign >= 0;
                if (!takeProfit && !stopLoss) continue;
                Order o = new Order();
                o.date = market.today;
                o.serial = nextOrder++;
                o.time = now();
                o.ware = c.ware;
                o.dir = c.dir == 'B' ? 'S' : 'B';
                o.openFlat = 'B';
                o.type = (short) (takeProfit ? 6 : 5);
                o.price = o.dir == 'B' ? q[1] : q[0];
                o.qty = free;
                o.alloc.add(new int[]{c.no, free});
                c.frozen += free;
                b.orders.add(o);
                fill(b, o, o.price, C_SYSTEM_FLAT);
            }
        }
    }

    // ---- history by day, for the reports

    /** The cash before any recorded funds flow. */
    long firstCash(Book b) {
        long cash = b.trader.balance;
        for (Water w : b.waters) cash -= w.changed;
        return cash;
    }

    /** What a contract still held at the end of a day. */
    static int heldAt(Book b, Contract c, int date) {
        if (c.date > date) return 0;
        int held = c.qty;
        for (Deal d : b.deals) {
            if (d.openFlat == 'B' && d.contNo == c.no && d.date <= date) held -= d.qty;
        }
        return held;
    }

    /** The ware's closing price of a day (the last price for today). */
    int closeOf(Market.Ware w, int date) {
        if (date >= market.today) return quote(w)[2];
        int close = w.prevClose;
        for (Market.Bar bar : w.days) {
            if (bar.date <= date) close = bar.close;
        }
        return close;
    }
}
