/*
 * Holds one ware position record (trader id, twelve-char ware code and share count); only these
 * three annotated fields carry @StructField.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TCTraderWareAnsw {
	@StructField(order = 0)
	public int  m_nTraderID;
	@StructField(order = 1)
	public char[]  m_cWare = new char[12];
	@StructField(order = 2)
	public long  m_nShareNum;

	public HEAD m_Head = new HEAD();
	public TCTraderWareAnsw m_pData;
	public int m_nCount;

	public int getLength( ) {
		return 24;
	}

}
