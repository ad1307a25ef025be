/*
 * Drives the "me" tab and the screens reached from it through an AppDriver under Robolectric,
 * checking the top activity, view text, toasts and what the test servers recorded. Each test gets
 * a fresh driver from setUp, which then calls Sessions.tradeServers, and tearDown stops it. Static
 * fields are not reset that way, so the version tests change standin.MsMarket.otaVersion (and
 * BullAppInfo.appVersionName) by reflection and put the old values back in finally blocks. Intents
 * the app sends outside itself are read from the shadow application's queue of started activities.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daldanix.app.BullAppInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The "me" tab and the screens off it that need no account details: about, company, feedback, the app update,
 * the safety factor, message and setting screens (account.md J5, J17-J20; market.md J22-J23).
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Rebuilt before every test, so no test sees views, activities or server records left by
     * another.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
        Sessions.tradeServers();
    }

    @After
    public void tearDown() {
        // Runs after every test even when an assertion throws, so the driver is always stopped.
        app.stop();
    }

    /** The last activity the app asked to start (the driver follows only the app's own). */
    private static Intent started() {
        // peek leaves the intent in the queue, so repeated calls in one test return the same
        // intent; it is null until something has been started.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void theAccountRowLogsInFirstThenOpensTheAccountHub() throws Exception {
        AppStart.toMain(app);
        app.click("rb_tab4");
        // The account row is looked up inside the TabHost's current view, then its first child
        // gets the click.
        View me = ((TabHost) app.view("tab_host")).getCurrentView();

        ((ViewGroup) me.findViewById(R.id.activity_tab_me_account)).getChildAt(0).performClick();
        // Not yet logged in, the click first shows LoginActivity rather than the hub; settle lets
        // that start before top() is read.
        app.settle();
        assertTrue(app.top() instanceof LoginActivity);
        app.type("username", "demo001");
        app.type("password", "123456");
        app.click("app_login");

        // Login goes to the servers, so the hub is polled for up to ten seconds; its visible
        // logonOut view is the check that it opened after login.
        assertTrue(app.waitFor(() -> app.top() instanceof BullAccountActivity, 10000));
        assertEquals(View.VISIBLE, app.view("activity_me_account_logonOut").getVisibility());
    }

    @Test
    public void loggedInTheRowsOpenTheAccountHubAnnouncementsAndAbout() throws Exception {
        Sessions.logIn(app);
        Activity me = app.launch(BullTabMeActivity.class);

        // Already logged in, each row opens its screen directly, and back after each returns to
        // the same me activity, which the final identity check confirms.
        Sessions.tapRow(app, "activity_tab_me_account");
        assertTrue(app.top() instanceof BullAccountActivity);
        app.back();
        Sessions.tapRow(app, "activity_tab_me_gonggao");
        assertTrue(app.top() instanceof BullGonggaoActivity);
        app.back();
        Sessions.tapRow(app, "activity_tab_me_about");
        assertTrue(app.top() instanceof BullAboutActivity);
        app.back();
        assertEquals(me, app.top());
    }

    @Test
    public void theVersionRowSaysTheAppIsUpToDate() throws Exception {
        app.launch(BullAboutActivity.class);
        // The summary child of the version row shows the installed version.
        assertEquals("v1.0", ((TextView) app.view("about_version").findViewById(R.id.icv_summery)).getText().toString());

        Sessions.tapRow(app, "about_version");

        // The version check answers asynchronously, so the toast is polled; with the default
        // otaVersion the expected text is the up-to-date message.
        assertTrue(app.waitFor(() -> "已是最新版本，无需更新".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aNewerVersionOpensItsUrlInTheBrowser() throws Exception {
        // otaVersion is static, so its old value is kept and restored in finally; otherwise every
        // later test in the same JVM would be offered 1.1.
        Field ota = Class.forName("standin.MsMarket").getDeclaredField("otaVersion");
        ota.setAccessible(true);
        Object current = ota.get(null);
        ota.set(null, "1.1");
        try {
            app.launch(BullAboutActivity.class);

            Sessions.tapRow(app, "about_version");

            assertTrue(app.waitFor(() -> started() != null, 10000));
            // With a newer version the intent names the com.android.browser package and carries
            // the apk URL under the ms server's base.
            assertEquals("com.android.browser", started().getComponent().getPackageName());
            assertEquals(app.servers.ms.base() + "/app/update.apk", started().getDataString());
        } finally {
            ota.set(null, current);
        }
    }

    @Test
    public void versionsAreComparedPartByPartAndAnyBrowserTakesTheUpdate() throws Exception {
        Field ota = Class.forName("standin.MsMarket").getDeclaredField("otaVersion");
        ota.setAccessible(true);
        Object current = ota.get(null);
        // Installed 1.2.10 against offered 1.3: first parts 1 = 1, second parts 2 < 3, so 1.3 is
        // newer and the update path runs.
        String installed = BullAppInfo.appVersionName;
        ota.set(null, "1.3");
        BullAppInfo.appVersionName = "1.2.10";
        try {
            String apkUrl = app.servers.ms.base() + "/app/update.apk";
            Sessions.anotherBrowserOnly(apkUrl);
            app.launch(BullAboutActivity.class);

            Sessions.tapRow(app, "about_version");

            assertTrue(app.waitFor(() -> started() != null, 10000));
            assertEquals(apkUrl, started().getDataString());
            // Here the intent has no component, so any app that handles the URL may take it,
            // unlike the fixed browser package in the test above.
            assertNull(started().getComponent());
            // The update screen is launched separately to check its WebView loads the same apk
            // URL.
            app.launch(BullUpdateAppActivity.class);
            WebView web = (WebView) app.view("webview");
            assertTrue(app.waitFor(() -> apkUrl.equals(shadowOf(web).getLastLoadedUrl()), 10000));
        } finally {
            ota.set(null, current);
            // Both static values are restored, the installed version too, since other tests read
            // BullAppInfo.appVersionName.
            BullAppInfo.appVersionName = installed;
        }
    }

    @Test
    public void companyAndHelpRowsOpenTheirScreens() throws Exception {
        app.launch(BullAboutActivity.class);

        Sessions.tapRow(app, "about_company");
        assertTrue(app.top() instanceof BullCompanyInfoActivity);
        // Going back to the about screen first makes the help row tap start from
        // BullAboutActivity.
        app.click("action_back");
        assertTrue(app.top() instanceof BullAboutActivity);

        Sessions.tapRow(app, "about_help");
        assertTrue(app.top() instanceof BullAdviceActivity);
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        Activity advice = app.launch(BullAdviceActivity.class);
        app.type("adv_title", "行情刷新");
        app.type("adv_content", "希望增加刷新频率设置");

        app.click("sure_submit");

        // Finishing the advice activity marks a completed submit; the exchange server's first
        // recorded feedback holds the title under Msg_title and the body under Content.
        assertTrue(app.waitFor(advice::isFinishing, 10000));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JSONObject sent = app.servers.exchange.feedback.get(0);
        assertEquals("行情刷新", sent.getString("Msg_title"));
        assertEquals("希望增加刷新频率设置", sent.getString("Content"));
    }

    @Test
    public void feedbackNeedsATitleAndContent() throws Exception {
        app.launch(BullAdviceActivity.class);

        // Checks run in order: an empty title is reported first; with a title but no content the
        // content prompt follows, and neither click sends anything.
        app.click("sure_submit");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        app.type("adv_title", "行情刷新");
        app.click("sure_submit");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(app.servers.exchange.feedback.isEmpty());
    }

    @Test
    public void aNewerVersionIsLoadedAndItsPackageDownloaded() throws Exception {
        Field ota = Class.forName("standin.MsMarket").getDeclaredField("otaVersion");
        ota.setAccessible(true);
        Object current = ota.get(null);
        ota.set(null, "1.1");
        try {
            app.launch(BullUpdateAppActivity.class);
            WebView web = (WebView) app.view("webview");
            String apkUrl = app.servers.ms.base() + "/app/update.apk";
            assertTrue(app.waitFor(() -> apkUrl.equals(shadowOf(web).getLastLoadedUrl()), 10000));

            // Reporting 100 percent through the page's chrome client is what makes the app go on
            // to download the package and start the install intent.
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);

            assertTrue(app.waitFor(() -> started() != null, 10000));
            assertEquals("application/vnd.android.package-archive", started().getType());
            // The install intent's data is a local file path; opening it as a zip and reading
            // version.txt shows the downloaded file is the 1.1 package the server offered.
            File apk = new File(started().getData().getPath());
            try (ZipFile zip = new ZipFile(apk)) {
                assertEquals("1.1", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
            }
        } finally {
            ota.set(null, current);
        }
    }

    @Test
    public void theSafetyFactorShowsBalanceAndNetAssetsFromTheTradeServer() throws Exception {
        // The account safe01 is created on the exchange and credited 500_000_000 on the trading
        // server before login; shown as 500000.00, that is 500_000_000 / 1000 with two decimals.
        app.servers.ts.trading.inOut(app.servers.exchange.add("safe01", "123456"), 500_000_000L, true);
        Sessions.logIn(app, "safe01", "123456");

        app.launch(BullSafetyFactorActivity.class);

        // Balances arrive asynchronously, so the test waits until the balance text is no longer
        // empty.
        assertTrue(app.waitFor(() -> !app.text("yuemoney").isEmpty(), 10000));
        assertEquals("500000.00", app.text("yuemoney"));
        assertEquals("500000.00", app.text("jingmoney"));
    }

    @Test
    public void theFontSizeOptionsTickTheChosenOne() throws Exception {
        // The act extra picks which option list the shared activity shows; word gives the six font
        // sizes.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), BullWordDaxiaoActivity.class).putExtra("act", "word"));
        assertEquals("字体大小", app.text("txt_title"));
        ListView list = (ListView) app.view("list_view");
        assertEquals(6, list.getChildCount());

        // After tapping position 2 only row 2's tick is VISIBLE; the others are INVISIBLE, not
        // GONE.
        list.performItemClick(list.getChildAt(2), 2, 2);

        for (int i = 0; i < 6; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, list.getChildAt(i).findViewById(R.id.word_icon).getVisibility());
        }
        assertEquals("大", ((TextView) list.getChildAt(3).findViewById(R.id.wordtxt)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void aScrolledOptionListTicksTheTappedRow() throws Exception {
        // The 320x240dp screen from @Config is small enough that the updown list scrolls, so child
        // indexes and adapter positions part.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), BullWordDaxiaoActivity.class).putExtra("act", "updown"));
        ListView list = (ListView) app.view("list_view");
        list.setSelection(3);
        app.settle();
        // Child 1 holds adapter position first-visible + 1; requiring it above 1 fails the test if
        // the list did not scroll.
        int tapped = list.getFirstVisiblePosition() + 1;
        assertTrue(tapped > 1);

        // The tick must land on child 1, the row tapped, and not on whichever child has the index
        // of the adapter position.
        list.performItemClick(list.getChildAt(1), tapped, tapped);

        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, list.getChildAt(i).findViewById(R.id.word_icon).getVisibility());
        }
    }

    @Test
    public void theMessageAndPushSettingScreensShowTheirContent() throws Exception {
        app.launch(BullMessageActivity.class);
        assertEquals("版本信息", app.text("title"));
        // The message screen shows its fields as plain text, status among them as the string true.
        assertEquals("true", app.text("status"));
        assertFalse(app.text("time").isEmpty());
        assertTrue(app.text("summary").startsWith("您好"));

        app.launch(BullNewSendActivity.class);
        ListView list = (ListView) app.view("list_view");
        // The push setting list has two rows: the first toggle starts checked, the second
        // unchecked.
        assertEquals(2, list.getChildCount());
        assertEquals("要闻推送", ((TextView) list.getChildAt(0).findViewById(R.id.newtxt)).getText().toString());
        assertTrue(((ToggleButton) list.getChildAt(0).findViewById(R.id.newstate)).isChecked());
        assertFalse(((ToggleButton) list.getChildAt(1).findViewById(R.id.newstate)).isChecked());
    }
}
