/*
 * Holds one position summary row for a ware: buy, sell, held, frozen, borrowed and returned
 * quantities, the average price, and money figures such as profit, holding amount, market value
 * and floating profit or loss. Each field is public and has a matching getter and setter. Counts
 * are int and money amounts are long.
 */
package com.daldanix.beans;

public class BeanChiCangReport extends IBean {
	/**
	 * Fields here start with a capital M and setter parameters with a lowercase m, and Java names
	 * are case-sensitive, so the bare assignments in the setters write the field. Renaming a
	 * parameter to the field's exact name would turn the assignment into a self-assignment that
	 * changes nothing.
	 */
	public int M_nFrozenBorrowQuantity;// 冻结借货张数
	public int getM_nFrozenBorrowQuantity() {
		return M_nFrozenBorrowQuantity;
	}

	public void setM_nFrozenBorrowQuantity(int m_nFrozenBorrowQuantity) {
		M_nFrozenBorrowQuantity = m_nFrozenBorrowQuantity;
	}

	public int M_nBorrowQuantity;// 借货张数
	public int M_nBackQuantity;// 还货张数
	/**
	 * Stored as given; nothing here derives it from the borrow, return or frozen counts.
	 */
	public int M_nCanUseQuantity; // 可用张数

	public String M_cWareID; // 代码
	public int M_nBuyTotal; // 买入总数
	public int M_nSaleTotal; // 卖出总数
	public int M_nContQuantity; // 持仓总数
	public int M_nInitTotal; // 仓单总数
	/**
	 * Kept as int, so any rate must arrive already scaled to a whole number.
	 */
	public int M_nProfitLossRate;
	public long M_nProfit; // 盈亏
	public long M_nContMoney; // 持仓金额
	public int M_nFrozenTotal;// 冻结持仓
	public int M_nAvgPrice;//均价

	public int getM_nBorrowQuantity() {
		return M_nBorrowQuantity;
	}

	public void setM_nBorrowQuantity(int m_nBorrowQuantity) {
		M_nBorrowQuantity = m_nBorrowQuantity;
	}

	public int getM_nBackQuantity() {
		return M_nBackQuantity;
	}

	public void setM_nBackQuantity(int m_nBackQuantity) {
		M_nBackQuantity = m_nBackQuantity;
	}

	public int getM_nCanUseQuantity() {
		return M_nCanUseQuantity;
	}

	public void setM_nCanUseQuantity(int m_nCanUseQuantity) {
		M_nCanUseQuantity = m_nCanUseQuantity;
	}

	public String getM_cWareID() {
		return M_cWareID;
	}

	public int getM_nContQuantity() {
		return M_nContQuantity;
	}

	public void setM_nContQuantity(int m_nContQuantity) {
		M_nContQuantity = m_nContQuantity;
	}

	public int getM_nAvgPrice() {
		return M_nAvgPrice;
	}

	public void setM_nAvgPrice(int m_nAvgPrice) {
		M_nAvgPrice = m_nAvgPrice;
	}

	public int getM_nProfitLossRate() {
		return M_nProfitLossRate;
	}

	public void setM_nProfitLossRate(int m_nProfitLossRate) {
		M_nProfitLossRate = m_nProfitLossRate;
	}

	public long getM_nMarketValue() {
		return M_nMarketValue;
	}

	public void setM_nMarketValue(long m_nMarketValue) {
		M_nMarketValue = m_nMarketValue;
	}

	public long getM_nHoldValue() {
		return M_nHoldValue;
	}

	public void setM_nHoldValue(long m_nHoldValue) {
		M_nHoldValue = m_nHoldValue;
	}

	public long getM_nFloatProfitLoss() {
		return M_nFloatProfitLoss;
	}

	public void setM_nFloatProfitLoss(long m_nFloatProfitLoss) {
		M_nFloatProfitLoss = m_nFloatProfitLoss;
	}

	public void setM_cWareID(String m_cWareID) {
		M_cWareID = m_cWareID;
	}

	public int getM_nBuyTotal() {
		return M_nBuyTotal;
	}

	public void setM_nBuyTotal(int m_nBuyTotal) {
		M_nBuyTotal = m_nBuyTotal;
	}

	public int getM_nSaleTotal() {
		return M_nSaleTotal;
	}

	public void setM_nSaleTotal(int m_nSaleTotal) {
		M_nSaleTotal = m_nSaleTotal;
	}

	public int getM_nInitTotal() {
		return M_nInitTotal;
	}

	public void setM_nInitTotal(int m_nInitTotal) {
		M_nInitTotal = m_nInitTotal;
	}

	public long getM_nProfit() {
		return M_nProfit;
	}

	public void setM_nProfit(long m_nProfit) {
		M_nProfit = m_nProfit;
	}

	public long getM_nContMoney() {
		return M_nContMoney;
	}

	public void setM_nContMoney(long m_nContMoney) {
		M_nContMoney = m_nContMoney;
	}

	public int getM_nFrozenTotal() {
		return M_nFrozenTotal;
	}

	public void setM_nFrozenTotal(int m_nFrozenTotal) {
		M_nFrozenTotal = m_nFrozenTotal;
	}
	/**
	 * Market value, holding profit and floating profit are three independent longs; the class
	 * computes none of them from price or quantity.
	 */
	public long M_nMarketValue;// 市值
	public long M_nHoldValue;// 持仓盈亏
	public long M_nFloatProfitLoss;// 浮动盈亏
}
