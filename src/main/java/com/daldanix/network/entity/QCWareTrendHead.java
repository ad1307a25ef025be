/*
 * K-line header record packed as HEAD, start, count, period and product code, in that order.
 * getLength returns a fixed 24, and the accessors read or replace fields without copying.
 */
package com.daldanix.network.entity;

import com.daldanix.config.ConstantUtil;

import struct.StructClass;
import struct.StructField;

@StructClass
public class QCWareTrendHead {
	
	@StructField(order=0)
	private HEAD head=new HEAD();
	@StructField(order=1)
	private int m_nStart;
	@StructField(order=2)
	private short m_nCount;
	@StructField(order=3)
	private short m_nPeriod;
	/**
	 * Sized by ConstantUtil.MAX_WARE_LEN, so changing that constant changes this record's packed
	 * size.
	 */
	@StructField(order=4)
	private byte[] m_cWare=new byte[ConstantUtil.MAX_WARE_LEN];

	public short getLength(){
		return 24;
	}
	
	public HEAD getHead() {
		return head;
	}
	public void setHead(HEAD head) {
		this.head = head;
	}
	public int getM_nStart() {
		return m_nStart;
	}
	public void setM_nStart(int m_nStart) {
		this.m_nStart = m_nStart;
	}
	public short getM_nCount() {
		return m_nCount;
	}
	public void setM_nCount(short m_nCount) {
		this.m_nCount = m_nCount;
	}
	public short getM_nPeriod() {
		return m_nPeriod;
	}
	public void setM_nPeriod(short m_nPeriod) {
		this.m_nPeriod = m_nPeriod;
	}
	public byte[] getM_cWare() {
		return m_cWare;
	}
	public void setM_cWare(byte[] m_cWare) {
		this.m_cWare = m_cWare;
	}
}
