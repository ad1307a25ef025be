/*
 * Represents one entry of a query answer as a packed binary struct, with @StructField orders 0 to
 * 20 fixing the byte layout and a getter and setter for each field. getFlatNo and getWareID turn
 * the raw number and 12-byte code into strings. getLength returns 84, which equals the summed size
 * of the annotated fields. m_nCount and m_Head sit outside the numbered layout and have their own
 * accessors.
 */
package com.daldanix.network.entity;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 智能平仓查询
 */
@StructClass
public class TCFlatQueryAnsw implements Serializable{

	private static final long serialVersionUID = 1L;
	@StructField(order = 0)
	private int m_nFlatNo;
	/**
	 * 12-byte code buffer; getWareID reads this field directly rather than through its getter.
	 */
	@StructField(order = 1)
	private byte[] m_cWareID = new byte[12];
	@StructField(order = 2)
	private int m_nTrader;
	@StructField(order = 3)
	private int m_nFlatNum;
	@StructField(order = 4)
	private int m_nInterest;
	@StructField(order = 5)
	private int m_nFlatLose;
	@StructField(order = 6)
	private int m_nOpenBrokerage;
	@StructField(order = 7)
	private int m_nFlatBrokerage;
	@StructField(order = 8)
	private int m_nOPrice;
	@StructField(order = 9)
	private int m_nODate;
	@StructField(order = 10)
	private int m_nOTime;
	@StructField(order = 11)
	private int m_nNPrice;
	@StructField(order = 12)
	private int m_nNDate;
	@StructField(order = 13)
	private int m_nNTime;
	@StructField(order = 14)
	private int m_nFlatIndex;
	/**
	 * One byte here, whereas TCContractAnsw declares its m_cBuyOrSal as a char.
	 */
	@StructField(order = 15)
	private byte m_cBuyOrSal;
	/**
	 * Three reserve bytes; together with the one-byte flag before them they fill four bytes ahead
	 * of the next int.
	 */
	@StructField(order = 16)
	private byte m_cRes[] = new byte[3];
	@StructField(order = 17)
	private int m_nPositionPrice;
	@StructField(order = 18)
	private short m_nOrderType;
	@StructField(order = 19)
	private short m_nBailValue;
	@StructField(order = 20)
	private int m_nONo;

	public int getM_nONo() {
		return m_nONo;
	}

	public void setM_nONo(int m_nONo) {
		this.m_nONo = m_nONo;
	}

	/**
	 * A hand-kept constant that matches the annotated fields: 16 ints (64) + 12-byte ware ID + 1
	 * flag byte + 3 reserve bytes + 2 shorts (4) = 84. Unannotated m_nCount and m_Head are not
	 * counted, and any layout change must update this number.
	 */
	public short getLength() {
		return 84;
	}

	public short getM_nOrderType() {
		return m_nOrderType;
	}

	public void setM_nOrderType(short m_nOrderType) {
		this.m_nOrderType = m_nOrderType;
	}

	public short getM_nBailValue() {
		return m_nBailValue;
	}

	public void setM_nBailValue(short m_nBailValue) {
		this.m_nBailValue = m_nBailValue;
	}

	public int getM_nFlatNo() {
		return m_nFlatNo;
	}
	
	/**
	 * Pads to six digits with leading zeros, so 815 becomes "000815"; longer numbers print in
	 * full.
	 */
	public String getFlatNo(){
		return String.format("%06d", m_nFlatNo);
	}
	public void setM_nFlatNo(int m_nFlatNo) {
		this.m_nFlatNo = m_nFlatNo;
	}

	/**
	 * Returns the live array; changes to it show up in getWareID.
	 */
	public byte[] getM_cWareID() {
		return m_cWareID;
	}
	/**
	 * Decodes with the default charset, removes every space and trims, so trailing zero bytes from
	 * the fixed buffer disappear.
	 */
	public String getWareID(){
		return new String(m_cWareID).replace(" ", "").trim();
	}

