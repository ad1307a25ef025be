/*
 * Checks the ware screens around the detail against the market data held by the driver's servers.
 * These are the manage and search lists reached from the main screen's portfolio tab, search by
 * typed text, the K-line chart and the trading terms. setUp starts the quote side through Quotes
 * and stretches its push interval to an hour. tearDown stops Quotes, then the driver. Lists are
 * read by building each adapter row and joining name and code as name(code), then sorting, so
 * screen order does not matter.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zalvelio.kline.INBKLineItemModel;
import cn.zalvelio.kline.INBKLineView;
import cn.zalvelio.kline.datasource.INBKLineDataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Market;

/** Ware screens around the detail: manage (every ware the quote server sent) and search (J13, J14), the stand-alone K-line (J20), trading terms (J21). */
@RunWith(RobolectricTestRunner.class)
public class WareScreensTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
        Quotes.start(app);
        app.servers.qs.pushMillis = 3_600_000; // these screens need no pushes
    }

    @After
    public void tearDown() {
        Quotes.stop();
        app.stop();
    }

    /**
     * Clicks a control on the tab view AppStart.tab returns, then settles so the started activity
     * is on top.
     */
    private void clickOnTab(int id) throws Exception {
        AppStart.tab(app).findViewById(id).performClick();
        app.settle();
    }

    private static String text(View row, int id) {
        // Strips NUL characters, which the row texts can carry and which would break the string
        // comparisons.
        return ((TextView) row.findViewById(id)).getText().toString().replace("\0", "");
    }

    @Test
    public void manageAndSearchFromThePortfolioTab() throws Exception {
        clickOnTab(R.id.btn_action_edit);
        assertTrue(app.top() instanceof BullPortfolioManageActivity);
        ListView manage = (ListView) app.view("lv_port_manage");
        // managed collects what the manage list shows and sent what the market holds, both as
        // name(code).
        List<String> managed = new ArrayList<>(), sent = new ArrayList<>();
        for (int i = 0; i < manage.getCount(); i++) {
            View row = manage.getAdapter().getView(i, null, manage);
            managed.add(text(row, R.id.tv_port_name) + "(" + text(row, R.id.tv_port_code) + ")");
        }
        for (Market.Ware w : app.servers.market.wares.values()) sent.add(w.name + "(" + w.code + ")");
        // Sorting both makes the check order-free: the manage list must hold each ware the market
        // sent, no more and no fewer.
        managed.sort(null);
        sent.sort(null);
        assertEquals(sent, managed);
        app.click("action_back");
        assertTrue(app.top() instanceof BullMainActivity);

        clickOnTab(R.id.ib_action_search);
        assertTrue(app.top() instanceof BullPortfolioSearchActivity);
        EditText search = (EditText) app.view("et_search");
        // Each key is dispatched down then up, as a hardware keyboard types it, and the field ends
        // with au in lower case.
        for (int key : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_U}) {
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        app.settle();
        assertEquals("au", search.getText().toString());
        ListView list = (ListView) app.view("drag_list_view");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tv_port_name) + "(" + text(row, R.id.tv_port_code) + ")");
        }
        rows.sort(null);
        // Exactly three wares match, each with AU in its code, e.g. XAU.
        assertEquals(Arrays.asList("国际黄金(XAU)", "黄金50(AU50)", "黄金9999(AU9999)"), rows);

        // Row 1 is the second row in adapter order, not in the sorted list, and its shown title is
        // taken before the tap.
        View row = list.getAdapter().getView(1, null, list);
        String title = text(row, R.id.tv_port_name) + "(" + text(row, R.id.tv_port_code) + ")";
        // The item click with position 1 and id 1 opens that ware's detail, whose title must equal
        // the row's name(code).
        list.performItemClick(row, 1, 1);
        app.settle();
        assertTrue(app.top() instanceof BullPortfolioDetailActivity);
        assertEquals(title, app.text("tv_title").replace("\0", ""));
    }

    @Test
    public void searchFiltersTextFromAnOnScreenKeyboard() throws Exception {
        app.launch(BullPortfolioSearchActivity.class);
        app.type("et_search", "ag");   // a soft keyboard changes the text without key events
        ListView list = (ListView) app.view("drag_list_view");
        List<String> rows = new ArrayList<>();
        // Only the codes are compared here.
        for (int i = 0; i < list.getCount(); i++) rows.add(text(list.getAdapter().getView(i, null, list), R.id.tv_port_code));
        rows.sort(null);
        assertEquals(Arrays.asList("AG100", "AG9999", "XAG"), rows);
    }

    @Test
    public void klineScreenChartsTheWareOfItsIntent() throws Exception {
        // The K-line screen takes its ware from the wareId extra.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), BullKLineActivity.class).putExtra("wareId", "AU50"));
        INBKLineView k = (INBKLineView) app.view("kline_view");
        Market market = app.servers.market;
        // Period 5 is shown at launch; period 15 is reached by clicking rb_tab4.
        for (int period : new int[] {5, 15}) {
            if (period == 15) app.click("rb_tab4");
            List<Market.Bar> bars = market.bars(market.wares.get("AU50"), period);
            assertTrue("period " + period, app.waitFor(() -> {
                // The chart counts as loaded only when its list is the very object the data center
                // holds for AU50 at this period, so data left from the previous period cannot
                // pass.
                if (k.getDataList().isEmpty() || k.getDataList() != INBKLineDataCenter.shareInstance().getTrend("AU50", period)) return false;
                INBKLineItemModel first = (INBKLineItemModel) k.getDataList().get(0);
                // The first chart point must equal some market bar in date, time, open, high and
                // close.
                return bars.stream().anyMatch(b -> b.date == first.Date && b.time == first.Time
                        && b.open == first.OpenPrice && b.high == first.HighPrice && b.close == first.ClosePrice);
            }, 10000));
        }
    }

    @Test
    public void wareDetailShowsTradingTerms() throws Exception {
        Market.Ware w = app.servers.market.wares.get("AU50");
        // This screen reads its ware from wareID with a capital D, unlike the K-line screen's
        // wareId.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), BullWareDetailActivity.class).putExtra("wareID", "AU50"));
        assertEquals("1", app.text("min_unit"));
        assertEquals(String.valueOf(w.quantityHand), app.text("quantityHand"));
        // The bail flag field is checked by its hint text rather than its text.
        assertEquals(" 预付款(比例)：", ((TextView) app.view("m_nBailFlag")).getHint().toString());
        // The bail value is the market's figure followed by a percent sign.
        assertEquals(w.bailValue + "%", app.text("m_nBailValue"));
        assertEquals("20", app.text("m_nMinLoss"));
    }
}
