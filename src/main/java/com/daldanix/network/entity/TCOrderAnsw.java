/*
 * Holds the reply to an order request as a struct-mapped record: a header, the order date, the
 * order number and a result code, laid out in StructField order 0 to 3. GetResultInfo turns the
 * result code into a numbered Chinese message by comparing it against the codes in the nested
 * ORDER_ERR enum, so the two must be kept in step when a code is added or renumbered. The public
 * tag field carries no StructField annotation, so it sits outside the annotated layout.
 */
package com.daldanix.network.entity;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 委托应答
 */
@StructClass
public class TCOrderAnsw implements Serializable {
    private static final long serialVersionUID = -3652602437142928762L;
    @StructField(order = 0)
    private HEAD head=new HEAD();
    @StructField(order = 1)
    private int m_nOrderDate;       //委托日期
    @StructField(order = 2)
    private int m_nOrderNo;         //委托单号
    @StructField(order = 3)
    private int m_nRet;             //应答返回码

    /**
     * Not annotated, so it is not part of the struct bytes; nothing in this class reads or writes
     * it.
     */
    public String tag;
    public HEAD getHead() {
        return head;
    }

    public void setHead(HEAD head) {
        this.head = head;
    }

    public int getM_nOrderDate() {
        return m_nOrderDate;
    }

    public void setM_nOrderDate(int m_nOrderDate) {
        this.m_nOrderDate = m_nOrderDate;
    }

    public int getM_nOrderNo() {
        return m_nOrderNo;
    }

    public void setM_nOrderNo(int m_nOrderNo) {
        this.m_nOrderNo = m_nOrderNo;
    }

    public int getM_nRet() {
        return m_nRet;
    }

    public void setM_nRet(int m_nRet) {
        this.m_nRet = m_nRet;
    }

