/*
 * Runs LoginActivity against the servers AppDriver starts, after Sessions.tradeServers() in setUp.
 * logInWith types the credentials, sets the remember box and taps login. Tests then check the
 * result code, the Config and AppDataSource session values, and the user_info preferences. Other
 * tests feed hand-built LoginAnsw packets straight into the trade manager's traderLoginAnsw to
 * play error codes 12 and 10, and watch the app log in again or return to the login screen. Each
 * test builds a new driver and stops it in tearDown.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;

import com.daldanix.app.BullAppConfig;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.LoginAnsw;
import com.daldanix.utils.Aes;
import com.loopj.android.http.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TcpStandIn;

/** LoginActivity (account.md J1, J1d, J1e): the login, its checks, the account-update page, the forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // The driver's log callback is left empty.
        app = new AppDriver(s -> {});
        Sessions.tradeServers();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns the login activity right after the tap, without waiting, so each caller waits for
     * finishing or a toast itself.
     */
    private Activity logInWith(String user, String password, boolean remember) throws Exception {
        Activity login = app.launch(LoginActivity.class);
        app.type("username", user);
        app.type("password", password);
        ((CheckBox) app.view("jizhu_pwd")).setChecked(remember);
        app.click("app_login");
        return login;
    }

    @Test
    public void loginClosesWithResult100AndLoadsTheSession() throws Exception {
        // The spaces around the user name are trimmed: the session and the preferences hold plain
        // demo001.
        Activity login = logInWith(" demo001 ", "123456", true);

        assertTrue(app.waitFor(login::isFinishing, 10000));
        // On success the login finishes with result code 100 for the activity that started it.
        assertEquals(100, shadowOf(login).getResultCode());
        assertTrue(BullAppConfig.isLogin());
        // 80001 is the trader ID the exchange gives demo001.
        assertEquals(80001, Config.TraderID);
        assertEquals("demo001", Config.UserName);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
        // User details and the bank name table arrive after the login answer, so both are polled
        // for: the nickname, and a bank code stored with its display name.
        assertTrue(app.waitFor(() -> "demo001".equals(AppDataSource.shareIntance().userinfo.Nickname)
                && "中国工商银行".equals(prefs.getString("ICBC", null)), 10000));
        assertEquals("demo001", prefs.getString("name", null));
        // The remembered password is AES-encrypted and stored as Base64 with no line wraps.
        assertEquals(Base64.encodeToString(Aes.encrypt("123456"), Base64.NO_WRAP), prefs.getString("pass", null));
    }

    @Test
    public void aRememberedPasswordIsFilledInAgainAndKeptEncrypted() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
        // The password is seeded in plain text; the screen still fills it in and ticks the
        // remember box.
        prefs.edit().putString("name", "demo001").putString("pass", "123456").commit();
        Activity login = app.launch(LoginActivity.class);
        assertEquals("123456", app.text("password"));
        assertTrue(((CheckBox) app.view("jizhu_pwd")).isChecked());

        app.click("app_login");
        assertTrue(app.waitFor(login::isFinishing, 10000));
        // After this login the stored value no longer contains the plain password, yet the next
        // launch still shows 123456, so the screen decrypts what it saved.
        assertFalse(prefs.getString("pass", "").contains("123456"));

        app.launch(LoginActivity.class);
        assertEquals("demo001", app.text("username"));
        assertEquals("123456", app.text("password"));
        assertTrue(((CheckBox) app.view("jizhu_pwd")).isChecked());
    }

    @Test
    public void untickedKeepsTheNameButNoPassword() throws Exception {
        Activity login = logInWith("demo001", "123456", false);

        assertTrue(app.waitFor(login::isFinishing, 10000));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
        assertEquals("demo001", prefs.getString("name", null));
        // An unticked box stores an empty string under pass; the key itself remains.
        assertEquals("", prefs.getString("pass", null));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        logInWith("demo001", "654321", true);

        // The server's refusal arrives as a toast, after which no session exists and the login
        // screen stays on top.
        assertTrue(app.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(BullAppConfig.isLogin());
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void emptyOrOverlongFieldsAreRefusedBeforeAnyRequest() throws Exception {
        app.launch(LoginActivity.class);
        // Errors are set on the fields themselves; each click stops at the first failing check, so
        // they are checked one at a time.
        EditText user = (EditText) app.view("username"), pwd = (EditText) app.view("password");

        app.click("app_login");
        assertEquals("用户名不能为空！", user.getError().toString());

        app.type("username", "demo001");
        app.click("app_login");
        assertEquals("密码不能为空！", pwd.getError().toString());

        // 17 characters is one more than the 16 allowed.
        app.type("password", "12345678901234567");
        app.click("app_login");
        assertEquals("密码长度必须在1-16位之间！", pwd.getError().toString());

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(BullAppConfig.isLogin());
    }

    @Test
    public void anAccountLackingDetailsOpensTheUpdatePage() throws Exception {
        // mustUpdate on a newly added exchange account sends the login to the update web page
        // instead of finishing it.
        app.servers.exchange.add("newbie", "654321").mustUpdate = true;

        logInWith("newbie", "654321", false);

        assertTrue(app.waitFor(() -> app.top() instanceof BullRegWebViewActivity, 10000));
        // The page URL is the MS base plus /hk/update, with the user name as traderid.
        assertEquals(app.servers.ms.base() + "/hk/update?traderid=newbie",
                shadowOf((android.webkit.WebView) app.view("reg_webview")).getLastLoadedUrl());
        assertFalse(BullAppConfig.isLogin());
    }

    /** The front-login answer (12) closes the trade link; the next use of it connects and logs in with the kept account. */
    @Test
    public void frontLoginAnswerLogsInAgainOnTheNextLink() throws Exception {
        Sessions.logIn(app);
        LoginAnsw front = new LoginAnsw();
        front.setHead(TcpStandIn.head(1));
        // Error 12 in a login answer with head 1 is the front-login case named in the test's own
        // comment.
        front.setM_nErr(12);
        byte[] packet = TcpStandIn.frame(front, null);
        // The packet is passed in as if read from the trade link, together with its full length.
        BullRequestManager.getTradeInstance().traderLoginAnsw(packet, packet.length);

        LoginAnsw[] again = new LoginAnsw[1];
        // Message 1 carries the login answer from the new connection; error 0 and trader 80001
        // show that the kept account was used.
        BullRequestManager.getTradeInstance().setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) again[0] = (LoginAnsw) msg.obj;
            }
        });
        assertTrue(app.waitFor(() -> again[0] != null, 10000));
        assertEquals(0, again[0].getM_nErr());
        assertEquals(80001, again[0].getM_nTraderID());
    }

    @Test
    public void loggedInElsewhereBringsTheLoginBackWithItsDialog() throws Exception {
        Sessions.logIn(app);
        app.launch(BullMessageActivity.class);
        LoginAnsw elsewhere = new LoginAnsw();
        elsewhere.setHead(TcpStandIn.head(1));
        // Error 10 is the logged-in-elsewhere case: the session ends, and LoginActivity comes back
        // over the message screen with a dialog saying so.
        elsewhere.setM_nErr(10);
        byte[] packet = TcpStandIn.frame(elsewhere, null);

        BullRequestManager.getTradeInstance().traderLoginAnsw(packet, packet.length);

        assertTrue(app.waitFor(() -> app.top() instanceof LoginActivity, 10000));
        assertFalse(BullAppConfig.isLogin());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该账号其他终端已登陆", shadowOf(dialog).getMessage().toString());
    }
}
