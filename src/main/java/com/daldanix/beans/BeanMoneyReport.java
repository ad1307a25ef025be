/*
 * Holds one fund-flow entry: serial and order numbers, the signed amount moved, remaining and
 * frozen funds, and type codes that BullCommunication turns into text.
 */
package com.daldanix.beans;

import com.daldanix.network.BullCommunication;

public class BeanMoneyReport extends IBean {
	public int Id;
	public int M_nTrader; // 交易员编号
	public int M_nSerialNo; // 流水号
	public int M_nOrderNo; // 合约交易号
	public  int M_nOrderDate; // 合约 日期
	public long M_nChangedMoney; // 发生资金，记录资金入出帐多少钱，有正负之分
	public long M_nRemain; // 剩余资金总量
	public long M_nMoney; // 冻结资金

	public String getInOutMoney() {
		return BullCommunication.getWaterType(M_nMoneyType);
	}

	/**
	 * Returns the int order number as six-digit padded text, so 7 gives "000007".
	 */
	public String getM_nOrderNo() {
		return String.format("%06d", M_nOrderNo);
	}

	public int M_nMoneyType; // 资金变化动作

	public String getM_nSerialNo() {
		return String.format("%06d", M_nSerialNo);
	}



	public String getOrderType() {
		return BullCommunication.getEOrderType(M_nOrderType);
	}

	public int M_nOrderType;
}