    /**
     * Walks the ORDER_ERR codes in ascending order and returns the message whose bracketed prefix
     * equals the matched code. For example, m_nRet 22 matches ORDCK_TRADER_MONEY_AVAILABLE and
     * yields "(22)交易员资金不足". When no branch matches, ret keeps its initial null, so callers must
     * handle a null result, for instance for code 0.
     */
    public String GetResultInfo(){
        String ret = null;
        int mRet = getM_nRet();
        if(mRet == ORDER_ERR.ORDCK_WARE_NOEXIST.getI()){
            ret= "(1)合约不存在";
        }else if(mRet == ORDER_ERR.ORDCK_SYS_NOALLOW_ORDER.getI()){
            ret= "(2)系统暂时不接受委托";
        }else if(mRet == ORDER_ERR.ORDCK_CANNT_WRITE_FILE.getI()){
            ret= "(3)委托落地失败";
        }else if(mRet == ORDER_ERR.ORDCK_TRADER_INVALID.getI()){
            ret= "(4)委托交易员非法";
        }else if(mRet == ORDER_ERR.ORDCK_FLAT_NOTFOUND_OPEN.getI()){
            ret= "(5)原开仓单未找到，无法转让";
        }else if(mRet == ORDER_ERR.ORDCK_BUSITYPE_VALID.getI()){
            ret= "(6)业务类别非法";
        }else if(mRet == ORDER_ERR.ORDCK_OPENFLAT_VALID.getI()){
            ret= "(7)委托类型非法";
        }else if(mRet == ORDER_ERR.ORDCK_CANCEL_VALID.getI()){
            ret= "(8)撤单委托非法,找不到委托单号";
        }else if(mRet == ORDER_ERR.ORDCK_QUOTITY_VALID.getI()){
            ret= "(9)委托数量非法";
        }else if(mRet == ORDER_ERR.ORDCK_NOT_CHANGE_UNIT_INTEGER.getI()){
            ret= "(10)数量不是最小变动单位整数倍";
        }else if(mRet == ORDER_ERR.ORDCK_NOT_CHANGE_PRICE_INTEGER.getI()){
            ret= "(11)价格不是最小变动价位整数倍";
        }else if(mRet == ORDER_ERR.ORDCK_NOT_IN_EFFECTIVE_PRICE.getI()){
            ret= "(12)价格不在有效价格区间";
        }else if(mRet == ORDER_ERR.ORDCK_TRANSFERABLE_SHORTAGE.getI()){
            ret= "(13)可转让数量不足";
        }else if(mRet == ORDER_ERR.ORDCK_TRANSFER_DIRECTION_ERR.getI()){
            ret= "(14)转让方向错误";
        }else if(mRet == ORDER_ERR.ORDCK_ALLCONTRACT_CANNT_CANNCEL.getI()){
            ret= "(15)委托单已完全成交，无法撤单";
        }else if(mRet == ORDER_ERR.ORDCK_PROFIT_PRICE_VALID.getI()){
            ret= "(16)止盈价格无效";
        }else if(mRet == ORDER_ERR.ORDCK_LOSS_PRICE_VALID.getI()){
            ret= "(17)止损价格无效";
        }else if(mRet == ORDER_ERR.ORDCK_ORIGINAL_ORDER_VALID.getI()){
            ret= "(18)原始委托单无效，无法编辑";
        }else if(mRet == ORDER_ERR.ORDCK_MARKET_ORDER_VALID.getI()){
            ret= "(19)价格与当前行情价格不匹配，不能下市价单";
        }else if(mRet == ORDER_ERR.ORDCK_TRADER_FORBID.getI()){
            ret= "(20)交易权限禁止";
        }else if(mRet == ORDER_ERR.ORDCK_TRADER_WARE_FORBID.getI()){
            ret= "(21)交易商品权限禁止";
        }else if(mRet == ORDER_ERR.ORDCK_TRADER_MONEY_AVAILABLE.getI()){
            ret= "(22)交易员资金不足";
        }else if(mRet == ORDER_ERR.ORDCK_ORDER_EXCHANGED.getI()){
            ret= "(23)委托单已平仓，无法编辑止损止盈";
        }else if(mRet == ORDER_ERR.ORDCK_OPEN_FORBID.getI()){
            ret= "(24)系统禁止开仓";
        }else if(mRet == ORDER_ERR.ORDCK_FLAT_FORBID.getI()){
            ret= "(25)系统禁止平仓";
        }else if(mRet == ORDER_ERR.ORDCK_LOSSOPEN_FORBID.getI()){
            ret= "(26)系统禁止开仓止损";
        }else if(mRet == ORDER_ERR.ORDCK_LOSSFLAT_FORBID.getI()){
            ret= "(27)系统禁止平仓止损";
        }else if(mRet == ORDER_ERR.ORDCK_OVERDUE.getI()){
            ret= "(28)委托单已过期";
        }else if(mRet == ORDER_ERR.ORDCK_OVER_TRADER_CONTQTY.getI()){
            ret= "(29)超出交易员最大持仓限制";
        }else if(mRet == ORDER_ERR.ORDCK_OVER_WARE_CONTQTY.getI()){
            ret= "(30)超出商品最大持仓限制";
        }else if(mRet == ORDER_ERR.ORDCK_WARE_NOT_TRADER.getI()){
            ret= "(31)商品不可交易";
        }else if(mRet == ORDER_ERR.ORDCK_OVER_WARE_BORROW_QTY.getI()){
            ret= "(32)超出商品借票数量限制";
        }else if(mRet == ORDER_ERR.ORDCK_WARE_NOT_EMPTY.getI()){
            ret= "(33)持仓不为0，不能借票";
        }else if(mRet == ORDER_ERR.ORDCK_PRICE_VALID.getI()){
            ret= "(34)委托价格非法";
        }
        return ret;
    }
    /**
     * Maps each order-check failure to its wire code 1 to 34, with each number used once.
     * GetResultInfo compares m_nRet against getI() rather than ordinal(), so reordering the
     * constants changes nothing, but changing a number changes which message is shown.
     */
    public    enum  ORDER_ERR{
        ORDCK_WARE_NOEXIST(1),//合约不存在
        ORDCK_SYS_NOALLOW_ORDER(2),//系统暂时不接受委托
        ORDCK_CANNT_WRITE_FILE(3),//委托落地失败
        ORDCK_TRADER_INVALID(4),//委托交易员非法
        ORDCK_FLAT_NOTFOUND_OPEN(5),//原开仓单未找到，无法转让
        ORDCK_BUSITYPE_VALID(6),//业务类别非法
        ORDCK_OPENFLAT_VALID(7),//委托类型非法
        ORDCK_CANCEL_VALID(8),//撤单委托非法,找不到委托单号
        ORDCK_QUOTITY_VALID(9),//委托数量非法
        ORDCK_NOT_CHANGE_UNIT_INTEGER(10),//数量不是最小变动单位整数倍
        ORDCK_NOT_CHANGE_PRICE_INTEGER(11),//价格不是最小变动价位整数倍
        ORDCK_NOT_IN_EFFECTIVE_PRICE(12),//价格不在有效价格区间
        ORDCK_TRANSFERABLE_SHORTAGE(13),//可转让数量不足
        ORDCK_TRANSFER_DIRECTION_ERR(14),//转让方向错误
        ORDCK_ALLCONTRACT_CANNT_CANNCEL(15),//委托单已完全成交，无法撤单
        ORDCK_PROFIT_PRICE_VALID(16),//止盈价格无效
        ORDCK_LOSS_PRICE_VALID(17),//止损价格无效
        ORDCK_ORIGINAL_ORDER_VALID(18),//原始委托单无效，无法编辑
        ORDCK_MARKET_ORDER_VALID(19),//价格与当前行情价格不匹配，不能下市价单
        ORDCK_TRADER_FORBID(20),//交易权限禁止
        ORDCK_TRADER_WARE_FORBID(21),//交易商品权限禁止
        ORDCK_TRADER_MONEY_AVAILABLE(22),//交易员资金不足
        ORDCK_ORDER_EXCHANGED(23),//委托单已平仓，无法编辑止损止盈
        ORDCK_OPEN_FORBID(24),//系统禁止开仓
        ORDCK_FLAT_FORBID(25),//系统禁止平仓
        ORDCK_LOSSOPEN_FORBID(26),//系统禁止开仓止损
        ORDCK_LOSSFLAT_FORBID(27),//系统禁止平仓止损
        ORDCK_OVERDUE(28),//委托单已过期
        ORDCK_OVER_TRADER_CONTQTY(29),//超出交易员最大持仓限制
        ORDCK_OVER_WARE_CONTQTY(30),//超出商品最大持仓限制
        ORDCK_WARE_NOT_TRADER(31),//商品不可交易
        ORDCK_OVER_WARE_BORROW_QTY(32),//超出商品借票数量限制
        ORDCK_WARE_NOT_EMPTY(33),//持仓不为0，不能借票
        ORDCK_PRICE_VALID(34);//委托价格非法
        /**
         * The wire value, set once by the constructor and only read afterwards.
         */
        private int i;
        ORDER_ERR(int i){
            this.i=i;
        }
        public int getI(){
            return i;
        }
    }
}
