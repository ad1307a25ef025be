/*
 * Describes one order record returned by an order query, mapped to a binary struct by StructField
 * orders 0 to 16. The getters and setters expose the raw wire fields. getSerialNo and getWareID
 * add display forms of the serial number and the commodity ID. m_nCount and m_Head carry no
 * StructField annotation, so they are outside the annotated layout. getLength reports a fixed size
 * that is not derived from the fields.
 */
package com.daldanix.network.entity;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 委托回报
 */
@StructClass
public class TCOrderQueryAnsw implements Serializable {
    private static final long serialVersionUID = 1L;
    @StructField(order = 0)
    private int m_nDate;                        //委托日期
    @StructField(order = 1)
    private int m_nSerialNo;                    //委托单号
    @StructField(order = 2)
    private int m_nBorrowFlag;
    @StructField(order = 3)
    private byte[] m_cWareID=new byte[12];      //商品ID
    @StructField(order = 4)
    private int m_nPrice;                       //委托价格
    @StructField(order = 5)
    private int m_nProfitPrice;                 //止盈价格
    @StructField(order = 6)
    private int m_nLossPrice;                   //止损价格
    @StructField(order = 7)
    private int m_nQuotity;                     //委托数量
    @StructField(order = 8)
    private int m_nContNum;                     //成交数量
    @StructField(order = 9)
    private int m_nTime;                        //委托时间
    @StructField(order = 10)
    private int m_nBrokerage;                   //手续费
    @StructField(order = 11)
    private int m_nBailMoney;                   //保证金
    @StructField(order = 12)
    private char m_cBuyOrSal;                   //买卖类型
    @StructField(order = 13)
    private char m_cOpenFlat;                	//开平标志
    @StructField(order = 14)
    private short m_nOrderType;                	//委托类型
    @StructField(order = 15)
    private char[] m_cReserve=new char[4];      //保留
    @StructField(order = 16)
    private long m_nTraderID;                   //交易员ID

    /**
     * Not annotated, so it is never part of the struct bytes; only its own getter and setter touch
     * it.
     */
    private int m_nCount;

    /**
     * Package-private and unannotated; it is created eagerly so getM_Head does not return null on
     * a fresh object.
     */
    HEAD m_Head=new HEAD();

    /**
     * Returns the constant 72 rather than summing field sizes, so adding, removing or resizing an
     * annotated field requires updating this number by hand.
     */
    public short getLength() {
        return 72;
    }

    public int getM_nDate() {
        return m_nDate;
    }

    public void setM_nDate(int m_nDate) {
        this.m_nDate = m_nDate;
    }

    public int getM_nSerialNo() {
        return m_nSerialNo;
    }

    /**
     * Zero-pads to at least six digits: 42 becomes "000042", 1234567 prints in full, and -5
     * becomes "-00005".
     */
    public String getSerialNo(){
        return String.format("%06d",m_nSerialNo);
    }

    public void setM_nSerialNo(int m_nSerialNo) {
        this.m_nSerialNo = m_nSerialNo;
    }

    public byte[] getM_cWareID() {
        return m_cWareID;
    }

    /**
     * Decodes the bytes with the platform default charset, removes every space, then trims. trim
     * also drops leading and trailing NUL padding, so a buffer holding "AG" followed by ten zero
     * bytes yields "AG", while NULs between characters are kept.
     */
    public String getWareID(){
        String ware=new String(getM_cWareID()).replace(" ","").trim();
        return ware;
    }

    public int getM_nBorrowFlag() {
        return m_nBorrowFlag;
    }

    public void setM_nBorrowFlag(int m_nBorrowFlag) {
        this.m_nBorrowFlag = m_nBorrowFlag;
    }

    /**
     * Stores the given array by reference without checking its length.
     */
    public void setM_cWareID(byte[] m_cWareID) {
        this.m_cWareID = m_cWareID;
    }

    public int getM_nPrice() {
        return m_nPrice;
    }

    public void setM_nPrice(int m_nPrice) {
        this.m_nPrice = m_nPrice;
    }

    public int getM_nProfitPrice() {
        return m_nProfitPrice;
    }

    public void setM_nProfitPrice(int m_nProfitPrice) {
        this.m_nProfitPrice = m_nProfitPrice;
    }

    public int getM_nLossPrice() {
        return m_nLossPrice;
    }

    public void setM_nLossPrice(int m_nLossPrice) {
        this.m_nLossPrice = m_nLossPrice;
    }

    public int getM_nQuotity() {
        return m_nQuotity;
    }

    public void setM_nQuotity(int m_nQuotity) {
        this.m_nQuotity = m_nQuotity;
    }

    public int getM_nContNum() {
        return m_nContNum;
    }

    public void setM_nContNum(int m_nContNum) {
        this.m_nContNum = m_nContNum;
    }

    public int getM_nTime() {
        return m_nTime;
    }

    public void setM_nTime(int m_nTime) {
        this.m_nTime = m_nTime;
    }

    public int getM_nBrokerage() {
        return m_nBrokerage;
    }

    public void setM_nBrokerage(int m_nBrokerage) {
        this.m_nBrokerage = m_nBrokerage;
    }

    public int getM_nBailMoney() {
        return m_nBailMoney;
    }

    public void setM_nBailMoney(int m_nBailMoney) {
        this.m_nBailMoney = m_nBailMoney;
    }

    public char getM_cBuyOrSal() {
        return m_cBuyOrSal;
    }

    public void setM_cBuyOrSal(char m_cBuyOrSal) {
        this.m_cBuyOrSal = m_cBuyOrSal;
    }

    public char getM_cOpenFlat() {
        return m_cOpenFlat;
    }

    public void setM_cOpenFlat(char m_cOpenFlat) {
        this.m_cOpenFlat = m_cOpenFlat;
    }

    public long getM_nTraderID() {
        return m_nTraderID;
    }

    public void setM_nTraderID(long m_nTraderID) {
        this.m_nTraderID = m_nTraderID;
    }

    public char[] getM_cReserve() {
        return m_cReserve;
    }

    public void setM_cReserve(char[] m_cReserve) {
        this.m_cReserve = m_cReserve;
    }

    public short getM_nOrderType() {
        return m_nOrderType;
    }

    public void setM_nOrderType(short m_nOrderType) {
        this.m_nOrderType = m_nOrderType;
    }


    public HEAD getM_Head() {
        return m_Head;
    }

    public void setM_Head(HEAD m_Head) {
        this.m_Head = m_Head;
    }

    public int getM_nCount() {
        return m_nCount;
    }

    public void setM_nCount(int m_nCount) {
        this.m_nCount = m_nCount;
    }

}
