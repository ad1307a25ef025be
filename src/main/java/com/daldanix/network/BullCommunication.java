/*
 * Defines the byte codes and sizes of the client-server protocol and turns numeric record codes
 * into Chinese display labels. The request constants are plain byte values for message types. Some
 * are written as negative literals or as casts from hex above 0x7F, because Java bytes are signed.
 * The type and terminal constants split one byte into a high-nibble server type and a low-nibble
 * terminal kind. Three int-backed enums expose fixed codes through getI(). Three static lookup
 * methods map the numeric fields of records to text and fall back to "--" for any unknown value.
 */
package com.daldanix.network;

import java.io.Serializable;

public class BullCommunication implements Serializable {
    // request types
    public final static byte BULL_LOGIN = 1;
    /**
     * Each request code is a signed byte and therefore must fit in -128..127; the bigger codes
     * further down show how values outside that range are handled.
     */
    public final static byte BULL_MODIFY_PASSWORD = 2;
    public final static byte BULL_LOGOUT = 3;
    public final static byte BULL_IDLE = 4;
    public final static byte BULL_SEQNO = 5;
    public final static byte BULL_FILE_TRANS = 6;
    public final static byte BULL_DO_ORDER = 7;
    public final static byte BULL_ORDER_RECORD = 8;
    public final static byte BULL_CONTRACT_RECORD = 9;
    public final static byte BULL_FLAT_RECORD = 10;   // 流水
    public final static byte BULL_QUOTATION_INIT = 11;
    public final static byte BULL_QUOTATION_INIT_MARKET = 12;
    public final static byte BULL_QUOTATION_INIT_WARE = 13;
    public final static byte BULL_QUOTATION_RECORD = 14;
    public final static byte BULL_QUOTATION_TEND = 15;
    public final static byte BULL_MONEY_RECORD = 16;
    public final static byte BULL_WARE_KLINE = 17;
    public final static byte BULL_TRADE_CLOSE = 18;
    public final static byte BULL_MESSAGE = 19;
    public final static byte BULL_QUERY_OPTIMAL_ORDER = 20;
    public final static byte BULL_QUERY_MONEY = 21;
    public final static byte BULL_QUERY_ONLINE = 22;
    public final static byte BULL_QUERY_WARE_STAT = 23;
    public final static byte BULL_SET_TRADER_GRANT = 24;
    public final static byte BULL_BANK_SECURITIES_TRANSFER = 25;
    public final static byte BULL_QUERY_ALL_ORDER = 26;
    public final static byte BULL_QUERY_ALL_CONTRACT = 27;
    public final static byte BULL_QUERY_ALL_FLAT = 28;
    public final static byte BULl_HTTP_REG_SIMULATION = 29;
    public final static byte BULL_INOUTMONEY_RECORD = 29;
    public final static byte BULl_HTTP_REG_REAL = 30;
    public final static byte BULL_QUERY_TRADER_GRANT = 31;
    public final static byte BULL_QUERY_TRADER_WATER = 32;
    public final static byte BULL_TRADER_CONTRACT_STAT = 33;        // 交易商持仓统计
    public static final byte BULL_QUERY_ONLINE_MANAGER = 34;
    public static final byte BULL_QUERY_TRADE_INSPECTION = 35;
    public static final byte BULL_ADD_TRADER = 36;
    public static final byte BULL_MODIFY_SYS_PARAM = 37;
    public static final byte BULL_SUBSCRIBE_TRADE = 38;
    public static final byte BULL_QUERY_FLOAT_RANKING = 39;
    public static final byte BULL_QUERY_FLAT_RANKING = 40;
    public static final byte BULL_QUERY_FREQUENCY_RANKING = 41;
    public static final byte BULL_QUERY_FIRM_DETAIL = 42;      // 公司详细信息
    public static final byte BULL_QUERY_FIRM_INFO = 43;        // 公司基本信息
    public static final byte BULL_QUERY_STRATEGY_TRADER = 44;
    public static final byte BULL_QC_IDLE = 45;        // 档口Idle
    public static final byte BULL_EDIT_OPERATOR_PASSWORD = 46;