	public void setM_cWareID(byte[] m_cWareID) {
		this.m_cWareID = m_cWareID;
	}

	public int getM_nTrader() {
		return m_nTrader;
	}

	public void setM_nTrader(int m_nTrader) {
		this.m_nTrader = m_nTrader;
	}

	public int getM_nFlatNum() {
		return m_nFlatNum;
	}

	public void setM_nFlatNum(int m_nFlatNum) {
		this.m_nFlatNum = m_nFlatNum;
	}

	public int getM_nFlatLose() {
		return m_nFlatLose;
	}

	public void setM_nFlatLose(int m_nFlatLose) {
		this.m_nFlatLose = m_nFlatLose;
	}

	public int getM_nOPrice() {
		return m_nOPrice;
	}

	public void setM_nOPrice(int m_nOPrice) {
		this.m_nOPrice = m_nOPrice;
	}

	public int getM_nODate() {
		return m_nODate;
	}

	public void setM_nODate(int m_nODate) {
		this.m_nODate = m_nODate;
	}

	public int getM_nOTime() {
		return m_nOTime;
	}

	public void setM_nOTime(int m_nOTime) {
		this.m_nOTime = m_nOTime;
	}

	public int getM_nNPrice() {
		return m_nNPrice;
	}

	public void setM_nNPrice(int m_nNPrice) {
		this.m_nNPrice = m_nNPrice;
	}

	public int getM_nNDate() {
		return m_nNDate;
	}

	public void setM_nNDate(int m_nNDate) {
		this.m_nNDate = m_nNDate;
	}

	public int getM_nNTime() {
		return m_nNTime;
	}

	public void setM_nNTime(int m_nNTime) {
		this.m_nNTime = m_nNTime;
	}

	public int getM_nFlatIndex() {
		return m_nFlatIndex;
	}

	public void setM_nFlatIndex(int m_nFlatIndex) {
		this.m_nFlatIndex = m_nFlatIndex;
	}

	public byte getM_cBuyOrSal() {
		return m_cBuyOrSal;
	}

	public void setM_cBuyOrSal(byte m_cBuyOrSal) {
		this.m_cBuyOrSal = m_cBuyOrSal;
	}

	public byte[] getM_cRes() {
		return m_cRes;
	}

	public void setM_cRes(byte[] m_cRes) {
		this.m_cRes = m_cRes;
	}

	public int getM_nInterest() {
		return m_nInterest;
	}

	public void setM_nInterest(int m_nInterest) {
		this.m_nInterest = m_nInterest;
	}

	public int getM_nOpenBrokerage() {
		return m_nOpenBrokerage;
	}

	public void setM_nOpenBrokerage(int m_nOpenBrokerage) {
		this.m_nOpenBrokerage = m_nOpenBrokerage;
	}

	public int getM_nFlatBrokerage() {
		return m_nFlatBrokerage;
	}

	public void setM_nFlatBrokerage(int m_nFlatBrokerage) {
		this.m_nFlatBrokerage = m_nFlatBrokerage;
	}

	/**
	 * Not annotated, so it is left out of packing and out of getLength's 84; it still has its own
	 * getter and setter.
	 */
	public int m_nCount;
	public int getM_nCount() {
		return m_nCount;
	}

	public void setM_nCount(int m_nCount) {
		this.m_nCount = m_nCount;
	}

	public int getM_nPositionPrice() {
		return m_nPositionPrice;
	}

	public void setM_nPositionPrice(int m_nPositionPrice) {
		this.m_nPositionPrice = m_nPositionPrice;
	}

	/**
	 * Created with the object and also unannotated; setM_Head can replace it, including with null.
	 */
	public HEAD m_Head=new HEAD();

	public HEAD getM_Head() {
		return m_Head;
	}

	public void setM_Head(HEAD m_Head) {
		this.m_Head = m_Head;
	}

}
