package com.daldanix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;

import cn.zalvelio.kline.datasource.INBKLineDataCenter;

/**
 * Brings the app to its quote board against this test's stand-ins, as the launcher does: splash, quote login,
 * first push, main screen. The quote socket, server lists, quotes, K-line cache and tick lists an earlier test
 * of the same sandbox left behind are dropped first; stop() closes the quote socket before the stand-ins go.
 */
final class Quotes {
    private Quotes() {
    }

    static void start(AppDriver app) throws Exception {
        stop();
        AppDataSource.qsServersList.clear();
        AppDataSource.tsServersList.clear();
        AppDataSource.wareQuotMap.clear();
        AppDataSource.wareTickMap.clear();
        INBKLineDataCenter.shareInstance().wareTrendMap.clear();
        app.launch(BullSplashActivity.class);
        // the splash opens the main screen on each push that reaches it before the portfolio tab takes the
        // quote handler over: wait until one main screen has stayed on top for two seconds
        Activity[] main = {null};
        // These are arrays so the polled lambda keeps state between polls. since restarts whenever
        // the top activity changes, so the two seconds count only for one screen.
        long[] since = {0};
        assertTrue(app.waitFor(() -> {
            if (app.top() != main[0]) {
                main[0] = app.top();
                since[0] = System.currentTimeMillis();
            }
            return main[0] instanceof BullMainActivity && System.currentTimeMillis() - since[0] > 2000
                    && AppDataSource.wareQuotMap.size() == app.servers.market.wares.size();
        }, 60000));
    }

    static void stop() {
        try {
            // This is null when no quote socket has been made yet, as in the first test of a
            // sandbox.
            BullRequestManager quot = AppStart.socket("instanceQuot");
            if (quot != null) quot.shutDownQS();
        } catch (Exception e) {
            // The exception is made unchecked so tearDown and start can call stop() without
            // declaring it.
            throw new IllegalStateException(e);
        }
    }
}
