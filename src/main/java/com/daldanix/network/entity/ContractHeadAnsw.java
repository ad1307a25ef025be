/*
 * Fixed reply header for contract queries, with a record count and trader ID after the common
 * flag, type and length.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 合约查询响应帧格式头。
 */
@StructClass
public class ContractHeadAnsw {

	@StructField(order = 0)
	public byte m_nFlag; // 标志

	@StructField(order = 1)
	public byte m_nType; // 压缩标志，目前为非压缩，即=0

	@StructField(order = 2)
	public short m_nLen; // 数据区长度（m_nLen减去m_Head的长度即为数据区的长度）

	@StructField(order = 3)
	public int count;

	@StructField(order = 4)
	public long m_nTraderID; // 委托编号
	
	/**
	 * 16 is 1 + 1 + 2 + 4 + 8, the packed sizes of the five fields.
	 */
	public short getLength(){
		return 16;
	}
}
