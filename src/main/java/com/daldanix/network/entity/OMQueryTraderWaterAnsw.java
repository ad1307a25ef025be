/*
 * One fund-flow record as decoded by the struct library, which lays out only the fields carrying
 * @StructField, by their order value. The head, count, total and offset fields take no part in
 * that layout and are package-private, for the caller to fill. The private struct fields are
 * reached through the getter and setter pairs below.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class OMQueryTraderWaterAnsw {
	HEAD m_Head; // 头
	int m_nCount; // 包个数
	int m_nTotal; // 总个数
	int m_nOffset; // 偏移量

	/**
	 * The order values 0 to 13 fix each field's byte position, not the declaration order;
	 * inserting a field means renumbering those after it and updating getLength.
	 */
	@StructField(order = 0)
	private int m_nDate; // 日期
	@StructField(order = 1)
	private int m_nTime; // 时间
	@StructField(order = 2)
	private int m_nSerial; // 证券交易所在该品种中的交易流水
	@StructField(order = 3)
	private int m_nTraderID; // 资金账号
	@StructField(order = 4)
	private short m_nMoneyType; // 资金类型
	@StructField(order = 5)
	private short m_nOrderType; // 委托类型
	@StructField(order = 6)
	private int nSubTraderID; //子账号
	@StructField(order = 7)
	private int m_nOrderDate; // 委托日期
	@StructField(order = 8)
	private int m_nOrderNO; // 委托编号
	@StructField(order = 9)
	private long m_nMoney; // 当前资金
	@StructField(order = 10)
	private long m_nChangedMoney; // 变动资金，正表示流入，负表示流出
	@StructField(order = 11)
	private long m_nRemain; // 剩余资金
    @StructField(order = 12)
	private int m_nEffectSubTraderID; // 影响其它子账号额度的子账号
    /**
     * m_cReserve is a char array; the struct library packs each char in two bytes, so it takes 8.
     */
    @StructField(order = 13)
	private char[] m_cReserve = new char[4]; // 备用
	
	
	
	public int getnSubTraderID() {
		return nSubTraderID;
	}
	public void setnSubTraderID(int nSubTraderID) {
		this.nSubTraderID = nSubTraderID;
	}
	public long getM_nRemain() {
		return m_nRemain;
	}
	public void setM_nRemain(long m_nRemain) {
		this.m_nRemain = m_nRemain;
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
	public int getM_nSerial() {
		return m_nSerial;
	}
	public void setM_nSerial(int m_nSerial) {
		this.m_nSerial = m_nSerial;
	}
	public int getM_nTraderID() {
		return m_nTraderID;
	}
	public void setM_nTraderID(int m_nTraderID) {
		this.m_nTraderID = m_nTraderID;
	}
	public short getM_nMoneyType() {
		return m_nMoneyType;
	}
	public void setM_nMoneyType(short m_nMoneyType) {
		this.m_nMoneyType = m_nMoneyType;
	}
	public short getM_nOrderType() {
		return m_nOrderType;
	}
	public void setM_nOrderType(short m_nOrderType) {
		this.m_nOrderType = m_nOrderType;
	}
	public int getM_nOrderDate() {
		return m_nOrderDate;
	}
	public void setM_nOrderDate(int m_nOrderDate) {
		this.m_nOrderDate = m_nOrderDate;
	}
	public int getM_nOrderNO() {
		return m_nOrderNO;
	}
	public void setM_nOrderNO(int m_nOrderNO) {
		this.m_nOrderNO = m_nOrderNO;
	}
	public long getM_nMoney() {
		return m_nMoney;
	}
	public void setM_nMoney(long m_nMoney) {
		this.m_nMoney = m_nMoney;
	}
	public long getM_nChangedMoney() {
		return m_nChangedMoney;
	}
	public void setM_nChangedMoney(long m_nChangedMoney) {
		this.m_nChangedMoney = m_nChangedMoney;
	}
	public char[] getM_cReserve() {
		return m_cReserve;
	}
	public void setM_cReserve(char[] m_cReserve) {
		this.m_cReserve = m_cReserve;
	}
	public int getM_nEffectSubTraderID() {
		return m_nEffectSubTraderID;
	}
	public void setM_nEffectSubTraderID(int m_nEffectSubTraderID) {
		this.m_nEffectSubTraderID = m_nEffectSubTraderID;
	}
	
	
	/**
	 * 获取结构体长度
	 */
	public static int getLength() {
		// The 68 bytes add up as four ints (16), two shorts (4), three ints (12), three longs
		// (24), one int (4) and the reserve (8); adding or resizing a struct field changes this
		// total.
		return 68;
	}
}
