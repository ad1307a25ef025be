package cn.zalvelio.kline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View.MeasureSpec;

import cn.zalvelio.kline.INBKLineItemModel;
import cn.zalvelio.kline.INBKLineView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Indicator rules of the chart panes (computeValues), then how the panes scale and place what they
 * draw, on short series made here; expected values are worked out by hand in the comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndicatorRulesTest {
	/**
	 * Float results such as 200/3 or 1000 + 1.805 * 10 are compared within this tolerance.
	 */
	private static final float EPS = 0.001f;
	private Context context;
	private INBKLineView chart;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		chart = new INBKLineView(context);
	}

	/**
	 * Open equals close, so such a bar has no body unless a test moves the open.
	 */
	private static INBKLineItemModel bar(int high, int low, int close) {
		INBKLineItemModel item = new INBKLineItemModel();
		item.OpenPrice = close;
		item.HighPrice = high;
		item.LowPrice = low;
		item.ClosePrice = close;
		return item;
	}

	/**
	 * High, low and close all equal the value given.
	 */
	private static List<INBKLineItemModel> closes(int... values) {
		List<INBKLineItemModel> list = new ArrayList<INBKLineItemModel>();
		for (int v : values)
			list.add(bar(v, v, v));
		return list;
	}

	@Test
	public void maIsSimpleAverageOfLastCloses() {
		INBMAView view = new INBMAView(context, chart);
		view.m_kData = closes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		view.computeValues();
		// MA5: (1..5)/5 = 3 at index 4, (6..10)/5 = 8 at index 9; MA10: 55/10 = 5.5; MA20 needs 20 bars.
		assertEquals(0f, view.lines[0][3], EPS);
		assertEquals(3f, view.lines[0][4], EPS);
		assertEquals(8f, view.lines[0][9], EPS);
		assertEquals(5.5f, view.lines[1][9], EPS);
		assertEquals(0f, view.lines[2][9], EPS);
	}

	@Test
	public void macdFollowsEmaOfAJump() {
		// 35 flat closes then a jump of 351: EMA12 += 351*2/13 = 54, EMA26 += 351*2/27 = 26,
		// DIF = 28, DEA = 0 + (28 - 0) * 0.2 = 5.6, MACD = DIF - DEA = 22.4.
		int[] values = new int[36];
		for (int i = 0; i < 35; i++)
			values[i] = 1000;
		values[35] = 1351;
		INBMACDView view = new INBMACDView(context, chart);
		view.m_kData = closes(values);
		view.computeValues();
		// The flat closes keep EMA12 and EMA26 equal, so DIF stays 0 until the jump.
		assertEquals(0f, view.lines[0][34], EPS);
		assertEquals(28f, view.lines[0][35], EPS);
		assertEquals(5.6f, view.lines[1][35], EPS);
		assertEquals(22.4f, view.lines[2][35], EPS);
	}

	@Test
	public void kdjStartsFromFirstRsvThenSmooths() {
		// Nine bars in 80..120 closing at 110: RSV = (110-80)/(120-80)*100 = 75 seeds K, D and J.
		// Bar 9 closes at 100: RSV 50, K = 75*2/3 + 50/3 = 200/3, D = K/3 + 75*2/3 = 650/9,
		// J = 3K - 2D = 500/9.
		List<INBKLineItemModel> list = new ArrayList<INBKLineItemModel>();
		for (int i = 0; i < 9; i++)
			list.add(bar(120, 80, 110));
		list.add(bar(120, 80, 100));
		INBKDJView view = new INBKDJView(context, chart);
		view.m_kData = list;
		view.computeValues();
		// The first full nine-bar window seeds K and D with its RSV, both 75.
		assertEquals(75f, view.lines[0][8], EPS);
		assertEquals(75f, view.lines[1][8], EPS);
		assertEquals(200f / 3, view.lines[0][9], EPS);
		assertEquals(650f / 9, view.lines[1][9], EPS);
		assertEquals(500f / 9, view.lines[2][9], EPS);
	}

	@Test
	public void rsiIsShareOfUpMovesInWindow() {
		// Changes: +1 +2 -1 +3 -1 +2 -1. Seed (first five): up 6, down 2 -> 75; add +2 -> 8/10 = 80;
		// drop +1, add -1 -> up 7, down 3 -> 70.
		INBRSIView view = new INBRSIView(context, chart);
		view.m_kData = closes(10, 11, 13, 12, 15, 14, 16, 15);
		view.computeValues();
		assertEquals(75f, view.lines[0][5], EPS);
		assertEquals(80f, view.lines[0][6], EPS);
		assertEquals(70f, view.lines[0][7], EPS);
	}

	@Test
	public void bollBandsAreMidPlusMinusScaledDeviation() {
		// Alternating 1010/990: MA26 = 1000, every deviation is 10, so the bands are
		// 1000 +- 1.805 * 10 from index 2n-2 = 50 on.
		int[] values = new int[52];
		for (int i = 0; i < values.length; i++)
			values[i] = i % 2 == 0 ? 1010 : 990;
		INBBOLLView view = new INBBOLLView(context, chart);
		view.m_kData = closes(values);
		view.computeValues();
		assertEquals(1000f, view.lines[0][51], EPS);
		// Index 49 is still zero, because the bands begin at 50.
		assertEquals(0f, view.lines[1][49], EPS);
		assertEquals(1018.05f, view.lines[1][50], EPS);
		assertEquals(981.95f, view.lines[2][51], EPS);
	}

	/** Lays the chart out at 480 x 400; 480 - 52 - 1 - 2 * 20 leaves room for 19 candles 20 apart. */
	private void layOut() {
		// EXACTLY fixes the size, whatever the content asks for.
		chart.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		chart.layout(0, 0, 480, 400);
	}

	@Test
	public void listSetBeforeLayoutShowsOnceLaidOut() {
		// These are a hundred bars at price 0. Only their count matters, and they are set before
		// the chart has a size.
		List<INBKLineItemModel> list = closes(new int[100]);
		chart.setDataList(list);
		layOut();
		assertEquals(19, chart.ShowKLineItems.size());
		// The shown window ends at the newest bar.
		assertSame(list.get(99), chart.ShowKLineItems.lastElement());
	}

	/** Each vertical line the price pane draws, as "x y0 y1". */
	private List<String> verticals() {
		final List<String> lines = new ArrayList<String>();
		// This Canvas keeps only the vertical segments passed to drawLine (x0 == x1); every other
		// drawing call runs as usual.
		chart.klineView.onDraw(new Canvas() {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				if (x0 == x1)
					lines.add(x0 + " " + y0 + " " + y1);
			}
		});
		return lines;
	}

	@Test
	public void ohlcBarsSpanTheSameHeightAsCandles() {
		// Falling bars: a candle draws only its high-low wick upright, an OHLC bar likewise.
		List<INBKLineItemModel> list = closes(1000, 1020, 990, 1010);
		for (INBKLineItemModel b : list) {
			b.OpenPrice += 8;
			b.HighPrice += 10;
			b.LowPrice -= 4;
		}
		// This test lays the chart out before the list is set, the reverse of the test above, so
		// both orders are covered.
		layOut();
		chart.setDataList(list);
		chart.DrawMA(false);
		List<String> candles = verticals();
		chart.setKLineType(INBKLinesView.LineType_USA);
		// Each bar gives one vertical. The OHLC capture must match it in x and in both y values.
		assertEquals(4, candles.size());
		assertEquals(candles, verticals());
	}

	@Test
	public void trendScalesFollowTheListShown() {
		// Closes 1200 and 900 around preClose 1000 reach 200 away, then 1050 and 990 only 50; the
		// volume scale drops from 800 to 300 the same way.
		INBTrendVolumnView volume = new INBTrendVolumnView(context, chart);
		List<INBKLineItemModel> wide = closes(1200, 900), narrow = closes(1050, 990);
		wide.get(0).Volume = 800;
		narrow.get(0).Volume = 300;
		layOut();
		// preClose is set before the trend type is chosen and before any list is drawn.
		chart.preClose = 1000;
		chart.setKLineType(INBKLinesView.LineType_TREND_POLY);
		for (List<INBKLineItemModel> list : Arrays.asList(wide, narrow)) {
			chart.setDataList(list);
			// Each list is drawn before the next one is set, and the checks see only the second
			// list. So both scales must shrink back to the narrow list: 50 = max(|1050 - 1000|,
			// |990 - 1000|).
			chart.klineView.onDraw(new Canvas());
			volume.onDraw(new Canvas());
		}
		assertEquals(50, chart.klineView.MaxDiff);
		assertEquals(300, volume.maxVolume);
	}
}
