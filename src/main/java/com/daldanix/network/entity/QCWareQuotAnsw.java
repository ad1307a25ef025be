/*
 * Holds one market-quote reply as a fixed-layout binary record, with fields packed and unpacked in
 * the sequence their StructField order values give (0 to 29). The record carries the quote's date
 * and time, a 12-byte product code, prices, volumes and five bid and five offer levels, and ends
 * in 4 reserve bytes. The getters and setters only read or replace the fields, and array getters
 * hand back the live arrays. getM_cWareDisplay is the one derived value: it turns the raw code
 * bytes into a compact string.
 */
package com.daldanix.network.entity;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 行情反馈消息
 */
@StructClass
public class QCWareQuotAnsw implements Serializable {
    /**
     * Fixes the Java serialization identity of this class, so changing it stops instances stored
     * earlier from deserializing.
     */
    private static final long serialVersionUID = -7010907700224589162L;
	@StructField(order = 0)
	private int m_nDate;//日期YYD
	@StructField(order = 1)
	private int m_nTime;//时间（精确到秒）
	@StructField(order = 2)
	private byte[] m_cWare=new byte[12];//汇率编码
	@StructField(order = 3)
	private int m_nPrePrice;//昨收
	@StructField(order = 4)
	private int m_nOpenPrice;//开盘价
	@StructField(order = 5)
	private int m_nHighPrice;//最高价
	@StructField(order = 6)
	private int m_nLowPrice;//最低价
	@StructField(order = 7)
	private int m_nNewPrice;//最新价
	@StructField(order = 8)
	private int m_nTurnove;//转换成人民币
	@StructField(order = 9)
	private int m_nRes;//保留用于存储计算后的行情数据
	@StructField(order = 10)
	private long m_nContQty;//累计交易量（手）
	@StructField(order = 11)
	private long m_nMoney;//参考股票换手的总金额（在没有权息的情况下就是成交金额）
	@StructField(order = 12)
	private int  m_nIncrease;//增幅
	@StructField(order = 13)
	private int  m_nUpGad;//涨跌额
	@StructField(order = 14)
	private int[] m_nBidPrice = new int[5];//m_nBidPrice[n](n=0,1,2,3,4)买价N档
	@StructField(order = 15)
	private int[] m_nBidQty = new int[5];//m_nBidQty[n](n=0,1,2,3,4)买量N档
	@StructField(order = 16)
	private int[] m_nOfferPrice = new int[5];
	@StructField(order = 17)
	private int[] m_nOfferQty = new int[5];
	@StructField(order = 18)
	private int m_nVolumeRatio;//量比
	@StructField(order = 19)
	private int m_nCommittee;//委比
	@StructField(order = 20)
	private int m_nInner;//内盘
	@StructField(order = 21)
	private int m_nOuter;//外盘
	@StructField(order = 22)
	private int m_nDiffEntrust;//委差
	@StructField(order = 23)
	private int  m_nCurrent;//现量
	@StructField(order = 24)
	private long m_nCirculationShare;//流通股数
	@StructField(order = 25)
	private long m_nTotalShare;//总股数
	@StructField(order = 26)
	private long m_nFlowMarketValue;//流通市值
	@StructField(order = 27)
	private long m_nTotalMarketValue;//总市值
	@StructField(order = 28)
	private int m_nAvgPrice;//均价 
	@StructField(order = 29)
	private byte[] m_cReserve=new byte[4];//为对齐补4个字节
	
	public int getM_nDate() {
		return m_nDate;
	}
	public void setM_nDate(int m_nDate) {
		this.m_nDate = m_nDate;
	}
	public int getM_nTime() {
		return m_nTime;
	}
	public void setM_nTime(int m_nTime) {
		this.m_nTime = m_nTime;
	}
	/**
	 * Returns the stored array itself, so a caller that writes into it changes this quote.
	 */
	public byte[] getM_cWare() {
		return m_cWare;
	}
	/**
	 * Keeps the given reference; an array of another length changes how many bytes this field
	 * packs.
	 */
	public void setM_cWare(byte[] m_cWare) {
		this.m_cWare = m_cWare;
	}
	/**
	 * Decodes the bytes with the platform default charset, removes every space, then trims any
	 * leading or trailing characters at or below U+0020, which include zero bytes. For example,
	 * "AB 12" followed by seven zero bytes gives "AB12". A zero byte in the middle would stay in
	 * the string, and a null array throws NullPointerException.
	 */
	public String getM_cWareDisplay() {
		return new String(getM_cWare()).replace(" ", "").trim();
	}
	public int getM_nPrePrice() {
		return m_nPrePrice;
	}
	public void setM_nPrePrice(int m_nPrePrice) {
		this.m_nPrePrice = m_nPrePrice;
	}
	public int getM_nOpenPrice() {
		return m_nOpenPrice;
	}
	public void setM_nOpenPrice(int m_nOpenPrice) {
		this.m_nOpenPrice = m_nOpenPrice;
	}
	public int getM_nHighPrice() {
		return m_nHighPrice;
	}
	public void setM_nHighPrice(int m_nHighPrice) {
		this.m_nHighPrice = m_nHighPrice;
	}
	public int getM_nLowPrice() {
		return m_nLowPrice;
	}
	public void setM_nLowPrice(int m_nLowPrice) {
		this.m_nLowPrice = m_nLowPrice;
	}
	public int getM_nNewPrice() {
		return m_nNewPrice;
	}
	public void setM_nNewPrice(int m_nNewPrice) {
		this.m_nNewPrice = m_nNewPrice;
	}
	public int getM_nTurnove() {
		return m_nTurnove;
	}
	public void setM_nTurnove(int m_nTurnove) {
		this.m_nTurnove = m_nTurnove;
	}
	public int getM_nRes() {
		return m_nRes;
	}
	public void setM_nRes(int m_nRes) {
		this.m_nRes = m_nRes;
	}
	
