/*
 * Holds one K-line bar: date, time, open, high, low, close, volume, money, change, rise, turnover,
 * previous close and share count, packed in the StructField order 0 to 12. The head, count,
 * period, code and m_nStart fields carry no StructField order, so they are plain Java fields
 * outside the packed record. getLength returns a fixed 32, and toString prints only the first
 * seven packed fields.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 行情反馈K线消息
 */
@StructClass
public class QCWareTrendAnsw {
	
	/**
	 * Not annotated, so not packed with this record.
	 */
	public HEAD m_Head =new HEAD();//消息头，DEAL_REPLYHEAD
	public byte m_nCount;//1表示为一组，2表示一次用响应两组
	public byte m_nPeriod;//00表示分钟,01表示5分钟,05表示日线,06表示周线11表示1，2，3季度线及半年线使用12表示但用于1季度13表示2季度14表示3季度15表示半年线,16表示年线
	/**
	 * Unlike the byte code arrays in the other messages, this is a char array of 12 and is not
	 * packed.
	 */
	public char[] m_cWare=new char[12];//金融产品编码
	@StructField(order=0)
	private int m_nDate;//日期
	@StructField(order=1)
	private int m_nTime;//时间（分钟线使用）
	@StructField(order=2)
	private int m_nOpenPrice;//开盘价
	@StructField(order=3)
	private int m_nHighPrice;//最高价
	@StructField(order=4)
	private int m_nLowPrice;//最低价
	@StructField(order=5)
	private int m_nClosePrice;//收盘价
	@StructField(order=6)
	private long m_nQuantity;//交易量（手）
	@StructField(order=7)
	private long m_nMoney;//参与股票换手的总金额(在没有权息的情况下就是成交金额
	@StructField(order=8)
	private int  m_nUpGad;//涨跌额
	@StructField(order=9)
	private int  m_nIncrease;//增幅
	@StructField(order=10)
	private int m_nTurnove;//换手，证券交易量单位（股或手）与股本的百分比
	@StructField(order=11)
	private int  m_nPrePrice;//昨收
	@StructField(order=12)
	private long  m_nTotalShare;//自由股本
	
	/**
	 * A public field outside the packed record.
	 */
	public int m_nStart;//起始坚决
	
	/**
	 * Returns a constant whatever the fields hold.
	 */
	public int getLength(){
		return 32;
	}
	
	@Override
	public String toString() {
		// Leaves out money, change, rise, turnover, previous close and share count.
		return "QCWareTrendAnsw [m_nDate=" + m_nDate + ", m_nTime=" + m_nTime
				+ ", m_nOpenPrice=" + m_nOpenPrice + ", m_nHighPrice="
				+ m_nHighPrice + ", m_nLowPrice=" + m_nLowPrice
				+ ", m_nClosePrice=" + m_nClosePrice + ", m_nQuantity="
				+ m_nQuantity + "]";
	}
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
	public int getM_nClosePrice() {
		return m_nClosePrice;
	}
	public void setM_nClosePrice(int m_nClosePrice) {
		this.m_nClosePrice = m_nClosePrice;
	}
	public long getM_nMoney() {
		return m_nMoney;
	}
	public void setM_nMoney(long m_nMoney) {
		this.m_nMoney = m_nMoney;
	}
	public int getM_nUpGad() {
		return m_nUpGad;
	}
	public void setM_nUpGad(int m_nUpGad) {
		this.m_nUpGad = m_nUpGad;
	}
	public int getM_nIncrease() {
		return m_nIncrease;
	}
	public void setM_nIncrease(int m_nIncrease) {
		this.m_nIncrease = m_nIncrease;
	}
	public int getM_nTurnove() {
		return m_nTurnove;
	}
	public void setM_nTurnove(int m_nTurnove) {
		this.m_nTurnove = m_nTurnove;
	}
	public int getM_nPrePrice() {
		return m_nPrePrice;
	}
	public void setM_nPrePrice(int m_nPrePrice) {
		this.m_nPrePrice = m_nPrePrice;
	}
	public long getM_nTotalShare() {
		return m_nTotalShare;
	}
	public void setM_nTotalShare(long m_nTotalShare) {
		this.m_nTotalShare = m_nTotalShare;
	}
	/**
	 * Read and write volume, the order 6 field, which is declared earlier.
	 */
	public long getM_nQuantity() {
		return m_nQuantity;
	}
	public void setM_nQuantity(long m_nQuantity) {
		this.m_nQuantity = m_nQuantity;
	}
	
}
