package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 系统信息更新请求消息
 * QS_CLOSENOTIFY = 110 //请求产生交易日报表
 *
 * struct QS_CLOSENOTIFY_STRUCT
 * {
 *      DEAL_REQHEAD        head;
 *      int                 m_nDate;        //日期YYYYMMDD
 * };
 *
 */
@StructClass
public class QsClose {

	@StructField(order=0)
	public HEAD m_Head=new HEAD();

	/**
	 * Order jumps from 0 to 2; the field is still placed after the header by relative order.
	 */
	@StructField(order=2)
	public int m_nDate;

	public int getLength(){
		return 8;
	}
}
