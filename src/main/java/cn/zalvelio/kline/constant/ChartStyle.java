package cn.zalvelio.kline.constant;

/**
 * 图表格式
 */

public class ChartStyle {
    public int count = 15;//分区格式
    public float spacing;//K线间距
    public int color;//色带颜色
    public int size;//色带大小
}