    public static final byte BULL_QUERY_FLAT_PER_RANKING = 47;     // 交易员平仓排名
    public static final byte BULL_SIMULATE_REGISTER = 48;          // 注册模拟交易员
    public static final byte BULL_QUERY_CANCELLATION = 52;
    public static final byte BULL_POSITION_RECORD = 59;
    public static final byte BULL_QUERY_WARE_QUANTITY = 62;
    public static final byte BULL_QUERY_WARE_TICK = 64;           // 请求商品Tick
    public static final byte BULl_HTTP_TRUSTDEED_REPORT = 86;// 报告报表请求
    public static final byte BULl_HTTP_ACCOUNTSERIAL_REPORT = 87;// 账户流水报表
    public static final byte BULl_HTTP_ACCOUNTSTATUS_REPORT = 88;// 账户状况现报表
    public static final byte BULL_ORDER_PAGE_RECORD = 92;
    public static final byte BULL_CONTRACT_PAGE_RECORD = 93;
    public static final byte BULL_ERROE_ANSWER = 100;
    /**
     * The buffer limit is a short; 1400 is too large for a byte.
     */
    public static final short BULL_SOCKET_BUFFER_LEN = 1400;//最大发送或接受包的长度，不包含协议头


    /**
     * These negative literals are how codes above 127 are written as Java bytes. As unsigned
     * values, -110 is 146, -111 is 145 and -109 is 147, which is what (code & 0xFF) gives back.
     */
    public final static byte REQUESTPACKAGE_FIRM_LIST = -110;    //	 公司列表
    public final static byte REQUESTPACKAGE_INOUTMONEY_HISTORY = -111;    //	 入金记录
    public final static byte REQUESTPACKAGE_COMMENT_ADD = -109;    //	 创建评论

    public final static byte IPR_HTTP_REQUESTPACKAGE_CONTRACT = 0x2B;	   	   //获取持仓单



    //IPR协议
    public static final byte REQUESTPACKAGE_SERVERS = -33;		//服务器列表
    public static final byte REQUESTPACKAGE_REQUEST_LOGIN = 2;  		//登陆，（注册）
    public static final byte REQUESTPACKAGE_REAL = 31; 						//实盘
    public static final byte REQUESTPACKAGE_RESET_PWD = 32;  					//重置密码
    public static final byte REQUESTPACKAGE_BANK = 37; 						//请求银行接口
    public static final byte REQUESTPACKAGE_RISK_PARAM = 36;  				// 风控参数
    public static final byte REQUESTPACKAGE_CUSTOM_ADD = 26;  				// 开仓
    public static final byte REQUESTPACKAGE_CUSTOM_UPDATE = 27;   			// 持仓 平仓
    /**
     * -123, -124, -121, -119 and -117 are unsigned 133, 132, 135, 137 and 139 once masked with
     * 0xFF, which matches how the hex-cast codes below behave.
     */
    public static final byte REQUESTPACKAGE_SIGN = -123;   			// 增加账户签名信息
    public static final byte REQUESTPACKAGE_SIGN_LOOK_BY_ID = -124;   			// 查看账户参数
    public static final byte REQUESTPACKAGE_SIGN_OPER = -121;
    public static final byte REQUESTPACKAGE_SIGN_OPER_HISTORY = 126;
    public static final byte REQUESTPACKAGE_VERSION = 0x5A;    //版本检测请求包
    public static final byte REQUESTPACKAGE_INOUTMONEY_APPLY = -119;   			// 出入金申请
    public static final byte REQUESTPACKAGE_INOUTMONEY_LOOK_BY_ID = -117;
    public static final byte REQUESTPACKAGE_LEVER = 101;


    // 账户操作
    public final static byte BULl_HTTP_REQUESTPACKAGE_CLIENT_TC = (byte) 0x3B;    //账户操作请求TC句柄

    //IBP协议
    public final static byte BULl_HTTP_OPENORDER_REPORT = (byte) 0x54;    //开仓单报表
    public final static byte BULl_HTTP_CLOSEORDER_REPORT = (byte) 0x55;    //结算单报表


    public final static byte BULL_HTTP_REQUESTPACKAGE_SOMEONE_SHARE = (byte) 0x62;   //根据请求来源查询推荐码
    /**
     * The (byte) cast wraps any hex value above 0x7F: 0xa5 is stored as -91. An int read as
     * unsigned (165) will only equal this constant after comparing (code & 0xFF), and the same
     * holds for 0xcc, 0xb2 and 0xb0.
     */
    public final static byte BULL_HTTP_REQUESTPACKAGE_USERINFO = (byte) 0xa5;   //用户登录
    public final static byte BULL_HTTP_REQUESTPACKAGE_WARE_BOLLAT_INFO = (byte) 0x73;

