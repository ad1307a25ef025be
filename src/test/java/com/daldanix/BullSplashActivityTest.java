/*
 * Runs the splash screen against the driver's local servers. It begins with a version check
 * against the MS server. The check either stops on an update page or a failure toast, or goes on
 * to fill AppDataSource with front servers, the trading date and the ware tables before
 * BullMainActivity opens. The server lists and the MS version are static, so setUp empties the
 * lists, and tearDown puts the version back to 1.0 and closes AppStart's sockets before the driver
 * stops. The last test checks INBSocket's connect callback on its own.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.daldanix.app.BullAppInfo;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;

import cn.zalvelio.tcp.INBSocket;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: version check, front servers, quote login, wares and subscription, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BullSplashActivityTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
        // Static lists, emptied so the isEmpty checks see only this test's run.
        AppDataSource.qsServersList.clear();
        AppDataSource.tsServersList.clear();
    }

    @After
    public void tearDown() throws Exception {
        // The version lives in a static field, so it is put back before the next test runs.
        otaVersion("1.0");
        AppStart.closeSockets();
        app.stop();
    }

    /** The stand-in MS's version (stubs/standin/MsMarket.otaVersion). */
    private static void otaVersion(String v) throws Exception {
        // Set by reflection; the null target works because the field is static.
        Field f = Class.forName("standin.MsMarket").getDeclaredField("otaVersion");
        f.setAccessible(true);
        f.set(null, v);
    }

    @Test
    public void launcherOpensMainOnFirstQuote() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Starts from the launcher intent, which checks that the splash is the package's launch
        // screen.
        app.launch(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        assertTrue(app.top() instanceof BullSplashActivity);
        assertTrue(app.waitFor(() -> app.top() instanceof BullMainActivity, 20000));

        // The start-up must have filled the trading date, the TS port, one quote per server ware
        // and the ware names, which are trimmed before comparing.
        assertEquals(String.valueOf(app.servers.market.today), AppDataSource.currentDate);
        assertEquals(Config.TS_SERVER_PORT, AppDataSource.tsServersList.get(0).port);
        assertEquals(new TreeSet<>(app.servers.market.wares.keySet()), new TreeSet<>(AppDataSource.wareQuotMap.keySet()));
        assertEquals("白银100", AppDataSource.wareNameMap.get("AG100").trim());
    }

    @Test
    public void newerServerVersionShowsTheUpdatePageInstead() throws Exception {
        otaVersion("1.1");
        BullSplashActivity splash = (BullSplashActivity) app.launch(BullSplashActivity.class);
        WebView web = (WebView) app.view("webview");
        assertTrue(app.waitFor(() -> web.getVisibility() == View.VISIBLE, 10000));

        assertEquals(View.GONE, app.view("layout_first").getVisibility());
        // The update page loads the package path under the MS base.
        assertEquals(app.servers.ms.base() + "/app/update.apk", shadowOf(web).getLastLoadedUrl());
        // No front servers were fetched, so the start stopped at the version check.
        assertTrue(AppDataSource.qsServersList.isEmpty());
        assertSame(splash, app.top());
    }

    @Test
    public void aNewerVersionIsFoundPartByPart() throws Exception {
        String installed = BullAppInfo.appVersionName;
        // Compared part by part, 2 < 3 makes 1.3 newer than 1.2.10; 1.2.10 cannot be read as a
        // single decimal number.
        BullAppInfo.appVersionName = "1.2.10";
        otaVersion("1.3");
        try {
            app.launch(BullSplashActivity.class);
            WebView web = (WebView) app.view("webview");
            assertTrue(app.waitFor(() -> web.getVisibility() == View.VISIBLE, 10000));
        } finally {
            // Restored in finally because the field is static and other tests read it.
            BullAppInfo.appVersionName = installed;
        }
    }

    @Test
    public void aFailedVersionCheckSaysSo() throws Exception {
        // With MS down, the version request fails.
        app.servers.ms.stop();

        BullSplashActivity splash = (BullSplashActivity) app.launch(BullSplashActivity.class);

        assertTrue(app.waitFor(() -> "网络连接失败，请确认网络连接".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertSame(splash, app.top());
    }

    @Test
    public void offlineSaysSoAndStays() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the toast is checked straight after launch with no wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.servers.ms.stop();
        BullSplashActivity splash = (BullSplashActivity) app.launch(new Intent(RuntimeEnvironment.getApplication(),
                BullSplashActivity.class));

        assertEquals("网络连接失败，请确认网络连接", ShadowToast.getTextOfLatestToast());
        // Waits 1.5 s on a condition that never holds, giving a late start-up time to move on
        // before the screen is checked.
        app.waitFor(() -> false, 1500);
        assertSame(splash, app.top());
        assertTrue(AppDataSource.qsServersList.isEmpty());
    }

    @Test
    public void socketTellsItsListenerWhenNoServerAnswers() throws Exception {
        int port;
        // Binds a free port and closes it again, leaving a port with no listener so the connect is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        List<Boolean> results = new ArrayList<>();
        new INBSocket("127.0.0.1", port, new BullRequestManager() {
            @Override
            public void OnConnected(boolean ok) {
                results.add(ok);
            }
        });
        // Runs what is queued on the main looper, so a result posted there reaches the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), results);
    }
}
