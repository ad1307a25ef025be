/*
 * One market's entry: the struct library packs only the market, the 16-byte name and the ware
 * count, 24 bytes in all. The convert flag and the ware list carry no @StructField, so they are
 * never read from or written to the packet and change only through their setters.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 行情品种列表关联类
 */
@StructClass
public class QCMarketDataAnsw {
	@StructField(order = 0)
	private int m_nMarket;                      //! 市场常量值
    @StructField(order = 1)
	private byte [] m_cWareName = new byte[16];// 用以向用户显示
    @StructField(order = 2)
	private int m_nWareCount;                  //! Ware个数，该市场的股票
    
    
    private int m_nConvertFlag;               //! 获取行情时间转换标志
    /**
     * Null until setM_cWare is called.
     */
    private char []m_cWare; // Ware列表，各个股票ID
    
	public int getM_nMarket() {
		return m_nMarket;
	}
	public void setM_nMarket(int m_nMarket) {
		this.m_nMarket = m_nMarket;
	}
	public byte[] getM_cWareName() {
		return m_cWareName;
	}
	public void setM_cWareName(byte[] m_cWareName) {
		this.m_cWareName = m_cWareName;
	}
	public int getM_nWareCount() {
		return m_nWareCount;
	}
	public void setM_nWareCount(int m_nWareCount) {
		this.m_nWareCount = m_nWareCount;
	}
	public int getM_nConvertFlag() {
		return m_nConvertFlag;
	}
	public void setM_nConvertFlag(int m_nConvertFlag) {
		this.m_nConvertFlag = m_nConvertFlag;
	}
	public char[] getM_cWare() {
		return m_cWare;
	}
	public void setM_cWare(char[] m_cWare) {
		this.m_cWare = m_cWare;
	}
}
