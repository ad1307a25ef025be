/*
 * 8-byte header with flag, type, a record-kind short and an int data length; getLength returns
 * that size.
 */
package com.daldanix.network.entity;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * XBT的HTTP头
 *
 */
@StructClass
public class HTTPHEAD implements Serializable {

	@StructField(order = 0)
	public byte m_nFlag;// 可从1开始计数

	@StructField(order = 1)
	public byte m_nType;// 控制返回相关信息，如 :0x01，jobject返回智能结构

	@StructField(order = 2)
	public short m_nRec;// 用以判断附带数据的类型

	@StructField(order = 3)
	public int m_nLen;// 数据区长度

	/**
	 * 8 is 1 + 1 + 2 + 4; m_nLen is 4 bytes here, unlike the short in HEAD.
	 */
	public short getLength(){
		return 8;
	}

}
