/*
 * Error reply packed after a common HEAD: the function that failed, an error code and two reserved
 * chars. ANSW_ERR names the codes, and getErrStr turns a code into a message for display.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class ErrReponseAnsw {

	@StructField(order = 0)
	private HEAD m_Head = new HEAD(); // 帧格式

	@StructField(order = 1)
	private byte m_nFunctionID;		// 出错的功能号

	@StructField(order = 2)
	private byte m_nErr; // 错误码，见ANSW_ERR

	@StructField(order = 3)
	private char[] m_cReserve = new char[2]; // 预留

	public HEAD getM_Head() {
		return m_Head;
	}

	public void setM_Head(HEAD m_Head) {
		this.m_Head = m_Head;
	}

	public byte getM_nFunctionID() {
		return m_nFunctionID;
	}

	public void setM_nFunctionID(byte m_nFunctionID) {
		this.m_nFunctionID = m_nFunctionID;
	}

	public byte getM_nErr() {
		return m_nErr;
	}

	public void setM_nErr(byte m_nErr) {
		this.m_nErr = m_nErr;
	}

	public char[] getM_cReserve() {
		return m_cReserve;
	}

	public void setM_cReserve(char[] m_cReserve) {
		this.m_cReserve = m_cReserve;
	}

	/**
	 * Each constant carries the wire code returned by getI; values 1 to 6 are the same cases
	 * getErrStr handles.
	 */
	public enum ANSW_ERR {
		FIRMER_PERMISSIONS(1),

		TRADER_PERMISSIONS(2),

		SYS_NO_RESOURCE(3),

		GROUP_PERMISSIONS(4),

		BROKER_PERMISSIONS(5), // 查询经纪人权限不足

		ERR_OTHER(6); // 其他错误

		private int i;

		private ANSW_ERR(int i) {
			this.i = i;
		}

		public int getI() {
			return i;
		}
	}

	/**
	 * Reads only its argument, not m_nErr, so callers pass the code in. Any code outside 1 to 6,
	 * including 0, falls through to the default "--错误".
	 */
	public String getErrStr(int errCode) {
		String err = "--错误";
		switch (errCode) {
		case 1:
			err = "查询会员权限不足";
			break;
		case 2:
			err = "查询交易员权限不足";
			break;
		case 3:
			err = "系统资源不足";
			break;
		case 4:
			err = "查询组权限不足";
			break;
		case 5:
			err = "查询经纪人权限不足";
			break;
		case 6:
			err = "其它错误";
			break;
		}
		return err;
	}

}
