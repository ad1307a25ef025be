/*
 * Request for daily or minute bars of one instrument: common header, a 12-char instrument code,
 * period, begin and end dates and 4 reserve chars, packed by order value.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 获取日历史行情和分钟行情的线
 */
@StructClass
public class QCWareDateKlineReq {

	@StructField(order = 0)
	public HEAD m_Head = new HEAD(); // 包头
	@StructField(order = 1)
	public char[] m_cWare = new char[12];
	@StructField(order = 2)
	int m_nPeriod; // 周期
	@StructField(order = 3)
	int m_nBeginDate; // 开始日期
	@StructField(order = 4)
	int m_nEndDate;// 结束日期
	@StructField(order = 5)
	char[] m_cReserve = new char[4]; // 备用

	public int getLength() {
		return 28;
	}
}
