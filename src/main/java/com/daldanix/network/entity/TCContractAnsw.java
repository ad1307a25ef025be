/*
 * Describes one contract record as a packed binary struct, with @StructField orders 0 to 20
 * setting the field sequence and accessors exposing each value. getContNo and getWareID turn the
 * number and the raw code into display strings, and getLength reports a fixed record length of 90.
 * getFYing looks up the ware data and quote for a ware ID in AppDataSource's static maps, falling
 * back to this contract's own ID.
 */
package com.daldanix.network.entity;

import com.daldanix.network.AppDataSource;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 合约信息
 * 
 */
@StructClass
public class TCContractAnsw implements Serializable {
	/**
	 * Pinned so that Java serialization stays compatible across builds that leave the fields
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	@StructField(order = 0)
	private int m_nDate; // 生成日期
	@StructField(order = 1)
	private int m_nContNo; // 合约编号
	@StructField(order = 2)
	private int m_nOrderDate; // 委托日期
	@StructField(order = 3)
	private int m_nOrderNo; // 委托单号
	@StructField(order = 4)
	private int m_nBorrowFlag;
	@StructField(order = 5)
	private int m_nContNum; // 持仓数量
	@StructField(order = 6)
	private int m_nFlatNum; // 平仓数量
	@StructField(order = 7)
	private int m_nContPrice; // 持仓价格
	@StructField(order = 8)
	private int m_nProfitPrice; // 止赢价格
	@StructField(order = 9)
	private int m_nLossPrice; // 止损价格
	@StructField(order = 10)
	private int m_nBailMoney; // 保证金
	@StructField(order = 11)
	private int m_nBrokerage; // 手续费
	/**
	 * The 12-element array length sets how many bytes the ware code occupies; getWareID strips its
	 * spaces and padding.
	 */
	@StructField(order = 12)
	private byte m_cWareID[] = new byte[12]; // 商品代码
	@StructField(order = 13)
	private char m_cBuyOrSal; // 买卖标志
	@StructField(order = 14)
	private char m_cOpenFlat; // 开仓标志
	@StructField(order = 15)
	private short m_nFlatCount; // 平仓次数
	@StructField(order = 16)
	private int m_nTime; // 时间
	@StructField(order = 17)
	private int m_nInterest; // 利息
	@StructField(order = 18)
	private int m_nPositionPrice; // 行权价格
	/**
	 * Four reserve bytes that keep their place in the layout; inside this class only the raw
	 * accessor touches them.
	 */
	@StructField(order = 19)
	private byte m_cReserve[] = new byte[4]; // 保留字段
	@StructField(order = 20)
	private long m_nTrader; // 交易者

	public TCContractAnsw() {

	}

	public int getM_nDate() {
		return m_nDate;
	}

	public void setM_nDate(int m_nDate) {
		this.m_nDate = m_nDate;
	}

	public int getM_nContNo() {
		return m_nContNo;
	}
	
	/**
	 * Zero-pads to at least six characters: 42 gives "000042", 1234567 stays "1234567" and -5
	 * gives "-00005".
	 */
	public String getContNo(){
		return String.format("%06d", m_nContNo);
	}

	public void setM_nContNo(int m_nContNo) {
		this.m_nContNo = m_nContNo;
	}

	public int getM_nOrderDate() {
		return m_nOrderDate;
	}

	public void setM_nOrderDate(int m_nOrderDate) {
		this.m_nOrderDate = m_nOrderDate;
	}

	public int getM_nBorrowFlag() {
		return m_nBorrowFlag;
	}

	public void setM_nBorrowFlag(int m_nBorrowFlag) {
		this.m_nBorrowFlag = m_nBorrowFlag;
	}

	public int getM_nOrderNo() {
		return m_nOrderNo;
	}

	public byte[] getM_cReserve() {
		return m_cReserve;
	}

	public void setM_cReserve(byte[] m_cReserve) {
		this.m_cReserve = m_cReserve;
	}

