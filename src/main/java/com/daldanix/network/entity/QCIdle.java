/*
 * Keep-alive packet made of the common header followed by one int time, both packed by order
 * value.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 空闲包时间信息
 * 通知通讯站该客户连接还在正常工作
 */
@StructClass
public class QCIdle {
	@StructField(order = 0)
	public HEAD m_Head = new HEAD(); // 包头
	@StructField(order = 1)
	public int m_nTime; // 时间
}
