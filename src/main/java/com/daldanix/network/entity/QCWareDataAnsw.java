/*
 * Describes one tradable instrument as unpacked by the struct library: the order values 0 to 23
 * fix where each field sits, and the two byte arrays take as many bytes as their ConstantUtil
 * lengths. Most members are plain accessors. Two helpers turn the fixed-size byte arrays into
 * display strings: the code with its spaces removed, and the name decoded as GB2312. The class is
 * also Serializable, so its fields form its serialized form under the fixed serialVersionUID.
 */
package com.daldanix.network.entity;

import com.daldanix.config.ConstantUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import struct.StructClass;
import struct.StructField;

@StructClass
public class QCWareDataAnsw implements Serializable {
	/**
	 * Kept constant so that serialized instances stay readable while the field set remains
	 * compatible.
	 */
	private static final long serialVersionUID = 3392658575363018676L;

	/**
	 * The array length is this field's packed size, so an array given to setM_cWare needs
	 * MAX_WARE_LEN bytes to keep the later fields in place.
	 */
	@StructField(order = 0)
	private byte[] m_cWare = new byte[ConstantUtil.MAX_WARE_LEN]; // 品种代码(.HK ,.SF ,.PD )
	/**
	 * Holds raw GB2312 bytes from the packet; getM_cWareNameDisplay turns them into text.
	 */
	@StructField(order = 1)
	private byte[] m_cWareName = new byte[ConstantUtil.MAX_NAME_LEN]; // 品种名称
																// char-->byte
	@StructField(order = 2)
	private int m_nYDayPrice; // 昨日收盘价
	@StructField(order = 3)
	private int m_nUpLimitPrice; // 涨停限价,当计算涨停限价为0时给上一交易日的收盘价
	@StructField(order = 4)
	private int m_nDwLimitPrice; // 跌停限价, 当计算涨停限价为0时给上一交易日的收盘价
	@StructField(order = 5)
	private int m_nMaxOrderQty; // 市价最大委托量
	// 用户在可买数量输入值大于m_nMaxOrderQty时，提示“超过市价最大委托量”，不能下单
	@StructField(order = 6)
	private int m_nMinOrderUnit; // 最小下单单位
	// 用户在输入可买数量时，相临两个可买数量多少进行可买数量调整
	@StructField(order = 7)
	private int m_nMinOrderPrice; // 最小委托价格变动单位
	// 用户在输入价格后，买入价大于系统最小委托单位的倍数，卖出价小于系统最小委托单位的倍数，下委托价格做相关调整
	@StructField(order = 8)
	private int m_nQuantityHand; // 委托数量单位(整手 ,零股)
	@StructField(order = 9)
	private int m_nPriceHand; // 价格单位（分位 ,毛）
	/**
	 * A short, so the stored value is limited to -32768 through 32767 whatever the instrument
	 * kind.
	 */
	@StructField(order = 10)
	private short m_nMinLoss; // 强制平仓损失(债券在此字段保存利息, 期货在此字段保存总爆仓线)
	/**
	 * With a day close of 1000 and m_nMinProfit 5, the close-out sell price is 1005 and the buy
	 * price is 995.
	 */
	@StructField(order = 11)
	private short m_nMinProfit; // 平仓点差Ware.m_nDayClose + Ware.m_nMinProfit即为点差平仓卖出价，
	// Ware.m_nDayClose – Ware.m_ nMinProfit 即为点差平仓买入价
	@StructField(order = 12)
	private int m_nMustMinLoss; // 维持保证金(强制交割保证金)
	@StructField(order = 13)
	private int m_nBrokerageValue; // 佣金
	@StructField(order = 14)
	private int m_nBailValue; // 保证金
	/**
	 * A rate of 3.5 arrives as 350, so only two decimal places survive in the int.
	 */
	@StructField(order = 15)
	private int m_nBuyInterest; // 买入利息 乘以100以后的结果，即利息*100
	@StructField(order = 16)
	private int m_nSaleInterest; // 卖出利息 乘以100以后的结果，即利息*100
	@StructField(order = 17)
	private byte m_cBrokerageFlag; // 交易佣金标志
	// 0 –系统规定的佣金，以佣金值为基数乘以各客户特有的比例系数（系统缺省为10）得到的佣金比率.
	// 1 –固定佣金值，按照该值收取
	// 2 –固定佣金比率，按照客户输入的交易金额乘以该比率，得到佣金
	@StructField(order = 18)
	private byte m_cBailFlag; // 保证金标志 0 –按照系统规定的保证金收取比例，即占成交额的 X 成
	// 1 –收取固定保证金(
	// 持有时间， 委托/分车文件 直接使用行情的强制平仓损失字段保存)
	@StructField(order = 19)
	private short m_nMarket; // 交易所
	@StructField(order = 20)
	private int m_nFloat; // 波动金额
	@StructField(order = 21)
	private short m_nShowIndex; // 展示排序索引
	// 数值由小到大排序，数值相同则按照品种代码从A到Z进行字符串顺序排序
	// 对于期货品种，以股指期货为例，该字段减1为股指期货主力合约的索引号，也即其主力后续合约品种个数；减2为股指期货下月合约品种个数；
	// 减3、 减4分别为股指期货下月和隔月合约品种个数
	// 对于期权品种，当Ware.m_cWare[0]小于 4时，该字段减 1只对应认购，减2只对应和认购对应的认沽，
	// 减3、减4、减5分别对应认购、认沽合约个数； 当Ware.m_cWare[0]大于4时，该字段+4对应认购，
	// +3只对应和认购对应的认沽，+2、 +1、 +0分别对应认购、认沽合约个数
	@StructField(order = 22)
	private short m_nPriorityLevel; // 品种股指期货主力后续合约优先级
	// 数值从小到大，小的优先级高 ,如CFS只下当月，该值填1
	@StructField(order = 23)
	private int m_nPointDelta; // 点差，计算涨跌时使用(每个小数位对应的价格变化量)

