package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 撤单查询结构体
 */
@StructClass
public class OMCancellationQueryAnsw {

	// 分页头信息，不参与结构体解析
	public int m_nTotal; // 总的记录条数
	public int m_nOffset; // 本次返回记录的偏移位置
	public int m_nCount; // 本次返回记录的条数

	@StructField(order = 0)
	public int m_nCancelDate; // 撤单日期

	@StructField(order = 1)
	public int m_nCancelSerialNo; // 撤单流水号

	@StructField(order = 2)
	public int m_nDate; // yyyymmdd

	@StructField(order = 3)
	public int m_nSerialNo; // 序列号

	@StructField(order = 4)
	public char[] m_cWareID = new char[12];

	@StructField(order = 5)
	public int m_nTrader; // 交易员号

	@StructField(order = 6)
	public char[] m_nUser = new char[8];

	@StructField(order = 7)
	public int m_nPrice; // 委托价格

	@StructField(order = 8)
	public int m_nProfitPrice; // 止盈

	@StructField(order = 9)
	public int m_nLossPrice; // 止损

	@StructField(order = 10)
	public int m_nQuotity; // 报单的数量

	@StructField(order = 11)
	public int m_nContNum; // 合约数量，nQuotity与其的比值为手数

	@StructField(order = 12)
	public int m_nTime; // HHmmss

	@StructField(order = 13)
	public int m_nBrokerage; // 手续费 (折合手续费)

	@StructField(order = 14)
	public int m_nBailMoney; // 保证金 (折合保证金)

	@StructField(order = 15)
	public long m_nRemainder; // 资金(余额)

	@StructField(order = 16)
	public long m_nNetAssets; // 净资产

	@StructField(order = 17)
	public char m_cBuyOrSal; // 买卖标志

	@StructField(order = 18)
	public char m_cOpenFlat; // 开平标志

	@StructField(order = 19)
	public short m_nOrderType; // 报单类型

	@StructField(order = 20)
	public int m_nCancelNum; // 部分撤单

	/**
	 * Not annotated, so it is outside the 118-byte record and is not parsed with it.
	 */
	public HEAD m_Head = new HEAD();

	/**
	 * A constant record size used to step through the data area. It does not change with the field
	 * contents.
	 */
	public int getLength() {
		return 118; // 定长
	}
}
