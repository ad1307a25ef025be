/*
 * Carries one cancelled-order record: the original order's date, time, serial number, ware,
 * trader, price, quantity, fees and balances, followed by the cancellation's date, serial number,
 * filled and cancelled quantities. Every field is public and also has a getter and setter, so
 * callers may use either path and both see the same value. The lowercase m_nDate and m_nTime are
 * separate from IBean's M_nDate and M_nTime because Java names are case-sensitive, so filling one
 * pair leaves the other at zero.
 */
package com.daldanix.beans;

public class BeanCheDanReport extends IBean {
	public int m_nDate; // 委托日期
	public int m_nTime; // 委托时间
	public int m_nSerialNo; // 流水号
	public String m_cWareID; // 商品代码
	/**
	 * Held as long, while m_nOldTrader below is int, so copying a trader number between them needs
	 * a cast.
	 */
	public long m_nTrader; // 交易员编号
	/**
	 * A String despite its n prefix, so callers must pass text, not a number.
	 */
	public String m_nUser; // 交易商代码
	public int m_nPrice; // 委托价格
	public int m_nQuotity; // 数量
	public int m_nBrokerage; // 手续费
	public int m_nBailMoney; // 保证金
	/**
	 * Balances use long, while price, fees and bail use int.
	 */
	public long m_nRemainder; // 余额
	public long m_nNetAssets; // 净资产

	// 撤单数据
	public int m_nCancelDate; // 撤单日期
	public int m_nCancelSerialNo; // 流水号
	/**
	 * Together with m_nQuotity and m_nCancelNum this splits the order's volume into filled and
	 * cancelled parts; nothing in the class checks that they add up.
	 */
	public int m_nContNum; // 已成交的数量
	public int m_nOldTrader;

	public int getM_nCancelDate() {
		return m_nCancelDate;
	}

	public void setM_nCancelDate(int m_nCancelDate) {
		this.m_nCancelDate = m_nCancelDate;
	}
	public int getM_nCancelSerialNo() {
		return m_nCancelSerialNo;
	}

	public void setM_nCancelSerialNo(int m_nCancelSerialNo) {
		this.m_nCancelSerialNo = m_nCancelSerialNo;
	}

	public int getM_nDate() {
		return m_nDate;
	}

	public void setM_nDate(int m_nDate) {
		this.m_nDate = m_nDate;
	}

	public int getM_nOldTrader() {
		return m_nOldTrader;
	}

	public void setM_nOldTrader(int m_nOldTrader) {
		this.m_nOldTrader = m_nOldTrader;
	}

	public int getM_nSerialNo() {
		return m_nSerialNo;
	}

	public void setM_nSerialNo(int m_nSerialNo) {
		this.m_nSerialNo = m_nSerialNo;
	}

	public String getM_cWareID() {
		return m_cWareID;
	}

	public void setM_cWareID(String m_cWareID) {
		this.m_cWareID = m_cWareID;
	}

	public long getM_nTrader() {
		return m_nTrader;
	}

	public void setM_nTrader(long m_nTrader) {
		this.m_nTrader = m_nTrader;
	}

	public String getM_nUser() {
		return m_nUser;
	}

	public void setM_nUser(String m_nUser) {
		this.m_nUser = m_nUser;
	}

	public int getM_nPrice() {
		return m_nPrice;
	}

	public void setM_nPrice(int m_nPrice) {
		this.m_nPrice = m_nPrice;
	}
	public int m_nProfitPrice;		// 止盈单价格
	public int m_nLossPrice;		// 止损单价格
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

	public long getM_nRemainder() {
		return m_nRemainder;
	}

	public void setM_nRemainder(long m_nRemainder) {
		this.m_nRemainder = m_nRemainder;
	}

	public long getM_nNetAssets() {
		return m_nNetAssets;
	}

	public void setM_nNetAssets(long m_nNetAssets) {
		this.m_nNetAssets = m_nNetAssets;
	}

	/**
	 * Direction and open/close flags are single chars, and a new record holds the zero char in
	 * both until they are set.
	 */
	public char m_cBuyOrSal;
	public char m_cOpenFlat;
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

	public int getM_nOrderType() {
		return m_nOrderType;
	}

	public void setM_nOrderType(int m_nOrderType) {
		this.m_nOrderType = m_nOrderType;
	}

	public int getM_nCancelNum() {
		return m_nCancelNum;
	}

	public void setM_nCancelNum(int m_nCancelNum) {
		this.m_nCancelNum = m_nCancelNum;
	}

	/**
	 * These fields are declared after their accessors; where a field sits in the class body does
	 * not affect the getters above.
	 */
	public int m_nOrderType;		// 合约类型
	public int m_nCancelNum; 	// 取消调数量
}
