/*
 * Checks the markets pager after a full start through the splash screen. Each page is a fragment
 * found by the android:switcher tag that a FragmentPagerAdapter gives its pages. Its ListView
 * items, past the header rows, are BeanPortfolio quotes. The second test builds a FlickerTextView
 * in a bare activity and finds the Timer thread the view starts by comparing the JVM's live
 * threads before and after.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.beans.BeanPortfolio;
import com.daldanix.views.FlickerTextView;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Markets pager: one page of live quotes per market, refresh, search; the flickering price view's timer. */
@RunWith(RobolectricTestRunner.class)
public class BullTabMarketsActivityTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The list on the pager's current page, or null before it shows. */
    private ListView list(ViewPager pager) {
        // With pager id 5 and current item 2 the tag reads android:switcher:5:2.
        Fragment page = ((FragmentActivity) app.top()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        // Null while the fragment or its view has not been created yet, so waits keep polling.
        return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.markets_list);
    }

    /** The codes listed on the pager's current page. */
    private String codes(ViewPager pager) {
        ListView list = list(pager);
        // Returns an empty string rather than null, so the waits can call length() and equals()
        // before the page shows.
        if (list == null) return "";
        StringBuilder sb = new StringBuilder();
        // Starts after the header views, whose items are not BeanPortfolio.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            sb.append(((BeanPortfolio) list.getItemAtPosition(i)).code).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void pagesShowEachMarketsQuotes() throws Exception {
        app.launch(BullSplashActivity.class);
        // Waits for the start-up to reach the main screen, so the ware tables are filled before
        // the pager opens.
        assertTrue(app.waitFor(() -> app.top() instanceof BullMainActivity, 30000));
        app.launch(BullTabMarketsActivity.class);
        ViewPager pager = (ViewPager) app.view("pager");
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("天津贵金属", pager.getAdapter().getPageTitle(0));
        assertTrue(app.waitFor(() -> codes(pager).length() > 0, 10000));
        assertEquals("AG100 AU50 PT50", codes(pager));
        // prices read in yuan, as on the board, not in the quote's 1/1000 units
        ListView list = list(pager);
        int row = list.getHeaderViewsCount();
        BeanPortfolio ag = (BeanPortfolio) list.getItemAtPosition(row);
        View item = list.getAdapter().getView(row, null, list);
        // Divides by 1000 to get yuan; the 0.005 tolerance allows for two-decimal rounding on
        // screen.
        assertEquals(ag.buy_price / 1000, Double.parseDouble(((TextView) item.findViewById(R.id.tv_buy_price)).getText().toString()), 0.005);
        assertEquals(ag.sale_price / 1000, Double.parseDouble(((TextView) item.findViewById(R.id.tv_sale_price)).getText().toString()), 0.005);
        // Moves to page 2 without animation, so the wait below sees the page straight away.
        pager.setCurrentItem(2, false);
        assertTrue(app.waitFor(() -> codes(pager).equals("XAG XAU"), 10000));

        app.click("activity_tab_market_refresh");
        assertEquals("刷新完成!", ShadowToast.getTextOfLatestToast());
        app.click("activity_tab_market_search");
        assertTrue(app.top() instanceof BullPortfolioSearchActivity);
    }

    /** A timer thread started since the threads in before. */
    private static Thread newTimer(Set<Thread> before) {
        // Timer threads are named Timer-n by default, so one that is not in the earlier set
        // belongs to the view.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t) && t.getName().startsWith("Timer-")) return t;
        throw new AssertionError("no new timer");
    }

    @Test
    public void flickerTimerStopsWhenTheViewLeavesTheScreenAndStartsWhenItComesBack() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The view starts its timer when it is constructed, before it is attached.
        FlickerTextView price = new FlickerTextView(a);
        Thread timer = newTimer(before);
        content.addView(price);
        content.removeView(price);
        // Detaching the view must end its timer's thread within 3 s.
        assertTrue(app.waitFor(() -> !timer.isAlive(), 3000));
        // A fresh snapshot, so only a thread started by attaching the view again counts.
        before = Thread.getAllStackTraces().keySet();
        content.addView(price);
        assertTrue(newTimer(before).isAlive());
    }
}
