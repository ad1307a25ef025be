package cn.zalvelio.kline.constant;

import android.graphics.Color;

/**
 * K线图配色
 */
public class RHColor {
    public int clFrameGrid;     //边框颜色
    public int clGrid;          //网格线颜色
    public int clNumber;        //数字颜色
    public int clEqual;         //平盘K线颜色
    public int clIncrease;      //上涨K线颜色
    public int clDecrease;      //下跌K线颜色
    public int clPolyLine;      //分时线颜色
    public int clKLineUp;       //阳线成交量颜色
    public int clKLineDown;     //阴线成交量颜色
    public int clKLineEqual;    //平盘成交量颜色
    public int clTrendVolumn;   //分时成交量颜色
    public int[] clIndicator;   //指标线颜色（MA5/10/20/30/60，其它指标用前三种）

    /**
     * The palette for the dark (black) chart background; style 0 is the only one the app uses,
     * so every style gets it.
     */
    public RHColor(int style) {
        // The style argument is not read, so every RHColor holds these same values.
        clFrameGrid = Color.rgb(213, 61, 68);
        clGrid = Color.rgb(213, 61, 68);
        clNumber = Color.WHITE;
        clEqual = Color.WHITE;
        // Rising bars, their volume and the frame and grid share one red. Falling bars and their
        // volume share one cyan.
        clIncrease = Color.rgb(213, 61, 68);
        clDecrease = Color.rgb(0, 255, 255);
        clPolyLine = Color.WHITE;
        clKLineUp = Color.rgb(213, 61, 68);
        clKLineDown = Color.rgb(0, 255, 255);
        clKLineEqual = Color.WHITE;
        clTrendVolumn = Color.YELLOW;
        // Five entries, one per MA line in the order of the field comment; an index of 5 or more
        // is out of range.
        clIndicator = new int[] { Color.WHITE, Color.YELLOW, Color.MAGENTA, Color.GREEN, Color.rgb(0, 128, 255) };
    }
}
