/*
 * Reply header for the market list: common header, date, market count and 4 reserve bytes, with
 * getLength's 16 being the header plus these 12 bytes.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 包头类
 * 申请登录通讯站、获取服务器端市场信息
 */
@StructClass
public class QCMarketDataHead {
	@StructField(order = 0)
	public HEAD head = new HEAD(); // 结构头
	
	@StructField(order = 1)
	public int m_nDate; // 通讯站日期
	@StructField(order = 2)
	public int m_nMarketCount; // 服务器上市场数量
	@StructField(order = 3)
	public byte [] m_cReserve = new byte[4]; // 备用
	
	public short getLength() {
		return 16;
	}
}
