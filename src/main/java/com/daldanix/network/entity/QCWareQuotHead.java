/*
 * Request or reply header made of a HEAD followed by an int count, packed in that order; getLength
 * returns a fixed 8 whatever the fields hold.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class QCWareQuotHead {

	@StructField(order=0)
	public HEAD head=new HEAD();//包头DEAL_QUOTEANSWERHEAD

	@StructField(order=1)
	public int m_nCount;//行情数（现在行情数为1）

	public short getLength(){
		return 8;
	}
}
