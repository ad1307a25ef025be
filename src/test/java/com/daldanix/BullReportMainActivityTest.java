/*
 * Drives the report screen end to end under Robolectric. Each test logs in against the quote and
 * trade servers that AppDriver runs, places orders through Orders and opens
 * BullReportMainActivity. It then reads rows from the INBListView's wrapped adapter. A tab is
 * switched by clicking its radio id and waiting until both the row count and a view found only in
 * that tab's row layout match. Expected values come from the trade server's own book and are
 * formatted the way the screen formats money. tearDown stops Quotes before the driver.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.OMCancellationQueryAnsw;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.inblistview.INBListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Market;
import standin.TcpStandIn;
import standin.Trading;

/**
 * BullReportMainActivity (trade.md): the funds, orders (paged, cancel), trades (paged), holdings and cancelled
 * orders tabs after orders demo001 sent over TS, and the holdings following the quotes.
 */
@RunWith(RobolectricTestRunner.class)
public class BullReportMainActivityTest {
    private AppDriver app;
    /**
     * Set by open(); the row, footer and price helpers all need open() to have run first.
     */
    private INBListView list;

    @Before
    public void setUp() throws Exception {
        // A fresh driver for each test, built with a callback that does nothing.
        app = new AppDriver(s -> {});
    }

    @After
    public void tearDown() {
        Quotes.stop();
        app.stop();
    }

    /** Quotes (standing still after the stand-in's first push, but for those a test pushes) and the login. */
    private void logIn() throws Exception {
        // An hour between pushes, so prices hold still after the first push and change only when a
        // test pushes by hand, as the holdings test does.
        app.servers.qs.pushMillis = 3_600_000;
        Quotes.start(app);
        Sessions.logIn(app);
        // Waits up to 10 s for the login reply to fill the shared user info, whose user name the
        // funds row is later checked against.
        assertTrue(app.waitFor(() -> AppDataSource.shareIntance().userinfo.Username != null, 10000));
    }

    private void open() throws Exception {
        app.launch(BullReportMainActivity.class);
        list = (INBListView) app.view("dataListView");
    }

    private ListAdapter rows() {
        // The list carries header and footer views, so its adapter is a HeaderViewListAdapter;
        // reading the wrapped adapter makes position 0 the first data row.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** A row as the screen's adapter makes it. */
    private View row(int position) {
        // Builds a new view without recycling, so the text reflects the adapter's data even for a
        // row that is off screen, such as row 26 below.
        return rows().getView(position, null, list);
    }

    private static String text(View row, String idName) {
        // Looks up the id by its resource name at run time, so callers pass names just as the
        // click helpers do.
        return ((TextView) row.findViewById(row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName())))
                .getText().toString();
    }

    private boolean footerShown() {
        // The footer's content view stays visible while another page can be loaded; the tests take
        // its hiding as the end of paging.
        return list.getmFooterView().getMContetnView().getVisibility() == View.VISIBLE;
    }

