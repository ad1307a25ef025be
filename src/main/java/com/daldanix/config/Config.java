/*
 * Holds application-wide settings as mutable static fields: server hosts and ports, service URLs,
 * quote credentials, trading display defaults, and current trader and order values. Each URL is
 * built once, during class initialization, from MS_SERVER_IP + MS_SERVER_PORT + path. MS_SERVER_IP
 * already carries the scheme and a trailing colon, so UPLOADURL ends in ":9000/app/upload".
 * Reassigning the IP or port later leaves these derived URLs unchanged.
 */
package com.daldanix.config;

/**
 * 收集，全局变量类
 */
public class Config {
    /**
     * 行情服务器IP
     */
    public static String TS_SERVER_URL = "203.0.113.10";
    /**
     * 行情服务器Port
     */
    public static int TS_SERVER_PORT = 9988;
    /**
     * 报价服务器IP
     */
    public static String QS_SERVER_URL = "203.0.113.10";
    /**
     * 报价服务器Port
     */
    public static int QS_SERVER_PORT = 8888;
    /**
     * 管理服务器IP
     */
    public static String MS_SERVER_IP = "http://203.0.113.10:";
    /**
     * 管理服务器Port
     */
    public static int MS_SERVER_PORT = 9000;
    /**
     * 上传服务器路径
     */
    public static String UPLOADURL = MS_SERVER_IP + MS_SERVER_PORT + "/app/upload";
    /**
     * 管理服务器URL
     */
    public static String MS_SERVER_URL = MS_SERVER_IP + MS_SERVER_PORT + "/app/tcrun";
    /**
     * 新用户注册URL地址
     */
    public static String APP_REGISTER_URL = MS_SERVER_IP + MS_SERVER_PORT + "/hk/register";
    /**
     * 入金URL地址
     */
    public static String RUJIN_HTTP_URL = MS_SERVER_IP + MS_SERVER_PORT + "/pay/pos";
    /**
     * 出金URL地址
     */
    public static String CHUJIN_HTTP_URL = MS_SERVER_IP + MS_SERVER_PORT + "/kftpay/pay_to_bank_account";
    /**
     * 发送短信URL地址
     */
    public static String SENDSMS_URL = MS_SERVER_IP + MS_SERVER_PORT + "/sendsms";
    /**
     * 验证码URL地址
     */
    public static String VERIFYCODE_URL = MS_SERVER_IP + MS_SERVER_PORT + "/verifycode";
    /**
     * 行情认证时用户
     */
    public static String QUOT_USER = "hquser";
    /**
     * 行情认证时用户密码
     */
    public static String QUOT_PASS = "QUOT_PASSWORD_PLACEHOLDER";
    /**
     * 品种手续费金额
     */
    public static double WARE_PRICE_HAND = 0.001;
    /**
     * 平仓明细显示行数
     */
    public static int ORDER_LIST_NUMBER = 25;
    /**
     * 品种保证金点值标识
     */
    public static char WARE_BAIl_FLAG_POINT = 'A';
    /**
     * 品种保证金比率标识
     */
    public static char WARE_BAIl_FLAG_RATIO = 'B';
    /**
     * 交易帐号
     */
    public static long TraderID = 0;
    /**
     * Default display name, used until another value is assigned.
     */
    public static String UserName = "匿名";
    /**
     * These order strings have no initializer and stay null until code assigns them.
     */
    public static String OrderPrice;
    public static String OrderyType;
    public static String WareName;
    public static String OrderAmount;
    public static int UPDATE_UI = 1;
    /**
     * 程序首次启动
     */
    public static boolean IS_LAUNCH = false;
    /**
     * 程序启动推送服务
     */
    public static boolean IS_USE_PUSH_SERVICE = false;

    public static int FIRM_ID = 1;// 默认交易商ID

    // 密码最小长度
    public static int MINLONGTH_PASSWORD = 1;

    // 密码最大长度
    public static int MAXLONGTH_PASSWORD = 16;

    public static boolean BULL_FRONT = true; //多头排前

    public static boolean MARKET_LIST_NORMAL = false;//行情列表排序方式
}