	public short getM_nShowIndex() {
		return m_nShowIndex;
	}

	public void setM_nShowIndex(short m_nShowIndex) {
		this.m_nShowIndex = m_nShowIndex;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns the live array itself, so writing into it changes this object.
	 */
	public byte[] getM_cWare() {
		return m_cWare;
	}

	/**
	 * 获取品种显示名称(截取所有的空格)
	 */
	public String getM_cWareDisplay() {
		// Decodes with the platform default charset and drops every space; trim then removes
		// leading and trailing characters at or below U+0020, which includes NUL padding, so bytes
		// "AB 12" followed by zeros give "AB12".
		return new String(getM_cWare()).replace(" ", "").trim();
	}

	public void setM_cWare(byte[] m_cWare) {
		this.m_cWare = m_cWare;
	}

	public byte[] getM_cWareName() {
		return m_cWareName;
	}

	/**
	 * 获取品种名称显示，使用gb2312编码
	 */
	public String getM_cWareNameDisplay() {
		// Returned unchanged when decoding fails, because the catch below does nothing.
		String sWareName = "";
		try {
			// Unlike the code display, the result is not trimmed, so NUL padding after a short
			// name stays in the string.
			sWareName = new String(getM_cWareName(), "gb2312");
		} catch (UnsupportedEncodingException e) {
		}

		return sWareName;
	}

	public void setM_cWareName(byte[] m_cWareName) {
		this.m_cWareName = m_cWareName;
	}

	public int getM_nYDayPrice() {
		return m_nYDayPrice;
	}

	public void setM_nYDayPrice(int m_nYDayPrice) {
		this.m_nYDayPrice = m_nYDayPrice;
	}

	public int getM_nUpLimitPrice() {
		return m_nUpLimitPrice;
	}

	public void setM_nUpLimitPrice(int m_nUpLimitPrice) {
		this.m_nUpLimitPrice = m_nUpLimitPrice;
	}

	public int getM_nDwLimitPrice() {
		return m_nDwLimitPrice;
	}

	public void setM_nDwLimitPrice(int m_nDwLimitPrice) {
		this.m_nDwLimitPrice = m_nDwLimitPrice;
	}

	public int getM_nMaxOrderQty() {
		return m_nMaxOrderQty;
	}

	public void setM_nMaxOrderQty(int m_nMaxOrderQty) {
		this.m_nMaxOrderQty = m_nMaxOrderQty;
	}

	public int getM_nMinOrderUnit() {
		return m_nMinOrderUnit;
	}

	public void setM_nMinOrderUnit(int m_nMinOrderUnit) {
		this.m_nMinOrderUnit = m_nMinOrderUnit;
	}

	public int getM_nMinOrderPrice() {
		return m_nMinOrderPrice;
	}

	public void setM_nMinOrderPrice(int m_nMinOrderPrice) {
		this.m_nMinOrderPrice = m_nMinOrderPrice;
	}

	public int getM_nQuantityHand() {
		return m_nQuantityHand;
	}

	public void setM_nQuantityHand(int m_nQuantityHand) {
		this.m_nQuantityHand = m_nQuantityHand;
	}

	public int getM_nPriceHand() {
		return m_nPriceHand;
	}

	public void setM_nPriceHand(int m_nPriceHand) {
		this.m_nPriceHand = m_nPriceHand;
	}

	public short getM_nMinLoss() {
		return m_nMinLoss;
	}

	public void setM_nMinLoss(short m_nMinLoss) {
		this.m_nMinLoss = m_nMinLoss;
	}

	public short getM_nMinProfit() {
		return m_nMinProfit;
	}

	public void setM_nMinProfit(short m_nMinProfit) {
		this.m_nMinProfit = m_nMinProfit;
	}

	public int getM_nMustMinLoss() {
		return m_nMustMinLoss;
	}

	public void setM_nMustMinLoss(int m_nMustMinLoss) {
		this.m_nMustMinLoss = m_nMustMinLoss;
	}

	public int getM_nBrokerageValue() {
		return m_nBrokerageValue;
	}

	public void setM_nBrokerageValue(int m_nBrokerageValue) {
		this.m_nBrokerageValue = m_nBrokerageValue;
	}

	public int getM_nBailValue() {
		return m_nBailValue;
	}

	public void setM_nBailValue(int m_nBailValue) {
		this.m_nBailValue = m_nBailValue;
	}

	public int getM_nBuyInterest() {
		return m_nBuyInterest;
	}

	public void setM_nBuyInterest(int m_nBuyInterest) {
		this.m_nBuyInterest = m_nBuyInterest;
	}

	public int getM_nSaleInterest() {
		return m_nSaleInterest;
	}

	public void setM_nSaleInterest(int m_nSaleInterest) {
		this.m_nSaleInterest = m_nSaleInterest;
	}

	public byte getM_cBrokerageFlag() {
		return m_cBrokerageFlag;
	}

	public void setM_cBrokerageFlag(byte m_cBrokerageFlag) {
		this.m_cBrokerageFlag = m_cBrokerageFlag;
	}

	public byte getM_cBailFlag() {
		return m_cBailFlag;
	}

	public void setM_cBailFlag(byte m_cBailFlag) {
		this.m_cBailFlag = m_cBailFlag;
	}

	public short getM_nMarket() {
		return m_nMarket;
	}

	public void setM_nMarket(short m_nMarket) {
		this.m_nMarket = m_nMarket;
	}

	public int getM_nFloat() {
		return m_nFloat;
	}

	public void setM_nFloat(int m_nFloat) {
		this.m_nFloat = m_nFloat;
	}

	public int getM_nPointDelta() {
		return m_nPointDelta;
	}

	public void setM_nPointDelta(int m_nPointDelta) {
		this.m_nPointDelta = m_nPointDelta;
	}

	public short getM_nPriorityLevel() {
		return m_nPriorityLevel;
	}

	public void setM_nPriorityLevel(short m_nPriorityLevel) {
		this.m_nPriorityLevel = m_nPriorityLevel;
	}

}
