/*
 * Stand-in for the firm's trade server (TS), which can't be had: trader login, demo registration and the trade
 * requests (funds, usable quantity, orders with cancel and edit, order / trade pages, open contracts, holdings,
 * cancelled orders), answered from the stand-in Trading's history for the trader logged in on the connection.
 * A matcher fills resting orders and take-profit / stop-loss as the Market's quotes move.
 */
package standin;

import com.daldanix.network.BullCommunication;
import com.daldanix.network.entity.CheDanHeadAnsw;
import com.daldanix.network.entity.ContractHeadAnsw;
import com.daldanix.network.entity.ContractPageHeadAnsw;
import com.daldanix.network.entity.DelePageHeadAnsw;
import com.daldanix.network.entity.LoginAnsw;
import com.daldanix.network.entity.OMQueryCheDanAnsw;
import com.daldanix.network.entity.OMQueryTraderWaterAnsw;
import com.daldanix.network.entity.OMQueryTraderWaterReq;
import com.daldanix.network.entity.PositionHeadAnsw;
import com.daldanix.network.entity.TCChiCangQueryAnsw;
import com.daldanix.network.entity.TCContractAnsw;
import com.daldanix.network.entity.TCLoginReq;
import com.daldanix.network.entity.TCOrderAnsw;
import com.daldanix.network.entity.TCOrderQueryAnsw;
import com.daldanix.network.entity.TCOrderReq;
import com.daldanix.network.entity.TCPageOrderQueryReq;
import com.daldanix.network.entity.TCSimulateRegisterAnsw;
import com.daldanix.network.entity.TCTraderMoneyAnsw;
import com.daldanix.network.entity.TCUsefulQuanlityAnsw;
import com.daldanix.network.entity.TCUsefulQuanlityReq;
import com.daldanix.utils.Aes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TsStandIn extends TcpStandIn {

    /** Funds a demo trader starts with: 1,000,000 yuan. */
    public static final long DEMO_FUNDS = 1_000_000_000L;
    /** The app sizes most list answers by the signed 16-bit head length. */
    private static final int MAX_PACKET = 32767;

    private final Exchange exchange;
    public final Trading trading;
    private final Random random = new Random();
    /** Milliseconds between two rounds of the matcher. */
    public volatile long matchMillis = 300;

    public TsStandIn(Exchange exchange) {
        this.exchange = exchange;
        this.trading = new Trading(exchange);
    }

    @Override
    protected void background() {
        while (running) {
            try {
                Thread.sleep(matchMillis);
                trading.match();
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handle(Session s, int type, byte[] p) throws Exception {
        switch (type) {
            case 1: login(s, unpack(new TCLoginReq(), p)); break;
            case 48: simulateRegister(s); break;
            case 16: funds(s); break;
            case 62: usable(s, unpack(new TCUsefulQuanlityReq(), p)); break;
            case 7: order(s, unpack(new TCOrderReq(), p)); break;
            case 92: orderPage(s, unpack(new TCPageOrderQueryReq(), p)); break;
            case 93: dealPage(s, unpack(new TCPageOrderQueryReq(), p)); break;
            case 9: contracts(s); break;
            case 8: orders(s); break;
            case 59: holdings(s); break;
            case 52: {
                OMQueryTraderWaterReq req = unpack(new OMQueryTraderWaterReq(), p);
                if (req.m_nAttr == BullCommunication.EREQ_ATTR.EATTR_TRADER.getI()) moneyWaters(s, req);
                else cancels(s, req);
                break;
            }
            default: break; // heartbeats (4) need no answer
        }
    }

    private void login(Session s, TCLoginReq req) throws Exception {
        Exchange.Trader t = exchange.login(text(req.m_nUser), req.m_cPassword);
        s.user = t;
        LoginAnsw answ = new LoginAnsw();
        answ.setHead(head(1));
        answ.setM_nErr(t == null ? 2 : 0);
        answ.setM_nValidDays(365);
        answ.setM_nTraderID(t == null ? 0 : t.id);
        s.send(frame(answ, null));
    }

    private Trading.Book book(Session s) {
        return s.user instanceof Exchange.Trader ? trading.book((Exchange.Trader) s.user) : null;
    }

    private static long traderId(Trading.Book b) {
        return b == null ? 0 : b.trader.id;
    }

    /** Demo registration (48): a new trader with a generated user and password and the demo funds. */
    private void simulateRegister(Session s) throws Exception {
        String password = String.format("%06d", random.nextInt(1_000_000));
        Exchange.Trader t;
        synchronized (exchange) {
            String user;
            do {
                user = String.format("sim%05d", random.nextInt(100_000));
            } while (exchange.traders.containsKey(user));
            t = exchange.add(user, password);
        }
        trading.inOut(t, DEMO_FUNDS, true);
        TCSimulateRegisterAnsw answ = new TCSimulateRegisterAnsw();
        answ.m_Head = head(48);
        answ.m_nTrader = (int) t.id;
        answ.m_cUser = text(t.user, 8, "US-ASCII");
        answ.m_cPassword = java.util.Arrays.copyOf(Aes.encrypt(password), 16);
        s.send(frame(answ, null));
    }

    /** Funds (16), from the trader's cash, the margin held, the frozen orders and today's history. */
    private void funds(Session s) throws Exception {
        Trading.Book b = book(s);
        TCTraderMoneyAnsw a = new TCTraderMoneyAnsw();
        a.setHead(head(16));
        if (b != null) {
            synchronized (trading) {
                Trading.Funds f = trading.funds(b);
                int today = exchange.market.today;
                long in = 0, out = 0, brokerage = 0, profit = 0, changed = 0, buyMoney = 0, saleMoney = 0;
                for (Trading.Water w : b.waters) {
                    if (w.date != today) continue;
                    changed += w.changed;
                    if (w.type == Trading.W_IN) in += w.changed;
                    if (w.type == Trading.W_OUT) out -= w.changed;
                    if (w.type == Trading.W_BROKERAGE || w.type == Trading.W_FLAT_BROKERAGE) brokerage -= w.changed;
                    if (w.type == Trading.W_PROFIT) profit += w.changed;
                }
                Trading.Deal last = null;
                for (Trading.Deal d : b.deals) {
                    last = d;
                    if (d.date != today) continue;
                    long money = (long) d.price * d.qty * exchange.market.wares.get(d.ware).quantityHand;
                    if (d.dir == 'B') buyMoney += money;
                    else saleMoney += money;
                }
                a.setM_nTrader(b.trader.id);
                a.setM_nBalance(f.cash - changed);
                a.setM_nInMoney(in);
                a.setM_nOutMoney(out);
                a.setM_nBailMoney(f.bail);
                a.setM_nBrokerage(brokerage);
                a.setM_nProfitLoss(profit);
                a.setM_nFloatProfitLoss(f.floatProfit);
                a.setM_nNetAssets(f.netAssets);
                a.setM_nTempBrokerage(f.tempBrokerage);
                a.setM_nTempBail(f.tempBail);
                a.setM_nLastTradeDate(last == null ? 0 : last.date);
                a.setM_nLastTradeTime(last == null ? 0 : last.time);
                a.setM_nRemain(f.cash);
                a.setM_nCanUseMoney(f.canUse);
                a.setM_nCanOutMoney(f.canOut);
                a.setM_NTotalMarket(f.totalMarket);
                a.setM_nBuyContMoney(buyMoney);
                a.setM_nSaleContMoney(saleMoney);
            }
        }
        s.send(frame(a, null));
    }

    /** Usable quantity (62): the hands the trader's usable funds open at the price, buying and selling. */
    private void usable(Session s, TCUsefulQuanlityReq req) throws Exception {
        Trading.Book b = book(s);
        long[] q = b == null ? new long[]{0, 0} : trading.usable(b, text(req.m_cWare), req.m_nPrice);
        TCUsefulQuanlityAnsw a = new TCUsefulQuanlityAnsw();
        a.setHead(head(62));
        a.setM_nTrader(traderId(b));
        a.setM_cWareID(java.util.Arrays.copyOf(req.m_cWare, 12));
        a.setM_nBuyQuantity(q[0]);
        a.setM_nSaleQuantity(q[1]);
        s.send(frame(a, null));
    }

    /** Order, cancel ('C') and edit (type 3) (7): the order number, or 0 and the check code. */
    private void order(Session s, TCOrderReq req) throws Exception {
        int[] r = trading.order(book(s), text(req.m_cWare), (char) req.m_cBuyOrSal, (char) req.m_cOpenOrFlat,
                req.m_nOrderType, req.m_nSerialNo, req.m_nPrice, req.m_nQuotity, req.m_nProfitPrice, req.m_nLossPrice);
        TCOrderAnsw a = new TCOrderAnsw();
        a.setHead(head(7));
        a.setM_nOrderDate(exchange.market.today);
        a.setM_nOrderNo(r[0]);
        a.setM_nRet(r[1]);
        s.send(frame(a, null));
    }

    /** Today's orders and those still resting, newest first. */
    private List<Trading.Order> todayOrders(Trading.Book b) {
        List<Trading.Order> out = new ArrayList<>();
        if (b == null) return out;
        for (Trading.Order o : b.orders) {
            if (o.date == exchange.market.today || o.remaining() > 0) out.add(o);
        }
        Collections.reverse(out);
        return out;
    }

    private TCOrderQueryAnsw orderRecord(Trading.Book b, Trading.Order o) {
        Market.Ware w = exchange.market.wares.get(o.ware);
        boolean resting = o.openFlat == 'A' && o.remaining() > 0;
        TCOrderQueryAnsw a = new TCOrderQueryAnsw();
        a.setM_nDate(o.date);
        a.setM_nSerialNo(o.serial);
        a.setM_cWareID(text(o.ware, 12, "GB2312"));
        a.setM_nPrice(o.price);
        a.setM_nProfitPrice(o.profit);
        a.setM_nLossPrice(o.loss);
        a.setM_nQuotity(o.qty - o.cancelled);
        a.setM_nContNum(o.filled);
        a.setM_nTime(o.time);
        a.setM_nBrokerage((int) (o.brokerage + (resting ? Trading.brokerage(w, o.remaining()) : 0)));
        a.setM_nBailMoney((int) (o.bail + (resting ? Trading.margin(w, o.price, o.remaining()) : 0)));
        a.setM_cBuyOrSal(o.dir);
        a.setM_cOpenFlat(o.openFlat);
        a.setM_nOrderType(o.type);
        a.setM_nTraderID(b.trader.id);
        return a;
    }

    /** Orders, a page (92): DelePageHeadAnsw {total, offset, count}. */
    private void orderPage(Session s, TCPageOrderQueryReq req) throws Exception {
        Trading.Book b = book(s);
        List<TCOrderQueryAnsw> page = new ArrayList<>();
        int total;
        synchronized (trading) {
            List<Trading.Order> all = todayOrders(b);
            total = all.size();
            for (Trading.Order o : slice(all, req.m_nOffset, req.m_nCount, 24, 78)) page.add(orderRecord(b, o));
        }
        DelePageHeadAnsw h = new DelePageHeadAnsw();
        h.m_nFlag = 126;
        h.m_nType = 92;
        h.m_nTotal = total;
        h.m_nOffset = Math.max(0, req.m_nOffset);
        h.m_nCount = page.size();
        h.m_nTraderID = traderId(b);
        s.send(frame(h, page));
    }

    /** A page of a list: offset, count, and no more records than fit a packet of head + n x size. */
    private static <T> List<T> slice(List<T> all, int offset, int count, int headSize, int recordSize) {
        int from = Math.min(Math.max(0, offset), all.size());
        int n = count <= 0 ? all.size() : count;
        n = Math.min(n, (MAX_PACKET - headSize) / recordSize);
        return all.subList(from, Math.min(all.size(), from + n));
    }

    private TCContractAnsw dealRecord(Trading.Book b, Trading.Deal d) {
        TCContractAnsw a = new TCContractAnsw();
        a.setM_nDate(d.date);
        a.setM_nContNo(d.no);
        a.setM_nOrderDate(d.orderDate);
        a.setM_nOrderNo(d.orderNo);
        a.setM_nContNum(d.qty);
        a.setM_nFlatNum(d.openFlat == 'B' ? d.qty : 0);
        a.setM_nContPrice(d.price);
        a.setM_nProfitPrice(d.profitPrice);
        a.setM_nLossPrice(d.lossPrice);
        a.setM_nBailMoney((int) d.bail);
        a.setM_nBrokerage((int) d.brokerage);
        a.setM_cWareID(text(d.ware, 12, "GB2312"));
        a.setM_cBuyOrSal(d.dir);
        a.setM_cOpenFlat(d.openFlat);
        a.setM_nTime(d.time);
        a.setM_nPositionPrice(d.openPrice);
        a.setM_nTrader(b.trader.id);
        return a;
    }

    private TCContractAnsw contractRecord(Trading.Book b, Trading.Contract c) {
        TCContractAnsw a = new TCContractAnsw();
        a.setM_nDate(c.date);
        a.setM_nContNo(c.no);
        a.setM_nOrderDate(c.orderDate);
        a.setM_nOrderNo(c.orderNo);
        a.setM_nContNum(c.held);
        a.setM_nFlatNum(c.qty - c.held);
        a.setM_nContPrice(c.price);
        a.setM_nProfitPrice(c.profit);
        a.setM_nLossPrice(c.loss);
        a.setM_nBailMoney((int) c.bailHeld());
        a.setM_nBrokerage((int) c.brokerage);
        a.setM_cWareID(text(c.ware, 12, "GB2312"));
        a.setM_cBuyOrSal(c.dir);
        a.setM_cOpenFlat('A');
        a.setM_nFlatCount((short) c.flatCount);
        a.setM_nTime(c.time);
        a.setM_nPositionPrice(c.price);
        a.setM_nTrader(b.trader.id);
        return a;
    }

    /** Today's deals, a page (93): ContractPageHeadAnsw {count, total, offset}. */
    private void dealPage(Session s, TCPageOrderQueryReq req) throws Exception {
        Trading.Book b = book(s);
        List<TCContractAnsw> page = new ArrayList<>();
        int total = 0;
        if (b != null) {
            synchronized (trading) {
                List<Trading.Deal> all = new ArrayList<>();
                for (Trading.Deal d : b.deals) if (d.date == exchange.market.today) all.add(d);
                Collections.reverse(all);
                total = all.size();
                for (Trading.Deal d : slice(all, req.m_nOffset, req.m_nCount, 24, 90)) page.add(dealRecord(b, d));
            }
        }
        ContractPageHeadAnsw h = new ContractPageHeadAnsw();
        h.m_nFlag = 126;
        h.m_nType = 93;
        h.m_nCount = page.size();
        h.m_nTotal = total;
        h.m_nOffset = Math.max(0, req.m_nOffset);
        h.m_nTraderID = traderId(b);
        s.send(frame(h, page));
    }

    /** Open contracts (9): every contract still holding, newest first. */
    private void contracts(Session s) throws Exception {
        Trading.Book b = book(s);
        List<TCContractAnsw> list = new ArrayList<>();
        if (b != null) {
            synchronized (trading) {
                List<Trading.Contract> open = new ArrayList<>();
                for (Trading.Contract c : b.contracts) if (c.held > 0) open.add(c);
                Collections.reverse(open);
                for (Trading.Contract c : slice(open, 0, 0, 16, 90)) list.add(contractRecord(b, c));
            }
        }
        ContractHeadAnsw h = new ContractHeadAnsw();
        h.m_nFlag = 126;
        h.m_nType = 9;
        h.count = list.size();
        h.m_nTraderID = traderId(b);
        s.send(frame(h, list));
    }

    /** Orders (8): today's and the resting ones, newest first. */
    private void orders(Session s) throws Exception {
        Trading.Book b = book(s);
        List<TCOrderQueryAnsw> list = new ArrayList<>();
        synchronized (trading) {
            for (Trading.Order o : slice(todayOrders(b), 0, 0, 16, 78)) list.add(orderRecord(b, o));
        }
        ContractHeadAnsw h = new ContractHeadAnsw();
        h.m_nFlag = 126;
        h.m_nType = 8;
        h.count = list.size();
        h.m_nTraderID = traderId(b);
        s.send(frame(h, list));
    }

    /**
     * Holdings (59), one row per ware held or traded today: long and short hands held, hands held at the start
     * of the day, frozen by resting closing orders, cost, average price, market value, floating and realised P/L.
     */
    private void holdings(Session s) throws Exception {
        Trading.Book b = book(s);
        List<TCChiCangQueryAnsw> list = new ArrayList<>();
        if (b != null) {
            synchronized (trading) {
                int today = exchange.market.today, yesterday = lastDayBefore(today);
                Map<String, long[]> rows = new LinkedHashMap<>();
                // {long, short, start of day, frozen, cost, floating, realised}
                for (Trading.Contract c : b.contracts) {
                    int start = Trading.heldAt(b, c, yesterday);
                    if (c.held == 0 && start == 0 && c.date != today) continue;
                    long[] r = rows.computeIfAbsent(c.ware, k -> new long[7]);
                    Market.Ware w = exchange.market.wares.get(c.ware);
                    r[c.dir == 'B' ? 0 : 1] += c.held;
                    r[2] += start;
                    r[3] += c.frozen;
                    r[4] += (long) c.price * c.held * w.quantityHand;
                    r[5] += Trading.floating(w, c, c.held, trading.closeOf(w, today));
                }
                for (Trading.Deal d : b.deals) {
                    if (d.date == today && d.openFlat == 'B') rows.computeIfAbsent(d.ware, k -> new long[7])[6] += d.profit;
                }
                for (Map.Entry<String, long[]> e : rows.entrySet()) {
                    Market.Ware w = exchange.market.wares.get(e.getKey());
                    long[] r = e.getValue();
                    int held = (int) (r[0] + r[1]);
                    int last = trading.closeOf(w, today);
                    TCChiCangQueryAnsw a = new TCChiCangQueryAnsw();
                    a.setM_cWareID(text(w.code, 12, "GB2312"));
                    a.setM_nBuyTotal((int) r[0]);
                    a.setM_nSaleTotal((int) r[1]);
                    a.setM_nInitTotal((int) r[2]);
                    a.setM_nProfit(r[6]);
                    a.setM_nContMoney(r[4]);
                    a.setM_nFrozenTotal((int) r[3]);
                    a.setM_nCanUseQuantity((int) (held - r[3]));
                    a.setM_nContQuantity(held);
                    a.setM_nAvgPrice(held == 0 ? 0 : (int) (r[4] / ((long) held * w.quantityHand)));
                    a.setM_nProfitLossRate(r[4] == 0 ? 0 : (int) (r[5] * 100 / r[4]));
                    a.setM_nHoldValue(r[4]);
                    a.setM_nMarketValue((long) last * held * w.quantityHand);
                    a.setM_nFloatProfitLoss(r[5]);
                    list.add(a);
                }
            }
        }
        list = slice(list, 0, 0, 16, 96);
        PositionHeadAnsw h = new PositionHeadAnsw();
        h.m_nFlag = 126;
        h.m_nType = 59;
        h.count = list.size();
        h.m_nTraderID = traderId(b);
        s.send(frame(h, list));
    }

    /** The day before a YYYYMMDD date. */
    static int lastDayBefore(int date) {
        return Market.date(java.time.LocalDate.parse(String.valueOf(date),
                java.time.format.DateTimeFormatter.BASIC_ISO_DATE).minusDays(1));
    }

    /** The head of a reply to a type-52 request: the page's place in all the records, and the trader. */
    private CheDanHeadAnsw waterHead(int type, OMQueryTraderWaterReq req, int total, int count, Trading.Book b) {
        CheDanHeadAnsw h = new CheDanHeadAnsw();
        h.m_nFlag = 126;
        h.m_nType = (byte) type;
        h.m_nTotal = total;
        h.m_nOffset = Math.max(0, req.m_nOffset);
        h.count = count;
        h.m_nTraderID = traderId(b);
        return h;
    }

    /** The trader's money in and out of today (52 asked with EATTR_TRADER), answered as type 32, oldest first. */
    private void moneyWaters(Session s, OMQueryTraderWaterReq req) throws Exception {
        Trading.Book b = book(s);
        List<OMQueryTraderWaterAnsw> page = new ArrayList<>();
        int total = 0;
        if (b != null) {
            synchronized (trading) {
                List<Trading.Water> all = new ArrayList<>();
                for (Trading.Water w : b.waters) {
                    if (w.date == exchange.market.today && (w.type == Trading.W_IN || w.type == Trading.W_OUT)) all.add(w);
                }
                total = all.size();
                for (Trading.Water w : slice(all, req.m_nOffset, req.m_nCount, 24, 68)) {
                    OMQueryTraderWaterAnsw a = new OMQueryTraderWaterAnsw();
                    a.setM_nDate(w.date);
                    a.setM_nTime(w.time);
                    a.setM_nSerial(w.serial);
                    a.setM_nTraderID((int) b.trader.id);
                    a.setM_nMoneyType((short) w.type);
                    a.setM_nOrderType((short) w.orderType);
                    a.setM_nOrderDate(w.orderDate);
                    a.setM_nOrderNO(w.orderNo);
                    a.setM_nMoney(w.money);
                    a.setM_nChangedMoney(w.changed);
                    a.setM_nRemain(w.remain);
                    page.add(a);
                }
            }
        }
        CheDanHeadAnsw h = waterHead(32, req, total, page.size(), b);
        s.send(frame(h, page));
    }

    /** Cancelled orders (52): today's cancellations, newest first, a page as the request asks. */
    private void cancels(Session s, OMQueryTraderWaterReq req) throws Exception {
        Trading.Book b = book(s);
        List<OMQueryCheDanAnsw> page = new ArrayList<>();
        int total = 0;
        if (b != null) {
            synchronized (trading) {
                List<Trading.Cancel> all = new ArrayList<>();
                for (Trading.Cancel c : b.cancels) if (c.date == exchange.market.today) all.add(c);
                Collections.reverse(all);
                total = all.size();
                for (Trading.Cancel c : slice(all, req.m_nOffset, req.m_nCount, 24, 122)) {
                    Trading.Order o = c.order;
                    OMQueryCheDanAnsw a = new OMQueryCheDanAnsw();
                    a.setM_nCancelDate(c.date);
                    a.setM_nCancelSerialNo(c.serial);
                    a.setM_nDate(o.date);
                    a.setM_nSerialNo(o.serial);
                    a.setM_cWareID(text(o.ware, 12, "GB2312"));
                    a.setM_nUser(text(b.trader.user, 8, "GB2312"));
                    a.setM_nPrice(o.price);
                    a.setM_nProfitPrice(o.profit);
                    a.setM_nLossPrice(o.loss);
                    a.setM_nQuotity(o.qty);
                    a.setM_nContNum(o.filled);
                    a.setM_nTime(c.time);
                    a.setM_nBrokerage((int) o.brokerage);
                    a.setM_nBailMoney((int) o.bail);
                    a.setM_nRemainder(c.remainder);
                    a.setM_nNetAssets(c.netAssets);
                    a.setM_cBuyOrSal(o.dir);
                    a.setM_cOpenFlat(o.openFlat);
                    a.setM_nOrderType(o.type);
                    a.setM_nCancelNum(c.qty);
                    a.setM_nTrader(b.trader.id);
                    page.add(a);
                }
            }
        }
        CheDanHeadAnsw h = waterHead(52, req, total, page.size(), b);
        byte[] packet;
        try {
            packet = frame(h, page);
        } catch (struct.StructException e) {
            // OMQueryCheDanAnsw packs only once its m_cNickName has accessors (the app can't unpack it either)
            System.err.println("TsStandIn 52: " + e.getMessage());
            h.count = 0;
            packet = frame(h, null);
        }
        s.send(packet);
    }
}
