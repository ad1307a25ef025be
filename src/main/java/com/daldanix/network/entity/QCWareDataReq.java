/*
 * Bare 8-byte header with no HEAD: flag and type bytes, a short body length and an int date,
 * packed by order value (1+1+2+4).
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class QCWareDataReq {
	@StructField(order = 0)
	public byte m_nFlag;  // 资金账号
	@StructField(order = 1)
	public byte m_nType;  // 资金账号类型，参见Constant值，指出m_nID是什么类型的账号
	@StructField(order = 2)
	public short m_nLen;  // 数据体大小，例如个数乘上单个结构体大大小
	@StructField(order = 3)
	public int   m_nDate; // 时间
	
	public short getLength() {
		return 8;
	}
}