    public static final byte BULL_HTTP_REQUESTPACKAGE_WARE_PEIHAO_LIST = (byte) 0x72;  //配号列表
    public static final byte BULL_HTTP_REQUESTPACKAGE_WARE_BOLLAT_LIST = (byte) 0x74;  //布林列表
    public final static byte BULL_HTTP_REQUESTPACKAGE_WARE_SALE = (byte) 0x44;  //在线交易项的销售
    public final static byte BULL_HTTP_REQUESTPACKAGE_WARE_ONLINE_CANCE = (byte) 0xcc;  //取消交易单
    public final static byte BULL_HTTP_REQUESTPACKAGE_ASSIGN_WARE = (byte) 0x35;  //根据会员和商品分配基金产品

    public final static byte	BULL_HTTP_REQUESTPACKAGE_ZIXUN	=(byte)0xb2;  //资讯
    public final static byte REQUESTPACKAGE_SYSTEM_MESSAGE	=(byte)0xb0;  //公司公告


    /**
     * The type values use only the high nibble and the terminal values only the low nibble, so the
     * two can be combined with | and split with the masks. For example, TYPE_QUOT | TERM_MOBILE is
     * 0x24; 0x24 & TYPE_MASK gives 0x20 and 0x24 & TERM_MASK gives 0x04.
     */
    public final static byte TYPE_UNKNOW = (byte) 0x00;  //保留
    public final static byte TYPE_SERVER = (byte) 0x10;  //通信服务器
    public final static byte TYPE_QUOT = (byte) 0x20;  //行情服务器
    public final static byte TYPE_TRADE = (byte) 0x40;  //交易服务器
    public final static byte TYPE_MASK = (byte) 0xf0;  //类型掩码

    /**
     * Terminal names share bit values in pairs: TERM_PC and TERM_QFEP are both 0x01, and TERM_WEB
     * and TERM_MANAGER are both 0x02. A masked terminal nibble therefore matches both names in its
     * pair.
     */
    public final static byte TERM_PC = (byte) 0x01;
    public final static byte TERM_QFEP = (byte) 0x01;  //前置服务器
    public final static byte TERM_WEB = (byte) 0x02;  //网站
    public final static byte TERM_MANAGER = (byte) 0x02;  //管理机
    public final static byte TERM_MOBILE = (byte) 0x04;  //移动设备
    public final static byte TERM_MASK = (byte) 0x0f;  //终端掩码


    public final static int QUOTATION_ID = -1;
    public final static int MANAGER_ID = -2;

    // data transmit types
    public final static byte HOST_TO_NET = 0;
    public final static byte NET_TO_HOST = 1;
    public final static byte MAX_KLINE_TYPE = 8;
    public final static short BULL_HTTP_BUFFER_LEN = 1024;
    /**
     * This equals BULL_SOCKET_BUFFER_LEN, 1400, while the HTTP buffer limit is smaller at 1024.
     */
    public final static short BULL_PACKET_MAXLEN = 1400; // tcp 最大1500，ip 去除协议头部分后剩余字节数
    public final static byte MAX_NAME_LEN = 32; // Name代表的字段长度
    public final static byte MAX_WARE_LEN = 12;    // Ware代表的字段长度，例如合约代码字段
    public final static byte BULL_PACKET_FLAG = 0x7e; //包标识

    /**
     * The timeout is in seconds, so APIs that take milliseconds need it multiplied by 1000, which
     * gives 30000.
     */
    public final static int HTTP_TIMEOUT_SECONDS = 30;

    /**
     * 请求来源类型
     */
    public enum EREQ_TYPE {
        /**
         * Each constant stores an explicit code, and getI() returns that stored code, not the
         * ordinal. Here the two happen to match, 0 through 3.
         */
        ETYPE_FIRMER(0),            /*< 公司 */
        ETYPE_GROUP(1),             /*< 集团 */
        ETYPE_BROKER(2),            /*< 经纪人 */
        ETYPE_TRADER(3);   		/*< 会员 */
        private int value;

        private EREQ_TYPE(int i) {
            value = i;
        }

        public int getI() {
            return value;
        }

    }

