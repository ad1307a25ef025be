/*
 * Builds an order request as a struct-mapped record with fields in StructField order 0 to 14. The
 * quantity defaults to 1, and the time is stamped when the object is created. The nested enums
 * supply the codes that callers place in m_nOrderType, m_cBuyOrSal and m_cOpenOrFlat.
 */
package com.daldanix.network.entity;

import com.daldanix.utils.INBUtils;

import struct.StructClass;
import struct.StructField;

/**
 委托请求
 */
@StructClass
public class TCOrderReq {
    @StructField(order = 0)
    public HEAD head=new HEAD();
    @StructField(order = 1)
    public int m_nOldTraderID;  //原交易员ID（兼容）
    @StructField(order = 2)
    public int m_nDate;         //委托日期
    @StructField(order = 3)
    public int m_nSerialNo;     //流水号
    @StructField(order = 4)
    public byte[] m_cWare=new byte[12];  //商品ID
    @StructField(order = 5)
    public int m_nPrice;        //委托价格
    @StructField(order = 6)
    public int m_nProfitPrice;  //止盈价格
    @StructField(order = 7)
    public int m_nLossPrice;    //止损价格
    @StructField(order = 8)   //变动价位
    public int m_nFloatPrice;
    @StructField(order = 9)
    public int m_nQuotity=1;    //委托数量
    @StructField(order = 10)
    public byte m_cOpenOrFlat;  //开平标志(A,B)
    @StructField(order = 11)
    public byte m_cBuyOrSal;    //买卖类型(B,S)
    @StructField(order = 12)
    public short m_nOrderType;  //委托类别
    @StructField(order = 13)
    public int m_nTime=Integer.parseInt(INBUtils.getDateString().replace("-",""));         //委托时间
    @StructField(order = 14)
    public long m_nTraderID=0;         //交易员ID

    /**
     * A fixed constant, not computed from the fields; keep it in step with the annotated layout by
     * hand.
     */
    public short getLength(){
        return 64;
    }
    public  enum ENUM_TYPE{
        ORD_NORMAL(0),   //限价单
        ORD_MARKET1(1),  //市价单（策略）
        ORD_MARKET2(2),  //市价单（行情）
        ORD_EDIT(3),     //编辑单
        ORD_LIMIT_CAL(4),  //挂单
        ORD_ZSPC_CAL(5),    //止损平仓
        ORD_ZYPC_CAL(6);    //止盈平仓
        private int i;
        ENUM_TYPE(int i){
            this.i=i;
        }
        public int getI(){
            return i;
        }
    }
    /**
     * getI widens the character to its int code, so ORDBT_BUY gives 66. That value must be cast to
     * byte before it is stored in m_cBuyOrSal.
     */
    public  enum ENUM_BUSINESS{
        ORDBT_BUY('B'),
        ORDBT_SALE('S'),
        ORDBT_CANCEL('C');
        private char i;
        ENUM_BUSINESS(char i){
            this.i=i;
        }
        public int getI(){
            return i;
        }
    }
    /**
     * Supplies the two codes for m_cOpenOrFlat, 'A' and 'B'. getI returns them widened to int (65
     * and 66), so they also need a byte cast.
     */
    public  enum ENUM_EXCHANGE{
        ORDEC_OPEN('A'),
        ORDEC_FLAT('B');
        private char i;
        ENUM_EXCHANGE(char i){
            this.i=i;
        }
        public int getI(){
            return i;
        }
    }
}
