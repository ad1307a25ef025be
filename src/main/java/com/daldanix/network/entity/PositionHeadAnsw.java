/*
 * Fixed 16-byte header placed in front of position data, with no HEAD of its own: 1+1+2+4+8 bytes
 * in order value, where m_nLen gives the size of the data that follows.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class PositionHeadAnsw {
	@StructField(order = 0)
	public byte m_nFlag;		// 资金账号
	@StructField(order = 1)
	public byte m_nType;		// 资金账号类型，参见Constant值，指出m_nID是什么类型的账号			
	@StructField(order = 2)
	public short m_nLen;		// 数据体大小，例如个数乘上单个结构体大大小											
	@StructField(order = 3)
	public int count;		// 持仓个数					
	@StructField(order = 4)
	public long m_nTraderID;		// 账号属性，参见Constant值，指出要查询哪类账号的资金	
	
	
	public short getLength() {
		return 16;
	}
}
