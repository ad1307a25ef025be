/*
 * Flat record that adds an 8-char member ID to the fields of TCFlatQueryAnsw.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class OMFLAT extends TCFlatQueryAnsw {
	
	@StructField(order = 0)
	public char[] m_nUser = new char[8];
	
}
