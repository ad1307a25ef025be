/*
 * Request body for the deposit and withdrawal query, packed by order value; getLength's 16 is the
 * header plus the 12 bytes of fields after it (4+1+1+6).
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class OMQueryInOutMoneyReq {
	//包头
	@StructField(order = 0)
	public HEAD m_Head = new HEAD();
	
	@StructField(order = 1)
	public int m_nID;
	
	@StructField(order = 2)
	public byte m_nType;
	
	@StructField(order = 3)
	public byte m_nAttr; // 备用
	
	@StructField(order = 4)
	public byte []m_cReserve = new byte[6];
	
	public short getLength() {
		return  16;
	}
}
