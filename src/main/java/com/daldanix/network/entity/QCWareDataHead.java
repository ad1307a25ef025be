/*
 * Reply header for the instrument list: common header, date, instrument count and 4 reserve bytes,
 * with getLength's 16 being the header plus these 12 bytes.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 品种包头类
 * 获取服务器端品种信息
 */
@StructClass
public class QCWareDataHead {
	@StructField(order = 0)
	public HEAD head = new HEAD();		// 结构头
	@StructField(order = 1)
	public int m_nDate; 			    // 通讯站日期
	@StructField(order = 2)
	public int m_nCount;			    // 服务器上品种数量
	@StructField(order = 3)
	public byte[] m_cReserve = new byte[4]; 		// 备用
	
	public short getLength() {
		return 16;
	}
}
