/*
 * Shared constants for paging, name and length limits, storage keys, trading-system states, UI
 * message IDs, chart tab titles and indicator names. Many fields are non-final statics and can be
 * reassigned at runtime. The final arrays still have mutable elements. txtMins and txtMinsIndex
 * are parallel by position, so index 2 pairs "1小时" with 60 and index 0 pairs "15分" with 15.
 * WARE_TREND_COUNT works out to 24 * 60 = 1440.
 */
package com.daldanix.config;

/**
 * 常用常量类
 */
public class ConstantUtil {
    /**
     * 每次查询历史数据条数
     */
    public final static int PAGESIZE = 10;
    /**
     * 品种最大长度
     */
    public static int MAX_WARE_LEN = 12;
    /**
     * 名称最大长度
     */
    public static int MAX_NAME_LEN = 32;
    /**
     * 缓存历史数据长度
     */
    public static int WARE_TREND_COUNT = 24 * 60;
    /**
     * 用户名存储标识
     */
    public static String TC_USER_NAME = "TC_USER_NAME";
    /**
     * 用户密码存储标识
     */
    public static String TC_USER_PAS = "TC_USER_PAS";

    /**
     * 交易系统状态
     */
    public static int ESYS_INITIALIZATION = 0;//系统初始化
    /**
     * The state codes run from 0 to 5 in order, one value per state.
     */
    public static int ESYS_AUCTION = 1;//集合竞价
    public static int ESYS_BIDDING = 2;//连续竞价
    public static int ESYS_TEMPORARY_CLOSE = 3;//临时收市
    public static int ESYS_CLOSE = 4;//收市
    public static int ESYS_SHUTDOWN = 5;//停止交易

    //显示对话框消息ID
    public static final int showCode = 0;
    //关闭对话框消息ID
    public static final int closeCode = 1;
    //显示消息内容消息ID
    public static final int showToastCode = 2;

    /**
     * These continue the message IDs after showToastCode as 3, 4 and 5. Because they are final
     * compile-time constants, code using them in switch labels needs each value to stay distinct.
     */
    public static final int showBtnDia = 3;

    public static final int showDialogCode = 4;

    public static final int showtSysDialogCode = 5;

    /**
     * TabContent 标题
     */
    public static final String txtOne = "分时";
    /**
     * TabContent 标题
     */
    public static final String txtTwo = "1分";
    /**
     * TabContent 标题
     */
    public static final String txtThree = "5分";
    /**
     * TabContent 标题
     */
    public static final String txtFour = "15分";
    /**
     * TabContent 标题
     */
    public static final String txtFive = "指标";
    /**
     * 日期范围标题
     */
    public static final String[] dateTitles = {"当天", "当周", "当月", "自选"};

    /**
     * TabContent 标题
     */
    public static final String[] txtMins = {"15分", "30分", "1小时", "2小时", "4小时", "日线", "周线", "月线"};
    /**
     * TabContent 标题
     */
    public static final Integer[] txtMinsIndex = {15, 30, 60, 120, 240, 1500, 1600, 1700};

    /**
     * 技术指标名称
     */
    public static final String[] datas = {"MACD", "RSI", "KDJ", "BOLL", "MA"};

    /**
     * 买入标识符
     */
    public static final String BUYSTR = "买入";
    /**
     * 卖出标识符
     */
    public static final String SALESTR = "卖出";

    /**
     * 撤单标识符
     */
    public static final String CHEDAN = "撤单";
}
