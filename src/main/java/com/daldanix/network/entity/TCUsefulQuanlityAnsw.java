/*
 * Holds the reply on usable quantity for one ware: a header, counter and account ids, a
 * twelve-byte ware code, four reserved bytes, then buy and sell quantities. The struct library
 * fills the fields in @StructField order, and callers read them through plain getters that return
 * stored values and arrays as they are.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TCUsefulQuanlityAnsw {

	@StructField(order = 0)
	private HEAD head = new HEAD(); //包头
	@StructField(order = 1)
	private int m_nOldTrader ;
	@StructField(order = 2)
	private long m_nTrader ;
	/**
	 * setM_cWareID does not check length, so keeping this at twelve bytes is up to the caller.
	 */
	@StructField(order = 3)
	private byte[] m_cWareID = new byte[ 12 ] ;//品种
	@StructField(order = 4)
	private byte[] m_cReserve = new byte[ 4 ] ;
	@StructField(order = 5)
	private long m_nBuyQuantity ;
	@StructField(order = 6)
	private long m_nSaleQuantity ;
	
	
	
	public  HEAD getHead(  ) {
		return head;
	}
	
	public void setHead( HEAD head ) {
		this.head = head;
	}
	
	public int getM_nOldTrader( ) {
		return m_nOldTrader;
	}
	
	public void setM_nOldTrader( int m_nOldTrader ) {
		this.m_nOldTrader = m_nOldTrader;
	}
	
	public long getM_nTrader( ) {
		return m_nTrader;
	}
	
	public void setM_nTrader( long m_nTrader ) {
		this.m_nTrader = m_nTrader;
	}
	
	/**
	 * Returns the array itself, so writes through it change this reply.
	 */
	public byte[] getM_cWareID() {
		return m_cWareID;
	}
	
	public void setM_cWareID(byte[] m_cWareID) {
		this.m_cWareID = m_cWareID;
	}
	
	public byte[] getM_cReserve() {
		return m_cReserve;
	}
	
	public void setM_cReserve(byte[] m_cReserve) {
		this.m_cReserve = m_cReserve;
	}
	
	public long getM_nBuyQuantity() {
		return m_nBuyQuantity;
	}
	
	public void setM_nBuyQuantity(long m_nBuyQuantity) {
		this.m_nBuyQuantity = m_nBuyQuantity;
	}
	
	public long getM_nSaleQuantity() {
		return m_nSaleQuantity;
	}
	
	public void setM_nSaleQuantity(long m_nSaleQuantity) {
		this.m_nSaleQuantity = m_nSaleQuantity;
	}


}
