/*
 * Fixed reply header for cancel-order responses, packed field by field in StructField order;
 * getLength gives its size as a constant.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 撤单响应帧格式头。
 */
@StructClass
public class CheDanHeadAnsw {
	
	@StructField(order = 0)
	public byte m_nFlag;			//标志

	@StructField(order = 1)
	public byte m_nType;			//压缩标志，目前为非压缩，即=0

	@StructField(order = 2)
	public short m_nLen;			//数据区长度（m_nLen减去m_Head的长度即为数据区的长度）

	@StructField(order = 3)
	public int m_nTotal;			//对于部分返回的情形，m_nTotal表示完整的返回内容包含的所有记录总数
	
	@StructField(order = 4)
	public int m_nOffset;			//对于部分返回的情形，m_nOffset表示当前第一个记录在所有记录中的位置
	
	@StructField(order = 5)
	public int count;						//返回记录总数(可能是分页过来的)
	
	@StructField(order = 6)
	public long m_nTraderID;     //委托编号
	
	/**
	 * 24 is the sum of the packed field sizes: 1 + 1 + 2 + 4 + 4 + 4 + 8. Adding or resizing a
	 * field means changing this number too.
	 */
	public short getLength(){
		return 24;
	}
	
}
