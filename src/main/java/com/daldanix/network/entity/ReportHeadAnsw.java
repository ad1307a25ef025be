/*
 * Report reply header of flag, type, length, total, offset and count, packed in that order;
 * getLength returns a fixed 16.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class ReportHeadAnsw {

	@StructField(order=0)
	public byte m_nFlag;
	
	@StructField(order=1)
	public byte m_nType;

	@StructField(order=2)
	public short m_nLen;

	@StructField(order=3)
	public int m_nTotal;

	@StructField(order=4)
	public int m_nOffset;

	@StructField(order=5)
	public int count;

	public short getLength(){
		return 16;
	}
}
