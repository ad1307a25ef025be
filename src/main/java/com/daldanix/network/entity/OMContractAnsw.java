/*
 * Paged contract reply: a HEAD, total, offset and count, then the m_pData array of OMContract
 * records.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 合约响应结构体，m_pData数组元素为OMContract
 */
@StructClass
public class OMContractAnsw extends TCContractAnsw{

	private static final long serialVersionUID = 1L;
	@StructField(order = 0)
	public HEAD m_Head=new HEAD();
	
	@StructField(order = 1)
	public int m_nTotal;

	@StructField(order = 2)
	public int m_nOffset;

	@StructField(order = 3)
	public int m_nCount;
	
	/**
	 * Has no initializer, so it stays null until a caller assigns an array.
	 */
	@StructField(order=4)
	public OMContract m_pData [];


}
