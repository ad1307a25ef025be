/*
 * Drives the subscription screens end to end through AppDriver against the exchange its servers
 * hold, logging in through Sessions first wherever a session is needed. Each test gets a fresh
 * driver in setUp and stops it in tearDown. The menu test taps rows and walks the date-range
 * dialog through FundsSteps. The other tests open BullShenGouReqActivity or
 * BullShenGouSearchInfoActivity directly and wait for the server's answer to reach the views. They
 * then compare the shown text, and in the subscribe and cancel tests the trader's balance before
 * and after.
 */
package com.daldanix;

import static com.daldanix.FundsSteps.pickDate;
import static com.daldanix.FundsSteps.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.daldanix.views.inblistview.INBListView;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Exchange;

/**
 * New-issue subscription (trade.md BullOnlineBuyActivity, BullShenGouReqActivity, BullShenGouSearchInfoActivity):
 * the menu and its date checks, subscribing and its quantity checks, the issue list, subscriptions with their
 * cancel and next page, allotments and winnings.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Built anew before each test; its servers field gives the exchange whose trader records the
     * balance checks read.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so each test starts on its own driver.
        app.stop();
    }

    /**
     * The exchange's record for the account Sessions logs in with. Its balance is read before and
     * after an action to check what was frozen or returned.
     */
    private Exchange.Trader demo() {
        return app.servers.exchange.traders.get(Sessions.USER);
    }

    /**
     * Opens the search-info screen with an Intent instead of through the menu. which picks the
     * list: 0 for issues, 1 for subscriptions, 2 for allotments and 3 for winnings, as the tests
     * below use it. A non-null from adds a range from that day to today, in the wheel text the
     * range dialog would send.
     */
    private INBListView searchInfo(int which, LocalDate from) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BullShenGouSearchInfoActivity.class)
                .putExtra("searchInfo", which);
        // With from null no range extras are set; the issue list (which 0) is opened that way.
        if (from != null) {
            i.putExtra("BeginTime", FundsSteps.wheelText(from)).putExtra("EndTime", FundsSteps.wheelText(LocalDate.now()));
        }
        app.launch(i);
        // The list is returned at once; callers wait on its row count because rows arrive from the
        // server after launch.
        return (INBListView) app.view("inOutHistoryListView");
    }

    /**
     * Dates in the lists are compared as ISO text, e.g. today minus two days written as
     * year-month-day.
     */
    private static String day(LocalDate d) {
        return d.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /** Taps a query row of the menu, picks today as the range and checks the list it opens. */
    private void query(String row, int which) throws Exception {
        Sessions.tapRow(app, row);
        AlertDialog range = FundsSteps.rangeDialog();
        // Both ends are set to today, a range the dialog accepts, unlike the half-filled and
        // reversed ranges the menu test tries first.
        pickDate(app, range, "begintime", LocalDate.now());
        pickDate(app, range, "endtime", LocalDate.now());
        FundsSteps.confirmRange(app, range);
        assertTrue(app.top() instanceof BullShenGouSearchInfoActivity);
        // The tapped row decides the searchInfo extra, so shenGouChaXun must give 1, peiHaoChaXun
        // 2 and zhongQianChaXun 3.
        assertEquals(which, app.top().getIntent().getIntExtra("searchInfo", -1));
        // EndTime carries the picked day as wheel text, which shows that the dialog's choice
        // reaches the Intent.
        assertEquals(FundsSteps.wheelText(LocalDate.now()), app.top().getIntent().getStringExtra("EndTime"));
        // Back returns to BullOnlineBuyActivity so the next query call can tap its row there.
        app.back();
    }

    @Test
    public void onlineBuyMenuOpensEachScreenAndChecksTheDates() throws Exception {
        Sessions.logIn(app);
        // BullAccountActivity is opened only after the session is up, since its onlineBuy row
        // leads to the trading screens.
        app.launch(BullAccountActivity.class);
        Sessions.tapRow(app, "onlineBuy");
        assertTrue(app.top() instanceof BullOnlineBuyActivity);

        Sessions.tapRow(app, "zaiXianShenGou");
        assertTrue(app.top() instanceof BullShenGouReqActivity);
        app.back();
        Sessions.tapRow(app, "faShouXinXi");
        // This row's screen is checked by its title rather than by its class.
        assertEquals("发售信息", app.text("title_text"));
        app.back();

        Sessions.tapRow(app, "shenGouChaXun");
        // The same dialog object is kept through both refused tries and is picked and confirmed
        // again each time.
        AlertDialog range = FundsSteps.rangeDialog();
        pickDate(app, range, "begintime", LocalDate.now());
        // Only the begin date is picked, so confirming is refused with a toast and the dialog
        // stays.
        FundsSteps.confirmRange(app, range);
        assertEquals("请将时间信息填写完整", ShadowToast.getTextOfLatestToast());
        // FundsSteps.backwards gives a pair whose begin falls after its end, which the dialog
        // refuses with a second toast.
        LocalDate[] backwards = FundsSteps.backwards();
        pickDate(app, range, "begintime", backwards[0]);
        pickDate(app, range, "endtime", backwards[1]);
        FundsSteps.confirmRange(app, range);
        assertEquals("选择日期有误", ShadowToast.getTextOfLatestToast());
        // Neither refusal leaves BullOnlineBuyActivity.
        assertTrue(app.top() instanceof BullOnlineBuyActivity);
        // Cancelling closes this dialog before query opens a fresh one for each row.
        range.findViewById(FundsSteps.id("btn_can")).performClick();
        app.settle();

        query("shenGouChaXun", 1);
        query("peiHaoChaXun", 2);
        query("zhongQianChaXun", 3);
        assertTrue(app.top() instanceof BullOnlineBuyActivity);
    }

    @Test
    public void subscribingTheIssuePickedFreezesItsAmount() throws Exception {
        Sessions.logIn(app);
        app.launch(BullShenGouReqActivity.class);
        // The first issue, 600101, fills in once the server's issue list arrives, so the wait
        // comes before any field is read.
        assertTrue(app.waitFor(() -> "600101".equals(app.text("daima")), 10000));
        assertEquals("熊猫纪念银币", app.text("ybk_name"));
        assertEquals("35.00", app.text("buy_price"));
        long balance = demo().balance;
        // The balance is kept in thousandths. movePointLeft(3) at two decimals gives the shown
        // usable funds, e.g. 1234560 becomes 1234.56. setScale(2) has no rounding mode, so it
        // needs the balance to be a multiple of ten.
        String usable = new BigDecimal(balance).movePointLeft(3).setScale(2).toPlainString();
        assertTrue(app.waitFor(() -> usable.equals(app.text("account_money")), 10000));

        app.click("daima");
        // Picks the second entry of the code dialog, which switches the code, name and price to
        // 600102.
        FundsSteps.pickFromDialogList(app, 1);
        assertEquals("600102", app.text("daima"));
        assertEquals("生肖纪念金章", app.text("ybk_name"));
        assertEquals("420.00", app.text("buy_price"));
        app.type("buy_number", "3");
        // buy_amount is price times quantity, 420.00 × 3 = 1260.0, shown with one decimal.
        assertEquals("1260.0", app.text("buy_amount"));
        app.type("buy_number", "");
        // Clearing the quantity clears the amount instead of showing zero.
        assertEquals("", app.text("buy_amount"));
        // The quantity is typed again so the subscription goes out for three.
        app.type("buy_number", "3");

        app.click("buy_btn");
        // A successful subscription closes the screen and leaves no activity on top.
        assertTrue(app.waitFor(() -> app.top() == null, 10000));
        assertEquals("申购成功", ShadowToast.getTextOfLatestToast());
        // Three at 420.00 is 3 × 420000 = 1260000 in thousandths, taken from the balance.
        assertEquals(balance - 3 * 420_000L, demo().balance);
    }

    @Test
    public void subscribingChecksTheQuantityAndShowsTheServerRefusal() throws Exception {
        Sessions.logIn(app);
        app.launch(BullShenGouReqActivity.class);
        assertTrue(app.waitFor(() -> "600101".equals(app.text("daima")), 10000));
        // Each pair is an input and the toast it must raise, checked without waiting: empty, zero,
        // and 1010, which is above the 1000 the issue list gives as the largest quantity.
        String[][] steps = {{"", "请输入购买量"}, {"0", "请输入正确的购买量"},
                {"1010", "输入的购买量不能超过最大申购量"}};
        for (String[] step : steps) {
            app.type("buy_number", step[0]);
            app.click("buy_btn");
            // The input is the assertion message, so a failing step names itself.
            assertEquals(step[0], step[1], ShadowToast.getTextOfLatestToast());
        }
        // 15 passes the client checks, so the refusal comes back from the server, which is why
        // this step waits.
        app.type("buy_number", "15");
        app.click("buy_btn");
        assertTrue(app.waitFor(() -> "申购量须为10的整数倍".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After a refusal the screen stays open, unlike after a success.
        assertTrue(app.top() instanceof BullShenGouReqActivity);
    }

    @Test
    public void issueListShowsTheIssuesOnSale() throws Exception {
        // The issue list is opened without logging in and with no range.
        INBListView list = searchInfo(0, null);
        assertTrue(app.waitFor(() -> FundsSteps.rows(list).getCount() == 2, 10000));
        assertEquals("600101", rowText(list, 0, "daima"));
        assertEquals("熊猫纪念银币", rowText(list, 0, "ybkName"));
        assertEquals("35.00", rowText(list, 0, "fashouPrice"));
        assertEquals("10", rowText(list, 0, "zuixiaoQua"));
        assertEquals("1000", rowText(list, 0, "zuidaQua"));
        assertEquals("枚", rowText(list, 0, "jiaoyiUnit"));
        // Issue dates are relative to today, two days back and three days ahead, so the check
        // holds on any run day.
        assertEquals(day(LocalDate.now().minusDays(2)), rowText(list, 0, "fashouDate"));
        assertEquals(day(LocalDate.now().plusDays(3)), rowText(list, 0, "jiezhiDate"));
        assertEquals("600102", rowText(list, 1, "daima"));
    }

    @Test
    public void subscriptionsCancelWhileActiveAndLoadTheNextPage() throws Exception {
        // Eleven new subscriptions, with the exchange's older records, fill more than the first
        // page of ten.
        for (int i = 0; i < 11; i++) FundsSteps.subscribe(app, "600102", 1);
        Sessions.logIn(app);
        // A range from twenty days back covers the new subscriptions and the older drawn issue.
        INBListView list = searchInfo(1, LocalDate.now().minusDays(20));
        assertEquals("申购查询", app.text("title_text"));
        assertTrue(app.waitFor(() -> FundsSteps.rows(list).getCount() == 10, 10000));
        // The footer's content view is visible while more pages remain, and tapping it loads the
        // next page.
        assertEquals(View.VISIBLE, list.getmFooterView().getMContetnView().getVisibility());
        assertEquals("600102", rowText(list, 0, "shenGouDaima"));
        assertEquals("420.00", rowText(list, 0, "frozenZijin"));
        assertEquals("激活", rowText(list, 0, "shengouState"));
        assertTrue(FundsSteps.rowShows(list, 0, "chexiao_btn"));

        // The balance is read just before cancelling, so the check covers only this row's refund
        // of 420000.
        long balance = demo().balance;
        // The adapter builds row 0's view, and its cancel button is clicked directly.
        FundsSteps.rows(list).getView(0, null, list).findViewById(FundsSteps.id("chexiao_btn")).performClick();
        assertTrue(app.waitFor(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The list redraws row 0 as cancelled, and its cancel button is hidden afterwards.
        assertTrue(app.waitFor(() -> "已撤销".equals(rowText(list, 0, "shengouState")), 10000));
        assertFalse(FundsSteps.rowShows(list, 0, "chexiao_btn"));
        assertEquals(balance + 420_000L, demo().balance);

        // Tapping the footer requests page two. The wait is on the last row's name because new
        // rows are added at the end.
        list.getmFooterView().getMContetnView().performClick();
        assertTrue(app.waitFor(() -> "航天纪念币".equals(
                rowText(list, FundsSteps.rows(list).getCount() - 1, "shenGouName")), 10000));   // the oldest, on page 2
        int last = FundsSteps.rows(list).getCount() - 1;
        assertEquals("已抽签", rowText(list, last, "shengouState"));
        assertFalse(FundsSteps.rowShows(list, last, "chexiao_btn"));
        // Once the last page is in, the footer is hidden.
        assertEquals(View.GONE, list.getmFooterView().getMContetnView().getVisibility());
    }

    @Test
    public void allotmentsAndWinningsOfADrawnIssue() throws Exception {
        Sessions.logIn(app);
        // The allotment list has one row, for the drawn issue 600100.
        INBListView numbers = searchInfo(2, LocalDate.now().minusDays(20));
        assertEquals("配号查询", app.text("title_text"));
        assertTrue(app.waitFor(() -> FundsSteps.rows(numbers).getCount() == 1, 10000));
        assertEquals("600100", rowText(numbers, 0, "peihaoDaima"));
        assertEquals("航天纪念币", rowText(numbers, 0, "peihaoName"));
        // The allotted range 10000001 to 10002000 holds 2000 numbers, matching shenGouNumber.
        assertEquals("10000001-10002000", rowText(numbers, 0, "peihao"));
        assertEquals("2000", rowText(numbers, 0, "shenGouNumber"));
        assertEquals(day(LocalDate.now().minusDays(7)), rowText(numbers, 0, "peihaoDate"));
        // Going back first lets the winnings screen launch on its own.
        app.back();

        INBListView wins = searchInfo(3, LocalDate.now().minusDays(20));
        assertEquals("中签查询", app.text("title_text"));
        assertTrue(app.waitFor(() -> FundsSteps.rows(wins).getCount() == 1, 10000));
        assertEquals("航天纪念币", rowText(wins, 0, "zhongqianName"));
        // 1200 of 2000 won. At a price of 20.00, dealPrice is 1200 × 20 = 24000.00 and
        // rengouAmount is 2000 × 20 = 40000.00, and the fee of 24.00 is one thousandth of
        // dealPrice.
        assertEquals("1200", rowText(wins, 0, "zhongqianNum"));
        assertEquals("24000.00", rowText(wins, 0, "dealPrice"));
        assertEquals("24.00", rowText(wins, 0, "shouxufei"));
        assertEquals("2000", rowText(wins, 0, "rengouNumber"));
        assertEquals("40000.00", rowText(wins, 0, "rengouAmount"));
        assertEquals("交易商线上正常申购", rowText(wins, 0, "rengouType"));
    }
}
