/*
 * Cancel-order query record that also implements Serializable. The 23 StructField members form the
 * packed record, while m_Head and the three paging counts are plain fields outside it. Get/set
 * pairs expose the private members, and getWareID turns the raw ware ID bytes into a trimmed
 * string.
 */
package com.daldanix.network.entity;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class OMQueryCheDanAnsw implements Serializable{
	
	/**
	 * Has no initializer, so it is null until assigned.
	 */
	public HEAD m_Head;
	
	private static final long serialVersionUID = 1L;

	public int m_nTotal;        //总的记录条数
	public int m_nOffset;     //本次返回记录的偏移位置
	public int m_nCount;      //本次返回记录的条数
	
	@StructField(order = 0)
	private int M_nCancelDate; //撤单日期
	
	@StructField(order = 1)
	private int M_nCancelSerialNo; //撤单流水号
	
	@StructField(order = 2)
	private int M_nDate; //yyyymmdd
	
	@StructField(order = 3)
	private int M_nSerialNo; //序列号
	
	/**
	 * Raw bytes, not chars as in OMOrderQueryAnsw; getWareID decodes them.
	 */
	@StructField(order = 4)
	private byte[] M_cWareID = new byte[12];
	
	/**
	 * A 4-byte int, kept apart from the 8-byte M_nTrader at order 21; both are packed.
	 */
	@StructField(order = 5)
	private int M_nOldTrader;   //交易员号
	
	@StructField(order = 6)
	private byte[] M_nUser = new byte[8];
	
	@StructField(order = 7)
	private int M_nPrice;       //委托价格
	
	@StructField(order = 8)
	private int M_nProfitPrice; //止盈
	
	@StructField(order = 9)
	private int M_nLossPrice;   //止损
	
	@StructField(order = 10)
	private int M_nQuotity;     //数量
	
	@StructField(order = 11)
	private int M_nContNum;     //合约数量
	
	@StructField(order = 12)
	private int M_nTime;        //HHMMSS    
	@StructField(order = 13)
	private int M_nBrokerage;   //手续费    
	@StructField(order = 14)
	private int M_nBailMoney;   //保证金    
	@StructField(order = 15)
	private long M_nRemainder;   //资金(余额) 
	@StructField(order = 16)
	private long M_nNetAssets;   //净资产(当前权益)
	@StructField(order = 17)
	private char M_cBuyOrSal;   //买卖标志
	@StructField(order = 18)
	private char M_cOpenFlat;   //开平标志
	@StructField(order = 19)
	private short M_nOrderType;
 	
	@StructField(order = 20)
	private int M_nCancelNum;   //部分撤单
	/**
	 * Read through getM_nTrader, separately from getM_nOldTrader.
	 */
	@StructField(order = 21)
	private long M_nTrader;   //交易员号
	 
	/**
	 * Sixteen raw bytes, returned undecoded by getM_cNickName.
	 */
	@StructField(order = 22)
	private byte[]  m_cNickName = new byte[16];

	public int getM_nCancelDate() {
		return M_nCancelDate;
	}

	/**
	 * The parameter differs from the field M_nCancelDate only in case, so the plain assignment
	 * sets the field.
	 */
	public void setM_nCancelDate(int m_nCancelDate) {
		M_nCancelDate = m_nCancelDate;
	}

	public int getM_nCancelSerialNo() {
		return M_nCancelSerialNo;
	}

	public void setM_nCancelSerialNo(int m_nCancelSerialNo) {
		M_nCancelSerialNo = m_nCancelSerialNo;
	}

	public int getM_nDate() {
		return M_nDate;
	}

	public int getM_nOldTrader() {
		return M_nOldTrader;
	}

	public void setM_nOldTrader(int m_nOldTrader) {
		this.M_nOldTrader = m_nOldTrader;
	}
	
	public long getM_nTrader() {
		return M_nTrader;
	}

	public void setM_nTrader(long m_nTrader) {
		this.M_nTrader = m_nTrader;
	}

	public void setM_nDate(int m_nDate) {
		M_nDate = m_nDate;
	}

	public int getM_nSerialNo() {
		return M_nSerialNo;
	}

	public void setM_nSerialNo(int m_nSerialNo) {
		M_nSerialNo = m_nSerialNo;
	}

	/**
	 * Decodes with the platform default charset, deletes every space, then trim drops leading and
	 * trailing chars up to U+0020, '\0' included. For example, "AU 9995" followed by five zero
	 * bytes becomes "AU9995"; a zero byte between other characters would stay.
	 */
	public String getWareID() {
		return new String(getM_cWareID()).replace(" ", "").trim();
	}

	/**
	 * Returns the stored array itself, so changes made by the caller alter this record.
	 */
	public byte[] getM_cWareID() {
		return M_cWareID;
	}

	/**
	 * Stores the given array without copying, so later changes to it show up here.
	 */
	public void setM_cWareID(byte[] m_cWareID) {
		M_cWareID = m_cWareID;
	}

	/**
	 * Returns the live array, shared as in getM_cWareID.
	 */
	public byte[] getM_nUser() {
		return M_nUser;
	}

	public void setM_nUser(byte[] m_nUser) {
		M_nUser = m_nUser;
	}

	public int getM_nPrice() {
		return M_nPrice;
	}

	public void setM_nPrice(int m_nPrice) {
		M_nPrice = m_nPrice;
	}

	public int getM_nProfitPrice() {
		return M_nProfitPrice;
	}

	public void setM_nProfitPrice(int m_nProfitPrice) {
		M_nProfitPrice = m_nProfitPrice;
	}

	public int getM_nLossPrice() {
		return M_nLossPrice;
	}

	public void setM_nLossPrice(int m_nLossPrice) {
		M_nLossPrice = m_nLossPrice;
	}

	public int getM_nQuotity() {
		return M_nQuotity;
	}

	public void setM_nQuotity(int m_nQuotity) {
		M_nQuotity = m_nQuotity;
	}

	public int getM_nContNum() {
		return M_nContNum;
	}

	public void setM_nContNum(int m_nContNum) {
		M_nContNum = m_nContNum;
	}

	public int getM_nTime() {
		return M_nTime;
	}

	public void setM_nTime(int m_nTime) {
		M_nTime = m_nTime;
	}

	public int getM_nBrokerage() {
		return M_nBrokerage;
	}

	public void setM_nBrokerage(int m_nBrokerage) {
		M_nBrokerage = m_nBrokerage;
	}

	public int getM_nBailMoney() {
		return M_nBailMoney;
	}

	public void setM_nBailMoney(int m_nBailMoney) {
		M_nBailMoney = m_nBailMoney;
	}

	public long getM_nRemainder() {
		return M_nRemainder;
	}

	public void setM_nRemainder(long m_nRemainder) {
		M_nRemainder = m_nRemainder;
	}

	public long getM_nNetAssets() {
		return M_nNetAssets;
	}

	public void setM_nNetAssets(long m_nNetAssets) {
		M_nNetAssets = m_nNetAssets;
	}

	public char getM_cBuyOrSal() {
		return M_cBuyOrSal;
	}

	public void setM_cBuyOrSal(char m_cBuyOrSal) {
		M_cBuyOrSal = m_cBuyOrSal;
	}

	public char getM_cOpenFlat() {
		return M_cOpenFlat;
	}

	public void setM_cOpenFlat(char m_cOpenFlat) {
		M_cOpenFlat = m_cOpenFlat;
	}

	public short getM_nOrderType() {
		return M_nOrderType;
	}

	public void setM_nOrderType(short m_nOrderType) {
		M_nOrderType = m_nOrderType;
	}
	
	public int getM_nCancelNum() {
		return M_nCancelNum;
	}

	public void setM_nCancelNum(int m_nCancelNum) {
		M_nCancelNum = m_nCancelNum;
	}

	/**
	 * Returns the live bytes with no charset decoding, unlike getWareID.
	 */
	public byte[] getM_cNickName() {
		return m_cNickName;
	}

	/**
	 * Keeps the caller's array as it is, whatever its length.
	 */
	public void setM_cNickName(byte[] m_cNickName) {
		this.m_cNickName = m_cNickName;
	}
}