    /**
     * 请求属性
     */
    public enum EREQ_ATTR {
        /**
         * The attribute values are distinct single bits (0, 1, 2, 4), so they can be OR-ed
         * together. For example, EATTR_TRADER | EATTR_ORG gives 0x05, and EATTR_DEFAULT adds no
         * bits.
         */
        EATTR_DEFAULT(0x00),		/*< 默认	*/
        EATTR_TRADER(0x01),			/*< 接口请求只提交交易时EMSG_FIRMER_GETWARETICK,EMSG_FIRMER_QUOTDETAIL,EMSG_FIRMER_GETWARETREND
                                    其他请求无效	*/
        EATTR_BROKER(0x02),			/*<客户质押储利请求分为实时质押利息和实时质押储利两种请求。请求时通过请求消息后紧跟请求数据的标示来进行区分。 */
        EATTR_ORG(0x04);  			/*<1：请求批话码下会员信息。在请求会员信息需要加上EREQ_ATTR::ETYPE_ORG的宏定义值。 */
        private int value;

        private EREQ_ATTR(int i) {
            value = i;
        }

        public int getI() {
            return value;
        }

    }

    /**
     * 资金流水类型
     */
    public enum EWaterType {
        /**
         * The codes run 0 to 10 without gaps and use the same numbering as the cases in
         * getWaterType. Passing ETYPE_IN_MONEY.getI(), which is 2, therefore yields the label 入金.
         */
        ETYPE_BROKERAGE(0),		/*< 加工费 */
        ETYPE_PROFITLOSS(1),	/*< 交易(盈亏) */
        ETYPE_IN_MONEY(2),		/*< 入金 */
        ETYPE_OUT_MONEY(3),		/*< 出金 */
        ETYPE_SET_PROFITLOSS(4),/*< 结算盈亏 */
        ETYPE_BAIL_MONEY(5),	/*< 预付款 */
        ETYPE_TEMP_BAIL(6),		/*< 冻结预付款 */
        ETYPE_TEMP_COMM(7),		/*< 临时加工费 */
        ETYPE_INTEREST(8),		/*< 仓息 */
        ETYPE_FLAT_BROKERAGE(9),/*< 平仓加工费 */
        ETYPE_THROW_PROFITLOSS(10); /*<抛单盈亏 */
        private int value;

        private EWaterType(int i) {
            value = i;
        }

        public int getI() {
            return value;
        }
    }

    /**
     * Maps a fund-flow code from 0 to 10 to its Chinese label with a switch, starting from "--".
     * For example, 5 returns 预付款, and negative or too-large codes fall through to the default.
     */
    public static String getWaterType(int etype) {
        String ret = "--";
        switch (etype) {
            case 0:
                ret = "加工费";
                break;

            case 1:
                ret = "交易(盈亏)";
                break;

            case 2:
                ret = "入金";
                break;

            case 3:
                ret = "出金";
                break;

            case 4:
                ret = "结算盈亏";
                break;

            case 5:
                ret = "预付款";
                break;

            case 6:
                ret = "冻结预付款";
                break;

            case 7:
                ret = "临时加工费";
                break;

            case 8:
                ret = "仓息";
                break;

            case 9:
                ret = "平仓加工费";
                break;
            case 10:
                ret = "抛单盈亏 ";
                break;

            // Any code without a case leaves ret as "--", so the method never returns null.
            default:
                break;
        }
        return ret;
    }

    /**
     * Maps a contract-record type code from 0 to 8 to its label in the same way; for example, 2
     * returns 强制平仓, and 9 or any other unknown code returns "--".
     */
    public static String getETCContractType(int etype) {
        String ret = "--";
        switch (etype) {
            case 0:
                ret = "用户开仓";
                break;

            case 1:
                ret = "用户平仓";
                break;

            case 2:
                ret = "强制平仓";
                break;

            case 3:
                ret = "委托开仓";
                break;

            case 4:
                ret = "系统平仓如设置止盈止损";
                break;

            case 5:
                ret = "人工抛单";
                break;

            case 6:
                ret = "系统抛单";
                break;

            case 7:
                ret = "下单抛单";
                break;
            case 8:
                ret = "调帐强平";
                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * Maps an order-record type code from 0 to 4 to its label; for example, 3 returns 持仓单, and
     * anything outside 0 to 4 returns "--".
     */
    public static String getEOrderType(int etype) {
        String ret = "--";
        switch (etype) {
            case 0:
                ret = "委托单";
                break;

            case 1:
                ret = "开仓单";
                break;

            case 2:
                ret = "平仓单";
                break;

            case 3:
                ret = "持仓单";
                break;

            case 4:
                ret = "出入金";
                break;


            default:
                break;
        }
        return ret;
    }

}
