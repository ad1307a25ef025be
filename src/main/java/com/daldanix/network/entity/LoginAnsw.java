/*
 * Login reply packed as a HEAD, then error code, previous trader ID, days valid and trader ID.
 * TC_LOGIN_ERR names the error codes, and getLoginErr maps a code to a message; toString shows the
 * header only by its length.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 登陆响应
 */
@StructClass
public class LoginAnsw {

	// 登陆失败：m_nErr表示登陆失败的错误码

	@StructField(order = 0)
	private HEAD head = new HEAD();

	/**
	 * Holds a TC_LOGIN_ERR value, from 0 to 7.
	 */
	@StructField(order = 1)
	private int m_nErr; // 登陆返回

	/**
	 * A 4-byte int, while m_nTraderID is an 8-byte long.
	 */
	@StructField(order = 2)
	private int m_nOldTraderID;

	@StructField(order = 3)
	private int m_nValidDays;// 有效天数

	@StructField(order = 4)
	private long m_nTraderID;// 委托编号

	public int getM_nOldTraderID() {
		return m_nOldTraderID;
	}

	public void setM_nOldTraderID(int m_nOldTraderID) {
		this.m_nOldTraderID = m_nOldTraderID;
	}

	@Override
	public String toString() {
		// The head entry prints only head.m_nLen, not the flag or type.
		return "LoginAns [head=" + head.m_nLen + ", m_nErr=" + m_nErr + ", m_nOldTraderID=" + m_nOldTraderID
				+ ",m_nValidDays=" + m_nValidDays + ",m_nTraderID=" + m_nTraderID + "]";
	}

	public HEAD getHead() {
		return head;
	}

	public void setHead(HEAD head) {
		this.head = head;
	}

	public int getM_nErr() {
		return m_nErr;
	}

	public void setM_nErr(int m_nErr) {
		this.m_nErr = m_nErr;
	}

	public long getM_nTraderID() {
		return m_nTraderID;
	}

	public void setM_nTraderID(long m_nTraderID) {
		this.m_nTraderID = m_nTraderID;
	}

	public int getM_nValidDays() {
		return m_nValidDays;
	}

	public void setM_nValidDays(int m_nValidDays) {
		this.m_nValidDays = m_nValidDays;
	}

	public enum TC_LOGIN_ERR {
		MODIFY_OK(0),

		NOSUPPORT_TERM(1), // 不支持终端

		ILLEGAL_USR_PWD(2), // 帐户或密码错误

		USER_LOGINED(3),// 账户已经登陆

		SYS_NOT_INIT(4),// 系统没有初始化

		LOGIN_FORBID(5),// 帐户被禁

		IP_FORBID(6), // IP禁止登录

		ILLEGAL_BROKER(7);

		private int i;

		private TC_LOGIN_ERR(int i) {
			this.i = i;
		}

		public int getI() {
			return i;
		}
	}

	/**
	 * Reads only its argument. Codes 1 to 7 each get a message; 0 (MODIFY_OK) and any unlisted
	 * value return the default "--错误".
	 */
	public String getLoginErr(int errCode) {
		String err = "--错误";
		switch (errCode) {
		case 1:
			err = "不支持终端";
			break;
		case 2:
			err = "用户名或密码错误";
			break;
		case 3:
			err = "用户已登陆";
			break;
		case 4:
			err = "系统未初始化";
			break;
		case 5:
			err = "用户被禁止登陆";
			break;
		case 6:
			err = "IP被禁止登陆";
			break;
		case 7:
			err = "非法经纪人";
			break;
		}
		return err;
	}

}
