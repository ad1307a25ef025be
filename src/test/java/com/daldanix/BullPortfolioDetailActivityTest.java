/*
 * Opens the detail screen of ware AG100 after Quotes.start and checks it against the market model
 * of the test servers. The tests cover the header figures and their colours, chart bars for each
 * tab and popup choice, the crosshair overlay text, pinch zoom and drag on the day chart, the five
 * bid and ask levels, the tick lists, and the order button while logged out. Market fields are
 * read inside synchronized(market), so values compared together come from one update. Several
 * tests set qs.pushMillis to an hour, so that pushes stop and the screen holds still.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.app.BullAppConfig;
import com.daldanix.network.AppDataSource;

import java.util.ArrayList;
import java.util.List;

import cn.zalvelio.kline.INBKLineItemModel;
import cn.zalvelio.kline.INBKLineView;
import cn.zalvelio.kline.datasource.INBKLineDataCenter;
import cn.zalvelio.kline.view.INBMACDView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Market;

/** Ware detail (J8-J12): quotes and pushes, chart tabs and popups with the crosshair, five levels and ticks, order button. */
@RunWith(RobolectricTestRunner.class)
public class BullPortfolioDetailActivityTest {
    /**
     * Above the previous close is RED and below it is GREEN; colour() uses LTGRAY when equal.
     */
    private static final int RED = Color.rgb(226, 64, 56), GREEN = Color.rgb(157, 236, 155);
    private AppDriver app;
    private Market market;
    private Market.Ware ag;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
        market = app.servers.market;
        ag = market.wares.get("AG100");
        Quotes.start(app);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), BullPortfolioDetailActivity.class).putExtra("wareId", "AG100"));
    }

    @After
    public void tearDown() {
        Quotes.stop();
        app.stop();
    }

    private static String price(int p) {
        // Prices are integers in thousandths, so 4321 shows as 4.321. Because Double.toString is
        // used, 4000 shows as 4.0.
        return String.valueOf(p / 1000.0);
    }

    private static int colour(int p, int prev) {
        // For example, p 5000 against prev 4900 gives RED, and p 4900 against 4900 gives LTGRAY.
        return p > prev ? RED : p < prev ? GREEN : Color.LTGRAY;
    }

    private boolean shows(String id, int p, int prev) {
        TextView v = (TextView) app.view(id);
        // Both the text and the colour must match.
        return v.getText().toString().equals(price(p)) && v.getCurrentTextColor() == colour(p, prev);
    }

    /** The header shows the stand-in's current quote of AG100, each figure coloured against the previous close. */
    private boolean showsQuote() {
        synchronized (market) {
            int prev = ag.prevClose;
            return shows("port_now_open", ag.last, prev) && shows("tv_port_buy", ag.bid(0), prev)
                    && shows("tv_port_seal", ag.ask(0), prev) && shows("tv_port_high", ag.high, prev)
                    && shows("tv_port_low", ag.low, prev) && shows("tv_port_open", ag.open, prev)
                    && app.text("tv_port_yest").equals(price(prev))
                    && shows("tv_port_zhenfu", ag.last - prev, 0);
        }
    }

    @Test
    public void headerShowsTheQuoteAndFollowsPushes() throws Exception {
        // NUL characters are stripped from the title before it is compared.
        assertEquals("白银100(AG100)", app.text("tv_title").replace("\0", ""));
        int d = market.today;
        // today is a yyyymmdd integer: d/10000 is the year, d/100%100 the month and d%100 the day.
        assertEquals(String.format("日期  %d-%02d-%02d", d / 10000, d / 100 % 100, d % 100), app.text("tv_finish"));
        assertTrue(app.waitFor(this::showsQuote, 5000));
        String first = app.text("port_now_open");
        // one ware a second is pushed, AG100 every eighth
        assertTrue(app.waitFor(() -> !app.text("port_now_open").equals(first) && showsQuote(), 60000));
    }

    private INBKLineView chart() {
        return (INBKLineView) app.view("order__flat_kline");
    }

    /** The chart holds bars of the period, the first one being the stand-in's bar of the same date and time. */
    private void assertChartHolds(int period) throws Exception {
        INBKLineView k = chart();
        List<Market.Bar> bars = market.bars(ag, period);
        assertTrue("period " + period, app.waitFor(() -> {
            List<?> data = k.getDataList();
            // Apart from the intraday chart (period 1), the list must be the same instance the
            // data center holds for this ware and period. This keeps the previous tab's list from
            // passing.
            if (data.isEmpty() || period != 1 && data != INBKLineDataCenter.shareInstance().getTrend("AG100", period)) return false;
            INBKLineItemModel first = (INBKLineItemModel) data.get(0);
            // The first chart bar must equal some server bar in date, time and all four prices.
            return bars.stream().anyMatch(b -> b.date == first.Date && b.time == first.Time && b.open == first.OpenPrice
                    && b.high == first.HighPrice && b.low == first.LowPrice && b.close == first.ClosePrice);
        }, 10000));
        if (period == 1) {
            // The intraday chart holds only today's bars; other periods must also set the chart's
            // period field.
            for (Object o : k.getDataList()) assertEquals(market.today, ((INBKLineItemModel) o).Date);
        } else {
            assertEquals(period, k.period);
        }
    }

    private void pick(int position) throws Exception {
        // The period and indicator choices come up in the latest popup window.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_dialog);
        // getView builds a fresh row, which is passed as the clicked view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        app.settle();
    }

    private static String overlayText(INBKLineView k) {
        List<String> texts = new ArrayList<>();
        // A Canvas subclass collects drawText calls, so the overlay's strings can be read without
        // rendering.
        k.klineView.drawOverlay(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return String.join("|", texts);
    }

    @Test
    public void chartTabsAndPopupsLoadBarsFromTheQuoteServer() throws Exception {
        assertChartHolds(1);
        app.click("rb_tab2");
        // Tab 2 loads period 1500 bars and tab 3 loads period 1600 bars.
        assertChartHolds(1500);
        app.click("rb_tab3");
        assertChartHolds(1600);
        app.click("rb_tab4");
        // Item 3 of tab 4's popup chooses 15-minute bars, and the tab label changes to match.
        pick(3);
        assertEquals("15分", app.text("rb_tab4"));
        assertChartHolds(15);

        app.click("rb_tab5");
        // Item 0 of tab 5's popup switches the indicator to MACD. The indicator counts as loaded
        // once its data list is the same instance as the chart's.
        pick(0);
        INBKLineView k = chart();
        assertTrue(app.waitFor(() -> {
            for (int i = 0; i < k.getChildCount(); i++) {
                View v = k.getChildAt(i);
                if (v instanceof INBMACDView) return ((INBMACDView) v).m_kData == k.getDataList();
            }
            return false;
        }, 5000));

        assertTrue(k.performLongClick());
        // One and a half item spaces past the content offset is the middle of the second shown
        // bar, index 1 of ShowKLineItems.
        float x = k.ContentOffsetX + k.ItemSpace * 1.5f;
        // A long click starts crosshair mode; the move places it at x.
        k.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 20, 0));
        INBKLineItemModel bar = (INBKLineItemModel) k.ShowKLineItems.get(1);
        assertEquals(String.format("%d %d 开:%d 高:%d 低:%d 收:%d", bar.Date, bar.Time, bar.OpenPrice, bar.HighPrice,
                bar.LowPrice, bar.ClosePrice), overlayText(k));
        k.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 20, 0));
        // Lifting the finger removes the crosshair text.
        assertEquals("", overlayText(k));
    }

    /** A touch with one finger per x, y pair. */
    private static MotionEvent fingers(int action, float... xy) {
        // One finger per pair, with ids 0 to n-1; a trailing odd value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dayChartPinchShowsTheNewestThatFitAndAnUprightDragStaysPut() throws Exception {
        // Pushes stop so the day list does not change during the gestures.
        app.servers.qs.pushMillis = 3_600_000;
        app.click("rb_tab2");
        assertChartHolds(1500);
        INBKLineView k = chart();
        List<?> days = k.getDataList();
        // two fingers closing from 150 to 50 px apart: one step narrower, so more days fit
        float space = k.ItemSpace;
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger's pointer index, 1, is shifted into the action, as the device sends
        // it. The fingers start 150 px apart and move to 50 px apart.
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 250, 100));
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 150, 100, 200, 100));
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 100, 200, 100));
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 150, 100));
        assertTrue(k.ItemSpace < space);
        // The shown count is the usable width over the item space, truncated. For example, a width
        // of 600 with 20 px of right offset and a space of 12 gives 580/12, which is 48.
        assertEquals((int) ((k.ContentFrameWidth - k.RightOffsetCount * k.ScaleXGapX) / k.ItemSpace), k.ShowKLineItems.size());
        // The zoom keeps the newest day, the very same object, at the right end.
        assertTrue(k.ShowKLineItems.lastElement() == days.get(days.size() - 1));

        // a drag to the right shows older days; a drag straight down leaves them
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100, 100));
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200, 100));
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 200, 100));
        int start = k.ShowKLineStartIndex;
        // A drag to the right moves the start index below the one that would end at the newest
        // day.
        assertTrue(start < days.size() - k.ShowKLineItems.size());
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 200, 50));
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200, 100));
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200, 150));
        k.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 200, 150));
        // A purely vertical drag of 100 px leaves the start index unchanged.
        assertEquals(start, k.ShowKLineStartIndex);
    }

    private static String rowText(ListView list, ListAdapter adapter, int row, int id) {
        return ((TextView) adapter.getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static String time(int hhmmss) {
        // For example, 93005 gives 09:30:05.
        return String.format("%02d:%02d:%02d", hhmmss / 10000, hhmmss / 100 % 100, hhmmss % 100);
    }

    @Test
    public void fiveLevelsAndTicks() throws Exception {
        app.servers.qs.pushMillis = 3_600_000; // no more pushes after the next
        assertTrue(app.waitFor(() -> {
            synchronized (market) {
                // Level one and level five are compared on both sides, read under the lock so the
                // model does not change between reads.
                return app.text("buy_one_price").equals(price(ag.bid(0))) && app.text("buy_five_price").equals(price(ag.bid(4)))
                        && app.text("sale_one_price").equals(price(ag.ask(0))) && app.text("sale_five_price").equals(price(ag.ask(4)));
            }
        }, 5000));

        app.click("rb_detail");
        ListView list = (ListView) app.view("deal_list");
        assertTrue(list.isShown());
        Market.Tick oldest;
        synchronized (market) {
            // The oldest tick is taken once under the lock, before the list is checked.
            oldest = ag.ticks.get(0);
        }
        assertTrue(app.waitFor(() -> {
            synchronized (market) {
                int n = list.getAdapter().getCount();
                // The list runs newest first: row 0 holds the latest time and price, and the last
                // row holds the oldest tick.
                return n > 1 && rowText(list, list.getAdapter(), n - 1, R.id.tv_time).equals(time(oldest.time))
                        && rowText(list, list.getAdapter(), n - 1, R.id.tv_price).equals(price(oldest.price))
                        && rowText(list, list.getAdapter(), 0, R.id.tv_time).equals(time(ag.time))
                        && rowText(list, list.getAdapter(), 0, R.id.tv_price).equals(price(ag.last));
            }
        }, 10000));

        app.launch(BullDealDetailActivity.class);
        assertEquals("白银100(AG100)", app.text("tv_title").replace("\0", ""));
        ListView detail = (ListView) app.view("lv_detail");
        // The detail list has header views, so the wrapped adapter is used to count only the tick
        // rows. That count must equal the ticks held in AppDataSource.
        ListAdapter rows = ((HeaderViewListAdapter) detail.getAdapter()).getWrappedAdapter();
        assertEquals(AppDataSource.wareTickMap.get("AG100").size(), rows.getCount());
        assertEquals(price(oldest.price), rowText(detail, rows, rows.getCount() - 1, R.id.tv_price));
    }

    @Test
    public void orderButtonOpensLoginWhenLoggedOut() throws Exception {
        app.servers.qs.pushMillis = 3_600_000;
        assertFalse(BullAppConfig.isLogin());
        // While logged out, the order button is labelled login.
        assertEquals("登录", app.text("ib_action"));
        app.click("ib_action");
        assertTrue(app.top() instanceof LoginActivity);
        // The ware id is passed on to LoginActivity.
        assertEquals("AG100", app.top().getIntent().getStringExtra("wareId"));
    }

    @Test
    public void orderButtonOfAWareWithNoQuoteYetOpensLogin() throws Exception {
        app.servers.qs.pushMillis = 3_600_000;
        // Waits 1.5 s with a false condition so that the last push is handled before AU50's quote
        // is removed.
        app.waitFor(() -> false, 1500);   // the last push has come
        // Removing the quote leaves AU50 with no quote, as when a ware has not been quoted yet.
        AppDataSource.wareQuotMap.remove("AU50");
        app.launch(new Intent(RuntimeEnvironment.getApplication(), BullPortfolioDetailActivity.class).putExtra("wareId", "AU50"));
        app.click("ib_action");
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("AU50", app.top().getIntent().getStringExtra("wareId"));
    }
}
