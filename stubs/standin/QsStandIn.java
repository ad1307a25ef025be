/*
 * Stand-in for the firm's quote server (QS), which can't be had: quote login, ware list, subscription with a
 * snapshot and then live pushes from the stand-in Market, trends / history K-lines and tick pages computed from
 * the quotes the Market generated.
 */
package standin;

import com.daldanix.network.entity.HEAD;
import com.daldanix.network.entity.QCMarketDataAnsw;
import com.daldanix.network.entity.QCMarketDataHead;
import com.daldanix.network.entity.QCTraderSection;
import com.daldanix.network.entity.QCWareDataAnsw;
import com.daldanix.network.entity.QCWareDataHead;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.QCWareQuotHead;
import com.daldanix.network.entity.QCWareTrendAnsw;
import com.daldanix.network.entity.QCWareTrendHead;
import com.daldanix.network.entity.QCWareTrendReq;
import com.daldanix.network.entity.TCLoginReq;
import com.daldanix.network.entity.TagQCWareDataHead;
import com.daldanix.network.entity.TagQCWareTickAnsw;
import com.daldanix.network.entity.TagQCWareTickReq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class QsStandIn extends TcpStandIn {

    public static final String USER = "hquser", PASSWORD = "hqpass";

    private final Market market;
    private final Map<Session, Set<String>> subscriptions = new ConcurrentHashMap<>();
    /** Milliseconds between two pushes; the first push comes two periods after the snapshot. */
    public volatile long pushMillis = 1000;

    public QsStandIn(Market market) {
        this.market = market;
    }

    @Override
    protected void handle(Session s, int type, byte[] p) throws Exception {
        switch (type) {
            case 1: login(s, unpack(new TCLoginReq(), p)); break;
            case 11: wareInit(s); break;
            case 14: subscribe(s, p); break;
            case 15: case 17: trend(s, type, unpack(new QCWareTrendReq(), p)); break;
            case 64: ticks(s, unpack(new TagQCWareTickReq(), p)); break;
            default: break; // heartbeats (4) need no answer
        }
    }

    private void login(Session s, TCLoginReq req) throws Exception {
        boolean ok = USER.equals(text(req.m_nUser)) && PASSWORD.equals(text(req.m_cPassword));
        s.user = ok ? USER : null;
        com.daldanix.network.entity.QcLoginAnsw answ = new com.daldanix.network.entity.QcLoginAnsw();
        answ.m_Head = head(1);
        answ.m_nErr = (short) (ok ? 0 : 1);
        List<QCTraderSection> sections = new ArrayList<>();
        if (ok) {
            QCTraderSection sec = new QCTraderSection();
            sec.m_nStartTime = Market.SECTION_START;
            sec.m_nSectMin = Market.SECTION_MINUTES;
            sec.m_nSectType = 2;
            sections.add(sec);
        }
        answ.m_nSectionCount = (short) sections.size();
        s.send(frame(answ, sections));
    }

    private void wareInit(Session s) throws Exception {
        if (s.user == null) return;
        Map<Integer, Integer> perMarket = new java.util.TreeMap<>();
        List<QCWareDataAnsw> wares = new ArrayList<>();
        for (Market.Ware w : market.wares.values()) {
            perMarket.merge(w.market, 1, Integer::sum);
            QCWareDataAnsw a = new QCWareDataAnsw();
            a.setM_cWare(text(w.code, 12, "GB2312"));
            a.setM_cWareName(text(w.name, 32, "GB2312"));
            a.setM_nYDayPrice(w.prevClose);
            a.setM_nUpLimitPrice(w.prevClose + w.prevClose / 10);
            a.setM_nDwLimitPrice(w.prevClose - w.prevClose / 10);
            a.setM_nMaxOrderQty(w.maxOrderQty);
            a.setM_nMinOrderUnit(1);
            a.setM_nMinOrderPrice(w.tick);
            a.setM_nQuantityHand(w.quantityHand);
            a.setM_nPriceHand(1);
            a.setM_nMinLoss((short) 20);
            a.setM_nMustMinLoss(w.bailValue / 2);
            a.setM_nBrokerageValue(w.brokerageValue);
            a.setM_nBailValue(w.bailValue);
            a.setM_cBrokerageFlag((byte) 'A');
            a.setM_cBailFlag((byte) w.bailFlag);
            a.setM_nMarket((short) w.market);
            a.setM_nShowIndex((short) w.showIndex);
            a.setM_nPointDelta(w.tick);
            wares.add(a);
        }
        QCMarketDataHead mh = new QCMarketDataHead();
        mh.head = head(12);
        mh.m_nDate = market.today;
        mh.m_nMarketCount = perMarket.size();
        List<QCMarketDataAnsw> markets = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : perMarket.entrySet()) {
            QCMarketDataAnsw m = new QCMarketDataAnsw();
            m.setM_nMarket(e.getKey());
            m.setM_cWareName(text(Market.MARKET_NAMES[e.getKey() - 1], 16, "GB2312"));
            m.setM_nWareCount(e.getValue());
            markets.add(m);
        }
        s.send(frame(mh, markets));
        QCWareDataHead wh = new QCWareDataHead();
        wh.head = head(13);
        wh.m_nDate = market.today;
        wh.m_nCount = wares.size();
        s.send(frame(wh, wares));
    }

    private void subscribe(Session s, byte[] p) throws Exception {
        if (s.user == null) return;
        int count = (p[6] & 0xff) | (p[7] & 0xff) << 8;
        Set<String> codes = ConcurrentHashMap.newKeySet();
        for (int i = 0; i < count && 8 + 12 * i + 12 <= p.length; i++) {
            String code = text(Arrays.copyOfRange(p, 8 + 12 * i, 20 + 12 * i));
            if (market.wares.containsKey(code)) codes.add(code);
        }
        List<QCWareQuotAnsw> quotes = new ArrayList<>();
        for (String code : codes) quotes.add(quote(market.wares.get(code)));
        QCWareQuotHead h = new QCWareQuotHead();
        h.head = head(14);
        h.m_nCount = quotes.size();
        s.send(frame(h, quotes));
        subscriptions.put(s, codes);
    }

    /** Once a period one ware trades, and every session that subscribed to it gets its quote. */
    @Override
    protected void background() {
        List<Market.Ware> all = new ArrayList<>(market.wares.values());
        int next = 0;
        try {
            Thread.sleep(2 * pushMillis);
            while (running) {
                push(all.get(next++ % all.size()));
                Thread.sleep(pushMillis);
            }
        } catch (Exception e) {
            if (running) e.printStackTrace();
        }
    }

    /** One trade of the ware now, its quote pushed to every session that subscribed to it. */
    public void push(Market.Ware w) throws Exception {
        market.step(w);
        QCWareQuotHead h = new QCWareQuotHead();
        h.head = head(14);
        h.m_nCount = 1;
        byte[] packet = frame(h, Collections.singletonList(quote(w)));
        for (Map.Entry<Session, Set<String>> e : subscriptions.entrySet()) {
            if (!sessions.contains(e.getKey())) subscriptions.remove(e.getKey());
            else if (e.getValue().contains(w.code)) e.getKey().send(packet);
        }
    }

    QCWareQuotAnsw quote(Market.Ware w) {
        synchronized (market) {
            QCWareQuotAnsw q = new QCWareQuotAnsw();
            q.setM_nDate(market.today);
            q.setM_nTime(w.time);
            q.setM_cWare(text(w.code, 12, "GB2312"));
            q.setM_nPrePrice(w.prevClose);
            q.setM_nOpenPrice(w.open);
            q.setM_nHighPrice(w.high);
            q.setM_nLowPrice(w.low);
            q.setM_nNewPrice(w.last);
            q.setM_nContQty(w.contQty);
            q.setM_nMoney(w.money);
            q.setM_nIncrease(w.last - w.prevClose);
            q.setM_nUpGad((int) ((w.last - w.prevClose) * 10000L / w.prevClose));
            int[] bid = new int[5], bidQty = new int[5], ask = new int[5], askQty = new int[5];
            for (int i = 0; i < 5; i++) {
                bid[i] = w.bid(i);
                ask[i] = w.ask(i);
                bidQty[i] = 10 * (i + 1) + (int) (w.contQty % 7);
                askQty[i] = 10 * (i + 1) + (int) (w.contQty % 5);
            }
            q.setM_nBidPrice(bid);
            q.setM_nBidQty(bidQty);
            q.setM_nOfferPrice(ask);
            q.setM_nOfferQty(askQty);
            Market.Tick last = w.ticks.isEmpty() ? null : w.ticks.get(w.ticks.size() - 1);
            q.setM_nCurrent(last == null ? 0 : last.qty);
            q.setM_nAvgPrice(w.average());
            return q;
        }
    }

    private void trend(Session s, int type, QCWareTrendReq req) throws Exception {
        String code = text(req.m_cWare);
        Market.Ware w = market.wares.get(code);
        List<QCWareTrendAnsw> bars = new ArrayList<>();
        if (w != null && type == 15) {
            List<Market.Bar> all = market.bars(w, req.m_nPeriod);
            int prev = w.prevClose;
            for (Market.Bar b : all.subList(Math.max(0, all.size() - 1000), all.size())) {
                QCWareTrendAnsw a = new QCWareTrendAnsw();
                a.setM_nDate(b.date);
                a.setM_nTime(b.time);
                a.setM_nOpenPrice(b.open);
                a.setM_nHighPrice(b.high);
                a.setM_nLowPrice(b.low);
                a.setM_nClosePrice(b.close);
                a.setM_nQuantity(b.qty);
                a.setM_nMoney(b.money);
                a.setM_nIncrease(b.close - prev);
                a.setM_nPrePrice(prev);
                if (req.m_nPeriod >= 1500) prev = b.close;
                bars.add(a);
            }
        }
        // the whole series goes on 15; 17 (history) answers with no more bars
        QCWareTrendHead h = new QCWareTrendHead();
        h.setHead(head(type));
        h.setM_nStart(req.m_nStart);
        h.setM_nCount((short) bars.size());
        h.setM_nPeriod(req.m_nPeriod);
        h.setM_cWare(Arrays.copyOf(req.m_cWare, 12));
        s.send(frame(h, bars));
    }

    private void ticks(Session s, TagQCWareTickReq req) throws Exception {
        String code = text(req.m_cWare);
        Market.Ware w = market.wares.get(code);
        List<TagQCWareTickAnsw> page = new ArrayList<>();
        int total = 0;
        if (w != null) {
            synchronized (market) {
                // newest first from m_nStart, sent back in ascending time
                total = w.ticks.size();
                int end = Math.max(0, total - req.m_nStart);
                int begin = Math.max(0, end - req.m_nCount);
                for (Market.Tick t : w.ticks.subList(begin, end)) {
                    TagQCWareTickAnsw a = new TagQCWareTickAnsw();
                    a.setM_nDate(t.date);
                    a.setM_nTime(t.time);
                    a.setM_nLastPrice(t.price);
                    a.setM_nQuantity(t.qty);
                    a.setM_nCount(t.count);
                    page.add(a);
                }
            }
        }
        // 28-byte records: keep the page under the 16-bit length
        page = page.subList(Math.max(0, page.size() - 2000), page.size());
        TagQCWareDataHead h = new TagQCWareDataHead();
        h.setM_Head(head(64));
        h.setM_nTotal(total);
        h.setM_nStart(req.m_nStart);
        h.setM_nCount(page.size());
        h.setM_cWare(Arrays.copyOf(req.m_cWare, 12));
        s.send(frame(h, page));
    }
}
