/*
 * Order query request: a HEAD, product class, type and attribute, a 12-char ware ID, then offset
 * and page size for paging.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 订单查询请求结构体
 */
@StructClass
public class OMOrderQueryReq {

	@StructField(order = 0)
	public HEAD m_Head=new HEAD();

	@StructField(order = 1)
	public int m_nID; // 商品分级ID

	@StructField(order = 2)
	public byte m_nType; // 商品类型

	@StructField(order = 3)
	public byte m_nAttr; // 商品属性

	@StructField(order = 4)
	public char[] m_cWareID = new char[12];// 商品ID（比如AU9995）

	@StructField(order = 5)
	public int m_nOffset; // 查询偏移量

	@StructField(order = 6)
	public int m_nCount; // 查询每页条数

	/**
	 * Returns a constant 32, not a value computed from the fields.
	 */
	public int getLength() {
		return 32;
	}
}
