/*
 * Message request: HEAD, trader ID, date, time, data count, reserve and message type, then the
 * m_pData chars. GetLength adds m_nCount to the 24-byte fixed part, and toString lists the numeric
 * fields.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class OMMessageReq {
	@StructField(order = 0)
	HEAD m_Head = new HEAD();
	@StructField(order = 1)
	int m_nTraderID;
	@StructField(order = 2)
	int m_nDate;
	@StructField(order = 3)
	int m_nTime;
	@StructField(order = 4)
	int m_nCount;
	@StructField(order = 5)
	short m_nReserve;
	@StructField(order = 6)
	short m_nMsgType;
	/**
	 * Created when the object is built, while m_nCount is still 0, so it starts empty; setM_nCount
	 * does not resize it, so a buffer of the right length has to go in through setM_pData.
	 */
	@StructField(order = 7)
	char[] m_pData = new char[m_nCount];
	
	
	/**
	 * 24 is HEAD 4 + four ints 16 + two shorts 4; for m_nCount = 10 it returns 34.
	 */
	int GetLength(){
		return m_nCount + 24;
	}

	public HEAD getM_Head() {
		return m_Head;
	}

	public void setM_Head(HEAD m_Head) {
		this.m_Head = m_Head;
	}

	public int getM_nTraderID() {
		return m_nTraderID;
	}

	public void setM_nTraderID(int m_nTraderID) {
		this.m_nTraderID = m_nTraderID;
	}

	public int getM_nCount() {
		return m_nCount;
	}

	public void setM_nCount(int m_nCount) {
		this.m_nCount = m_nCount;
	}

	public short getM_nReserve() {
		return m_nReserve;
	}

	public void setM_nReserve(short m_nReserve) {
		this.m_nReserve = m_nReserve;
	}

	public short getM_nMsgType() {
		return m_nMsgType;
	}

	public void setM_nMsgType(short m_nMsgType) {
		this.m_nMsgType = m_nMsgType;
	}

	public char[] getM_pData() {
		return m_pData;
	}

	public void setM_pData(char[] m_pData) {
		this.m_pData = m_pData;
	}

	public int getM_nDate() {
		return m_nDate;
	}

	public void setM_nDate(int m_nDate) {
		this.m_nDate = m_nDate;
	}

	public int getM_nTime() {
		return m_nTime;
	}

	public void setM_nTime(int m_nTime) {
		this.m_nTime = m_nTime;
	}
	
	@Override
	public String toString(){
		// m_pData.toString() gives the array's type and hash code, not its characters.
		return "m_nTraderID="+m_nTraderID+"\tm_nCount="+m_nCount+"\tm_nReserve="+m_nReserve+"\tm_nMsgType="+m_nMsgType +
				"\tm_nDate=" + m_nDate + "\tm_nTime="+m_nTime + "\tm_pData=" + m_pData.toString();
	}
}
