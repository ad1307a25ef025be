/*
 * Drives the login, demo-registration, web-registration and native registration screens through
 * AppDriver, then checks both what the screens show and what the servers in app.servers stored.
 * Each test gets a new AppDriver in setUp, and tearDown stops it. Captcha and SMS codes are read
 * back from the app itself: the demo captcha from the Captchautil singleton, and the SMS code from
 * the latest toast. Both are then typed into the form as a user would type them.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.daldanix.app.BullAppConfig;
import com.daldanix.beans.Userinfo;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.utils.Captchautil;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Exchange;

/** Demo account, web and native registration, the agreement page (account.md J2-J4). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Rebuilt before each test; its servers field exposes the exchange's traders and lets a test
     * replace a request handler, as the bank-list test does.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
        Sessions.tradeServers();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the driver is stopped either way.
        app.stop();
    }

    /**
     * The app's "user_info" preferences, opened in private mode (0). Tests read them to check that
     * no clear-text password is stored under "pass" and that a refused registration stores no
     * "name".
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
    }

    @Test
    public void aDemoAccountIsCreatedShownAndLogsIn() throws Exception {
        app.launch(LoginActivity.class);
        app.click("app_demo_reg");
        assertTrue(app.top() instanceof BullDemoRegActivity);

        // The code is typed lowercased and still accepted, so the captcha check ignores case.
        app.type("demo_verify_num_text", Captchautil.getIntance().getCode().toLowerCase());
        app.click("app_demo_reg");

        // The result panel appears only after the server answers, hence the wait. The register
        // button is hidden at the same time.
        assertTrue(app.waitFor(() -> app.view("demo_reg_result").getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, app.view("app_demo_reg").getVisibility());
        String user = app.text("demo_username");
        // The username shown is the key of the new trader on the exchange, and the id and password
        // on screen must match that trader.
        Exchange.Trader trader = app.servers.exchange.traders.get(user);
        assertEquals(String.valueOf(trader.id), app.text("traderid"));
        assertEquals(trader.password, app.text("demo_password"));

        app.click("app_demo_login");
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals(user, app.text("username"));
        assertEquals(trader.password, app.text("password"));
        // The password carried into the login form must not reach the "pass" preference in clear
        // text.
        assertFalse(prefs().getString("pass", "").contains(trader.password));
        app.click("app_login");
        assertTrue(app.waitFor(BullAppConfig::isLogin, 10000));
        // Login stores the logged-in trader's id in Config.TraderID.
        assertEquals(trader.id, Config.TraderID);
    }

    @Test
    public void theDemoCaptchaMustBeTypedAndMatch() throws Exception {
        app.launch(BullDemoRegActivity.class);
        EditText captcha = (EditText) app.view("demo_verify_num_text");

        app.click("app_demo_reg");
        // An empty captcha sets an error on the field itself, before any request is made.
        assertEquals("验证码不能为空！", captcha.getError().toString());

        // A code with one extra character fails, and the result panel stays GONE, so no account is
        // shown.
        app.type("demo_verify_num_text", Captchautil.getIntance().getCode() + "x");
        app.click("app_demo_reg");
        assertEquals("验证码不对！", captcha.getError().toString());
        assertEquals(View.GONE, app.view("demo_reg_result").getVisibility());
    }

    @Test
    public void theRegisterButtonOpensTheWebRegistration() throws Exception {
        app.launch(LoginActivity.class);

        app.click("app_reg");

        assertTrue(app.top() instanceof BullRegWebViewActivity);
        // The page is checked through the WebView shadow's last loaded URL.
        assertEquals(Config.APP_REGISTER_URL, shadowOf((WebView) app.view("reg_webview")).getLastLoadedUrl());
    }

    @Test
    public void theAgreementLinkOpensTheAgreementPage() throws Exception {
        app.launch(BullRegActivity.class);

        app.click("agreement_tv");

        assertTrue(app.top() instanceof BullAgreementActivity);
        assertEquals("注册协议", app.text("tv_title"));
        assertEquals(app.top().getString(R.string.agreementurl),
                shadowOf((WebView) app.view("agreement_webview")).getLastLoadedUrl());
    }

    /** Opens a picker once the list behind it has the given rows, and chooses one. */
    private void pick(String id, int rows, int position) throws Exception {
        // The list may still be loading when the picker first opens, so a picker with the wrong
        // row count is dismissed and the click is retried. This repeats until the count equals
        // rows, or fails after 10 s.
        assertTrue(id, app.waitFor(() -> {
            app.view(id).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            if (((ListView) picker.findViewById(R.id.lv_dialog)).getCount() == rows) return true;
            picker.dismiss();
            return false;
        }, 10000));
        // The matching picker is still the latest dialog. performItemClick with a null view passes
        // position as both the position and the id.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        list.performItemClick(null, position, position);
        app.settle();
    }

    private void fillForm(String name, String phone, String code) throws Exception {
        app.type("edit_login_name", name);
        app.type("edit_name", "张三");
        app.type("edit_passwrod", "abc123");
        app.type("edit_repasswrod", "abc123");
        app.type("edit_email", "zs@qq.com");
        app.type("edit_phone", phone);
        app.type("edit_bank", "6222000011112222");
        app.type("edit_account_name", "张三");
        app.type("edit_ID", "110101199003071234");
        app.type("edit_address", "北京市东城区1号");
        app.type("edit_openBank", "东城支行");
        app.type("edit_postCode", "100010");
        app.type("edit_verify", code);
        // Clicking toggles the checkbox, so this ticks it only on a fresh form; a second click
        // unticks it, as the form-check test does.
        app.click("read_cb");   // the agreement is accepted
    }

    @Test
    public void registrationCreatesAnAccountThatLogsIn() throws Exception {
        app.launch(BullRegActivity.class);
        app.type("edit_login_name", "zhang01");
        app.click("btn_login_name");
        // The availability toast comes after the server's answer, so it is waited for.
        assertTrue(app.waitFor(() -> "该登录名可以使用".equals(ShadowToast.getTextOfLatestToast()), 10000));

        app.type("edit_phone", "13800138000");
        app.click("btn_get_verify");
        // String.valueOf turns a missing toast (null) into text, so the wait can poll before any
        // toast exists.
        assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("模拟短信"), 10000));
        // The six digits after the SMS prefix in the toast are the code that registration must
        // send back.
        Matcher sms = Pattern.compile("模拟短信：(\\d{6})").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(sms.find());
        // The button is disabled right after the request and enabled again once the main looper
        // has been advanced 61 seconds.
        assertFalse(app.view("btn_get_verify").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(app.view("btn_get_verify").isEnabled());

        // Each pick waits for its list's row count (3 firms, 6 banks, 4 id types, 2 account types)
        // and chooses one row. The profile checks below show what each choice stores; for example,
        // id-type row 1 is stored as Id_type 11.
        pick("txt_hyvip", 3, 1);
        pick("txt_khbank", 6, 5);
        pick("txt_id_type", 4, 1);
        pick("txt_accountType", 2, 1);
        assertEquals("上海会员单位", app.text("txt_hyvip"));
        fillForm("zhang01", "13800138000", sms.group(1));
        Activity reg = app.top();
        app.click("btn_regsubmit");

        // A successful submission finishes the registration screen, and the latest toast then
        // starts with the success text.
        assertTrue(app.waitFor(reg::isFinishing, 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("注册成功"));
        assertFalse(prefs().getString("pass", "").contains("abc123"));
        // The login screen opens with the new name and password already filled in.
        app.launch(LoginActivity.class);
        assertEquals("zhang01", app.text("username"));
        assertEquals("abc123", app.text("password"));
        app.click("app_login");
        // Nickname is checked as well, so the wait ends on this account's profile and not on an
        // earlier one.
        assertTrue(app.waitFor(() -> BullAppConfig.isLogin()
                && "zhang01".equals(AppDataSource.shareIntance().userinfo.Nickname), 10000));
        Userinfo profile = AppDataSource.shareIntance().userinfo;
        assertEquals("上海会员单位", profile.Firm);
        assertEquals("CMB", profile.Bank_name);
        assertEquals(11, profile.Id_type);
        assertEquals(1, profile.Account_type);
        assertEquals("13800138000", profile.Phone);
        assertEquals("100010", profile.Postcode);
    }

    @Test
    public void registrationUsesTheBuiltInBanksWhenTheBankListFails() throws Exception {
        // The handler for request 37 now answers with only an ErrMsg. The bank picker is never
        // opened, yet the account is still created, with a Bank_name from the built-in list.
        app.servers.ms.on(37, (req, form) -> new JSONObject().put("ErrMsg", "系统繁忙"));
        Activity reg = app.launch(BullRegActivity.class);
        app.type("edit_phone", "13800138002");
        app.click("btn_get_verify");
        assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("模拟短信"), 10000));
        Matcher sms = Pattern.compile("模拟短信：(\\d{6})").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(sms.find());
        fillForm("li01", "13800138002", sms.group(1));
        app.click("btn_regsubmit");

        assertTrue(app.waitFor(reg::isFinishing, 10000));
        // The stored profile is read on the exchange side, under the new login name.
        assertEquals("ICBC", app.servers.exchange.traders.get("li01").profile.getString("Bank_name"));
    }

    @Test
    public void theNameCheckRefusesAnEmptyOrTakenName() throws Exception {
        app.launch(BullRegActivity.class);

        // An empty name is refused at once by a toast, with no request made.
        app.click("btn_login_name");
        assertEquals("请输入登录名!", ShadowToast.getTextOfLatestToast());

        app.type("edit_login_name", "demo001");
        app.click("btn_login_name");
        // demo001 already exists on the server, so the check answers that the name is taken.
        assertTrue(app.waitFor(() -> "该登录名已被注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void theFormIsCheckedAndARefusedRegistrationKeepsTheScreenOpen() throws Exception {
        Activity reg = app.launch(BullRegActivity.class);
        // The name is taken and the code is empty, so each local check below can be passed in turn
        // until only the server refuses.
        fillForm("demo001", "13800138001", "");
        app.type("edit_repasswrod", "abc124");
        app.click("btn_regsubmit");
        // The checks run in this order: matching passwords, then the e-mail, then the code field,
        // then the agreement box.
        assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());

        app.type("edit_repasswrod", "abc123");
        // The screen's e-mail rule refuses this address and accepts the one typed next.
        app.type("edit_email", "li@example.org");
        app.click("btn_regsubmit");
        assertEquals("E-mail地址不合法!", ShadowToast.getTextOfLatestToast());

        app.type("edit_email", "li@qq.com");
        app.click("btn_regsubmit");
        assertNotNull(((EditText) app.view("edit_verify")).getError());

        app.type("edit_verify", "000000");
        // This unticks the agreement that fillForm ticked.
        app.click("read_cb");
        app.click("btn_regsubmit");
        assertEquals("请阅读并同意注册协议!", ShadowToast.getTextOfLatestToast());
        app.click("read_cb");
        app.click("btn_regsubmit");
        // No SMS with 000000 was sent, so the server refuses the code.
        assertTrue(app.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));

        app.click("btn_get_verify");
        assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("模拟短信"), 10000));
        Matcher sms = Pattern.compile("模拟短信：(\\d{6})").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(sms.find());
        app.type("edit_verify", sms.group(1));
        app.click("btn_regsubmit");
        // With a valid code, the server still refuses the taken name.
        assertTrue(app.waitFor(() -> "该登录名已被注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused registration keeps the screen open and stores no name in the preferences.
        assertFalse(reg.isFinishing());
        assertFalse(prefs().contains("name"));
    }
}
