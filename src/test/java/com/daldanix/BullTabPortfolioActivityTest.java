/*
 * Checks the quote board on the main screen's portfolio tab against the quotes held in
 * AppDataSource.wareQuotMap and the wares the market server defines. setUp reaches the main screen
 * through AppStart and waits until the board has one child per server ware. Rows are then read
 * back as text, with prices multiplied by 1000 into whole units so they compare directly with the
 * raw quote fields.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.network.AppDataSource;
import com.daldanix.network.entity.QCWareQuotAnsw;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Market;

/** The quote board (portfolio tab): one row a ware from the live quotes, coloured against the previous close. */
@RunWith(RobolectricTestRunner.class)
public class BullTabPortfolioActivityTest {
    private AppDriver app;
    private ListView board;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
        AppStart.toMain(app);
        board = AppStart.tab(app).findViewById(R.id.scroll_list);
        int wares = app.servers.market.wares.size();
        // One child per ware means the whole board is laid out; the wait allows 30 s because it
        // follows the full start.
        assertTrue(app.waitFor(() -> board.getChildCount() == wares, 30000));
    }

    @After
    public void tearDown() throws Exception {
        AppStart.closeSockets();
        app.stop();
    }

    private TextView cell(int row, int id) {
        return board.getChildAt(row).findViewById(id);
    }

    /** A price cell in the ware's own units (1/1000 yuan). */
    private long price(int row, int id) {
        // Rounds rather than truncates, so 4.1 read back as 4.0999… still gives 4100.
        return Math.round(Double.parseDouble(cell(row, id).getText().toString()) * 1000);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            // One string per row: code, last price in units, and the volume cell.
            rows.add(cell(i, R.id.item_data1).getText() + " " + price(i, R.id.item_data3) + " " + cell(i, R.id.item_data15).getText());
        }
        return rows;
    }

    /** The rows, sorted by code, show the last quote the app holds for each ware: last price and volume/2. */
    private boolean rowsShowQuotes() {
        List<String> expected = new ArrayList<>();
        // Builds the expected rows in code order, the order the board lists them.
        for (String code : new TreeSet<>(AppDataSource.wareQuotMap.keySet())) {
            QCWareQuotAnsw q = AppDataSource.wareQuotMap.get(code);
            // Integer halving, so a quantity of 7 shows as 3.
            expected.add(code + " " + q.getM_nNewPrice() + " " + q.getM_nContQty() / 2);
        }
        return expected.equals(rows());
    }

    @Test
    public void rowsFollowTheLiveQuotes() throws Exception {
        assertTrue(app.waitFor(this::rowsShowQuotes, 30000));
        for (int i = 0; i < board.getChildCount(); i++) {
            Market.Ware w = app.servers.market.wares.get(cell(i, R.id.item_data1).getText().toString());
            assertEquals(w.name, cell(i, R.id.item_title).getText().toString().trim());
            assertEquals(w.prevClose, price(i, R.id.item_data8));
            int last = AppDataSource.wareQuotMap.get(w.code).getM_nNewPrice();
            // Red above the previous close, green below it, light grey when equal.
            int colour = last > w.prevClose ? Color.rgb(226, 64, 56) : last < w.prevClose ? Color.rgb(157, 236, 155) : Color.LTGRAY;
            assertEquals(w.code, colour, cell(i, R.id.item_data3).getCurrentTextColor());
        }

        // Takes a snapshot, then waits for a later quote to change at least one row with every row
        // matching the newest quotes again.
        List<String> before = rows();
        assertTrue(app.waitFor(() -> !rows().equals(before) && rowsShowQuotes(), 30000));
    }

    @Test
    public void aRowOpensItsWareDetail() throws Exception {
        // The third row; clicking its price cell must open the detail screen with that row's code
        // as wareId.
        String code = cell(2, R.id.item_data1).getText().toString();
        View price = cell(2, R.id.item_data3);
        price.performClick();
        app.settle();
        assertTrue(app.top() instanceof BullPortfolioDetailActivity);
        assertEquals(code, app.top().getIntent().getStringExtra("wareId"));
    }
}
