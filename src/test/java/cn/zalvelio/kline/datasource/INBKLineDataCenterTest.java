package cn.zalvelio.kline.datasource;

import static org.junit.Assert.assertEquals;

import cn.zalvelio.kline.INBKLineItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * INBKLineDataCenter folding live quotes into the stored bars. Sessions 09:30-11:30 and
 * 13:00-15:00 (minutes 570 and 780, 120 each); the ware already holds one 5-minute bar.
 */
public class INBKLineDataCenterTest {
	private INBKLineDataCenter center;
	private List<INBKLineItemModel> min5;

	@Before
	public void setUp() {
		center = new INBKLineDataCenter();
		center.addTraderSection(Arrays.asList(section(570), section(780)));
		center.appendTrend("AG", center.EK_MIN5, new ArrayList(Arrays.asList(bar(93500, 1005))));
		min5 = center.getTrend("AG", center.EK_MIN5);
		// A quote's volume is its ContQty minus this last total. For example, 103 - 100 gives 3 to
		// add.
		center.nLastContQty = 100;
		center.nLastContMoney = 5000;
	}

	private INBTraderSection section(int startMinute) {
		INBTraderSection s = new INBTraderSection();
		s.startTime = startMinute;
		s.sectMin = 120;
		s.sectType = center.ST_BIDDING;
		return s;
	}

	private static INBKLineItemModel bar(int time, int close) {
		INBKLineItemModel item = new INBKLineItemModel();
		item.Date = 20240105;
		item.Time = time;
		item.OpenPrice = 1000;
		item.HighPrice = 1010;
		item.LowPrice = 995;
		item.ClosePrice = close;
		item.Volume = 10;
		return item;
	}

	private static INBWareQuot quot(int time, int price, long qty) {
		INBWareQuot q = new INBWareQuot();
		// The trailing space is deliberate: the tests expect quotes with this id to land in the
		// "AG" series.
		q.WareId = "AG ";
		q.Date = 20240105;
		q.Time = time;
		q.NewPrice = price;
		q.ContQty = qty;
		q.Money = 5000;
		return q;
	}

	@Test
	public void quoteInSamePeriodFoldsIntoLastBar() {
		// 09:37:12 falls in the 09:35 bar. The close and high become 1020, and the volume is 10 +
		// 3 = 13.
		center.appendWareQout(Arrays.asList(quot(93712, 1020, 103)));
		INBKLineItemModel last = min5.get(0);
		assertEquals(1, min5.size());
		assertEquals(1020, last.ClosePrice);
		assertEquals(1020, last.HighPrice);
		assertEquals(995, last.LowPrice);
		assertEquals(13, last.Volume);
	}

	@Test
	public void quoteInLaterPeriodOpensBarAtPeriodStart() {
		// 09:42:05 opens the 09:40 bar, and its volume is 104 - 100 = 4.
		center.appendWareQout(Arrays.asList(quot(94205, 990, 104)));
		assertEquals(2, min5.size());
		INBKLineItemModel added = min5.get(1);
		assertEquals(94000, added.Time);
		assertEquals(990, added.OpenPrice);
		assertEquals(990, added.LowPrice);
		assertEquals(4, added.Volume);
	}

	@Test
	public void dayBarFoldsQuoteWhateverItsTime() {
		center.appendTrend("AG", center.EK_DAY, new ArrayList(Arrays.asList(bar(0, 1005))));
		// The day bar takes 102 - 100 = 2 more, for a volume of 12.
		center.appendWareQout(Arrays.asList(quot(145900, 980, 102)));
		List<INBKLineItemModel> day = center.getTrend("AG", center.EK_DAY);
		assertEquals(1, day.size());
		assertEquals(980, day.get(0).ClosePrice);
		assertEquals(980, day.get(0).LowPrice);
		assertEquals(12, day.get(0).Volume);
	}

	@Test
	public void afternoonQuoteOpensBarAtItsOwnPeriod() {
		// 13:07 is in the second session: its 5-minute bar starts at 13:05, not at the morning's end.
		center.appendWareQout(Arrays.asList(quot(130712, 1010, 104)));
		assertEquals(2, min5.size());
		assertEquals(130500, min5.get(1).Time);
	}

	@Test
	public void nextBarStartStaysInTheAfternoonSession() {
		// Two-hour bars: 15:00 falls in the slot of the 14:00 bar but past its index, so the next
		// start is taken, 16:00, which is clamped to the session's end 15:00.
		center.appendTrend("AG", center.EK_H2, new ArrayList(Arrays.asList(bar(140000, 1005))));
		center.appendWareQout(Arrays.asList(quot(150000, 1010, 104)));
		List<INBKLineItemModel> h2 = center.getTrend("AG", center.EK_H2);
		assertEquals(2, h2.size());
		assertEquals(150000, h2.get(1).Time);
	}

	@Test
	public void quoteOfALaterDayOpensNewBars() {
		// The first quote of 8 January starts that day's bar with the day's totals so far; the
		// 5 January bars stay as they were.
		center.appendTrend("AG", center.EK_DAY, new ArrayList(Arrays.asList(bar(0, 1005))));
		INBWareQuot q = quot(93000, 1012, 7);
		q.Date = 20240108;
		q.Money = 700;
		// The day's totals so far, 7 and 700, become the new bar's volume and amount; nLastContQty
		// is not subtracted.
		center.appendWareQout(Arrays.asList(q));
		List<INBKLineItemModel> day = center.getTrend("AG", center.EK_DAY);
		assertEquals(2, day.size());
		assertEquals(1005, day.get(0).ClosePrice);
		assertEquals(20240108, day.get(1).Date);
		assertEquals(1012, day.get(1).OpenPrice);
		assertEquals(7, day.get(1).Volume);
		assertEquals(700, day.get(1).Amount, 0);
		assertEquals(2, min5.size());
		assertEquals(20240108, min5.get(1).Date);
		assertEquals(93000, min5.get(1).Time);
	}

	@Test
	public void emptySeriesStartsWithFullQuantity() {
		center.appendTrend("AG", center.EK_MIN1, new ArrayList());
		// With no earlier bar, the full ContQty of 103 is the volume, and 09:37:12 is cut to the
		// minute, 09:37.
		center.appendWareQout(Arrays.asList(quot(93712, 1001, 103)));
		INBKLineItemModel first = (INBKLineItemModel) center.getTrend("AG", center.EK_MIN1).get(0);
		assertEquals(93700, first.Time);
		assertEquals(1001, first.OpenPrice);
		assertEquals(103, first.Volume);
	}

	@Test
	public void barIndexCountsOnlyTradingMinutes() {
		// 13:05 is 24 five-minute bars of the morning plus one: the lunch break does not count.
		assertEquals(25, center.getIndexByTime(130500, 5));
		// 09:30 is index 0, so 09:37:12 falls in bar 1.
		assertEquals(1, center.getIndexByTime(93712, 5));
	}

	@Test
	public void quoteWithoutPriceStopsTheBatch() {
		// The priced quote after the zero-priced one is skipped too, so the close stays 1005.
		center.appendWareQout(Arrays.asList(quot(93712, 0, 103), quot(93712, 1020, 103)));
		assertEquals(1005, min5.get(0).ClosePrice);
	}
}
