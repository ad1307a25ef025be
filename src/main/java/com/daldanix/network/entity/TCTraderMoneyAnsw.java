/*
 * Holds the trader funds reply: a packet header followed by twenty-eight numeric fields, in the
 * byte layout set by the order value on each @StructField. Each getter and setter stores or
 * returns its field with no checking or conversion, so whatever the unpacker or a caller sets
 * comes back unchanged. getYue is the only derived value and combines five of the fields on each
 * call, so it always reflects the latest setters. Field widths (int or long) and their order
 * together define the layout, and changing either shifts every field after it.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * The struct library packs and unpacks the annotated fields in ascending order value, so orders 0
 * to 28 must match the peer's byte sequence; inserting a field means renumbering every field after
 * it.
 */
@StructClass
public class TCTraderMoneyAnsw {

    /**
     * Order 0 puts the header ahead of the body, and it starts as a fresh HEAD instance so the
     * unpacker has an object to fill.
     */
    @StructField(order = 0)
    private HEAD head = new HEAD(); //包头
    /**
     * An int, unlike the long m_nTrader that follows, so it takes four bytes rather than eight;
     * widening it would shift every later field.
     */
    @StructField(order = 1)
    private int m_nOldTrader ;
    @StructField(order = 2)
    private long m_nTrader ;
    @StructField(order = 3)
    private long m_nBalance ;
    @StructField(order = 4)
    private long m_nCredit ;
    @StructField(order = 5)
    private long m_nInterest ;
    @StructField(order = 6)
    private long m_nInMoney ;
    @StructField(order = 7)
    private long m_nOutMoney ;

    /**
     * getYue subtracts this and m_nBrokerage from the balance it builds.
     */
    @StructField(order = 8)
    private long m_nBailMoney ;//保证金
    @StructField(order = 9)
    private long m_nBrokerage ;//手续费
    /**
     * Realised profit/loss; this is the one getYue adds, not m_nFloatProfitLoss.
     */
    @StructField(order = 10)
    private long m_nProfitLoss ;

    /**
     * getYue does not use this field, so changing it leaves that derived balance as it was.
     */
    @StructField(order = 11)
    private long m_nFloatProfitLoss ;
    /**
     * The base term of getYue; credit and profit/loss are added to it.
     */
    @StructField(order = 12)
    private long m_nNetAssets ;
    @StructField(order = 13)
    private long m_nTempBrokerage ;
    /**
     * Date and time are ints, four bytes each, set between long fields; their widths are part of
     * the layout.
     */
    @StructField(order = 14)
    private int m_nLastTradeDate ;
    @StructField(order = 15)
    private int m_nLastTradeTime ;
    @StructField(order = 16)
    private long m_nVirtualMoney ;
    @StructField(order = 17)
    private long m_nReplyBailMoney ;
    @StructField(order = 18)
    private long m_nReplyBrokerage ;
    @StructField(order = 19)
    private long m_nTempBail ;
    @StructField(order = 20)
    private long m_nBorrowBailMoney ;
    @StructField(order = 21)
    private long m_nRemain ;
    @StructField(order = 22)
    private long m_nCanUseMoney ;
    @StructField(order = 23)
    private long m_nCanOutMoney ;
    /**
     * The capital N carries into getM_NTotalMarket and setM_NTotalMarket, so a rename must change
     * the field and both accessors together.
     */
    @StructField(order = 24)
    private long m_NTotalMarket ;
    @StructField(order = 25)
    private long m_nRaiseGoods ; //筹码数量
    @StructField(order = 26)
    private long m_nRaiseFunds ; //筹码资金
    @StructField(order = 27)
    private long m_nBuyContMoney ;
    @StructField(order = 28)
    private long m_nSaleContMoney ;


    public long getM_nBorrowBailMoney(  ) {
        return m_nBorrowBailMoney;
    }

    public void setM_nBorrowBailMoney( long m_nBorrowBailMoney ) {
        this.m_nBorrowBailMoney = m_nBorrowBailMoney;
    }

    public int getM_nOldTrader( ) {
        return m_nOldTrader;
    }

    public void setM_nOldTrader( int m_nOldTrader ) {
        this.m_nOldTrader = m_nOldTrader;
    }

    public long getM_nTempBrokerage( ) {
        return m_nTempBrokerage;
    }

    public void setM_nTempBrokerage( long m_nTempBrokerage ) {
        this.m_nTempBrokerage = m_nTempBrokerage;
    }

    public long getM_nReplyBailMoney( ) {
        return m_nReplyBailMoney;
    }

    public void setM_nReplyBailMoney( long m_nReplyBailMoney ) {
        this.m_nReplyBailMoney = m_nReplyBailMoney;
    }

    public long getM_nReplyBrokerage( ) {
        return m_nReplyBrokerage;
    }

    public void setM_nReplyBrokerage( long m_nReplyBrokerage ) {
        this.m_nReplyBrokerage = m_nReplyBrokerage;
    }

    /**
     * Returns the held header itself, not a copy, so changes made through it alter this reply.
     */
    public  HEAD getHead(  ) {
        return head;
    }

    /**
     * Replaces the header object outright, with no null check.
     */
    public void setHead( HEAD head ) {
        this.head = head;
    }

    public long getM_nTrader( ) {
        return m_nTrader;
    }

    public void setM_nTrader( long m_nTrader ) {
        this.m_nTrader = m_nTrader;
    }

