/*
 * Common 4-byte frame header (flag, type, length) that other messages embed as their first packed
 * field.
 */
package com.daldanix.network.entity;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class HEAD implements Serializable {

	@StructField(order = 0)
	public byte m_nFlag;				//协议标志,即请求ID

	@StructField(order = 1)
	public byte m_nType;				//压缩标志，目前为非压缩，即=0

	@StructField(order = 2)
	public short m_nLen;			//整个数据包长度

	/**
	 * 4 is 1 + 1 + 2 bytes.
	 */
	public short getLength(){
		return 4;
	}

}
