/*
 * Holds the header of a paged ware data reply: a packet header, the total record count, the start
 * position and count of the returned rows, the ware code and four reserved bytes. The struct
 * library fills the fields in @StructField order; getM_cWareDisplay turns the raw ware bytes into
 * a string for display.
 */
package com.daldanix.network.entity;

import com.daldanix.config.ConstantUtil;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TagQCWareDataHead {
	
	@StructField( order = 0 )
	private HEAD m_Head = new HEAD(  );// '包头 sizeof(HEAD)
	@StructField( order = 1 )
	private int m_nTotal;// 实际查询，而所有总记录数
	@StructField( order = 2 )
	private int m_nStart;// 返回开始位置
	@StructField( order = 3 )
	private int m_nCount;// 返回数据条数
	/**
	 * Sized by ConstantUtil.MAX_WARE_LEN, so changing that constant changes this layout.
	 */
	@StructField( order = 4 )
	private byte[] m_cWare = new byte[ConstantUtil.MAX_WARE_LEN];//品种
	@StructField( order = 5 )
	private byte[] m_cReserve = new byte[4];//sizeof(char)*4


	public HEAD getM_Head(  ) {
		return m_Head;
	}

	public void setM_Head( HEAD m_Head ) {
		this.m_Head = m_Head;
	}

	public int getM_nTotal(  ) {
		return m_nTotal;
	}

	public void setM_nTotal( int m_nTotal ) {
		this.m_nTotal = m_nTotal;
	}

	public int getM_nStart(  ) {
		return m_nStart;
	}

	public void setM_nStart( int m_nStart ) {
		this.m_nStart = m_nStart;
	}

	public int getM_nCount(  ) {
		return m_nCount;
	}

	public void setM_nCount( int m_nCount ) {
		this.m_nCount = m_nCount;
	}

	public byte[] getM_cWare(  ) {
		return m_cWare;
	}

	public void setM_cWare( byte[] m_cWare ) {
		this.m_cWare = m_cWare;
	}

	public byte[] getM_cReserve(  ) {
		return m_cReserve;
	}

	public void setM_cReserve( byte[] m_cReserve ) {
		this.m_cReserve = m_cReserve;
	}
	
	/**
	 * Decodes the bytes with the platform charset, removes every space, then trim drops leading
	 * and trailing characters at or below U+0020, which includes NUL padding; for example "AB 12"
	 * followed by NULs becomes "AB12".
	 */
	public String getM_cWareDisplay(  ) {
		return new String( getM_cWare() ).replace(" ", "" ).trim() ;
	}

	public short getLength(  ){
		return 32;
	}
}
