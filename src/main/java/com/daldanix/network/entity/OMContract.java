/*
 * Contract record that adds a member ID and three long amounts to the fields it inherits from
 * TCContractAnsw.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 合约 与 TCContractAnsw大致相同，挑有区别的写
 * 
 */
@StructClass
public class OMContract extends TCContractAnsw {

	private static final long serialVersionUID = 1L;

	/**
	 * Eight fixed chars; positions left unfilled keep the default '\0'.
	 */
	@StructField(order = 0)
	public char[] m_nUser = new char[8];

	@StructField(order = 1)
	public long m_nFloatYK;

	@StructField(order = 2)
	public long m_nRemainder;

	@StructField(order = 3)
	public long m_nNetAssets;

}
