/*
 * Holds one trading section: start in minutes of day, length, type.
 */
package cn.zalvelio.kline.datasource;

public class INBTraderSection {
    public int startTime, sectMin, sectType;
}
