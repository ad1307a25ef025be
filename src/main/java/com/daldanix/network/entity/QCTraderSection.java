/*
 * One trading session of 8 bytes packed by order value: an int start time, then shorts for length
 * in minutes and session type.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 交易时间段
 */
@StructClass
public class QCTraderSection {
	@StructField(order = 0)
	public int m_nStartTime;	// 开始时间，以一天0点为起始点
	@StructField(order = 1)
	public short m_nSectMin;	// 交易时段分钟
	@StructField(order = 2)
	public short m_nSectType;   // 交易时段类别，参见CONSTANT_TRADERSECT
}