    public long getM_nBalance( ) {
        return m_nBalance;
    }

    /**
     * Like every setter here, stores the value with no range or sign check, so negative amounts
     * pass through unchanged.
     */
    public void setM_nBalance( long m_nBalance ) {
        this.m_nBalance = m_nBalance;
    }

    public long getM_nCredit( ) {
        return m_nCredit;
    }

    /**
     * Credit is added in getYue, so a new value changes the next getYue result at once.
     */
    public void setM_nCredit( long m_nCredit ) {
        this.m_nCredit = m_nCredit;
    }

    public long getM_nInterest( ) {
        return m_nInterest;
    }

    public void setM_nInterest( long m_nInterest ) {
        this.m_nInterest = m_nInterest;
    }

    public long getM_nInMoney( ) {
        return m_nInMoney;
    }

    public void setM_nInMoney( long m_nInMoney ) {
        this.m_nInMoney = m_nInMoney;
    }

    public long getM_nOutMoney( ) {
        return m_nOutMoney;
    }

    public void setM_nOutMoney( long m_nOutMoney ) {
        this.m_nOutMoney = m_nOutMoney;
    }

    public long getM_nBailMoney( ) {
        return m_nBailMoney;
    }

    public void setM_nBailMoney( long m_nBailMoney ) {
        this.m_nBailMoney = m_nBailMoney;
    }

    public long getM_nBrokerage( ) {
        return m_nBrokerage;
    }

    public void setM_nBrokerage( long m_nBrokerage ) {
        this.m_nBrokerage = m_nBrokerage;
    }

    public long getM_nProfitLoss( ) {
        return m_nProfitLoss;
    }

    public void setM_nProfitLoss( long m_nProfitLoss ) {
        this.m_nProfitLoss = m_nProfitLoss;
    }

    public long getM_nFloatProfitLoss( ) {
        return m_nFloatProfitLoss;
    }

    public void setM_nFloatProfitLoss( long m_nFloatProfitLoss ) {
        this.m_nFloatProfitLoss = m_nFloatProfitLoss;
    }

    public long getM_nNetAssets( ) {
        return m_nNetAssets;
    }

    public void setM_nNetAssets( long m_nNetAssets ) {
        this.m_nNetAssets = m_nNetAssets;
    }

    public int getM_nLastTradeDate( ) {
        return m_nLastTradeDate;
    }

    public void setM_nLastTradeDate( int m_nLastTradeDate ) {
        this.m_nLastTradeDate = m_nLastTradeDate;
    }

    public int getM_nLastTradeTime( ) {
        return m_nLastTradeTime;
    }

    public void setM_nLastTradeTime( int m_nLastTradeTime ) {
        this.m_nLastTradeTime = m_nLastTradeTime;
    }

    public long getM_nRemain( ) {
        return m_nRemain;
    }

    public void setM_nRemain( long m_nRemain ) {
        this.m_nRemain = m_nRemain;
    }

    public long getM_nCanUseMoney( ) {
        return m_nCanUseMoney;
    }

    public void setM_nCanUseMoney( long m_nCanUseMoney ) {
        this.m_nCanUseMoney = m_nCanUseMoney;
    }

    public long getM_nCanOutMoney( ) {
        return m_nCanOutMoney;
    }

    public void setM_nCanOutMoney( long m_nCanOutMoney ) {
        this.m_nCanOutMoney = m_nCanOutMoney;
    }

    public long getM_NTotalMarket( ) {
        return m_NTotalMarket;
    }

    public void setM_NTotalMarket( long m_NTotalMarket ) {
        this.m_NTotalMarket = m_NTotalMarket;
    }

    public long getM_nRaiseGoods() {
        return m_nRaiseGoods;
    }

    public void setM_nRaiseGoods(long m_nRaiseGoods) {
        this.m_nRaiseGoods = m_nRaiseGoods;
    }

    public long getM_nRaiseFunds() {
        return m_nRaiseFunds;
    }

    public void setM_nRaiseFunds(long m_nRaiseFunds) {
        this.m_nRaiseFunds = m_nRaiseFunds;
    }

    public long getM_nBuyContMoney() {
        return m_nBuyContMoney;
    }

    public void setM_nBuyContMoney(long m_nBuyContMoney) {
        this.m_nBuyContMoney = m_nBuyContMoney;
    }

    public long getM_nSaleContMoney() {
        return m_nSaleContMoney;
    }

    public void setM_nSaleContMoney(long m_nSaleContMoney) {
        this.m_nSaleContMoney = m_nSaleContMoney;
    }

    public long getM_nVirtualMoney( ) {
        return m_nVirtualMoney;
    }

    public void setM_nVirtualMoney( long m_nVirtualMoney ) {
        this.m_nVirtualMoney = m_nVirtualMoney;
    }

    public long getM_nTempBail( ) {
        return m_nTempBail;
    }

    public void setM_nTempBail( long m_nTempBail ) {
        this.m_nTempBail = m_nTempBail;
    }

    /**
     * 余额: net assets plus credit, minus brokerage and bail, plus profit/loss. For example,
     * 1000 + 200 - 10 - 300 + 50 = 940. The setters can change any of these inputs between calls,
     * so the value is recomputed each time.
     * Long arithmetic wraps silently on overflow.
     */
    public long getYue(  ){
        return  getM_nNetAssets() + getM_nCredit() - getM_nBrokerage() - getM_nBailMoney() + getM_nProfitLoss();
    }
}