    /** The latest price in the holdings row on screen. */
    private String shownNewPrice() {
        // Scans the children that are laid out rather than the adapter, because a quote redraws
        // the row on screen; returns null while no holdings row is attached, so waitFor keeps
        // polling.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView price = list.getChildAt(i).findViewById(R.id.newPrice);
            if (price != null) return price.getText().toString();
        }
        return null;
    }

    /** Picks a tab and waits for its rows (told apart by a view only its rows have). */
    private void tab(String idName, int rowCount, int rowViewId) throws Exception {
        app.click(idName);
        // The count alone could match the previous tab's rows, so the first row must also contain
        // the view that only this tab's layout has; the id name doubles as the failure message.
        assertTrue(idName, app.waitFor(() -> rows().getCount() == rowCount && row(0).findViewById(rowViewId) != null, 10000));
    }

    private static String money(long m) {
        // Multiplies raw units by the price per hand and formats to two decimals, so the result
        // compares as the same string the screen shows.
        return INBUtils.DoubleFormatTwoPoint(m * Config.WARE_PRICE_HAND);
    }

    @Test
    public void fundsThenOrdersPagedAndCancelledFromThe2ndPage() throws Exception {
        logIn();
        // A market buy of 3 fills at once and is the oldest order, so it ends up last, at position
        // 26, once every page is loaded.
        Orders.buy(app, "XAG", 3);
        int firstResting = Orders.rest(app, "XAG", 1);
        // 25 more resting orders make 26 unfilled plus the filled buy, 27 in all, more than one
        // page.
        for (int i = 1; i < 26; i++) Orders.rest(app, "XAG", 1);
        open();

        // The funds tab shows first and has a single row.
        assertTrue(app.waitFor(() -> rows().getCount() == 1, 10000));
        View funds = row(0);
        Trading.Funds f = app.servers.ts.trading.funds(Orders.book(app));
        // With a filled buy the float profit is non-zero, so the cell check below cannot pass on a
        // zero by chance.
        assertNotEquals(0, f.floatProfit);
        assertEquals(String.valueOf(Config.TraderID), text(funds, "jiaoyiNo"));
        assertEquals(AppDataSource.shareIntance().userinfo.Username, text(funds, "kehuName"));
        assertEquals(money(f.floatProfit), text(funds, "saleFrozen"));
        assertEquals(money(f.canUse), text(funds, "keYong"));

        // The first page of orders holds exactly ORDER_LIST_NUMBER rows, newest first, so row 0 is
        // a resting order.
        tab("rb_tab2", Config.ORDER_LIST_NUMBER, R.id.wtState);
        assertTrue(footerShown());
        assertEquals("未成交", text(row(0), "wtState"));
        assertEquals("普通委托单", text(row(0), "wtType"));
        // The next page brings the count to 27, and the footer hides because no page is left.
        list.getmFooterView().getMContetnView().performClick();
        assertTrue(app.waitFor(() -> rows().getCount() == 27 && !footerShown(), 10000));
        View bought = row(26);
        assertEquals("全部成交", text(bought, "wtState"));
        assertEquals("市价单-五档即成剩转限", text(bought, "wtType"));

        // Row 25 is the earliest resting order, on the second page; after cancelling it the list
        // falls back to a single page.
        row(25).findViewById(R.id.chedan_btn).performClick();
        assertTrue(app.waitFor(() -> rows().getCount() == Config.ORDER_LIST_NUMBER, 10000));
        int cancelled = 0;
        // Checks on the server's book that exactly one order was cancelled and that it has the
        // serial saved at the start.
        for (Trading.Order o : Orders.book(app).orders) {
            if (o.cancelled > 0) {
                cancelled++;
                assertEquals(firstResting, o.serial);
            }
        }
        assertEquals(1, cancelled);
    }

    @Test
    public void tradesPagedHoldingsFollowQuotesAndCancelledOrders() throws Exception {
        logIn();
        // 26 market buys of 1 give 26 trade rows over two pages and a holding of 26.
        for (int i = 0; i < 26; i++) Orders.buy(app, "XAG", 1);
        Market.Ware xag = app.servers.market.wares.get("XAG");
        // An order of 5 priced at the up limit rounded down to a whole tick: with a limit of 1005
        // and a tick of 10, 1005 / 10 * 10 gives 1000. It stays unfilled, and its 5 show as
        // frozen, leaving 26 - 5 = 21 usable.
        Orders.send(app, "XAG", 'S', 'B', 0, Trading.upLimit(xag) / xag.tick * xag.tick, 5, 0);
        int withdrawn = Orders.rest(app, "XAG", 2);
        // Withdraws the resting order of 2 by its serial, so it appears on the cancelled-orders
        // tab with quantity 2.
        Orders.send(app, "XAG", 'C', 'A', 2, 0, 2, withdrawn);
        open();

        tab("rb_tab3", Config.ORDER_LIST_NUMBER, R.id.cjBianHao);
        assertEquals("XAG", text(row(0), "code"));
        assertEquals("买入", text(row(0), "maiMaiFx"));
        assertEquals(1, Float.parseFloat(text(row(0), "cjQuanlity")), 0);
        // The second page of trades brings the count to 26 and hides the footer.
        list.getmFooterView().getMContetnView().performClick();
        assertTrue(app.waitFor(() -> rows().getCount() == 26 && !footerShown(), 10000));

        tab("rb_tab4", 1, R.id.newPrice);
        View held = row(0);
        assertEquals("26", text(held, "totalBuyNumber"));
        assertEquals("5", text(held, "frozenNumber"));
        assertEquals("21", text(held, "canUseNumber"));
        // the row on screen redraws with the ware's next quote
        int was = AppDataSource.wareQuotMap.get("XAG").getM_nNewPrice();
        assertTrue(app.waitFor(() -> money(was).equals(shownNewPrice()), 10000));
        // Pushes again while the last price is unchanged, since a repeated price gives the screen
        // nothing new to show.
        do {
            app.servers.qs.push(xag);
        } while (xag.last == was);
        String now = money(xag.last);
        assertTrue(app.waitFor(() -> now.equals(shownNewPrice()), 10000));

        tab("rb_tab5", 1, R.id.orderBianHao);
        assertEquals(String.valueOf(withdrawn), text(row(0), "orderBianHao"));
        assertEquals("2", text(row(0), "wtShuliang"));
    }

    /** A cancelled-order record declares the length it packs to, the stride of a page of them. */
    @Test
    public void cancellationRecordDeclaresItsPackedLength() throws Exception {
        // Pages of these records are read at a fixed stride, so the declared length must equal the
        // bytes packed for an empty record.
        assertEquals(TcpStandIn.pack(new OMCancellationQueryAnsw()).length, new OMCancellationQueryAnsw().getLength());
    }

    /** Order page, holdings and cancellation replies whose list is null (the handler allows for it) leave the rows. */
    @Test
    public void nullListRepliesLeaveTheRows() throws Exception {
        logIn();
        Orders.buy(app, "XAG", 1);
        open();
        tab("rb_tab4", 1, R.id.newPrice);
        // Posts the three message codes with no object, as replies with a null list arrive; the
        // holdings row from before must survive them.
        for (int what : new int[]{92, 59, 52}) BullRequestManager.getTradeInstance().getHandler().sendEmptyMessage(what);
        // Lets the main looper handle the three messages before the rows are checked.
        app.settle();
        assertEquals(1, rows().getCount());
        assertEquals("1", text(row(0), "totalBuyNumber"));
    }
}
