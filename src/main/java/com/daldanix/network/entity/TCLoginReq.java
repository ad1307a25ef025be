/*
 * Builds a login request packet as a packed struct of header, fixed-size user and password
 * buffers, two one-byte flags and reserve bytes.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 登陆请求
 * 
 */
@StructClass
public class TCLoginReq {
	// 包头
	@StructField(order = 0)
	public HEAD head;
	// 用户名, = 交易员号
	@StructField(order = 1)
	public byte m_nUser[];
	// 密码
	@StructField(order = 2)
	public byte m_cPassword[];
	// 客户端类型
	@StructField(order = 3)
	public byte m_nStype;
	// 绑定类型
	@StructField(order = 4)
	public byte m_bFlag;
	// 保留字段
	@StructField(order = 5)
	public byte m_cReserve[];

	public TCLoginReq() {
		head = new HEAD();
		m_nUser = new byte[20];
		m_cPassword = new byte[16];
		m_cReserve = new byte[2];
	}
	
	/**
	 * A fixed constant, not recomputed if the constructor's array sizes change.
	 */
	public short getLength(){
		return 44;
	}

}
