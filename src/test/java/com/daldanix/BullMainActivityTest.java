/*
 * Tests the main tab host that AppStart.toMain reaches, reading each tab's activity by reflection.
 * The tests cover the orders tab sending a logged-out user to login, the announcement popup that
 * appears after start, the two-press back exit, a background task's wait dialog, and parseData on
 * a compressed reply. A Robolectric shadow replaces AppAplication.exitApp and counts calls instead
 * of exiting. setUp resets that count. tearDown clears the static login flag and closes the static
 * quote and trade sockets, since both outlive a test.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullAppConfig;
import com.daldanix.utils.ZLibUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main tab host: its four tabs, the announcement popup on launch, and the double back that ends the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BullMainActivityTest.NoSystemExit.class)
public class BullMainActivityTest {
    private AppDriver app;

    /** AppAplication.exitApp ends with System.exit, which would end the test JVM: counted here instead. */
    @Implements(AppAplication.class)
    public static class NoSystemExit extends ShadowApplication {
        /**
         * Static so that the static shadow method can reach it; setUp sets it back to zero for
         * each test.
         */
        static int exits;

        @Implementation
        protected static void exitApp() {
            exits++;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
        NoSystemExit.exits = 0;
    }

    @After
    public void tearDown() throws Exception {
        // Login is static app config, so it is cleared here and the next test starts logged out.
        BullAppConfig.setLogin(false);
        // The sockets are closed before the driver stops, so the next test's start opens new
        // connections.
        AppStart.closeSockets();
        app.stop();
    }

    /** The back key as the device sends it (AppDriver.back() calls onBackPressed, which skips onKeyDown). */
    private static void backKey(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private boolean checked(String id) {
        // A tab's selection is read from its radio button's checked state.
        return ((RadioButton) app.view(id)).isChecked();
    }

    @Test
    public void fourTabsAndOrdersAskForLoginFirst() throws Exception {
        AppStart.toMain(app);
        assertTrue(AppStart.tab(app) instanceof BullTabPortfolioActivity);
        app.click("rb_tab3");
        assertTrue(AppStart.tab(app) instanceof BullGonggaoActivity);
        app.click("rb_tab4");
        assertTrue(AppStart.tab(app) instanceof BullTabMeActivity);

        // Without login, the orders tab opens LoginActivity instead of switching tabs.
        app.click("rb_tab2");
        assertTrue(app.top() instanceof LoginActivity);
        backKey(app.top());
        app.settle();
        assertTrue(app.top() instanceof BullMainActivity);
        // Backing out of login puts the host back on the first tab, both the button and the shown
        // activity.
        assertTrue(checked("rb_tab1"));
        assertTrue(AppStart.tab(app) instanceof BullTabPortfolioActivity);
    }

    @Test
    public void loginFromOrdersTabOpensOrders() throws Exception {
        AppStart.toMain(app);
        app.click("rb_tab2");
        app.type("username", "demo001");
        app.type("password", "123456");
        app.click("app_login");
        // The login round trip to the servers is asynchronous; the wait ends when the host is on
        // top again.
        assertTrue(app.waitFor(() -> app.top() instanceof BullMainActivity, 30000));

        assertTrue(BullAppConfig.isLogin());
        assertTrue(checked("rb_tab2"));
        // After login, the orders tab holds the report screen rather than LoginActivity.
        assertTrue(AppStart.tab(app) instanceof BullReportMainActivity);
    }

    @Test
    public void latestAnnouncementPopsUpUntilItsButton() throws Exception {
        Activity main = AppStart.toMain(app);
        // The popup appears only after the announcement data loads, so popup() is polled and may
        // return null until then.
        assertTrue(app.waitFor(() -> popup() != null && popup().isShowing(), 10000));
        PopupWindow popup = popup();
        TextView title = popup.getContentView().findViewById(R.id.title);
        WebView page = popup.getContentView().findViewById(R.id.neiRongWeb);
        assertEquals("系统升级公告", title.getText().toString());
        // The popup shows the newest announcement (id 3), loaded from the MS base URL.
        assertEquals(app.servers.ms.base() + "/app/renderKindEditor?id=3", shadowOf(page).getLastLoadedUrl());
        // While the popup is open, the main window is dimmed to alpha 0.7; the button restores it
        // to 1.
        assertEquals(0.7f, main.getWindow().getAttributes().alpha, 0.001f);

        popup.getContentView().findViewById(R.id.queding).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
    }

    private PopupWindow popup() {
        // Robolectric records popup windows on the application, so this finds the latest one
        // whichever activity showed it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void doubleBackWithinTwoSecondsEndsTheApp() throws Exception {
        Activity main = AppStart.toMain(app);
        backKey(main);
        // The first press only shows a toast; nothing finishes and exitApp is not called.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertEquals(0, NoSystemExit.exits);

        backKey(main);
        // A second press right after the first calls exitApp once, which the shadow counts.
        assertEquals(1, NoSystemExit.exits);
        assertTrue(main.isFinishing());
        // The exit also drops the static quote connection.
        assertNull(AppStart.socket("instanceQuot"));
    }

    private static List<Dialog> waitDialogs() {
        // Only ProgressDialogs count, so other dialogs shown during start do not change the
        // numbers.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).collect(Collectors.toList());
    }

    @Test
    public void backgroundTaskShowsItsWaitDialogOnTheUiThreadThenClosesIt() throws Exception {
        BullMainActivity main = AppStart.toMain(app);
        // The start may already have shown wait dialogs, so the test compares against a count
        // taken first.
        int before = waitDialogs().size();
        main.runtTask(1);
        assertTrue(app.waitFor(() -> waitDialogs().size() > before, 5000));
        // The newest wait dialog must later be dismissed, which shows the task finished and closed
        // it.
        assertTrue(app.waitFor(() -> !waitDialogs().get(waitDialogs().size() - 1).isShowing(), 5000));
    }

    /** A reply behind the 4-byte head reqPara writes (flag, type, LE16 length), here one of some 34 KB. */
    @Test
    public void parseDataTakesTheLengthFromTheHead() throws Exception {
        BullMainActivity main = AppStart.toMain(app);
        StringBuilder json = new StringBuilder("[");
        // A fixed seed gives the same 10000 numbers, and so the same payload, on every run.
        Random random = new Random(7);
        for (int i = 0; i < 10000; i++) json.append(i == 0 ? "" : ",").append(random.nextInt(1_000_000));
        String expected = json.append("]").toString();
        byte[] body = ZLibUtils.compress(expected.getBytes(StandardCharsets.UTF_8));
        byte[] frame = new byte[4 + body.length];
        // Byte 0 is the flag and byte 1, the type, stays 0. Bytes 2 and 3 hold the whole frame's
        // length, head included, low byte first. A frame of 0x3A10 bytes stores 0x10 then 0x3A.
        frame[0] = 0x7e;
        frame[2] = (byte) frame.length;
        frame[3] = (byte) (frame.length >> 8);
        System.arraycopy(body, 0, frame, 4, body.length);

        // parseData must take the body length from the head, drop the 4 head bytes and inflate
        // back to exactly the JSON text.
        assertEquals(expected, new String(main.parseData(frame), StandardCharsets.UTF_8));
    }

    @Test
    public void backOnTheAnnouncementsTabAlsoAsksFirst() throws Exception {
        Activity main = AppStart.toMain(app);
        // The back key goes to the host activity even while another tab is showing.
        app.click("rb_tab3");
        backKey(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
