/*
 * Carries the usable-quantity request: a header, counter and account ids, a twelve-byte ware code
 * and an int order price, packed in @StructField order.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TCUsefulQuanlityReq {

	@StructField(order = 0)
	public HEAD head = new HEAD();
	@StructField(order = 1)
	public int m_nOldTraderID;//柜台号
	@StructField(order = 2)
	public long m_nTraderID ;//交易账号
	@StructField(order = 3)
	public byte[] m_cWare = new byte[ 12 ] ;//代码
	@StructField(order = 4)
	public int  m_nPrice ;//委托价格


	public  short getLength(){
		return 32 ;
	}
}
