/*
 * Holds one order or deal record and derives display values from it: padded order and deal
 * numbers, a contract type label, and a bail amount computed from AppDataSource's ware table. The
 * price and quantity helpers fall back from the order value to the deal value when the order value
 * is 0.
 */
package com.daldanix.beans;

import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullCommunication;
import com.daldanix.network.entity.QCWareDataAnsw;
import com.daldanix.network.entity.QCWareQuotAnsw;

public class BeanOrderRecord extends IBean {
	public static int m_nValidDays;
	public int Id;
	public String M_cOpenFlat;
	public int M_nOrderNo;	// 委托号
	public String M_nUser;
	public int M_nTrader;
	public int M_nSerialNo;
	public int M_nPrice;
	public char M_cBuyOrSal;
	public int M_nQuotity;
	public long M_nBailMoney;
	public short m_nBailValue;  // 建仓保证金点数
	public int M_nPositionPrice;  // 持仓价格
	public int M_nProfitPrice;	// 止盈单价格
	public int M_nLossPrice;	// 止损单价格
	public String M_cWareID;
	public int M_nOrderType;  // 合约类型
	public int M_nOrderDate;
	public int M_nContNo;	// 成交单号
	public int M_nContPrice;
	public int M_nBorrowFlag;  // 债权债务
	/**
	 * A float, while M_nQuotity is int; getQNUM returns this value when M_nQuotity is 0.
	 */
	public float M_nContNum; // 成交手数
	public int Order_type;

	public int M_nInterest; // 利息
	public int M_nBrokerage;	// 手续费
	private float M_nFlatCount;
	private float M_nFlatNum; // 平仓手数


	public String getValiday(){
		return "当天有效";
	}

	public String getM_nOrderTypeDisplay(){
		return BullCommunication.getETCContractType(M_nOrderType);
	}
	private QCWareDataAnsw ware;
	/**
	 * 最新价格
	 */
	public int getNewPrice(){
		return 0;
	}
	/**
	 * 平仓价=买入则是针对卖方的买入价，卖出则是针对买方的卖出价
	 */
	public int getPingcangPrice(){
		int pcjia = 0;
		if(M_cBuyOrSal=='B'){

		}

		return pcjia;
	}
	public double getFYing(String ID){
		double res= 0;
		// A null or empty ID means the record's own ware.
		if(ID==null||"".equals(ID)){
			ID = M_cWareID;
		}

		ware = AppDataSource.wareDataMap.get(ID);
		QCWareQuotAnsw wareQuot = AppDataSource.wareQuotMap.get(ID);
		if(ware!=null&&wareQuot!=null){
		}
		return res;
	}
	public double getYDYFKui(String ID){
		double res= 0;
		if(ID==null||"".equals(ID)){
			ID = M_cWareID;
		}
		// Overwrites the ware field on every call, and a ware missing from the map leaves the
		// result at 0.
		ware = AppDataSource.wareDataMap.get(ID);
		// Worked example: with m_nBailValue 10 the bail factor is 10*0.01 = 0.1, so a price of
		// 2000 with 3 hands and a ware quantity of 5 per hand gives 2000*WARE_PRICE_HAND*0.1*3*5 =
		// 3000*WARE_PRICE_HAND.
		if(ware!=null){


			/*保证金=开仓价*WARE_PRICE_HAND*保证金点数*0.01*手数*每手的份数*/
			res = getPrice()*Config.WARE_PRICE_HAND *m_nBailValue*0.01*getQNUM()*ware.getM_nQuantityHand();

		}
		return res;
	}
	private float getQNUM(){
		return M_nQuotity!=0?M_nQuotity:M_nContNum;
	}
	private int getPrice(){
		return M_nPrice!=0?M_nPrice:M_nContPrice;
	}

	public String getM_nOrderNo() {
		return String.format("%06d", M_nOrderNo);
	}
	/**
	 * Prefers M_nContNo and falls back to M_nSerialNo when it is 0; setContNo writes both fields,
	 * so either path yields the same number.
	 */
	public String getContNo(){
		return M_nContNo!=0?String.format("%06d", M_nContNo):String.format("%06d", M_nSerialNo);
	}
	public void setContNo(int no){
		M_nContNo = M_nSerialNo = no;
	}

	public float getM_nQuotity() {
		return M_nQuotity;
	}

	public void setM_nQuotity(int m_nQuotity) {
		this.M_nQuotity = m_nQuotity;
	}

	public float getM_nFlatCount() {
		return M_nFlatCount;
	}

	public void setM_nFlatCount(float M_nFlatCount) {
		this.M_nFlatCount = M_nFlatCount;
	}

	public float getM_nFlatNum() {
		return M_nFlatNum;
	}

	public void setM_nFlatNum(float m_nFlatNum) {
		M_nFlatNum = m_nFlatNum;
	}

	public float getM_nContNum() {
		return M_nContNum;
	}

	public void setM_nContNum(float m_nContNum) {
		M_nContNum = m_nContNum;
	}
}
