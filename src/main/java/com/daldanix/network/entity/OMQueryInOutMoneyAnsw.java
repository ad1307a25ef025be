/*
 * Holds one deposit or withdrawal record for the struct library: only the five @StructField
 * fields, taken by order value, form the 24-byte body that getLength reports (4+4+4+4+8), so the
 * head and count fields lie outside it.
 */
package com.daldanix.network.entity;

import com.daldanix.utils.INBUtils;

import struct.StructClass;
import struct.StructField;

@StructClass
public class OMQueryInOutMoneyAnsw {// 单个出入金流水信息

	public HEAD m_Head = new HEAD();

	public int m_nCount;

	@StructField(order = 0)
	private int m_nDate;
	@StructField(order = 1)
	private int m_nTime;
	@StructField(order = 2)
	private int m_nSerial;
	@StructField(order = 3)
	private int m_nTraderID;
	@StructField(order = 4)
	private long m_nMoney;

	public short getLength() {
		return 24;
	}

	public int getM_nDate() {
		if (m_nDate == 0) {
			// Zero counts as unset, so the current date string is returned instead, with its
			// dashes stripped and parsed as an int; the time getter below does the same with
			// colons.
			return Integer.parseInt(INBUtils.getDateString().replace("-", ""));
		} else {
			return m_nDate;
		}
	}

	public void setM_nDate(int m_nDate) {
		this.m_nDate = m_nDate;
	}

	public int getM_nTime() {
		if (m_nTime == 0) {
			return Integer.parseInt(INBUtils.getTimeByInt(INBUtils.getTime(),
					true).replace(":", ""));
		} else {
			return m_nTime;
		}
	}

	public void setM_nTime(int m_nTime) {
		this.m_nTime = m_nTime;
	}

	public int getM_nSerial() {
		return m_nSerial;
	}

	public void setM_nSerial(int m_nSerial) {
		this.m_nSerial = m_nSerial;
	}

	public int getM_nTraderID() {
		return m_nTraderID;
	}

	public void setM_nTraderID(int m_nTraderID) {
		this.m_nTraderID = m_nTraderID;
	}

	public long getM_nMoney() {
		return m_nMoney;
	}

	public void setM_nMoney(long m_nMoney) {
		this.m_nMoney = m_nMoney;
	}

}
