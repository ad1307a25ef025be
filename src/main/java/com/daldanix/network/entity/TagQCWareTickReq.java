/*
 * Carries the tick request: a header, the ware code, a start position, then the record count and
 * the sort direction as two shorts, packed in @StructField order.
 */
package com.daldanix.network.entity;

import com.daldanix.config.ConstantUtil;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TagQCWareTickReq {

	@StructField( order = 0 )
	public HEAD m_head = new HEAD();
	@StructField( order = 1 )
	public byte[] m_cWare = new byte[ConstantUtil.MAX_WARE_LEN];//品种 sizeof(char)*12
	@StructField( order = 2 )
	public int m_nStart;// 开始显示位置（-1 ：到尾部）
	@StructField( order = 3 )
	public short m_nCount;// ：返回记录数
	@StructField( order = 4 )
	public short m_nDirector;// 排序 0 正序 1 逆序

	public int getLength(  ) {
		return 24;
	}

}
