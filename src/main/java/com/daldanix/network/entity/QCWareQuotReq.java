/*
 * Quote request record packed as HEAD, request type, count and a trailing byte array. getLength
 * returns a fixed 8, and m_pData starts null.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class QCWareQuotReq {

	/**
	 * Its codes 1 and 2 are read through getI; it is not a packed field.
	 */
	enum QC_QUOT_REQ_TYPE{

		WARE_SEARCH(1),  //8<<行情查询事件>>
		WARE_SUBSCRIBE(2),//12<<行情订阅事件>>

		;

		private int value;
		QC_QUOT_REQ_TYPE(int v){this.value=v;}
		public int getI(){return this.value;}
	};
	@StructField(order=0)
	public HEAD head=new HEAD();//包头DEAL_QUOTEANSWERHEAD

	@StructField(order=1)
	public short m_nWareType;//行情请求类型，0-所有，1-股票，2-债券,3-基金

	@StructField(order=2)
	public short m_nCount;//如果是预订求，表示行情数（股票数目）

	@StructField(order=3)
	public byte[] m_pData;

	
	public short getLength(){
		return 8;
	}


}
