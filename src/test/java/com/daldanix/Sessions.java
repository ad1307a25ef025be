package com.daldanix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.daldanix.app.BullAppConfig;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;

import org.robolectric.RuntimeEnvironment;

/**
 * A session for the tests that need one, made as a user makes it: the trade server the splash takes from the
 * MS server list, then LoginActivity. Also taps an ItemCellView row (its click listener sits on the row's child),
 * and makes a phone without the stock browser.
 */
final class Sessions {
    /**
     * The demo login; the exchange's trader records are looked up by this name.
     */
    static final String USER = "demo001";
    static final String PASSWORD = "123456";

    private Sessions() {
    }

    /** What the splash keeps from MS -33: the stand-in TS as the only trade server (statics outlive a test). */
    static void tradeServers() {
        ServerItem ts = new ServerItem();
        ts.host = Config.TS_SERVER_URL;
        ts.port = Config.TS_SERVER_PORT;
        ts.type = 1;
        // Cleared before adding so the list holds exactly one server, whatever earlier tests left
        // in it.
        AppDataSource.tsServersList.clear();
        AppDataSource.tsServersList.add(ts);
    }

    /** Opens the login screen, logs in and waits until the screen has closed with the session up. */
    static void logIn(AppDriver app, String user, String password) throws Exception {
        tradeServers();
        app.launch(LoginActivity.class);
        app.type("username", user);
        app.type("password", password);
        app.click("app_login");
        // Both conditions are needed: the flag alone can turn true while LoginActivity is still on
        // top.
        assertTrue("login " + user, app.waitFor(() -> BullAppConfig.isLogin() && !(app.top() instanceof LoginActivity), 10000));
    }

    static void logIn(AppDriver app) throws Exception {
        logIn(app, USER, PASSWORD);
    }

    /** A phone without the stock browser: only another browser takes the link, and the app's starts are checked. */
    static void anotherBrowserOnly(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // The registered intent must match what the app starts, an ACTION_VIEW of this same URL,
        // or nothing resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // With checks on, starting an activity that nothing resolves throws instead of passing
        // silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Clicks child 0, not the row itself, then settles so the screen the click starts is on top
     * before the caller checks it.
     */
    static void tapRow(AppDriver app, String id) throws Exception {
        ((ViewGroup) app.view(id)).getChildAt(0).performClick();
        app.settle();
    }
}
