/*
 * Request for a page of fund-flow records, packed by order value; getLength's 40 is the header
 * plus 36 bytes of fields (4+1+1+12+2+4+4+8).
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class OMQueryTraderWaterReq {

	@StructField(order = 0)
	public HEAD m_Head = new HEAD();
	
	@StructField(order = 1)
	public int m_nOldID; // 资金账号
	@StructField(order = 2)
	public byte m_nType; // 资金账号类型，参见Constant值，指出m_nID是什么类型的账号
	@StructField(order = 3)
	public byte m_nAttr; // 账号属性，参见Constant值，指出要查询哪类账号的资金

	@StructField(order = 4)
	public byte[] m_cWareID = new byte[12]; // 合约ID，为空表示当前所在品种
	@StructField(order = 5)
	public byte [] m_cReserve = new byte[2]; // 备用
	
	/**
	 * Paging example: with 20 records per packet, the first request sends offset 0 and count 20,
	 * and the next one sends offset 20.
	 */
	@StructField(order = 6)
	public int m_nOffset; // m_szData 的偏移量。即第一个包为0，第二个包为第一个包的 包数量。以此类推
	@StructField(order = 7)
	public int m_nCount; // m_szData 的包数量
	@StructField(order = 8)
	public long m_nID; // 要查询的流水编号

	public short getLength() {
		return 40;
	}
}
