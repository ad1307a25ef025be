/*
 * Exercises order entry under Robolectric: the order screen's chart and five price levels, then
 * each of its four fragment tabs (market, resting, buy, sell) with their field steppers, local
 * checks, server refusals and result screen, and the ware pickers. open starts quotes (frozen
 * unless a test follows them), logs in and launches the order screen for AU50. Fragment views are
 * found by id name through in, and every typed value or tap is followed by settle. Expected prices
 * and usable quantities are read from the market and trading servers at the moment of the check,
 * so the assertions hold whatever prices those servers produce.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldanix.network.AppDataSource;

import java.util.List;

import cn.zalvelio.kline.INBKLineItemModel;
import cn.zalvelio.kline.INBKLineView;
import cn.zalvelio.kline.datasource.INBKLineDataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Market;
import standin.Trading;

/**
 * Order entry (trade.md BullOrderMainFragmentActivity and its four tabs, BullOrderSuccActivity, BullOrderActivity):
 * the order screen's ware, chart and five levels, the market, resting, buy and sell orders with their checks, the
 * result screen, the ware pickers. Logged in as demo001; quotes stand still after the first push except where a
 * test follows them, so prices the app shows are the stand-in's.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderEntryTest {
    private AppDriver app;
    private Market.Ware au;

    @Before
    public void setUp() throws Exception {
        // Quotes are not started here; each test starts them through open.
        app = new AppDriver(s -> {});
        au = app.servers.market.wares.get("AU50");
    }

    @After
    public void tearDown() {
        // Quotes are stopped after every test, before the driver.
        Quotes.stop();
        app.stop();
    }

    /** Quotes (moving every second, or standing still after the stand-in's first push), login, the order screen. */
    private void open(boolean moving) throws Exception {
        // An hour between pushes leaves quotes as they are after the first one.
        if (!moving) app.servers.qs.pushMillis = 3_600_000;
        Quotes.start(app);
        Sessions.logIn(app);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), BullOrderMainFragmentActivity.class).putExtra("wareId", "AU50"));
    }

    private Trading.Book book() {
        return Orders.book(app);
    }

    private static String price(int p) {
        return String.format("%.2f", p / 1000.0);
    }

    private static int upLimit(Market.Ware w) {
        // Uses the trading server's own price limit, so the checks match what it enforces.
        return Trading.upLimit(w);
    }

    /** A view of one of the four order tabs (they share ids). */
    private View in(int fragmentId, String idName) {
        // The id is resolved by name at run time with getIdentifier and searched inside this one
        // fragment's root.
        View root = ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentById(fragmentId).getView();
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    private void tap(int fragmentId, String idName) throws Exception {
        in(fragmentId, idName).performClick();
        app.settle();
    }

    private String text(int fragmentId, String idName) {
        return ((TextView) in(fragmentId, idName)).getText().toString();
    }

    private void type(int fragmentId, String idName, String s) throws Exception {
        ((TextView) in(fragmentId, idName)).setText(s);
        app.settle();
    }

    private static void pickInDialog(ListView list, int position) {
        // The row is built from the adapter, so this works whether or not the dialog's list has
        // laid out its children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The result screen for an order the stand-in took: number, ware, user, price, quantity and type. */
    private Trading.Order assertResult(int price, String qty, String type) throws Exception {
        assertTrue(app.waitFor(() -> app.top() instanceof BullOrderSuccActivity, 10000));
        List<Trading.Order> orders = book().orders;
        // Exactly one order must have reached the book; the returned order lets the caller check
        // type, fill and stops.
        assertEquals(1, orders.size());
        Trading.Order o = orders.get(0);
        assertNotEquals("失败", app.text("resultflag"));
        assertEquals(String.format("%06d", o.serial), app.text("m_nRet"));
        assertEquals("黄金50", app.text("ware_name").trim());
        assertEquals(Sessions.USER, app.text("username"));
        assertEquals(price(price), app.text("mprice"));
        assertEquals(qty, app.text("ware_qty"));
        assertEquals(type, app.text("ordertype"));
        return o;
    }

    @Test
    public void orderScreenShowsWareChartAndFollowingFiveLevels() throws Exception {
        open(true);
        assertEquals("黄金50", app.text("tv_title").trim());
        int d = app.servers.market.today;
        // today is a yyyymmdd integer: d / 10000 is the year, d / 100 % 100 the month, d % 100 the
        // day.
        assertEquals(String.format("日期  %d-%02d-%02d", d / 10000, d / 100 % 100, d % 100), app.text("tv_finish"));

        INBKLineView k = (INBKLineView) app.view("chart_view");
        assertTrue(app.waitFor(() -> !k.getDataList().isEmpty(), 10000));
        // Every intraday bar must be dated today.
        for (Object bar : k.getDataList()) assertEquals(d, ((INBKLineItemModel) bar).Date);
        app.click("rb_tab2");
        // The chart shares the list the data center caches for AU50 under 1500, so identity rather
        // than contents proves that series was loaded.
        assertTrue(app.waitFor(() -> !k.getDataList().isEmpty() && k.getDataList() == INBKLineDataCenter.shareInstance().getTrend("AU50", 1500), 10000));
        app.click("rb_tab1");   // back to intraday: today's trend again, not the daily bars
        assertTrue(app.waitFor(() -> !k.getDataList().isEmpty() && k.getDataList() != INBKLineDataCenter.shareInstance().getTrend("AU50", 1500), 10000));
        for (Object bar : k.getDataList()) assertEquals(d, ((INBKLineItemModel) bar).Date);
        // rb_tab4 opens a period popup; picking its second row relabels the tab and loads the
        // series cached under period 1.
        app.click("rb_tab4");
        ListView periods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_dialog);
        pickInDialog(periods, 1);
        app.settle();
        assertEquals("1分", app.text("rb_tab4"));
        assertTrue(app.waitFor(() -> !k.getDataList().isEmpty() && k.getDataList() == INBKLineDataCenter.shareInstance().getTrend("AU50", 1), 10000));
        // Refresh resets the chart to the first tab, with klineView type 3.
        app.click("ib_action_refresh");
        assertTrue(((RadioButton) app.view("rb_tab1")).isChecked());
        assertEquals(3, k.klineView.kLineType);

        String[] levels = {"one", "two", "three", "four", "five"};
        // Compares the five bid and ask levels with the market's, each as price / 1000.0, inside a
        // lock on the market so all ten are read from one state.
        java.util.function.BooleanSupplier showsQuote = () -> {
            synchronized (app.servers.market) {
                for (int i = 0; i < 5; i++) {
                    if (!app.text("buy_" + levels[i] + "_price").equals(String.valueOf(au.bid(i) / 1000.0))
                            || !app.text("sale_" + levels[i] + "_price").equals(String.valueOf(au.ask(i) / 1000.0))) return false;
                }
                return true;
            }
        };
        assertTrue(app.waitFor(showsQuote, 5000));
        String first = app.text("buy_one_price");
        // Waits for the best bid to change and for all levels to match again, showing the screen
        // follows pushes.
        assertTrue(app.waitFor(() -> !app.text("buy_one_price").equals(first) && showsQuote.getAsBoolean(), 30000));
    }

    @Test
    public void marketOrderFillsAtTheOfferAndResultOpensTheOrdersTab() throws Exception {
        open(false);
        int f = R.id.fragement_order, ask = au.ask(0);
        // usable gives the buyable and sellable quantities for this book at the ask, [0] for buy
        // and [1] for sell.
        long[] usable = app.servers.ts.trading.usable(book(), "AU50", ask);
        assertTrue(app.waitFor(() -> text(f, "useBuyNum").equals(String.valueOf(usable[0])), 10000));
        assertEquals(String.valueOf(usable[1]), text(f, "useSaleNum"));
        assertEquals("AU50 黄金50", text(f, "order_ware").trim());
        assertEquals(price(ask), text(f, "buyPrice"));
        assertEquals(price(au.bid(0)), text(f, "salePrice"));
        assertEquals("1", text(f, "m_nQuotity"));
        // qty_right raises the quantity from 1 to 2.
        tap(f, "qty_right");

        tap(f, "orderBuy");
        Trading.Order o = assertResult(ask, "2", "市价买入");
        // A market buy has type 2, fills both hands and makes a contract at the ask.
        assertEquals(2, o.type);
        assertEquals(2, o.filled);
        assertEquals(ask, book().contracts.get(0).price);

        // detail opens the main activity on its orders tab.
        app.click("detail");
        assertTrue(app.top() instanceof BullMainActivity);
        assertEquals("orders", ((TabHost) app.view("tab_host")).getCurrentTabTag());
    }

    @Test
    public void restingOrderChecksItsPriceAndStops() throws Exception {
        open(false);
        app.click("rbTwo");
        // p is ten ticks below the best bid, so a buy there rests rather than fills.
        int f = R.id.fragement_entrust, tick = au.tick, p = au.bid(0) - 10 * tick;
        assertEquals("AU50 黄金50", text(f, "entrust_ware").trim());
        assertEquals(price(au.last), text(f, "m_nPrice"));

        // One tick above the up limit is refused locally.
        type(f, "m_nPrice", price(upLimit(au) + tick));
        tap(f, "entrustBuy");
        assertEquals("委托价格超出涨跌停范围", ShadowToast.getTextOfLatestToast());
        type(f, "m_nPrice", price(p));
        // A buy's stop loss above its price is refused, and nothing reaches the book.
        type(f, "m_nLossPrice", price(p + tick));
        tap(f, "entrustBuy");
        assertEquals("止损止盈价格不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(book().orders.isEmpty());

        // Loss 20 ticks below and profit 20 above are accepted; the resting order has type 4 and
        // all of its hand unfilled.
        type(f, "m_nLossPrice", price(p - 20 * tick));
        type(f, "m_nProfitPrice", price(p + 20 * tick));
        tap(f, "entrustBuy");
        Trading.Order o = assertResult(p, "1", "指价买入");
        assertEquals(4, o.type);
        assertEquals(1, o.remaining());
        assertEquals(p - 20 * tick, o.loss);
        assertEquals(p + 20 * tick, o.profit);
    }

    @Test
    public void buyStepsWithinLimitsRefusesMarketZeroAndOrders() throws Exception {
        open(false);
        app.click("rbThree");
        int f = R.id.fragement_order_wt_buy, ask = au.ask(0), tick = au.tick;
        long[] usable = app.servers.ts.trading.usable(book(), "AU50", ask);
        assertTrue(app.waitFor(() -> text(f, "useBuyNum").equals(String.valueOf(usable[0])), 10000));
        assertEquals("黄金50", text(f, "feneName").trim());
        assertEquals("AU50", text(f, "ware_wt_buy_bt"));
        assertEquals(price(ask), text(f, "m_nPrice"));

        assertEquals("1", text(f, "m_nQuotity"));
        // qty_left does not go below 1.
        tap(f, "qty_left");
        assertEquals("1", text(f, "m_nQuotity"));
        tap(f, "qty_right");
        assertEquals("2", text(f, "m_nQuotity"));
        type(f, "m_nQuotity", "100");
        tap(f, "qty_right");
        // From 100, qty_right must not reach 101.
        assertNotEquals("101", text(f, "m_nQuotity"));
        // The up limit rounded down to a whole tick, e.g. 10007 with tick 5 → 10005.
        int up = upLimit(au) / tick * tick;
        type(f, "m_nPrice", price(up));
        // price_right stays at the up limit; price_left steps one tick down.
        tap(f, "price_right");
        assertEquals(price(up), text(f, "m_nPrice"));
        tap(f, "price_left");
        assertEquals(price(up - tick), text(f, "m_nPrice"));

        type(f, "m_nQuotity", "2");
        type(f, "m_nPrice", price(ask));
        // A market value of 0 makes the app refuse the ware; the finally restores the server's
        // value so later steps can trade.
        AppDataSource.wareDataMap.get("AU50").setM_nMarket((short) 0);
        try {
            tap(f, "wtBuy");
            assertEquals("请选择其他商品进行交易", ShadowToast.getTextOfLatestToast());
        } finally {
            AppDataSource.wareDataMap.get("AU50").setM_nMarket((short) au.market);
        }
        // Gives any order that was sent time to reach the server before the book is checked empty.
        Thread.sleep(300);
        assertTrue(book().orders.isEmpty());

        tap(f, "wtBuy");
        // The buy fills both hands at the ask.
        Trading.Order o = assertResult(ask, "2", "买入");
        assertEquals('B', o.dir);
        assertEquals(2, o.filled);
    }

    @Test
    public void sellAsksUsableAtItsPriceShowsRefusalAndResultGoesBack() throws Exception {
        open(false);
        app.click("rbFour");
        int f = R.id.fragement_entrust_wt_sale, ask = au.ask(0), p = ask + 5 * au.tick;
        long[] usable = app.servers.ts.trading.usable(book(), "AU50", ask);
        assertTrue(app.waitFor(() -> text(f, "useSaleNum").equals(String.valueOf(usable[1])), 10000));
        assertEquals(price(ask), text(f, "m_nPrice"));

        // a cleared quantity is stepped from 0 and sent as 0, which the server refuses
        type(f, "m_nQuotity", "");
        tap(f, "qty_right");
        // From an empty field qty_right gives 1.
        assertEquals("1", text(f, "m_nQuotity"));
        type(f, "m_nQuotity", "");
        tap(f, "wtSale");
        assertTrue(app.waitFor(() -> "(9)委托数量非法".equals(ShadowToast.getTextOfLatestToast()), 10000));
        ShadowToast.reset();

        // a price whose ×1000 falls just below an integer as a double goes out as shown
        while ((int) (Double.parseDouble(price(p)) * 1000) == p) p += au.tick;
        type(f, "m_nPrice", price(p));
        // 1000 hands is refused by the server, and the app stays on the order screen.
        type(f, "m_nQuotity", "1000");
        tap(f, "wtSale");
        assertTrue(app.waitFor(() -> "(9)委托数量非法".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(app.top() instanceof BullOrderMainFragmentActivity);

        type(f, "m_nQuotity", "1");
        tap(f, "wtSale");
        // The sell at p rests, with its one hand unfilled.
        Trading.Order o = assertResult(p, "1", "卖出");
        assertEquals('S', o.dir);
        assertEquals(1, o.remaining());

        // btn_quren closes the result and returns to the order screen.
        app.click("btn_quren");
        assertTrue(app.top() instanceof BullOrderMainFragmentActivity);
    }

    @Test
    public void warePickersChangeTheWare() throws Exception {
        open(false);
        app.click("rbThree");
        int f = R.id.fragement_order_wt_buy;
        tap(f, "ware_wt_buy_bt");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        int ag = -1;
        // The picker's items are ware codes; ag stays -1 if AG100 is not listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if ("AG100".equals(list.getAdapter().getItem(i))) ag = i;
        pickInDialog(list, ag);
        app.settle();
        // Picking closes the dialog and switches the title, name, code, price and usable quantity
        // to AG100.
        assertFalse(dialog.isShowing());
        assertEquals("白银100", app.text("tv_title").trim());
        assertEquals("白银100", text(f, "feneName").trim());
        assertEquals("AG100", text(f, "ware_wt_buy_bt"));
        Market.Ware agw = app.servers.market.wares.get("AG100");
        int ask;
        // The ask is read under the market lock, so a push cannot change it mid-read.
        synchronized (app.servers.market) {
            ask = agw.ask(0);
        }
        assertEquals(price(ask), text(f, "m_nPrice"));
        long[] usable = app.servers.ts.trading.usable(book(), "AG100", ask);
        assertTrue(app.waitFor(() -> text(f, "useBuyNum").equals(String.valueOf(usable[0])), 10000));

        // the sell tab's picker: back to AU50, with its own price and usable quantity
        app.click("rbFour");
        int s = R.id.fragement_entrust_wt_sale;
        // The sell tab has its own picker; choosing AU50 there restores AU50's name, ask and
        // sellable quantity.
        tap(s, "ware_wt_sale_bt");
        ListView wares = ShadowAlertDialog.getLatestAlertDialog().getListView();
        int auAt = -1;
        for (int i = 0; i < wares.getAdapter().getCount(); i++) if ("AU50".equals(wares.getAdapter().getItem(i))) auAt = i;
        pickInDialog(wares, auAt);
        app.settle();
        assertEquals("黄金50", text(s, "feneName").trim());
        int auAsk;
        synchronized (app.servers.market) {
            auAsk = au.ask(0);
        }
        assertEquals(price(auAsk), text(s, "m_nPrice"));
        long[] auUsable = app.servers.ts.trading.usable(book(), "AU50", auAsk);
        assertTrue(app.waitFor(() -> text(s, "useSaleNum").equals(String.valueOf(auUsable[1])), 10000));

        app.launch(BullOrderActivity.class);
        app.click("ware_check_bt");
        AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
        // BullOrderActivity's picker lists one row per ware on the market server.
        assertEquals(app.servers.market.wares.size(), areas.getListView().getAdapter().getCount());
        pickInDialog(areas.getListView(), 3);
        app.settle();
        // Picking row 3 shows a toast naming that row, and the dialog closes.
        assertEquals("您已经选择了： 3:", ShadowToast.getTextOfLatestToast());
        assertFalse(areas.isShowing());
    }
}
