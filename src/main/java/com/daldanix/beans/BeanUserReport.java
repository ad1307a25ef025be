package com.daldanix.beans;

/**
 * Account summary. Money fields are long. Currency defaults to "CNY" in the constructor.
 */
public class BeanUserReport extends IBean {
	public  long M_nTrader; // 交易员编号
	public  String M_cUser; // 交易商编码
	public  String M_cName; // 交易员姓名
	public  long M_nBalance; // 期初资金
	public  long M_nYuE;
	public  long M_nCredit; // 信用额度
	public  long M_nInterest; // 利息
	public  long M_nInMoney; // 入金
	public  long M_nOutMoney; // 出金
	public  long M_nBailMoney ; // 保证金
	public  long M_nBrokerage; // 手续费
	public  long M_nTempBail; //临时保证金冻结
	public  long M_nProfitLoss; // 盈亏
	public  long M_nFloatProfitLoss; // 浮动盈亏
	public  long M_nNetAssets ; // 净资产
	public  long M_nRemain ; // 余额
	public  long M_nRaiseGoods ; // 充货
	public  long M_nRaiseFunds ; // 充金
	public  long M_nVirtualMoney ; // 虚拟资金

	public  long M_nCanOutMoney ; // 可出金额
	public  long M_nCanUseMoney ; // 可用资金

	public  long M_nTotalMarket ; // 总市值
	public  long M_nSaleContMoney ; // 总持仓
	public  long M_nBuyContMoneys ; // 总持仓
	/**
	 * Declared long like the money fields.
	 */
	public  long M_nSafetyFactor;
	public  long M_nReplyBailMoney; // 占用保证金
	public  long M_nReplybailBrokerage;
	public long M_nBorrowBailMoney;//借货占用保证金
	/**
	 * M_nJSProfitLoss and M_nJSYKUI carry the same label.
	 */
	public long M_nJSProfitLoss; // 建仓盈亏
	public long M_nJSYKUI; // 建仓盈亏
	public  String Currency; // 币种
	/**
	 * The only double money field, next to the long M_nFloatProfitLoss.
	 */
	public double FloatYK;//浮动盈亏
	/**
	 * 最后成交日期
	 */
	public  int M_nLastTradeDate;
	/**
	 * 最后成交时间
	 */
	public  int M_nLastTradeTime;
	public int Id;

	public BeanUserReport() {
		Currency = "CNY";
	}

	/**
	 * A null M_cUser (the real-time row has none) shows as null. Covers only part of the fields.
	 */
	@Override
	public String toString() {
		return "M_nTrader=" + M_nTrader + "\tM_cUser=" + (M_cUser == null ? null : M_cUser.trim()) + "\tM_cName=" + M_cName
				+ "\tM_nBalance=" + M_nBalance + "\tM_nCredit="
				+ M_nCredit + "\tM_nInterest=" + M_nInterest + "\tM_nInMoney="
				+ M_nInMoney + "\tM_nOutMoney=" + M_nOutMoney
				+ "\tM_nBailMoney=" + M_nBailMoney + "\tM_nBrokerage="
				+ M_nBrokerage + "\tM_nProfitLoss=" + M_nProfitLoss
				+ "\tM_nFloatProfitLoss=" + M_nFloatProfitLoss
				+ "\tM_nNetAssets=" + M_nNetAssets + "\tM_nRemain="
				+ M_nRemain + "\tM_nLastTradeDate=" + M_nLastTradeDate
				+ "\tM_nLastTradeTime=" + M_nLastTradeTime ;
	}
}
