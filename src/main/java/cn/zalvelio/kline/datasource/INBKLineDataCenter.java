/*
 * Keeps K-line bar series per ware and period in memory, and builds them from batches of
 * historical bars and from live quotes. appendTrend filters a batch with filterDataList and stores
 * it, or puts it ahead of an existing series. appendWareQout then updates the newest bar, or adds
 * a bar, in each period series the ware has. Intraday bar times come from getPriodTime,
 * getNextPriodTime and getIndexByTime, which all read the trading sections given to
 * addTraderSection, so sections must be added before quotes arrive. getTrend and appendTrend lock
 * wareTrendMap; the quote path does not.
 */
package cn.zalvelio.kline.datasource;

import cn.zalvelio.kline.INBKLineItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class INBKLineDataCenter {
    /**
     * Shared instance made by shareInstance; the constructor is public, so callers can also build
     * separate instances.
     */
    private static INBKLineDataCenter instance = null;
    /**
     * Baselines (this field and the next) subtracted from a quote's Money and ContQty in
     * appendWareQout; a bar gains the difference only when it is positive. This class reads them
     * but never sets them.
     */
    public long nLastContMoney;
    public long nLastContQty;
    // EK_MIN1 1分钟线 EK_MIN5 5分钟线
    public int EK_MIN1 = 1, EK_MIN5 = 5, EK_MIN15 = 15;
    public int EK_MIN30 = 30, EK_MIN60 = 60, EK_H2 = 120, EK_H4 = 240;// EK_H2=2小时线 EK_H4=4小时线
    /**
     * Day, week and month codes lie above any minute count, so period > EK_DAY picks out week and
     * month, and period >= EK_DAY picks every period of a day or more.
     */
    public int EK_DAY = 1500, EK_WEEK = 1600, EK_MONTH = 1700;// EK_DAY 日线 EK_MONTH 月线 EK_WEEK周线

    /**
     * Chooses the filterDataList mode: false drops flat repeats and zero prices and merges
     * same-time records; true keeps only records whose Date prints as eight characters.
     */
    public boolean ISIPR = false;
    /**
     * Date matched by getWareCurrentDataTrend when it collects the trailing bars of the current
     * day.
     */
    public int CurrentDate = 0;

    /**
     * Periods appendWareQout visits for each quote, in this order; a period missing from a ware's
     * map is skipped.
     */
    int[] EKLINE_PERIOD = {EK_MIN1, EK_MIN5, EK_MIN15, EK_MIN30, EK_MIN60, EK_H2, EK_H4, EK_DAY, EK_WEEK, EK_MONTH};

    /**
     * Section types; only ST_BIDDING sections count in the time and index helpers, others are
     * stepped over.
     */
    public int ST_AUCTION = 1, ST_BIDDING = 2, ST_CLOSE = 3;

    public HashMap wareTrendMap; //Map<String,Map<String,List>>  合约号-> 周期-> 数据
    /**
     * Trading sections, which must be in ascending startTime order with startTime in minutes of
     * day: the helpers stop at the first section with startTime <= 0 or one starting after the
     * time looked up.
     */
    public List traderSectionList;
    /**
     * Creates the instance on the first call; the lock keeps two concurrent first calls from each
     * creating one.
     */
    public static synchronized INBKLineDataCenter shareInstance() {
        if (instance == null) {
            instance = new INBKLineDataCenter();
        }
        return instance;
    }

    public INBKLineDataCenter() {
        wareTrendMap = new HashMap();
        traderSectionList = new ArrayList();
    }

    /**
     * Returns the stored list itself, or null when the ware or period is unknown, so changes by
     * the caller change the stored series.
     */
    public List getTrend(String wareid, int period)    //period 周期
    {
        synchronized (wareTrendMap) {
            // Period keys are decimal strings, so period 5 is stored under "5", and every lookup
            // must format the same way; ware ids are trimmed, so " AB" and "AB" share a key.
            String periodStr = String.format("%d", period);
            String wareid2 = wareid.trim();

            List trend = null;
            if (wareTrendMap.containsKey(wareid2)) {
                trend = (List) (((HashMap) wareTrendMap.get(wareid2)).get(periodStr));
            }
            return trend;
        }
    }

    /**
     * A new ware or period gets the filtered list as is; for an existing series the batch is
     * inserted at the front, so it must be older than the stored bars, and a batch whose newest
     * bar is dated after the first stored bar is dropped.
     */
    public void appendTrend(String wareid, int period, List datas) {
        // Filtering runs before the lock and can change high and low of items in the caller's
        // list.
        List dataList = filterDataList(datas);
        synchronized (wareTrendMap) {
            String periodStr = String.format("%d", period);
            String wareid2 = wareid.trim();

            if (!wareTrendMap.containsKey(wareid2)) {
                HashMap map = new HashMap();
                map.put(periodStr, dataList);
                wareTrendMap.put(wareid2, map);
            } else {
                // getTrend takes the same monitor again, which Java allows because this thread
                // already holds it.
                List existList = getTrend(wareid2, period);
                if (existList == null) {
                    ((HashMap) wareTrendMap.get(wareid2)).put(periodStr, dataList);
                } else {
                    if ((dataList != null) && (dataList.size() > 0)) {
                        // Newest bar of the batch, compared with the oldest stored bar to see
                        // whether the batch fits in front.
                        INBKLineItemModel item = (INBKLineItemModel) dataList.get(dataList.size() - 1);
                        // For week and month, a batch whose last bar has the same date as the
                        // first stored bar loses that last bar, since both stand for one bar:
                        // batch dates d1,d2,d3 with stored first date d3 prepends only d1,d2. A
                        // day batch is prepended whole.
                        if (((period == EK_DAY) || (period == EK_WEEK) || (period == EK_MONTH))) {
                            if ((existList != null) && (existList.size() == 0)) {
                                existList.addAll(0, dataList);
                            } else if ((existList != null) && (item.Date <= ((INBKLineItemModel) existList.get(0)).Date)) {
                                if (period == EK_DAY) {
                                    existList.addAll(0, dataList);
                                } else if (item.Date == ((INBKLineItemModel) existList.get(0)).Date) {
                                    existList.addAll(0, dataList.subList(0, dataList.size() - 1));
                                } else {
                                    existList.addAll(0, dataList);
                                }
                            }
                        } else {
                            // Intraday series compare only Date, so a batch ending on the same day
                            // as the first stored bar is prepended whole, whatever its times.
                            if ((existList != null) && (existList.size() == 0)) {
                                existList.addAll(0, dataList);
                            } else if ((existList != null) && (existList.size() > 0) && (item.Date <= ((INBKLineItemModel) existList.get(0)).Date)) {
                                existList.addAll(0, dataList);
                            }
                        }
                    }
                    // existList was changed in place, so the map already holds the prepended bars.
                    Map map = (Map) wareTrendMap.get(wareid2);
                    if (!map.containsKey(periodStr)) {
                        map.put(periodStr, existList);
                    } else {
                        System.out.println("错误该趋势数据已经添加：" + wareid + " 分时：" + periodStr);
                    }
                }
            }
        }
    }

    /**
     * Returns a new list in input order; the duplicate checks depend on that order.
     */
    private List filterDataList(List dataList) {
        List filteredList = new ArrayList();
        int nCount = dataList.size();
        if (!ISIPR) {
            // nLastDate and nLastTime hold the last kept bar that was not flat; nLastPrice holds
            // the price of a kept flat bar (all four prices equal) and is 0 otherwise.
            int nLastDate = 0, nLastTime = 0, nLastPrice = 0;

            for (int i = 0; i < nCount; i++) {
                INBKLineItemModel item = (INBKLineItemModel) (dataList.get(i));
                // A flat bar is dropped when the bar kept just before it was flat at the same
                // price: flat 100 then flat 100 keeps one, flat 100 then flat 101 keeps both.
                if ((item.ClosePrice == item.HighPrice) && (item.ClosePrice == item.LowPrice) && (item.ClosePrice == item.OpenPrice) && (item.ClosePrice == nLastPrice))
                    continue;            //滤掉一字板

                if ((item.OpenPrice == 0) || (item.ClosePrice == 0) || (item.HighPrice == 0) || (item.LowPrice == 0))
                    continue;    //滤掉有0值的记录

                // A record with the same date and time as the last kept non-flat bar is not added;
                // its high and low widen the record just before it in the input.
                if ((item.Date == nLastDate) && (item.Time == nLastTime)) //将时间重合的记录合并
                {
                    ((INBKLineItemModel) (dataList.get(i - 1))).HighPrice = Math.max(((INBKLineItemModel) (dataList.get(i - 1))).HighPrice, item.HighPrice);
                    ((INBKLineItemModel) (dataList.get(i - 1))).LowPrice = Math.min(((INBKLineItemModel) (dataList.get(i - 1))).LowPrice, item.LowPrice);
                    continue;
                } else {
                    filteredList.add(item);
                    // A kept flat bar leaves nLastDate and nLastTime alone, so later records are
                    // still checked against the last non-flat bar.
                    if ((item.ClosePrice == item.HighPrice) && (item.ClosePrice == item.LowPrice) && (item.ClosePrice == item.OpenPrice)) {
                        nLastPrice = item.ClosePrice;
                        continue;
                    } else {
                        nLastDate = item.Date;
                        nLastTime = item.Time;
                        nLastPrice = 0;
                    }
                }
            }
        } else {
            for (int i = 0; i < nCount; i++) {
                INBKLineItemModel item = (INBKLineItemModel) (dataList.get(i));
                // Only records whose Date prints as exactly eight characters with %d survive;
                // nothing else is checked in this mode.
                String str = String.format("%d", item.Date);
                if (str.length() == 8) {
                    filteredList.add(item);
                }
            }
        }

        return filteredList;
    }

    /**
     * Walks back from the newest bar, collecting bars dated CurrentDate until another date
     * appears; inserting at index 0 keeps them oldest first. An unknown ware or period gives an
     * empty list.
     */
    public List getWareCurrentDataTrend(String wareid, int period) {
        List current = new ArrayList();
        String wareid2 = wareid.trim();

        List trend = getTrend(wareid2, period);
        if (trend != null) {
            int nCount = trend.size();
            for (int i = nCount - 1; i >= 0; i--) {
                if (((INBKLineItemModel) trend.get(i)).Date == CurrentDate) {
                    current.add(0, trend.get(i));
                } else {
                    break;//遇到非当前日期即停止
                }
            }
        }

        return current;
    }

    public void addTraderSection(List sectionList) {
        traderSectionList.addAll(sectionList);
    }

    /**
     * Processing stops at the first quote with NewPrice <= 0, so later quotes in the list are
     * ignored; wares with no stored series are skipped.
     */
    public void appendWareQout(List wareQuotList) {
        int nCount = wareQuotList.size();
        for (int i = 0; i < nCount; i++) {
            INBWareQuot quot = (INBWareQuot) wareQuotList.get(i);
            if (quot.NewPrice <= 0) {
                break;
            }

            String wareid = quot.WareId.trim();
            if (!wareTrendMap.containsKey(wareid)) {
                continue;
            }

            int nPeriod = EKLINE_PERIOD.length;
            for (int j = 0; j < nPeriod; j++) {
                int period = EKLINE_PERIOD[j];
                String periodStr = String.format("%d", period);

                Map periodMap = (Map) (wareTrendMap.get(wareid));
                List trend = (List) (periodMap.get(periodStr));
                INBKLineItemModel kline;

                int nDate = quot.Date;

                if (!periodMap.containsKey(periodStr)) {
                    continue;
                }

                // Update path: the series has bars and either the period is week or month, or the
                // quote is not dated after the last bar. An empty series, or a later-dated quote
                // for day or intraday, goes to the new-bar branch.
                if (trend.size() > 0 && (period > EK_DAY || nDate <= ((INBKLineItemModel) trend.get(trend.size() - 1)).Date)) // 有数据
                {
                    INBKLineItemModel lastItem = (INBKLineItemModel) trend.get(trend.size() - 1);

                    // Slot indexes of the last bar and of the quote within the trading day;
                    // getIndexByTime reads section 0, so traderSectionList must not be empty here.
                    int nCurrentPeriodTime = getIndexByTime(lastItem.Time, period);
                    int nQuotPeriodTime = getIndexByTime(quot.Time, period);

                    // Periods of a day and longer update the last bar in place; a quote of a
                    // later day than the last bar starts a new bar below, except for week and month.
                    if (period >= EK_DAY) {
                        lastItem.ClosePrice = quot.NewPrice;
                        lastItem.HighPrice = Math.max(lastItem.HighPrice, quot.NewPrice);
                        lastItem.LowPrice = Math.min(lastItem.LowPrice, quot.NewPrice);

                        if (quot.ContQty > nLastContQty) {
                            lastItem.Volume += quot.ContQty - nLastContQty;
                        }
                        if (quot.Money > nLastContMoney) {
                            lastItem.Amount += quot.Money - nLastContMoney;
                        }
                    } else {
                        // Same slot: the quote starts a new bar only when its aligned start is
                        // later than the last bar's time, otherwise it updates the last bar.
                        if (nQuotPeriodTime == nCurrentPeriodTime) {
                            int nPriodTime = getPriodTime(quot.Time, period);

                            if ((nPriodTime != lastItem.Time) && (nPriodTime > lastItem.Time)) //新增加一个项
                            {
                                kline = new INBKLineItemModel();
                                kline.Date = nDate;
                                kline.Time = nPriodTime;

                                kline.OpenPrice = quot.NewPrice;
                                kline.ClosePrice = quot.NewPrice;
                                kline.HighPrice = quot.NewPrice;
                                kline.LowPrice = quot.NewPrice;
                                if (quot.ContQty > nLastContQty) {
                                    kline.Volume += quot.ContQty - nLastContQty;
                                }
                                if (quot.Money > nLastContMoney) {
                                    kline.Amount += quot.Money - nLastContMoney;
                                }

                                trend.add(kline);
                            } else {
                                lastItem.ClosePrice = quot.NewPrice;
                                lastItem.HighPrice = Math.max(lastItem.HighPrice, quot.NewPrice);
                                lastItem.LowPrice = Math.min(lastItem.LowPrice, quot.NewPrice);
                                if (quot.ContQty > nLastContQty) {
                                    lastItem.Volume += quot.ContQty - nLastContQty;
                                }
                                if (quot.Money > nLastContMoney) {
                                    lastItem.Amount += quot.Money - nLastContMoney;
                                }
                            }
                        } else if (nQuotPeriodTime > nCurrentPeriodTime) {
                            System.out.println("######  追加分时项值  ######");

                            // Later slot: if the aligned start still equals the last bar's time,
                            // the new bar starts one period on via getNextPriodTime; otherwise it
                            // starts at the aligned start.
                            int nPriodTime = getPriodTime(quot.Time, period);
                            if (nPriodTime == lastItem.Time) {
                                kline = new INBKLineItemModel();
                                kline.Date = nDate;
                                kline.Time = getNextPriodTime(quot.Time, period);

                                kline.OpenPrice = quot.NewPrice;
                                kline.ClosePrice = quot.NewPrice;
                                kline.HighPrice = quot.NewPrice;
                                kline.LowPrice = quot.NewPrice;
                                if (quot.ContQty > nLastContQty) {
                                    kline.Volume += quot.ContQty - nLastContQty;
                                }
                                if (quot.Money > nLastContMoney) {
                                    kline.Amount += quot.Money - nLastContMoney;
                                }

                                trend.add(kline);
                            } else {
                                kline = new INBKLineItemModel();
                                kline.Date = nDate;
                                kline.Time = nPriodTime;

                                kline.OpenPrice = quot.NewPrice;
                                kline.ClosePrice = quot.NewPrice;
                                kline.HighPrice = quot.NewPrice;
                                kline.LowPrice = quot.NewPrice;
                                if (quot.ContQty > nLastContQty) {
                                    kline.Volume += quot.ContQty - nLastContQty;
                                }
                                if (quot.Money > nLastContMoney) {
                                    kline.Amount += quot.Money - nLastContMoney;
                                }

                                trend.add(kline);
                            }
                        } else {
                            // A quote in an earlier slot than the last bar changes nothing.
                            continue;
                        }
                    }
                } else {
                    // First bar of an empty series, or of a later day, takes the full ContQty and
                    // Money as volume and amount rather than a difference.
                    if (quot.Time > 0) {
                        kline = new INBKLineItemModel();
                        kline.Date = nDate;
                        // For week and month this is 0; for the day period every time of day
                        // aligns down to minute 0, since no day has 1500 minutes.
                        kline.Time = getPriodTime(quot.Time, period);

                        kline.OpenPrice = quot.NewPrice;
                        kline.ClosePrice = quot.NewPrice;
                        kline.HighPrice = quot.NewPrice;
                        kline.LowPrice = quot.NewPrice;
                        kline.Volume = quot.ContQty;
                        kline.Amount = quot.Money;

                        trend.add(kline);
                    }
                }
            }
        }
    }

    /**
     * Adds period minutes to an HHMMSS time and returns HHMM00, dropping seconds and applying no
     * section clamp: 93500 plus 5 gives 94000. Periods above EK_DAY give 0.
     */
    private int nextPeriod(int nCurrPeriodTime, int nStartTime, int period) {
        if (period > EK_DAY) {
            return 0;
        }

        int nPeriodMins = nCurrPeriodTime / 10000 * 60 + nCurrPeriodTime % 10000 / 100;
        nPeriodMins += period;
        int nPeriodTime = nPeriodMins / 60 * 10000 + nPeriodMins % 60 * 100;

        return nPeriodTime;
    }

    /**
     * Aligns an HHMMSS time down to its period start in minutes of day, clamps it to the bidding
     * sections and returns HHMM00: 93512 at period 15 gives 575 minutes, 570 after aligning,
     * returned as 93000.
     */
    private int getPriodTime(int nCurrTime, int period) {
        if (period > EK_DAY) {
            return 0;
        }

        int nHMTime = nCurrTime / 100;
        int nTotalTime = nHMTime / 100 * 60 + nHMTime % 100;

        int nPriodTime = nTotalTime / period * period;    //（规整化后）周期的开始时间
        nTotalTime = nPriodTime; // the unclamped start, checked against each section

        int nCount = traderSectionList.size();
        for (int i = 0; i < nCount; i++) {
            int startTime = ((INBTraderSection) (traderSectionList.get(i))).startTime;
            if (startTime <= 0) //提前过滤掉无效数据
            {
                break;
            }

            if (((INBTraderSection) (traderSectionList.get(i))).sectType != ST_BIDDING) {
                continue;
            }

            if (nTotalTime < ((INBTraderSection) (traderSectionList.get(i))).startTime) {
                break;
            }

            // A start inside a section is kept; one at or past a section's end becomes that end,
            // and the loop goes on until a section begins after it. With sections at 570 for 120
            // minutes and at 780, a 12:10 quote at period 30 aligns to 720, is clamped to 690 and
            // returns 113000.
            if (nTotalTime < ((INBTraderSection) (traderSectionList.get(i))).startTime + ((INBTraderSection) (traderSectionList.get(i))).sectMin) {
                nPriodTime = nTotalTime;
                continue;
            } else {
                nPriodTime = ((INBTraderSection) (traderSectionList.get(i))).startTime + ((INBTraderSection) (traderSectionList.get(i))).sectMin;
            }
        }

        int nHour = nPriodTime / 60;
        int nMin = nPriodTime % 60;
        nPriodTime = nHour * 10000 + nMin * 100;
        return nPriodTime;
    }

    /**
     * Same as getPriodTime but one period later before clamping: 93512 at period 5 gives 575+5=580
     * minutes, returned as 94000.
     */
    private int getNextPriodTime(int nCurrTime, int period) {
        if (period > EK_DAY) {
            return 0;
        }

        int nHMTime = nCurrTime / 100;
        int nTotalTime = nHMTime / 100 * 60 + nHMTime % 100;

        int nPriodTime = nTotalTime / period * period;
        nPriodTime += period;
        nTotalTime = nPriodTime; // the unclamped start, checked against each section

        int nCount = traderSectionList.size();
        for (int i = 0; i < nCount; i++) {
            int startTime = ((INBTraderSection) (traderSectionList.get(i))).startTime;
            if (startTime <= 0) //提前过滤掉无效数据
            {
                break;
            }

            if (((INBTraderSection) (traderSectionList.get(i))).sectType != ST_BIDDING) {
                continue;
            }

            if (nTotalTime < ((INBTraderSection) (traderSectionList.get(i))).startTime) {
                break;
            }

            if (nTotalTime < ((INBTraderSection) (traderSectionList.get(i))).startTime + ((INBTraderSection) (traderSectionList.get(i))).sectMin) {
                nPriodTime = nTotalTime;
                continue;
            } else {
                nPriodTime = ((INBTraderSection) (traderSectionList.get(i))).startTime + ((INBTraderSection) (traderSectionList.get(i))).sectMin;
            }
        }

        int nHour = nPriodTime / 60;
        int nMin = nPriodTime % 60;
        nPriodTime = nHour * 10000 + nMin * 100;
        return nPriodTime;
    }

    /**
     * Counts whole periods of bidding time between the first section start and an HHMMSS time, so
     * two times share an index only when they fall in the same slot; times before section 0 give
     * 0.
     */
    public int getIndexByTime(int nTime, int nPeriod) {
        nTime = nTime / 100;
        nTime = nTime / 100 * 60 + nTime % 100;

        if (nTime < ((INBTraderSection) (traderSectionList.get(0))).startTime) {
            return 0;
        }

        int nIndex = 0;
        int nCount = traderSectionList.size();
        for (int i = 0; (i < nCount); i++) {
            // A section whose start is not before the time ends the loop, so a time exactly at a
            // section start counts as the end of the previous section.
            if (nTime > ((INBTraderSection) (traderSectionList.get(i))).startTime) {
                if (((INBTraderSection) (traderSectionList.get(i))).startTime <= 0) {
                    break;
                }
            } else {
                break;
            }

            if (((INBTraderSection) (traderSectionList.get(i))).sectType != ST_BIDDING) {
                continue;
            }

            if (nTime <= ((INBTraderSection) (traderSectionList.get(i))).startTime + ((INBTraderSection) (traderSectionList.get(i))).sectMin) {
                // With bidding sections 570+120 and 780+120 at period 30, 13:31 (811 minutes)
                // gives 4+1=5, while 11:30 and 13:00 both give 4.
                nIndex += (nTime - ((INBTraderSection) (traderSectionList.get(i))).startTime) / nPeriod;

                return nIndex;
            } else {
                // A passed section adds its slot count rounded up: 120 minutes at period 30 adds
                // 4, at period 50 adds 3.
                nIndex += (((INBTraderSection) (traderSectionList.get(i))).sectMin + nPeriod - 1) / nPeriod;
            }
        }

        return nIndex;
    }
}
