/*
 * Holds the password change answer, a packed header plus an error code, and maps that code to a
 * message.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 修改密码应答
 * 
 */
@StructClass
public class TCModifyPwdAnsw {
	// 消息头信息
	@StructField(order = 0)
	private HEAD head;
	@StructField(order = 1)
	private int m_nErr; // 错误码

	/**
	 * The header exists from construction, so getHead returns non-null unless setHead(null) was
	 * called.
	 */
	public TCModifyPwdAnsw() {
		head = new HEAD();
	}
	public int getM_nErr() {
		return m_nErr;
	}
	public HEAD getHead() {
		return head;
	}
	public void setHead(HEAD head) {
		this.head = head;
	}
	public void setM_nErr(int m_nErr) {
		this.m_nErr = m_nErr;
	}
	/**
	 * Reads only its argument. Codes 0–4 match TC_MODIFY_PWD_ERR and anything else gives "--错误";
	 * for example, passing getM_nErr() of 2 returns "老密码错误".
	 */
	public String getErrStr(int err) {
		String s;
		switch (err) {
		case 0:
			s = "修改成功";
			break;
		case 1:
			s = "错误交易员，与登陆交易员不符";
			break;
		case 2:
			s = "老密码错误";
			break;
		case 3:
			s = " 被新连接踢除";
			break;
		case 4:
			s = "请求落地失败";
			break;
		default:
			s = "--错误";
			break;
		}
		return s;
	}
	
	/*****************修改密码错误码******************/
	public enum TC_MODIFY_PWD_ERR {
		MODIFY_OK(0),				//修改成功
		ILLEGAL_TRADER(1),			//错误交易员
		ILLEGAL_PASSWORD(2),		//老密码错误
		KICKED_IN(3),				//被新连接踢除
		WRITE_FILE(4);				//请求落地失败
		private int i;

		private TC_MODIFY_PWD_ERR(int i) {
			this.i = i;
		}

		public int getI() {
			return i;
		}
	}
}
