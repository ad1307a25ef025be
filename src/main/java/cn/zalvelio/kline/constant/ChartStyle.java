package cn.zalvelio.kline.constant;

/**
 * 图表格式
 */

public class ChartStyle {
    public int count = 15;//分区格式
    public float spacing;//K线间距
    public int end;//最后一个可见项的下标
    public int start;//第一个可见项的下标
}
