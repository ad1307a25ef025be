/*
 * Builds a password change request packet of header, trader number, user buffer and old and new
 * password buffers, each array allocated at a fixed size.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 修改密码请求
 * 
 */
@StructClass
public class TCModifyPwdReq {
	// 消息头信息
	@StructField(order = 0)
	public HEAD head;
	// 交易员号
	@StructField(order = 1)
	public int m_nTrader;
	// 用户名, = 交易员号
	@StructField(order = 2)
	public byte m_nUser[];
	// 原密码
	@StructField(order = 3)
	public byte m_cPassword[];
	// 新密码
	@StructField(order = 4)
	public byte m_cNewPwd[];

	public TCModifyPwdReq() {
		head = new HEAD();
		// The user buffer is 8 bytes here, not the 20 that TCLoginReq uses. getLength's 48 is not
		// recomputed if these sizes change.
		m_nUser = new byte[8];
		m_cPassword = new byte[16];
		m_cNewPwd = new byte[16];
	}
	public short getLength(){
		return 48;
	}

}