	public long getM_nTrader() {
		return m_nTrader;
	}

	public void setM_nTrader(long m_nTrader) {
		this.m_nTrader = m_nTrader;
	}
	public void setM_nOrderNo(int m_nOrderNo) {
		this.m_nOrderNo = m_nOrderNo;
	}

	public int getM_nContNum() {
		return m_nContNum;
	}

	public void setM_nContNum(int m_nContNum) {
		this.m_nContNum = m_nContNum;
	}

	public int getM_nFlatNum() {
		return m_nFlatNum;
	}

	public void setM_nFlatNum(int m_nFlatNum) {
		this.m_nFlatNum = m_nFlatNum;
	}

	public int getM_nContPrice() {
		return m_nContPrice;
	}

	public void setM_nContPrice(int m_nContPrice) {
		this.m_nContPrice = m_nContPrice;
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

	public char getM_cOpenFlat() {
		return m_cOpenFlat;
	}

	public int getM_nBailMoney() {
		return m_nBailMoney;
	}

	public void setM_nBailMoney(int m_nBailMoney) {
		this.m_nBailMoney = m_nBailMoney;
	}

	public void setM_cOpenFlat(char m_cOpenFlat) {
		this.m_cOpenFlat = m_cOpenFlat;
	}

	public int getM_nBrokerage() {
		return m_nBrokerage;
	}

	public void setM_nBrokerage(int m_nBrokerage) {
		this.m_nBrokerage = m_nBrokerage;
	}

	/**
	 * Decodes the same way as the other answer records: default charset, all spaces removed, then
	 * trimmed, so zero padding after the code is dropped.
	 */
	public String getWareID() {
		return new String(getM_cWareID()).replace(" ", "").trim();
	}

	/**
	 * Returns the live array, so changes to it show up in getWareID.
	 */
	public byte[] getM_cWareID() {
		return m_cWareID;
	}

	public void setM_cWareID(byte[] m_cWareID) {
		this.m_cWareID = m_cWareID;
	}

	public char getM_cBuyOrSal() {
		return m_cBuyOrSal;
	}

	public void setM_cBuyOrSal(char m_cBuyOrSal) {
		this.m_cBuyOrSal = m_cBuyOrSal;
	}

	public short getM_nFlatCount() {
		return m_nFlatCount;
	}

	public void setM_nFlatCount(short m_nFlatCount) {
		this.m_nFlatCount = m_nFlatCount;
	}

	public int getM_nTime() {
		return m_nTime;
	}

	public void setM_nTime(int m_nTime) {
		this.m_nTime = m_nTime;
	}

	public int getM_nInterest() {
		return m_nInterest;
	}

	public void setM_nInterest(int m_nInterest) {
		this.m_nInterest = m_nInterest;
	}

	public int getM_nPositionPrice() {
		return m_nPositionPrice;
	}

	public void setM_nPositionPrice(int m_nPositionPrice) {
		this.m_nPositionPrice = m_nPositionPrice;
	}

	public short getLength() {
		return 90;
	}
	/**
	 * 浮盈计算，目前总是返回0
	 */
	public double getFYing(String ID) {
		double fuy = 0 ;
		 // A null or empty ID falls back to this contract's own trimmed ware ID, so callers may
		 // pass null to use the contract's own code.
		 if(ID == null || "".equals(ID)){
			 ID = this.getWareID();
		 }
		 // Both lookups use the same key in static maps shared through AppDataSource. Either
		 // lookup yields null when that ware has no entry.
		 QCWareDataAnsw ware = AppDataSource.wareDataMap.get(ID);
		// 查找相应的商品数据
		 QCWareQuotAnsw wareQuot = AppDataSource.wareQuotMap.get(ID);
	    if (ware != null && wareQuot != null) {
			this.getM_cBuyOrSal();
	    }
		return fuy;
	}
	
}
