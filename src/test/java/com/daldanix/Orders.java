package com.daldanix;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.daldanix.config.Config;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.TCOrderAnsw;
import com.daldanix.network.entity.TCOrderReq;

import java.util.Arrays;

import standin.Market;
import standin.Trading;

/**
 * Orders for the report tests, sent to the stand-in TS as the app sends them (BullRequestManager.orderReq on the
 * trade connection the login made), each waited for; then the screen under test takes the trade handler.
 */
final class Orders {
    private Orders() {
    }

    /** One order (dir 'B'/'S'/'C', openFlat 'A'/'B', type 0 limit / 2 market); returns its number, 0 if refused. */
    static int send(AppDriver app, String ware, char dir, char openFlat, int type, int price, int qty, int serial)
            throws Exception {
        TCOrderReq req = new TCOrderReq();
        // Arrays.copyOf pads the name with zero bytes to the 12-byte ware field, or cuts a longer
        // one: "XAG" is 3 bytes and then 9 zeros.
        req.m_cWare = Arrays.copyOf(ware.getBytes("US-ASCII"), 12);
        req.m_cBuyOrSal = (byte) dir;
        req.m_cOpenOrFlat = (byte) openFlat;
        req.m_nOrderType = (short) type;
        req.m_nPrice = price;
        req.m_nQuotity = qty;
        req.m_nSerialNo = serial;
        req.m_nDate = app.servers.market.today;
        req.m_nTraderID = Config.TraderID;
        // This is a one-element array so that the handler, an inner class, can hand the answer to
        // the waiting lambda.
        TCOrderAnsw[] answ = new TCOrderAnsw[1];
        BullRequestManager trade = BullRequestManager.getTradeInstance();
        // This replaces whatever handler the trade connection had. Only message 7 is taken; any
        // other reply sent meanwhile is dropped.
        trade.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 7) answ[0] = (TCOrderAnsw) msg.obj;
            }
        });
        trade.orderReq(req);
        // The test fails here if no answer arrives within 10 s.
        assertTrue("order answer", app.waitFor(() -> answ[0] != null, 10000));
        return answ[0].getM_nOrderNo();
    }

    /** A market buy that fills at once: opens a contract of qty hands. */
    static int buy(AppDriver app, String ware, int qty) throws Exception {
        return send(app, ware, 'B', 'A', 2, 0, qty, 0);
    }

    /** A limit buy at the lowest price the ware allows today: it rests. */
    static int rest(AppDriver app, String ware, int qty) throws Exception {
        Market.Ware w = app.servers.market.wares.get(ware);
        // This rounds the down limit up to a whole tick so the price stays inside the limit. With
        // downLimit 1003 and tick 5: (1003 + 4) / 5 * 5 = 1005.
        int low = (Trading.downLimit(w) + w.tick - 1) / w.tick * w.tick;
        return send(app, ware, 'B', 'A', 0, low, qty, 0);
    }

    static Trading.Book book(AppDriver app) {
        return app.servers.ts.trading.book(app.servers.exchange.traders.get(Sessions.USER));
    }
}