	public long getM_nContQty() {
		return m_nContQty;
	}
	public void setM_nContQty(long m_nContQty) {
		this.m_nContQty = m_nContQty;
	}
	public long getM_nMoney() {
		return m_nMoney;
	}
	public void setM_nMoney(long m_nMoney) {
		this.m_nMoney = m_nMoney;
	}
	public int getM_nIncrease() {
		return m_nIncrease;
	}
	public void setM_nIncrease(int m_nIncrease) {
		this.m_nIncrease = m_nIncrease;
	}
	public int getM_nUpGad() {
		return m_nUpGad;
	}
	public void setM_nUpGad(int m_nUpGad) {
		this.m_nUpGad = m_nUpGad;
	}
	public int[] getM_nBidPrice() {
		return m_nBidPrice;
	}
	public void setM_nBidPrice(int[] m_nBidPrice) {
		this.m_nBidPrice = m_nBidPrice;
	}
	public int[] getM_nBidQty() {
		return m_nBidQty;
	}
	public void setM_nBidQty(int[] m_nBidQty) {
		this.m_nBidQty = m_nBidQty;
	}
	public int[] getM_nOfferPrice() {
		return m_nOfferPrice;
	}
	public void setM_nOfferPrice(int[] m_nOfferPrice) {
		this.m_nOfferPrice = m_nOfferPrice;
	}
	public int[] getM_nOfferQty() {
		return m_nOfferQty;
	}
	public void setM_nOfferQty(int[] m_nOfferQty) {
		this.m_nOfferQty = m_nOfferQty;
	}
	public int getM_nVolumeRatio() {
		return m_nVolumeRatio;
	}
	public void setM_nVolumeRatio(int m_nVolumeRatio) {
		this.m_nVolumeRatio = m_nVolumeRatio;
	}
	public int getM_nCommittee() {
		return m_nCommittee;
	}
	public void setM_nCommittee(int m_nCommittee) {
		this.m_nCommittee = m_nCommittee;
	}
	public int getM_nInner() {
		return m_nInner;
	}
	public void setM_nInner(int m_nInner) {
		this.m_nInner = m_nInner;
	}
	public int getM_nOuter() {
		return m_nOuter;
	}
	public void setM_nOuter(int m_nOuter) {
		this.m_nOuter = m_nOuter;
	}
	public int getM_nDiffEntrust() {
		return m_nDiffEntrust;
	}
	public void setM_nDiffEntrust(int m_nDiffEntrust) {
		this.m_nDiffEntrust = m_nDiffEntrust;
	}
	public int getM_nCurrent() {
		return m_nCurrent;
	}
	public void setM_nCurrent(int m_nCurrent) {
		this.m_nCurrent = m_nCurrent;
	}
	public long getM_nCirculationShare() {
		return m_nCirculationShare;
	}
	public void setM_nCirculationShare(long m_nCirculationShare) {
		this.m_nCirculationShare = m_nCirculationShare;
	}
	public long getM_nTotalShare() {
		return m_nTotalShare;
	}
	public void setM_nTotalShare(long m_nTotalShare) {
		this.m_nTotalShare = m_nTotalShare;
	}
	public long getM_nFlowMarketValue() {
		return m_nFlowMarketValue;
	}
	public void setM_nFlowMarketValue(long m_nFlowMarketValue) {
		this.m_nFlowMarketValue = m_nFlowMarketValue;
	}
	public long getM_nTotalMarketValue() {
		return m_nTotalMarketValue;
	}
	public void setM_nTotalMarketValue(long m_nTotalMarketValue) {
		this.m_nTotalMarketValue = m_nTotalMarketValue;
	}
	public int getM_nAvgPrice() {
		return m_nAvgPrice;
	}
	public void setM_nAvgPrice(int m_nAvgPrice) {
		this.m_nAvgPrice = m_nAvgPrice;
	}
	public byte[] getM_cReserve() {
		return m_cReserve;
	}
	public void setM_cReserve(byte[] m_cReserve) {
		this.m_cReserve = m_cReserve;
	}
}
