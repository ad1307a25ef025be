/*
 * Drives the account hub and its profile, info-editing and password screens through AppDriver,
 * logging in with Sessions and then checking row visibility, toasts, the exit dialog and the
 * trader record held by the driver's Exchange server. Each test gets a fresh driver and servers in
 * setUp, and tearDown stops them, so no login or activity carries over between tests. Server
 * replies arrive asynchronously, so checks that depend on them go through waitFor, while checks on
 * local input validation read the latest toast right after the click.
 */
package com.daldanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.daldanix.app.BullAppConfig;
import com.daldanix.beans.Userinfo;
import com.daldanix.network.AppDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Exchange;

/** The account hub and its profile and password screens (account.md J6-J10). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // The log consumer drops every line; constructing the driver also starts its servers,
        // which Sessions.tradeServers runs after.
        app = new AppDriver(s -> {});
        Sessions.tradeServers();
    }

    @After
    public void tearDown() {
        // Logs out, shuts down the quote and trade connections, destroys every activity still on
        // the stack and stops the servers.
        app.stop();
    }

    /**
     * The server's record for Sessions.USER: tests set sign fields on it before a request and read
     * id and passwords back after one.
     */
    private Exchange.Trader demo() {
        return app.servers.exchange.traders.get(Sessions.USER);
    }

    /**
     * Polls for up to 10 s, settling every 50 ms, because these toasts appear only once a server
     * reply has come back.
     */
    private boolean toast(String text) throws Exception {
        return app.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private int shown(String id) {
        return app.view(id).getVisibility();
    }

    /**
     * Checks that the latest dialog is the exit prompt before pressing, then settles so an
     * activity that finishes is popped and its parent resumed.
     */
    private void confirmExit(int button) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你要退出吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        app.settle();
    }

    @Test
    public void rowsFollowTheLoginState() throws Exception {
        // Logged out: the market row shows, while the logout row and password layout stay hidden,
        // and the exit button only toasts that nobody is logged in.
        app.launch(BullAccountActivity.class);
        assertEquals(View.VISIBLE, shown("activity_me_account_market"));
        assertEquals(View.GONE, shown("activity_me_account_logonOut"));
        assertEquals(View.GONE, shown("layout_pass"));
        app.click("btn_exit");
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());

        // A protected row opens LoginActivity; once login succeeds, settle pops it and resumes the
        // hub, whose rows then flip.
        Sessions.tapRow(app, "activity_me_order");
        assertTrue(app.top() instanceof LoginActivity);
        app.type("username", Sessions.USER);
        app.type("password", Sessions.PASSWORD);
        app.click("app_login");

        assertTrue(app.waitFor(() -> app.top() instanceof BullAccountActivity, 10000));
        assertEquals(View.GONE, shown("activity_me_account_market"));
        assertEquals(View.VISIBLE, shown("activity_me_account_logonOut"));
        assertEquals(View.VISIBLE, shown("activity_me_password"));
        assertEquals(View.VISIBLE, shown("edit_zijin_password"));
    }

    @Test
    public void loggedInDealRecordsAndOnlineBuyOpenTheirScreens() throws Exception {
        Sessions.logIn(app);
        app.launch(BullAccountActivity.class);

        Sessions.tapRow(app, "activity_me_order");
        assertTrue(app.top() instanceof BullReportOrderActivity);
        app.back();
        Sessions.tapRow(app, "onlineBuy");
        assertTrue(app.top() instanceof BullOnlineBuyActivity);
    }

    @Test
    public void exitAsksFirstThenLogsOut() throws Exception {
        Sessions.logIn(app);
        Activity account = app.launch(BullAccountActivity.class);

        app.click("btn_exit");
        // The negative button leaves both the login and the hub untouched; the exit row raises the
        // same prompt as btn_exit.
        confirmExit(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(BullAppConfig.isLogin());
        assertFalse(account.isFinishing());

        Sessions.tapRow(app, "activity_me_exit");
        confirmExit(AlertDialog.BUTTON_POSITIVE);
        assertTrue(account.isFinishing());
        assertFalse(BullAppConfig.isLogin());
    }

    @Test
    public void signingInProgressOrInAnUnknownStateStaysOnTheHub() throws Exception {
        Sessions.logIn(app);
        app.launch(BullAccountActivity.class);
        // With signType 1, signState 1 only toasts that signing is in progress; signState 3 opens
        // no screen at all.
        demo().signType = 1;
        demo().signState = 1;

        Sessions.tapRow(app, "activity_qianyue");
        assertTrue(toast("签约处理中."));

        demo().signState = 3;
        Sessions.tapRow(app, "activity_qianyue");
        // Waiting for the app's loaded sign state to reach 3 makes sure the hub check below runs
        // after the reply, not before it.
        assertTrue(app.waitFor(() -> AppDataSource.shareIntance().signAccountInfo.Sign_state == 3, 10000));
        assertTrue(app.top() instanceof BullAccountActivity);
    }

    @Test
    public void userInfoShowsTheProfile() throws Exception {
        Sessions.logIn(app);
        app.launch(BullAccountActivity.class);

        Sessions.tapRow(app, "activity_me_account_logonOut");

        assertTrue(app.top() instanceof BullUserInfoActivity);
        // The trade id loads asynchronously, so the remaining fields are checked only once it is
        // shown; the time must match yyyy-MM-dd HH:mm:ss.
        assertTrue(app.waitFor(() -> String.valueOf(demo().id).equals(app.text("userinfo_jiaoyiid")), 10000));
        assertEquals(Sessions.USER, app.text("userinfo_name"));
        assertEquals(Sessions.USER, app.text("userinfo_loginname"));
        assertEquals("总公司", app.text("userinfo_jigou"));
        assertTrue(app.text("userinfo_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void theProfileRowsPassTheLoadedProfileOn() throws Exception {
        Sessions.logIn(app);
        BullAccountActivity account = (BullAccountActivity) app.launch(BullAccountActivity.class);
        // The hub passes its own loaded profile on, so the row is tapped only after that profile
        // has arrived.
        assertTrue(app.waitFor(() -> Sessions.USER.equals(account.data_userinfo.Nickname), 10000));

        Sessions.tapRow(app, "activity_modifier_info");

        Userinfo passed = (Userinfo) app.top().getIntent().getSerializableExtra("userinfo");
        assertEquals(demo().id, passed.Traderid);
        assertEquals(Sessions.USER, passed.Username);
    }

    /**
     * Pairs of field id name and typed value; the modify test uses the id as the assertion
     * message.
     */
    private static final String[][] EDITS = {{"bank_account", "6222000011112222"}, {"open_bank", "西单支行"},
            {"phone_num", "13900139000"}, {"email", "demo@qq.com"}, {"contract_address", "北京市西城区2号"},
            {"post_code", "100032"}};

    @Test
    public void modifiedInfoIsSavedAndShownNextTime() throws Exception {
        Sessions.logIn(app);
        app.launch(BullAccountActivity.class);
        Sessions.tapRow(app, "activity_modifier_info");
        Activity modify = app.top();
        assertTrue(app.waitFor(() -> Sessions.USER.equals(app.text("kh_name")), 10000));
        for (String[] e : EDITS) app.type(e[0], e[1]);

        app.click("submit_btn");

        assertTrue(app.waitFor(modify::isFinishing, 10000));
        assertEquals("信息修改成功", ShadowToast.getTextOfLatestToast());
        // Reopening the screen shows what the server saved; phone_num serves as the marker that
        // the reload has finished.
        Sessions.tapRow(app, "activity_modifier_info");
        assertTrue(app.waitFor(() -> "13900139000".equals(app.text("phone_num")), 10000));
        for (String[] e : EDITS) assertEquals(e[0], e[1], app.text(e[0]));
    }

    @Test
    public void modifyInfoRefusesMissingFields() throws Exception {
        Sessions.logIn(app);
        Activity modify = app.launch(BullModifyInfoActivity.class);
        assertTrue(app.waitFor(() -> Sessions.USER.equals(app.text("kh_name")), 10000));
        for (String[] e : EDITS) app.type(e[0], e[1]);
        // Every field is filled and then one is blanked, so the only failing rule is the missing
        // field.
        app.type("phone_num", "");

        app.click("submit_btn");

        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
    }

    /**
     * Fills all three fields on each call, so no value from an earlier attempt is left behind; the
     * click settles.
     */
    private void passwords(String old, String fresh, String again) throws Exception {
        app.type("old_password", old);
        app.type("new_password", fresh);
        app.type("new_password_again", again);
        app.click("sure_update");
    }

    @Test
    public void loginPasswordChecksThenTheServersRefusal() throws Exception {
        Sessions.logIn(app);
        Activity screen = app.launch(BullUpdatePwdActivity.class);

        // The order of checks is old empty, new empty, repeat empty, length, then mismatch; each
        // call breaks just one of these rules.
        passwords("", "", "");
        assertEquals("请输入原登录密码", ShadowToast.getTextOfLatestToast());
        passwords("123456", "", "");
        assertEquals("请输入新登录密码", ShadowToast.getTextOfLatestToast());
        passwords("123456", "654321", "");
        assertEquals("请再次输入新登录密码", ShadowToast.getTextOfLatestToast());
        // 17 characters, one over the 16 allowed.
        passwords("123456", "12345678901234567", "12345678901234567");
        assertEquals("密码长度必须在1-16位之间！", ShadowToast.getTextOfLatestToast());
        passwords("123456", "654321", "654320");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        // Passes local checks and reaches the server, which rejects it; the screen stays open and
        // the old-password field is cleared.
        passwords("111111", "654321", "654321");
        assertTrue(toast("原密码错误"));
        assertFalse(screen.isFinishing());
        assertEquals("", app.text("old_password"));
    }

    @Test
    public void theNewLoginPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        Sessions.logIn(app);
        Activity account = app.launch(BullAccountActivity.class);
        Sessions.tapRow(app, "activity_me_password");
        Activity screen = app.top();

        passwords("123456", "654321", "654321");

        assertTrue(app.waitFor(screen::isFinishing, 10000));
        assertEquals("登录密码修改成功", ShadowToast.getTextOfLatestToast());
        // After the change: log out, then the old password is refused and the new one logs in.
        app.click("btn_exit");
        confirmExit(AlertDialog.BUTTON_POSITIVE);
        assertTrue(account.isFinishing());
        app.launch(LoginActivity.class);
        app.type("username", Sessions.USER);
        app.type("password", "123456");
        app.click("app_login");
        assertTrue(toast("用户名或密码错误"));
        app.type("password", "654321");
        app.click("app_login");
        assertTrue(app.waitFor(BullAppConfig::isLogin, 10000));
    }

    @Test
    public void theFundsPasswordIsCheckedThenChanged() throws Exception {
        Sessions.logIn(app);
        app.launch(BullAccountActivity.class);
        Sessions.tapRow(app, "edit_zijin_password");
        Activity screen = app.top();
        passwords("", "", "");
        assertEquals("请输入原资金密码", ShadowToast.getTextOfLatestToast());
        passwords("123456", "888888", "888880");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        passwords("123456", "888888", "888888");

        assertTrue(app.waitFor(screen::isFinishing, 10000));
        assertEquals("资金密码修改成功", ShadowToast.getTextOfLatestToast());
        // Both sides go through Exchange.token; the funds password changes while the login
        // password keeps Sessions.PASSWORD.
        assertArrayEquals(Exchange.token("888888"), Exchange.token(demo().fundsPassword));
        assertArrayEquals(Exchange.token(Sessions.PASSWORD), Exchange.token(demo().password));
    }
}
