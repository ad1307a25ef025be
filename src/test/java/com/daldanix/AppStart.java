package com.daldanix;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.widget.TabHost;

import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;

import java.lang.reflect.Field;

/**
 * The app's start as a user meets it (the splash up to the main tab host, wares and quotes loaded), and the
 * undoing of what a start leaves in statics that outlive a test: the front-server lists and the quote/trade sockets.
 */
final class AppStart {
    private AppStart() {
    }

    static BullMainActivity toMain(AppDriver app) throws Exception {
        // Cleared first so the splash fetches the lists from this test's servers instead of
        // keeping a previous start's.
        AppDataSource.qsServersList.clear();
        AppDataSource.tsServersList.clear();
        app.launch(BullSplashActivity.class);
        if (!app.waitFor(() -> app.top() instanceof BullMainActivity, 60000)) {
            throw new AssertionError("the splash never opened the main screen");
        }
        return (BullMainActivity) app.top();
    }

    /** The activity of the main screen's current tab (BullMainActivity is no ActivityGroup: AppDriver.screen() can't see it). */
    static Activity tab(AppDriver app) throws Exception {
        // Reads the private field lam by reflection; renaming it in BullMainActivity breaks this.
        Field f = BullMainActivity.class.getDeclaredField("lam");
        f.setAccessible(true);
        // The current tab's tag is the id its activity was started under in the
        // LocalActivityManager.
        String tag = ((TabHost) app.top().findViewById(R.id.tab_host)).getCurrentTabTag();
        return ((LocalActivityManager) f.get(app.top())).getActivity(tag);
    }

    /** The quote (or trade) connection the app holds, or null. */
    static BullRequestManager socket(String field) throws Exception {
        Field f = BullRequestManager.class.getDeclaredField(field);
        f.setAccessible(true);
        // The fields are static, hence get(null).
        return (BullRequestManager) f.get(null);
    }

    /** Closes the app's sockets so that the next test's start connects to its own stand-ins. */
    static void closeSockets() throws Exception {
        // Either connection may be null when it was never opened.
        BullRequestManager quot = socket("instanceQuot"), trade = socket("instanceTrade");
        if (quot != null) quot.shutDownQS();
        if (trade != null) trade.shutDownTS();
    }
}
