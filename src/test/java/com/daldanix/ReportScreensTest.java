/*
 * Checks the report screens against orders placed through Orders on the trade connection,
 * comparing the rows the screens' adapters build with the trader's book on the trading server.
 * setUp brings up the quote board and then logs in, and tearDown shuts the quote socket before
 * stopping the driver. Helpers read rows through the list's inner adapter, choose ranges from the
 * refresh popup and fill the date dialog, so each test only places orders, opens a screen and
 * compares texts. Money values on screen are the server's numbers times Config.WARE_PRICE_HAND,
 * formatted to two decimals.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.adapter.AdapterOrderRecord;
import com.daldanix.beans.BeanOrderRecord;
import com.daldanix.config.Config;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.ReportReq;
import com.daldanix.network.entity.TCContractAnsw;
import com.daldanix.network.entity.TCFlatQueryAnsw;
import com.daldanix.utils.INBUtils;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.TcpStandIn;
import standin.Trading;

/**
 * The report screens (trade.md): BullReportContractActivity, BullFlatReportActivity and BullUserReportActivity
 * as their intent opens them (extra onclick), closing a position from a contract through
 * BullFlatOrderFragmentActivity, and BullReportOrderActivity from the account hub; after demo001's orders over TS.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
        // An hour between quote pushes keeps new pushes from arriving while a test runs.
        app.servers.qs.pushMillis = 3_600_000;
        Quotes.start(app);
        Sessions.logIn(app);
    }

    @After
    public void tearDown() {
        // The quote socket is shut before the servers it talks to are stopped.
        Quotes.stop();
        app.stop();
    }

    private void launch(Class<?> screen, boolean onclick) throws Exception {
        // onclick chooses how the screen opens: with true, contract rows show their close button;
        // with false, the button is INVISIBLE.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("onclick", onclick));
    }

    private static ListAdapter rows(ListView list) {
        // A list with header or footer views wraps its adapter, and unwrapping it keeps counts and
        // positions to data rows only.
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private boolean rowCount(String listId, int n) {
        return rows((ListView) app.view(listId)).getCount() == n;
    }

    /** A row as the screen's adapter makes it. */
    private View row(String listId, int position) {
        ListView list = (ListView) app.view(listId);
        // A null convertView makes the adapter inflate a new row, independent of what the ListView
        // has laid out.
        return rows(list).getView(position, null, list);
    }

    private static String text(View v, String idName) {
        // Ids are looked up by name at run time, so one helper reads any row layout.
        return ((TextView) v.findViewById(v.getResources().getIdentifier(idName, "id", v.getContext().getPackageName())))
                .getText().toString();
    }

    /** The range popup of ib_action_refresh: 当天, 当周, 当月, 自选. */
    private void range(int position) throws Exception {
        app.click("ib_action_refresh");
        // The popup is not a dialog, so it is found as the application's latest popup window.
        ListView titles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_dialog);
        titles.performItemClick(null, position, position);
        app.settle();
    }

    /** In the select_time dialog: each date from its wheel dialog as it opens (today), then 确定. */
    private void pickDatesAndConfirm() throws Exception {
        AlertDialog selectTime = ShadowAlertDialog.getLatestAlertDialog();
        for (int id : new int[]{R.id.begintime, R.id.endtime}) {
            // Each click opens a wheel dialog, and its positive button keeps the wheel's initial
            // value, today.
            selectTime.findViewById(id).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();
        }
        // The end date read back, converted to an int, must equal the server's market.today.
        assertEquals(app.servers.market.today, INBUtils.DateFromStringToInt(((TextView) selectTime.findViewById(R.id.endtime)).getText().toString()));
        selectTime.findViewById(R.id.btn_ok).performClick();
        app.settle();
    }

    /** In the select_time dialog: one day (Y-M-D, as the wheels write it) for both dates, then 确定. */
    private void pickDayAndConfirm(String day) throws Exception {
        // Writing both text views directly skips the wheel dialogs, so the range comes only from
        // these texts.
        AlertDialog selectTime = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) selectTime.findViewById(R.id.begintime)).setText(day);
        ((TextView) selectTime.findViewById(R.id.endtime)).setText(day);
        selectTime.findViewById(R.id.btn_ok).performClick();
        app.settle();
    }

    /** n rows, and the page bar's count drawn from the reply that brought them. */
    private boolean shows(String listId, int n) {
        // Both figures in the page bar must equal n; with n = 1 the text must read 小计:1条/共1条.
        return rowCount(listId, n) && ("小计:" + n + "条/共" + n + "条").equals(app.text("current_count"));
    }

    @Test
    public void closeFromTodaysContractsLeavesThemAndShowsInFlatsAndUserReport() throws Exception {
        // One market buy of 3 hands opens a single contract.
        Orders.buy(app, "XAG", 3);
        launch(BullReportContractActivity.class, true);
        assertTrue(app.waitFor(() -> rowCount("report_contract_exview", 1), 10000));
        View contract = row("report_contract_exview", 0);
        assertEquals("3", text(contract, "cjliang"));

        contract.findViewById(R.id.pingcang_btn).performClick();
        app.settle();
        assertTrue(app.top() instanceof BullFlatOrderFragmentActivity);
        // The close form is the fragment in fragement_order. Its view holds the contract quantity
        // and the pre-filled order quantity.
        View close = ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.fragement_order).getView();
        assertEquals("3", text(close, "flat_cont_num"));
        assertEquals("3", text(close, "m_nQuotity"));
        close.findViewById(R.id.flatBt).performClick();
        assertTrue(app.waitFor(() -> app.top() instanceof BullOrderSuccActivity, 10000));
        Trading.Book book = Orders.book(app);
        // After the close, the first contract holds 0 hands, and deals.get(1) is the deal after
        // the opening buy.
        assertEquals(0, book.contracts.get(0).held);
        Trading.Deal flat = book.deals.get(1);

        app.click("btn_quren");
        // Back on the contract report, the list reloads and shows no open contract.
        app.back();
        assertTrue(app.top() instanceof BullReportContractActivity);
        assertTrue(app.waitFor(() -> rowCount("report_contract_exview", 0), 10000));

        launch(BullFlatReportActivity.class, true);
        assertTrue(app.waitFor(() -> rowCount("flat_order_exview", 1), 10000));
        View flatRow = row("flat_order_exview", 0);
        // The deal number appears zero-padded to six digits and followed by (0); for example, deal
        // 42 shows as 000042(0).
        assertEquals("3", text(flatRow, "cjliang"));
        // the index is M_nFlatNum's thousands part, as the order report reads the same reply
        assertEquals(String.format("%06d(0)", flat.no), text(flatRow, "dhao"));
        // Price and profit are multiplied by Config.WARE_PRICE_HAND before being formatted to two
        // decimals.
        assertEquals(INBUtils.DoubleFormatTwoPoint(flat.price * Config.WARE_PRICE_HAND), text(flatRow, "pcjia"));
        assertEquals(INBUtils.DoubleFormatTwoPoint(flat.profit * Config.WARE_PRICE_HAND), text(flatRow, "jyykui"));

        launch(BullUserReportActivity.class, true);
        assertTrue(app.waitFor(() -> rowCount("account_exview", 1), 10000));
        View user = row("account_exview", 0);
        assertEquals(String.valueOf(Config.TraderID), text(user, "jyzhao"));
        assertEquals(INBUtils.DoubleFormatTwoPoint(flat.profit * Config.WARE_PRICE_HAND), text(user, "jyykui"));
        // Nothing is held, so the margin in use is 0.00.
        assertEquals("0.00", text(user, "zybzjin"));
        // Usable funds come from the server's own funds computation for the same book.
        long canUse = app.servers.ts.trading.funds(book).canUse;
        assertEquals(INBUtils.DoubleFormatTwoPoint(canUse * Config.WARE_PRICE_HAND), text(user, "kybzjin"));
    }

    @Test
    public void orderRecordRowShowsTheOrdersQuantity() {
        BeanOrderRecord r = new BeanOrderRecord();
        r.M_cWareID = "XAG";
        r.M_cBuyOrSal = 'S';
        r.M_nQuotity = 3;
        r.setContNo(7);
        // The adapter is built directly, without a screen. Contract number 7 shows as 000007, and
        // the quantity shows as given.
        View row = new AdapterOrderRecord(RuntimeEnvironment.getApplication(), Collections.singletonList(r)).getView(0, null, null);
        assertEquals("000007", text(row, "tv_orderno"));
        assertEquals("3", text(row, "tv_quotity"));
    }

    @Test
    public void contractRangesPageAndCustomDates() throws Exception {
        // Twelve one-hand buys, which is more than one 10-row page.
        for (int i = 0; i < 12; i++) Orders.buy(app, "XAG", 1);
        launch(BullReportContractActivity.class, false);
        assertTrue(app.waitFor(() -> rowCount("report_contract_exview", 12), 10000));
        assertEquals("当前页:1/1", app.text("current_page"));
        // When the screen is opened with onclick false, each row's close button stays INVISIBLE.
        assertEquals(View.INVISIBLE, row("report_contract_exview", 0).findViewById(R.id.pingcang_btn).getVisibility());

        range(1);
        assertTrue(app.waitFor(() -> "当前页:1/2".equals(app.text("current_page")), 10000));
        // After the week range the adapter reports 22 rows, written as 12 + 10, while the page bar
        // shows page 1 of 2.
        assertEquals(12 + 10, rows((ListView) app.view("report_contract_exview")).getCount());
        // back_page is disabled on the first page. The second page holds the remaining 2 of the 12
        // rows and disables next_page.
        assertFalse(app.view("back_page").isEnabled());
        app.click("next_page");
        assertTrue(app.waitFor(() -> "当前页:2/2".equals(app.text("current_page")) && rowCount("report_contract_exview", 2), 10000));
        assertTrue(app.view("back_page").isEnabled());
        assertFalse(app.view("next_page").isEnabled());
        app.click("back_page");
        assertTrue(app.waitFor(() -> "当前页:1/2".equals(app.text("current_page")) && rowCount("report_contract_exview", 10), 10000));

        range(3);
        // A custom range of today alone shows the first page of 10, and the range button then
        // reads 自选.
        pickDatesAndConfirm();
        assertTrue(app.waitFor(() -> rowCount("report_contract_exview", 10), 10000));
        assertEquals("自选", app.text("ib_action_refresh"));
    }

    @Test
    public void reportOrderFromTheHubCustomRangeLoadsMore() throws Exception {
        // Eleven orders, one more than a first page holds.
        for (int i = 0; i < 11; i++) Orders.buy(app, "XAG", 1);
        app.launch(BullAccountActivity.class);
        Sessions.tapRow(app, "activity_me_order");
        assertTrue(app.top() instanceof BullReportOrderActivity);

        app.click("dateSelectorButton");
        pickDatesAndConfirm();
        com.daldanix.views.inblistview.INBListView list = (com.daldanix.views.inblistview.INBListView) app.view("dataListView");
        // The footer's content view is the load-more control; it is VISIBLE while more rows
        // remain.
        View more = list.getmFooterView().getMContetnView();
        assertTrue(app.waitFor(() -> rows(list).getCount() == 10 && more.getVisibility() == View.VISIBLE, 10000));
        // The newest order comes first, and a buy shows 买入.
        View newest = row("dataListView", 0);
        assertEquals("XAG", text(newest, "code"));
        assertEquals("买入", text(newest, "maiMaiFx"));
        // Loading more adds the 11th row and hides the footer.
        more.performClick();
        assertTrue(app.waitFor(() -> rows(list).getCount() == 11 && more.getVisibility() != View.VISIBLE, 10000));
    }

    /** The fixed lengths the report records and the report request declare are the bytes each packs to. */
    @Test
    public void declaredLengthsAreThePackedSizes() throws Exception {
        // For each record, the declared length must equal the bytes TcpStandIn.pack produces for a
        // default instance.
        assertEquals(TcpStandIn.pack(new TCContractAnsw()).length, new TCContractAnsw().getLength());
        assertEquals(TcpStandIn.pack(new TCFlatQueryAnsw()).length, new TCFlatQueryAnsw().getLength());
        assertEquals(TcpStandIn.pack(new ReportReq()).length, new ReportReq().getLength());
    }

    @Test
    public void aCustomRangeWithNothingInItShowsNoRowsAfterOneWithRows() throws Exception {
        // Buying 2 hands and closing 1 gives each screen exactly one row for today: a contract, a
        // flat and a user-report row.
        Orders.buy(app, "XAG", 2);
        Orders.send(app, "XAG", 'S', 'B', 2, 0, 1, 0);
        int d = app.servers.market.today;
        // The day is written the way the wheels write it, year-month-day without zero padding:
        // d/10000, d/100%100 and d%100.
        String today = d / 10000 + "-" + d / 100 % 100 + "-" + d % 100;
        Object[][] screens = {{BullReportContractActivity.class, "report_contract_exview"},
                {BullFlatReportActivity.class, "flat_order_exview"}, {BullUserReportActivity.class, "account_exview"}};
        for (Object[] screen : screens) {
            launch((Class<?>) screen[0], false);
            // Today comes first, so each screen already shows rows when the empty day is picked.
            for (String day : new String[]{today, "2020-1-2"}) {
                if (app.top() instanceof BullUserReportActivity) {
                    // no button of the user report opens its range popup
                    ((BullUserReportActivity) app.top()).showPopupWindow((Button) app.view("back_page"));
                    ListView titles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                            .findViewById(R.id.lv_dialog);
                    // Item 3 of the popup is the custom range, as in range().
                    titles.performItemClick(null, 3, 3);
                    app.settle();
                } else {
                    range(3);
                }
                pickDayAndConfirm(day);
                // One row is expected for today and none for the other day.
                int n = day.equals(today) ? 1 : 0;
                // The message names the list and the day, so a timeout shows which case failed.
                assertTrue(screen[1] + " " + day, app.waitFor(() -> shows((String) screen[1], n), 10000));
            }
        }
    }

    /** Replies whose list is null, which the screens' handlers allow for, leave the rows shown. */
    @Test
    public void nullListRepliesLeaveTheRows() throws Exception {
        Orders.buy(app, "XAG", 1);
        launch(BullReportContractActivity.class, true);
        assertTrue(app.waitFor(() -> rowCount("report_contract_exview", 1), 10000));
        // An empty message carries a null obj, and the contract screen's handler keeps the row it
        // already shows.
        BullRequestManager.getTradeInstance().getHandler().sendEmptyMessage(9);
        app.settle();
        assertTrue(rowCount("report_contract_exview", 1));

        launch(BullFlatReportActivity.class, true);
        // The flat screen has no rows yet, and the same kind of message must leave it with none.
        BullRequestManager.getTradeInstance().getHandler().sendEmptyMessage(3);
        app.settle();
        assertTrue(rowCount("flat_order_exview", 0));
    }

    /** BullReportOrderActivity: today's contracts over TS, then the flat and money-flow tabs (nothing in it sets tabType). */
    @Test
    public void reportOrderTodayFlatsAndMoneyFlow() throws Exception {
        Orders.buy(app, "XAG", 2);
        Orders.send(app, "XAG", 'S', 'B', 2, 0, 1, 0);
        BullReportOrderActivity report = (BullReportOrderActivity) app.launch(BullReportOrderActivity.class);
        // The screen's report request is called directly once the screen is shown.
        report.allReportChartReq();
        assertTrue(app.waitFor(() -> rowCount("dataListView", 1), 10000));
        assertEquals("XAG", text(row("dataListView", 0), "code"));

        Trading.Book book = Orders.book(app);
        // tabType is set directly, so the next date pick loads flats instead of contracts.
        report.tabType = report.FLAT_ORDER;
        app.click("dateSelectorButton");
        pickDatesAndConfirm();
        assertTrue(app.waitFor(() -> rowCount("dataListView", 1), 10000));
        View flat = row("dataListView", 0);
        assertEquals(String.format("%06d(0)", book.deals.get(1).no), text(flat, "dhao"));
        // The close shows with its deal number in the six-digit (0) form and with the order type
        // 用户平仓.
        assertEquals("用户平仓", text(flat, "ordtype"));

        report.tabType = report.MONEY_WATER;
        app.click("dateSelectorButton");
        pickDatesAndConfirm();
        assertTrue(app.waitFor(() -> rows((ListView) app.view("dataListView")).getCount() > 0, 10000));
        // The newest money-flow entry is the last one in the server's list and the first row on
        // screen. Its serial is zero-padded to six digits.
        Trading.Water newest = book.waters.get(book.waters.size() - 1);
        assertEquals(String.format("%06d", newest.serial), text(row("dataListView", 0), "orderNumber"));
    }
}
