/*
 * Drives the funds screens through AppDriver against the test exchange and MS. Most tests first
 * seed the exchange through FundsSteps with a signing and deposit or withdrawal requests, then log
 * in and check both what the screens show and the trader's state on the exchange. setUp gives each
 * test a fresh driver and clears two static values that would otherwise carry over from an earlier
 * test, and tearDown stops the driver. Some tests force failures, either by pointing
 * Config.MS_SERVER_URL at a closed port or by registering an MS answer for one request code. The
 * exchange keeps money in thousandths of a yuan, while screens show yuan with two decimals, so
 * expected texts are derived with BigDecimal point shifts.
 */
package com.daldanix;

import static com.daldanix.FundsSteps.pickDate;
import static com.daldanix.FundsSteps.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldanix.beans.SignAccount;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.entity.OMQueryTraderWaterAnsw;
import com.daldanix.views.LoadMoreView;
import com.daldanix.views.inblistview.INBListView;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Exchange;
import standin.TcpStandIn;

/**
 * Bank signing and the funds screens (account.md J11-J16): signing from the account hub, the funds hub's deposit
 * and history rows, a withdrawal and its checks, unsigning, and the funds-flow report's ranges and pages; the
 * load-more footer for such lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FundsTest {
    /**
     * Recreated before each test; it holds the servers, the running activities and the view
     * helpers the tests use.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
        // keyongAmount is static, and several tests wait for it to become non-null or to match the
        // balance, so a value left by an earlier test would satisfy those waits too early.
        AppDataSource.keyongAmount = null;
        // lastClickTime is a private static, so it is reset to zero by reflection to keep a submit
        // made in an earlier test from carrying into this one.
        Field last = BullCunquMoneyActivity.Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Looked up at each call, so assertions see the trader's fields (id, balance, signType, sign)
     * as they stand after the screen's requests.
     */
    private Exchange.Trader demo() {
        return app.servers.exchange.traders.get(Sessions.USER);
    }

    /**
     * Polls for up to ten seconds until the latest toast equals the text, for toasts that appear
     * only after a server round trip.
     */
    private boolean toast(String text) throws Exception {
        return app.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Logged in, from the account hub's 签约 row to the funds hub (the trader must be signed). */
    private void openFundsHub() throws Exception {
        Sessions.logIn(app);
        app.launch(BullAccountActivity.class);
        Sessions.tapRow(app, "activity_qianyue");
        // The hub opens only if the trader is already signed; an unsigned trader lands on
        // BullQianyueActivity instead, as the first test shows.
        assertTrue(app.waitFor(() -> app.top() instanceof BullChuruMoneyActivity, 10000));
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError so the field can be read
     * inside a waitFor lambda.
     */
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The report's amounts, sorted (rows of the same second come in no set order, see the report). */
    private static List<String> amounts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) out.add(rowText(list, i, "jine"));
        // The sort compares strings, so "10.00" sorts before "3.00" and "-1.00" before "5.00"; the
        // expected lists below are written in that order.
        Collections.sort(out);
        return out;
    }

    /**
     * Puts a SignAccount under the "sa" extra with the demo trader's ID and name, a bank code and
     * the shared account number, so a screen that needs a signing can be launched directly rather
     * than through the hubs.
     */
    private Intent intentWithSigning(Class<?> screen) {
        SignAccount sa = new SignAccount();
        sa.Trader = demo().id;
        sa.Username = Sessions.USER;
        sa.Nickname = Sessions.USER;
        sa.Bank_code = "ICBC";
        sa.Account_no = FundsSteps.ACCOUNT_NO;
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("sa", sa);
    }

    @Test
    public void signingFromTheAccountHubLeadsToTheFundsHub() throws Exception {
        Sessions.logIn(app);
        app.launch(BullAccountActivity.class);
        Sessions.tapRow(app, "activity_qianyue");
        assertTrue(app.waitFor(() -> app.top() instanceof BullQianyueActivity, 10000));
        // The form's account field shows the trader's numeric exchange ID.
        assertEquals(String.valueOf(demo().id), app.text("qianyue_account"));
        // The bank list arrives asynchronously into the private bankinfos field; waiting until it
        // is non-empty makes the pick below choose from the server's list.
        Field codes = BullQianyueActivity.class.getDeclaredField("bankinfos");
        codes.setAccessible(true);
        Object form = app.top();
        assertTrue(app.waitFor(() -> !((List<?>) get(codes, form)).isEmpty(), 10000));   // the bank list has arrived

        app.click("qianyue_paytype");
        // Row 2 has to map both to the label checked next and to the bank code the exchange
        // records further down.
        FundsSteps.pickFromDialogList(app, 2);
        assertEquals("中国银行", app.text("qianyue_paytype"));
        app.type("qianyue_idnum", FundsSteps.ID_NO);
        app.type("qianyue_banknum", FundsSteps.ACCOUNT_NO);
        app.type("qianyue_bankname", "张三");
        app.type("qianyue_bank_open", "北京西单支行");
        app.click("qianyue_submit");
        assertTrue(app.waitFor(() -> app.top() instanceof BullAccountActivity, 10000));
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
        // signType 1 on the exchange means signed; the refusal and unsigning tests expect 0.
        assertEquals(1, demo().signType);
        assertEquals("BOC", demo().sign.getString("Bank_code"));
        assertEquals(FundsSteps.ACCOUNT_NO, demo().sign.getString("Account_no"));

        // The same row now leads to the funds hub instead of the signing form, because the trader
        // is signed.
        Sessions.tapRow(app, "activity_qianyue");
        assertTrue(app.waitFor(() -> app.top() instanceof BullChuruMoneyActivity, 10000));
    }

    @Test
    public void signingFormChecksEachFieldAndShowsTheServerRefusal() throws Exception {
        app.launch(intentWithSigning(BullQianyueActivity.class));
        // Each step sets one field (or picks the first bank for qianyue_paytype), submits, and
        // expects the toast for the next field still missing or invalid. The form checks fields in
        // this order, so the steps must follow it: an ID one digit short fails on length, and one
        // with the wrong last digit fails as invalid.
        String[][] steps = {
                {null, null, "请选择银行"},
                {"qianyue_paytype", "", "请输入证件号码"},
                {"qianyue_idnum", "11010519491231002", "身份证号码长度应该为15位或18位。"},
                {"qianyue_idnum", "110105194912310021", "身份证无效，不是合法的身份证号码。"},
                {"qianyue_idnum", FundsSteps.ID_NO, "请输入银行账号"},
                {"qianyue_banknum", "622202", "请输入银行户名"},
                {"qianyue_bankname", "张三", "请输入开户行"},
        };
        for (String[] step : steps) {
            // The bank is chosen from the dialog rather than typed, so this step's value column is
            // not used.
            if ("qianyue_paytype".equals(step[0])) {
                app.click("qianyue_paytype");
                FundsSteps.pickFromDialogList(app, 0);
            } else if (step[0] != null) {
                app.type(step[0], step[1]);
            }
            app.click("qianyue_submit");
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // With every field now passing the form's checks, the request goes out, and the short
        // account number "622202" typed earlier is refused by the server.
        app.type("qianyue_bank_open", "北京分行");
        app.click("qianyue_submit");
        assertTrue(toast("银行账号不正确"));
        assertTrue(app.top() instanceof BullQianyueActivity);
        // The refusal leaves the trader unsigned on the exchange.
        assertEquals(0, demo().signType);
    }

    @Test
    public void signingUsesTheBuiltInBanksWhenTheBankListFails() throws Exception {
        // Every MS request with code 0x25 now gets an ErrMsg answer, so the bank list fails and
        // the form falls back to its built-in banks.
        app.servers.ms.on(0x25, (req, form) -> new JSONObject().put("ErrMsg", "系统繁忙"));
        app.launch(intentWithSigning(BullQianyueActivity.class));
        app.click("qianyue_paytype");
        FundsSteps.pickFromDialogList(app, 0);
        app.type("qianyue_idnum", FundsSteps.ID_NO);
        app.type("qianyue_banknum", FundsSteps.ACCOUNT_NO);
        app.type("qianyue_bankname", "张三");
        app.type("qianyue_bank_open", "北京分行");
        app.click("qianyue_submit");
        assertTrue(toast("签约成功"));
        // Row 0 of the built-in list carries the bank code checked here.
        assertEquals("ICBC", demo().sign.getString("Bank_code"));
    }

    @Test
    public void historyLoadsAgainThePageAFailedLoadMoreMissed() throws Exception {
        FundsSteps.sign(app);
        // Twelve deposits of 100 to 1200 yuan (given in thousandths), two more than the page of
        // ten, so a second page exists.
        for (int i = 1; i <= 12; i++) FundsSteps.request(app, true, i * 100_000L);
        Sessions.logIn(app);
        // The history screen takes its range as the wheel's y-M-d text, here today at both ends.
        String today = FundsSteps.wheelText(LocalDate.now());
        app.launch(new Intent(RuntimeEnvironment.getApplication(), BullChurjinHistoryActivity.class)
                .putExtra("BeginTime", today).putExtra("EndTime", today));
        INBListView list = (INBListView) app.view("inOutHistoryListView");
        assertTrue(app.waitFor(() -> FundsSteps.rows(list).getCount() == 10, 10000));

        String ms = Config.MS_SERVER_URL;
        // Binding port 0 takes a free port, and closing the socket at the end of the block frees
        // it again, so the load-more request is refused.
        try (ServerSocket gone = new ServerSocket(0)) {
            Config.MS_SERVER_URL = "http://127.0.0.1:" + gone.getLocalPort() + "/app/tcrun";
        }
        list.getmFooterView().getMContetnView().performClick();   // the network is down
        // The failure has no on-screen sign to wait on here, so the wait watches for the HTTP
        // handler's onFailure log line.
        assertTrue(app.waitFor(() -> ShadowLog.getLogsForTag("JsonHttpResponseHandler").stream()
                .anyMatch(l -> l.msg.startsWith("onFailure")), 20000));
        // The URL is restored before the second tap, which has to fetch the page the failed tap
        // missed, bringing the list to all 12 rows.
        Config.MS_SERVER_URL = ms;
        list.getmFooterView().getMContetnView().performClick();
        assertTrue(app.waitFor(() -> FundsSteps.rows(list).getCount() == 12, 10000));
        // Row 11, the last, is the first deposit of 100 yuan, so rows run newest first.
        assertEquals("100.00", rowText(list, 11, "money"));
    }

    @Test
    public void fundsHubOpensTheDepositPageAndTheHistoryOfTheChosenDays() throws Exception {
        FundsSteps.sign(app);
        // i % 3 != 0 makes requests 3, 6, 9 and 12 withdrawals and the rest deposits, so row 0
        // (1200) reads 取款 and row 1 (1100) reads 存款.
        for (int i = 1; i <= 12; i++) FundsSteps.request(app, i % 3 != 0, i * 100_000L);
        openFundsHub();

        BullChuruMoneyActivity hub = (BullChuruMoneyActivity) app.top();
        ((ViewGroup) app.view("activity_bank_in_money")).getChildAt(0).performClick();
        Intent browser = shadowOf(hub).getNextStartedActivityForResult().intent;   // not the app's: taken before settling
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Config.RUJIN_HTTP_URL, browser.getDataString());
        // Here the intent names the stock browser's package explicitly; the next test covers a
        // device where that package is missing.
        assertEquals("com.android.browser", browser.getComponent().getPackageName());

        Sessions.tapRow(app, "activity_bank_history");
        AlertDialog range = FundsSteps.rangeDialog();
        // Confirming with no dates chosen gives the incomplete-time toast and leaves the same
        // dialog open for reuse.
        FundsSteps.confirmRange(app, range);
        assertEquals("请将时间信息填写完整", ShadowToast.getTextOfLatestToast());
        // backwards() gives a begin date later than the end date, which the dialog rejects with
        // 选择日期有误 without leaving the hub.
        LocalDate[] backwards = FundsSteps.backwards();
        pickDate(app, range, "begintime", backwards[0]);
        pickDate(app, range, "endtime", backwards[1]);
        FundsSteps.confirmRange(app, range);
        assertEquals("选择日期有误", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof BullChuruMoneyActivity);
        // The same dialog, set to today at both ends, is accepted and opens the history screen.
        pickDate(app, range, "begintime", LocalDate.now());
        pickDate(app, range, "endtime", LocalDate.now());
        FundsSteps.confirmRange(app, range);

        assertTrue(app.top() instanceof BullChurjinHistoryActivity);
        // The chosen begin date reaches the history screen as the BeginTime extra, in the wheel's
        // y-M-d text.
        assertEquals(FundsSteps.wheelText(LocalDate.now()), app.top().getIntent().getStringExtra("BeginTime"));
        INBListView list = (INBListView) app.view("inOutHistoryListView");
        assertTrue(app.waitFor(() -> FundsSteps.rows(list).getCount() == 10, 10000));
        // The footer stays visible while more rows remain: 10 shown of 12.
        assertEquals(View.VISIBLE, list.getmFooterView().getMContetnView().getVisibility());
        assertEquals("1200.00", rowText(list, 0, "money"));
        assertEquals("取款", rowText(list, 0, "type"));
        assertEquals("1100.00", rowText(list, 1, "money"));
        assertEquals("存款", rowText(list, 1, "type"));
        assertEquals("成功", rowText(list, 0, "state"));
        // The account column shows the trader's numeric exchange ID, not the bank account number.
        assertEquals(String.valueOf(demo().id), rowText(list, 0, "zhanghao"));

        // One tap loads the remaining two rows and then hides the footer, since nothing is left to
        // load.
        list.getmFooterView().getMContetnView().performClick();
        assertTrue(app.waitFor(() -> FundsSteps.rows(list).getCount() == 12, 10000));
        assertEquals("100.00", rowText(list, 11, "money"));
        assertEquals(View.GONE, list.getmFooterView().getMContetnView().getVisibility());
    }

    @Test
    public void depositOpensAnotherBrowserWhenTheStockOneIsMissing() throws Exception {
        FundsSteps.sign(app);
        openFundsHub();
        Sessions.anotherBrowserOnly(Config.RUJIN_HTTP_URL);

        Sessions.tapRow(app, "activity_bank_in_money");

        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Config.RUJIN_HTTP_URL, browser.getDataString());
        // A null component makes the intent implicit, left to whichever app resolves the URL,
        // unlike the explicit stock-browser intent in the hub test.
        assertNull(browser.getComponent());
    }

    @Test
    public void acceptedWithdrawalLowersTheBalance() throws Exception {
        FundsSteps.sign(app);
        openFundsHub();
        Sessions.tapRow(app, "activity_bank_out_money");
        assertTrue(app.top() instanceof BullCunquMoneyActivity);
        assertEquals("出金", app.text("title_text"));
        assertEquals(FundsSteps.ACCOUNT_NO, app.text("tv_cardnum"));
        // The exchange balance is in thousandths; movePointLeft(3) with scale 2 gives the text
        // stored in keyongAmount, so for example 10000000 becomes "10000.00".
        BigDecimal before = new BigDecimal(demo().balance).movePointLeft(3).setScale(2);
        assertTrue(app.waitFor(() -> before.toPlainString().equals(AppDataSource.keyongAmount), 10000));

        app.type("et_money", "1234.56");
        app.type("et_password", Sessions.PASSWORD);
        app.click("submit_btn");
        assertTrue(app.waitFor(() -> app.top() instanceof BullChuruMoneyActivity, 10000));
        assertEquals("出金成功", ShadowToast.getTextOfLatestToast());

        // Reopening the withdrawal page fetches the balance again, which should now be lower by
        // exactly the 1234.56 withdrawn.
        Sessions.tapRow(app, "activity_bank_out_money");
        String after = before.subtract(new BigDecimal("1234.56")).toPlainString();
        assertTrue(app.waitFor(() -> after.equals(AppDataSource.keyongAmount), 10000));
    }

    @Test
    public void withdrawalChecksAmountPasswordBalanceAndRepeats() throws Exception {
        FundsSteps.sign(app);
        Sessions.logIn(app);
        // cunOrqu 1 opens the page in withdrawal mode; without it the same page deposits, as the
        // next test shows.
        app.launch(intentWithSigning(BullCunquMoneyActivity.class).putExtra("cunOrqu", 1));
        assertTrue(app.waitFor(() -> AppDataSource.keyongAmount != null, 10000));
        long balance = demo().balance;
        // One cent over the available balance, to hit the balance check; for example, 10000000
        // thousandths gives "10000.01".
        String over = new BigDecimal(balance).movePointLeft(3).add(new BigDecimal("0.01")).setScale(2).toPlainString();
        // Each row is amount, password and expected toast. A leading zero ("01") and three
        // decimals ("1.234") both fail the amount format, "0.00" fails the positive check, and an
        // 11-digit whole number gets the illegal-character warning.
        String[][] steps = {
                {"", "", "请输入金额"},
                {"100", "", "请输入密码"},
                {"100", "12345678901234567", "密码长度必须在1-16位之间！"},
                {"01", Sessions.PASSWORD, "请输入正确的金额"},
                {"1.234", Sessions.PASSWORD, "请输入正确的金额"},
                {"0.00", Sessions.PASSWORD, "金额只能大于0"},
                {"12345678901", Sessions.PASSWORD, "警告：含非法字符，请重新输入"},
                {over, Sessions.PASSWORD, "申请金额不能大于账户余额"},
        };
        for (String[] step : steps) {
            app.type("et_money", step[0]);
            app.type("et_password", step[1]);
            app.click("submit_btn");
            // The failing amount/password pair is used as the assertion message.
            assertEquals(step[0] + "/" + step[1], step[2], ShadowToast.getTextOfLatestToast());
        }
        app.type("et_money", "100");
        app.type("et_password", "654321");
        app.click("submit_btn");
        // The wrong password passes the local checks and is refused by the server, so its toast
        // comes later and the page stays open.
        assertTrue(toast("资金密码错误"));
        assertTrue(app.top() instanceof BullCunquMoneyActivity);
        // The retry is answered by the repeat guard: its toast is read without waiting, and the
        // balance on the exchange is unchanged.
        app.type("et_password", Sessions.PASSWORD);
        app.click("submit_btn");
        assertEquals("操作频繁，出金正在处理中，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(balance, demo().balance);
    }

    @Test
    public void aDepositMayExceedTheBalance() throws Exception {
        FundsSteps.sign(app);
        Sessions.logIn(app);
        app.launch(intentWithSigning(BullCunquMoneyActivity.class));
        assertEquals("入金", app.text("title_text"));
        assertTrue(app.waitFor(() -> AppDataSource.keyongAmount != null, 10000));
        long balance = demo().balance;
        // One yuan above the balance is accepted for a deposit, because the balance cap checked in
        // the previous test is for withdrawals.
        BigDecimal over = new BigDecimal(balance).movePointLeft(3).add(BigDecimal.ONE).setScale(2);
        app.type("et_money", over.toPlainString());
        app.type("et_password", Sessions.PASSWORD);
        app.click("submit_btn");
        assertTrue(toast("入金成功"));
        // movePointRight(3) turns the typed yuan back into thousandths, so the exchange balance
        // must grow by exactly that amount.
        assertEquals(balance + over.movePointRight(3).longValueExact(), demo().balance);
    }

    @Test
    public void unsigningClosesTheFundsHub() throws Exception {
        FundsSteps.sign(app);
        openFundsHub();
        Sessions.tapRow(app, "activity_bank_signout");
        assertTrue(app.top() instanceof BullJieyueActivity);
        assertEquals(FundsSteps.ACCOUNT_NO, app.text("tv_cardnum"));

        // The password checks match the withdrawal page: empty, over 16 characters, then a wrong
        // one refused by the server.
        app.click("submit_btn");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        app.type("et_password", "12345678901234567");
        app.click("submit_btn");
        assertEquals("密码长度必须在1-16位之间！", ShadowToast.getTextOfLatestToast());
        app.type("et_password", "654321");
        app.click("submit_btn");
        assertTrue(toast("资金密码错误"));
        assertTrue(app.top() instanceof BullJieyueActivity);

        app.type("et_password", Sessions.PASSWORD);
        app.click("submit_btn");
        assertTrue(app.waitFor(() -> app.top() instanceof BullAccountActivity, 10000));
        assertEquals("解约成功", ShadowToast.getTextOfLatestToast());
        // After unsigning, the app's cached signing info and the exchange both show type 0.
        SignAccount now = AppDataSource.shareIntance().signAccountInfo;
        assertEquals(0, now.Sign_type);
        assertEquals(0, now.Sign_state);
        assertEquals(0, demo().signType);

        // With no signing, the account hub row opens the signing form again.
        Sessions.tapRow(app, "activity_qianyue");
        assertTrue(app.waitFor(() -> app.top() instanceof BullQianyueActivity, 10000));
    }

    @Test
    public void fundsFlowOpensOnTodaysMoneyInAndOut() throws Exception {
        FundsSteps.sign(app);
        // 5000 and 1000 thousandths are 5 and 1 yuan; the withdrawal shows as a negative amount.
        FundsSteps.request(app, true, 5000L);
        FundsSteps.request(app, false, 1000L);
        Sessions.logIn(app);
        app.launch(BullInOutMoneyActivity.class);
        ListView list = (ListView) app.view("report_money_exview");
        assertTrue(app.waitFor(() -> list.getCount() == 2, 10000));
        assertEquals(List.of("-1.00", "5.00"), amounts(list));
        // The range button starts on the day view.
        assertEquals("当天", app.text("ib_action_refresh"));
    }

    @Test
    public void fundsFlowReportPagesTheWeekMonthAndChosenDays() throws Exception {
        FundsSteps.sign(app);
        // Twelve deposits of 1 to 12 yuan, all made today.
        for (int i = 1; i <= 12; i++) FundsSteps.request(app, true, i * 1000L);
        Sessions.logIn(app);
        app.launch(BullInOutMoneyActivity.class);
        ListView list = (ListView) app.view("report_money_exview");

        app.click("ib_action_refresh");
        // Popup rows 1, 2 and 3 choose the week, the month and a chosen range, as the button label
        // asserted after each pick shows.
        FundsSteps.pickFromPopup(app, 1);
        assertEquals("当周", app.text("ib_action_refresh"));
        assertTrue(app.waitFor(() -> list.getCount() == 12 + 10, 10000)); // today's (trading server) and the report's first page
        assertTrue(amounts(list).contains("12.00"));
        assertEquals("入金", rowText(list, 0, "lxing"));
        assertEquals("当前页:1/2", app.text("current_page"));
        // The regex keeps only the number after 共, the report's total; for example, "小计:10条/共12条"
        // gives 12.
        int total = Integer.parseInt(app.text("current_count").replaceAll(".*共(\\d+)条", "$1"));
        // On the first page the back button is disabled, and on the last page the next button is.
        assertFalse(app.view("back_page").isEnabled());
        app.click("next_page");
        assertTrue(app.waitFor(() -> "当前页:2/2".equals(app.text("current_page")), 10000));
        // Page two holds only what is left of the report after its first ten; the day's
        // trading-server rows come with page one alone.
        assertEquals(total - 10, list.getCount());
        assertFalse(app.view("next_page").isEnabled());
        app.click("back_page");
        assertTrue(app.waitFor(() -> "当前页:1/2".equals(app.text("current_page")), 10000));
        assertTrue(amounts(list).contains("12.00"));

        app.click("ib_action_refresh");
        FundsSteps.pickFromPopup(app, 2);
        assertEquals("当月", app.text("ib_action_refresh"));
        // The month range gives the same first page, since every request was made today.
        assertTrue(app.waitFor(() -> "当前页:1/2".equals(app.text("current_page")) && list.getCount() == 12 + 10, 10000));

        app.click("ib_action_refresh");
        FundsSteps.pickFromPopup(app, 3);
        AlertDialog range = FundsSteps.rangeDialog();
        pickDate(app, range, "begintime", LocalDate.now());
        pickDate(app, range, "endtime", LocalDate.now());
        FundsSteps.confirmRange(app, range);
        // A chosen range shows the report's rows alone: ten of twelve, with no day rows added.
        assertTrue(app.waitFor(() -> "小计:10条/共12条".equals(app.text("current_count")), 10000));
        assertEquals("自选", app.text("ib_action_refresh"));
        // Page one holds 3 to 12 yuan and page two holds 1 and 2, so the report pages newest
        // first.
        assertEquals(List.of("10.00", "11.00", "12.00", "3.00", "4.00", "5.00", "6.00", "7.00", "8.00", "9.00"),
                amounts(list));
        app.click("next_page");
        assertTrue(app.waitFor(() -> list.getCount() == 2, 10000));
        assertEquals(List.of("1.00", "2.00"), amounts(list));
    }

    @Test
    public void loadMoreFooterGoesUnderAListAndLoadsOnceATap() {
        Context ctx = RuntimeEnvironment.getApplication();
        LoadMoreView more = new LoadMoreView(ctx);
        int[] loads = {0};
        // The one-element array lets the lambda count calls.
        more.setOnLoadMoreListener(() -> loads[0]++);
        ListView list = new ListView(ctx);
        list.addFooterView(more.getFootView());
        list.setAdapter(new ArrayAdapter<>(ctx, R.layout.text, R.id.tv_text, new String[] {"5.00"}));
        // Position 1 is the footer, which comes after the adapter's single row.
        View footer = list.getAdapter().getView(1, null, list);
        footer.findViewById(R.id.load_more_view).performClick();
        // A second tap while loading is ignored: loads stays at 1 and the loading layout remains
        // visible.
        footer.findViewById(R.id.load_more_view).performClick();
        assertEquals(1, loads[0]);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loading_layout).getVisibility());
    }

    /** A funds-flow record declares the length it packs to, the stride of a page of them. */
    @Test
    public void fundsFlowRecordDeclaresItsPackedLength() throws Exception {
        // Packing a record with default field values gives its real byte size, which has to equal
        // the declared length used to step through a page.
        assertEquals(TcpStandIn.pack(new OMQueryTraderWaterAnsw()).length, OMQueryTraderWaterAnsw.getLength());
    }
}
