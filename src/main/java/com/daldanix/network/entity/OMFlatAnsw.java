/*
 * Paged flat reply: a HEAD, total, offset and count, then one OMFLAT record.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class OMFlatAnsw extends TCFlatQueryAnsw {

	@StructField(order=0)
	HEAD m_Head = new HEAD();
	
	@StructField(order = 1)
	public int m_nTotal;

	@StructField(order = 2)
	public int m_nOffset;

	@StructField(order = 3)
	public int m_nCount;
	
	/**
	 * A single record, not an array, and null until assigned.
	 */
	@StructField(order=4)
	public OMFLAT m_pData;
}
