/*
 * Records one close-position entry that links the closing order to its opening order, with prices,
 * fees, interest, total profit or loss and the closed quantity.
 */
package com.daldanix.beans;

import com.daldanix.network.BullCommunication;

public class BeanFlatReport extends IBean {

	public int Id;
	public short m_nBailValue;  // 建仓保证金点数
	public int M_nFlatNo; // 平仓单号
	public String M_cWareID; // 代码
	public String M_nUser;    //交易商
	public int M_nTrader; // 交易员编号
	public int M_nPositionPrice; // 持仓价格

	/**
	 * Turns the numeric M_nOrderType into display text by delegating to
	 * BullCommunication.getETCContractType.
	 */
	public String getM_nOrderTypeDisplay() {
		return BullCommunication.getETCContractType(M_nOrderType);
	}

	public int M_nODate; // 日期
	public int M_nOPrice; // 建仓价格
	public int M_nOTime; // 建仓时间
	public int M_nOrderType; // 合约类型
	public int M_nOpenBrokerage; // 建仓手续费
	public int M_nNPrice; // 平仓价格
	public int M_nFlatBrokerage; // 手续费
	public int M_nInterest; // 利息
	public int M_nFlatLose; // 总盈亏
	public char M_cBuyOrSal; // 买卖方向
	public int M_nONo;		// 建仓单号
	public int M_nFlatIndex;
	private int M_nFlatNum;	 // 平仓手数

	public int getM_nFlatNum() {
		return M_nFlatNum;
	}

	public void setM_nFlatNum(int m_nFlatNum) {
		M_nFlatNum = m_nFlatNum;
	}

	/**
	 * Zero-pads to at least six digits, so 42 becomes "000042" while 1234567 keeps all seven
	 * digits.
	 */
	public String getFlatNo() {
		return String.format("%06d", M_nFlatNo);
	}
	public String getONo() {
		return String.format("%06d", M_nONo);
	}

}
