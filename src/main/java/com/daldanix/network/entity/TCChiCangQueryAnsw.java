/*
 * Holds one entry of a position query answer as a packed binary record. The seventeen @StructField
 * members, numbered 0 to 16, make up the layout, and plain getters and setters expose them.
 * getWareID turns the raw 12-byte code into text. m_nCount and m_Head are public fields without
 * struct annotations, so they sit outside that numbered layout.
 */
package com.daldanix.network.entity;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

// 资金持仓查询应答
@StructClass
public class TCChiCangQueryAnsw implements Serializable{
	
	/**
	 * The order values, not the declaration order, fix where each field lands in the packed
	 * record. Inserting a field means renumbering every later order and keeping the peer's layout
	 * in step.
	 */
	@StructField(order = 0)
	private byte[] m_cWareID = new byte[12];
	@StructField(order = 1)
	private int          m_nBuyTotal;
	@StructField(order = 2)
	private int			 m_nSaleTotal;
	@StructField(order = 3)
	private int			 m_nInitTotal;
	@StructField(order = 4)
	private long		 m_nProfit;
	@StructField(order = 5)
	private long		 m_nContMoney;
	@StructField(order = 6)
	private int      	 m_nFrozenTotal;
	@StructField(order = 7)
	private int      	 m_nFrozenBorrowQuantity;
	@StructField(order = 8)
	private int       	 m_nBorrowQuantity;
	@StructField(order = 9)
	private int      	 m_nBackQuantity;
	@StructField(order = 10)
	private int       	 m_nCanUseQuantity;
	@StructField(order = 11)
	private int      	 m_nContQuantity;
	@StructField(order = 12)
	private int      	 m_nAvgPrice;
	@StructField(order = 13)
	private int           m_nProfitLossRate;
	@StructField(order = 14)
	private long		 m_nHoldValue;
	@StructField(order = 15)
	private long		 m_nMarketValue;
	@StructField(order = 16)
	private long		 m_nFloatProfitLoss;
	
	/**
	 * Decodes with the platform default charset, deletes every space (interior ones too), then
	 * trims. trim also drops NUL padding because it strips all chars up to U+0020. For example,
	 * bytes "AU 99" followed by seven zero bytes give "AU99".
	 */
	public String getWareID() {
		return new String(getM_cWareID()).replace(" ", "").trim();
	}

	/**
	 * Returns the live array, so writes into it change this record.
	 */
	public byte[] getM_cWareID() {
		return m_cWareID;
	}

	/**
	 * Stores the given array as is, with no length check, so an array of any length other than 12
	 * changes the packed size.
	 */
	public void setM_cWareID(byte[] m_cWareID) {
		this.m_cWareID = m_cWareID;
	}

	public int getM_nBuyTotal() {
		return m_nBuyTotal;
	}

	public void setM_nBuyTotal(int m_nBuyTotal) {
		this.m_nBuyTotal = m_nBuyTotal;
	}

	public int getM_nSaleTotal() {
		return m_nSaleTotal;
	}

	public void setM_nSaleTotal(int m_nSaleTotal) {
		this.m_nSaleTotal = m_nSaleTotal;
	}

	public int getM_nInitTotal() {
		return m_nInitTotal;
	}

	public void setM_nInitTotal(int m_nInitTotal) {
		this.m_nInitTotal = m_nInitTotal;
	}

	public long getM_nProfit() {
		return m_nProfit;
	}

	public void setM_nProfit(long m_nProfit) {
		this.m_nProfit = m_nProfit;
	}

	public long getM_nContMoney() {
		return m_nContMoney;
	}

	public void setM_nContMoney(long m_nContMoney) {
		this.m_nContMoney = m_nContMoney;
	}

	public int getM_nFrozenTotal() {
		return m_nFrozenTotal;
	}

	public void setM_nFrozenTotal(int m_nFrozenTotal) {
		this.m_nFrozenTotal = m_nFrozenTotal;
	}

	public int getM_nFrozenBorrowQuantity() {
		return m_nFrozenBorrowQuantity;
	}

	public void setM_nFrozenBorrowQuantity(int m_nFrozenBorrowQuantity) {
		this.m_nFrozenBorrowQuantity = m_nFrozenBorrowQuantity;
	}

	public int getM_nBorrowQuantity() {
		return m_nBorrowQuantity;
	}

	public void setM_nBorrowQuantity(int m_nBorrowQuantity) {
		this.m_nBorrowQuantity = m_nBorrowQuantity;
	}
	
	public int getM_nContQuantity() {
		return m_nContQuantity;
	}

	public void setM_nContQuantity(int m_nContQuantity) {
		this.m_nContQuantity = m_nContQuantity;
	}

	public int getM_nAvgPrice() {
		return m_nAvgPrice;
	}

	public void setM_nAvgPrice(int m_nAvgPrice) {
		this.m_nAvgPrice = m_nAvgPrice;
	}

	public int getM_nProfitLossRate() {
		return m_nProfitLossRate;
	}

	public void setM_nProfitLossRate(int m_nProfitLossRate) {
		this.m_nProfitLossRate = m_nProfitLossRate;
	}

	public long getM_nHoldValue() {
		return m_nHoldValue;
	}

	public void setM_nHoldValue(long m_nHoldValue) {
		this.m_nHoldValue = m_nHoldValue;
	}

	public long getM_nMarketValue() {
		return m_nMarketValue;
	}

	public void setM_nMarketValue(long m_nMarketValue) {
		this.m_nMarketValue = m_nMarketValue;
	}

	public long getM_nFloatProfitLoss() {
		return m_nFloatProfitLoss;
	}

	public void setM_nFloatProfitLoss(long m_nFloatProfitLoss) {
		this.m_nFloatProfitLoss = m_nFloatProfitLoss;
	}

	public int getM_nBackQuantity() {
		return m_nBackQuantity;
	}

	public void setM_nBackQuantity(int m_nBackQuantity) {
		this.m_nBackQuantity = m_nBackQuantity;
	}

	public int getM_nCanUseQuantity() {
		return m_nCanUseQuantity;
	}

	public void setM_nCanUseQuantity(int m_nCanUseQuantity) {
		this.m_nCanUseQuantity = m_nCanUseQuantity;
	}
	
	public int m_nCount;

	/**
	 * Also unannotated and created with the object, so it is non-null unless reassigned. It does
	 * not take part in packing this record's fields.
	 */
	public HEAD m_Head=new HEAD();
}
