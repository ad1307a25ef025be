/*
 * Modifies and deletes a resting order through BullOrderEditActivity. setUp freezes quotes, logs
 * in, rests one AU50 buy of quantity 1 on the trading server, then asks the app's trade request
 * manager for the order page and waits for message 92 to get the row the edit screen is launched
 * with. Each test then works the screen and checks both the result screen, through assertResult,
 * and the first order (or cancel) in the trading book.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.TabHost;

import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.QCWareDataAnsw;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.TCOrderQueryAnsw;
import com.daldanix.utils.INBUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Market;
import standin.Trading;

/**
 * BullOrderEditActivity (trade.md): a resting AU50 buy of demo001, read back through the app's order page (92),
 * is modified (quantity, stop loss, take profit) or deleted; the result screen's back goes to the orders tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderEditTest {
    private AppDriver app;
    private Market.Ware au;
    private Trading.Book book;
    /**
     * The resting order's price in thousandths, as the trading server holds it.
     */
    private int price;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
        // 3_600_000 ms is one hour between pushes, so quotes do not move during a test.
        app.servers.qs.pushMillis = 3_600_000;
        au = app.servers.market.wares.get("AU50");
        au.bailFlag = 'A';   // margin per hand, so the margin shown follows the quantity
        Quotes.start(app);
        Sessions.logIn(app);
        book = Orders.book(app);
        Orders.rest(app, "AU50", 1);
        price = order().price;

        AtomicReference<TCOrderQueryAnsw> row = new AtomicReference<>();
        // A handler on the shared trade instance keeps the first row of the list carried by
        // message 92 and ignores every other message.
        BullRequestManager.getTradeInstance().setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 92) row.set(((List<TCOrderQueryAnsw>) msg.obj).get(0));
            }
        });
        BullRequestManager.getTradeInstance().orderPageQueryReq(Config.TraderID, 0);
        // The reply is asynchronous, so the row is awaited before the edit screen is launched with
        // it as the orderQueryAnsw extra.
        assertTrue(app.waitFor(() -> row.get() != null, 10000));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), BullOrderEditActivity.class).putExtra("orderQueryAnsw", row.get()));
    }

    @After
    public void tearDown() {
        // Quote pushes are stopped before the driver, after every test.
        Quotes.stop();
        app.stop();
    }

    private static String price(int p) {
        // Thousandths to two decimals, e.g. 350120 → 350.12.
        return String.format("%.2f", p / 1000.0);
    }

    private static String margin(String qty) {
        // Uses the app's own margin formulas, buy then sell, so the expected text follows them for
        // any quantity.
        return INBUtils.GetBuyBailValue("AU50", qty, 1) + "/" + INBUtils.GetSellBailValue("AU50", qty, 1) + " CNY";
    }

    private Trading.Order order() {
        return book.orders.get(0);
    }

    private void assertResult(IntSupplier number, String qty, String type) throws Exception {
        assertTrue(app.waitFor(() -> app.top() instanceof BullOrderSuccActivity, 10000));
        // The order number is zero-padded to six digits, e.g. serial 42 → 000042.
        assertEquals(String.format("%06d", number.getAsInt()), app.text("m_nRet"));
        assertEquals(qty, app.text("ware_qty"));
        assertEquals(type, app.text("ordertype"));
        app.click("action_back");
        assertTrue(app.top() instanceof BullMainActivity);
        // Back from the result screen must land on the main activity with the orders tab selected.
        assertEquals("orders", ((TabHost) app.view("tab_host")).getCurrentTabTag());
    }

    @Test
    public void modifiesQuantityAndStops() throws Exception {
        assertEquals("买入", app.text("buyorsale"));
        assertEquals(Sessions.USER, app.text("username"));
        QCWareDataAnsw ware = AppDataSource.wareDataMap.get("AU50");
        // The limits shown are the order price less the ware's minimum loss and plus its minimum
        // profit, e.g. 350000 with 500 gives <349.50.
        assertEquals("<" + price(price - ware.getM_nMinLoss()), app.text("losslimit"));
        assertEquals(">" + price(price + ware.getM_nMinProfit()), app.text("profitlimit"));
        QCWareQuotAnsw quote = AppDataSource.wareQuotMap.get("AU50");
        assertEquals(INBUtils.DoubleFormatTwoPoint((quote.getM_nNewPrice() + ware.getM_nMustMinLoss()) * Config.WARE_PRICE_HAND),
                app.text("orderprice"));
        assertEquals(margin("1"), app.text("prePaied"));

        // 1000 hands is refused by the server with code 9; the book still holds quantity 1.
        app.type("m_nQuotity", "1000");
        app.click("commit");
        assertTrue(app.waitFor(() -> "(9)委托数量非法".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, order().qty);

        app.type("m_nQuotity", "2");
        // qty_right steps 2 to 3, shown as 3.0, and the margin is recomputed for 3.
        app.click("qty_right");
        assertEquals("3.0", app.text("m_nQuotity"));
        assertEquals(margin("3"), app.text("prePaied"));
        ((CheckBox) app.view("set_loss")).setChecked(true);
        // Ticking a stop box fills it one tick past its limit: loss = price − minLoss − tick,
        // profit = price + minProfit + tick.
        int loss = price - ware.getM_nMinLoss() - au.tick, profit = price + ware.getM_nMinProfit() + au.tick;
        ((CheckBox) app.view("set_profit")).setChecked(true);
        assertEquals(price(loss), app.text("m_nLossPrice"));
        assertEquals(price(profit), app.text("m_nProfitPrice"));
        // lossleft moves the loss a tick down and profitright the profit a tick up.
        app.click("lossleft");
        app.click("profitright");
        assertEquals(price(loss - au.tick), app.text("m_nLossPrice"));
        assertEquals(price(profit + au.tick), app.text("m_nProfitPrice"));
        app.click("commit");

        assertResult(() -> order().serial, "3", "买入");
        assertEquals(3, order().qty);
        assertEquals(3, order().remaining());
        // The stops are compared as doubles and may differ by one unit.
        assertEquals(loss - au.tick, order().loss, 1);
        assertEquals(profit + au.tick, order().profit, 1);
    }

    @Test
    public void deleteCancelsTheOrder() throws Exception {
        // Deleting records one cancel whose serial is the number shown, and leaves the order with
        // nothing remaining.
        app.click("delete");
        assertResult(() -> book.cancels.get(0).serial, "1", "撤单");
        assertEquals(0, order().remaining());
        assertEquals(1, book.cancels.size());
    }
}
