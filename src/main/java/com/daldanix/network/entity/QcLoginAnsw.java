/*
 * Login reply packed as HEAD, an error code and a section count. The nested enums give meaning to
 * the codes through getI but are not packed themselves.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class QcLoginAnsw {
	
	/**
	 * 交易时段类型
	 */
	public static enum ST_TYPE{
		/**集开**/
		ST_AUCTION(1),
		/**连续竞价**/
		ST_BIDDING(2),
		/**收盘**/
		ST_CLOSE(3),
		;

		private int value;
		ST_TYPE(int value){this.value=value;}
		public int getI(){return this.value;}
	}
	
	/**
	 * 用户登录错误  qc_loginanswer_err 0没错
	 * 登录应答消息
	 */
	public static enum QC_LOGIN_ERR{
		/**不支持 终端类型**/
		NOSUPPORT_TERM(1),
		/** 非法用户名与密**/
		ILLEGAL_USR_PWD(2),
		/** 在线人数超限*/
		BEYOND_USER_LIMIT(3),
		/**系统未有初始化*/
		SYS_NOT_INIT(4),
		;
		
		private int value;
		QC_LOGIN_ERR(int value){this.value=value;}
		public int getI(){return this.value;}
	}
	/**
	 * Starts null, unlike the other messages, so a HEAD has to be set before this object is packed
	 * or filled.
	 */
	@StructField(order=0)
	public HEAD m_Head;
	/**
	 * Zero means success; values 1 to 4 match QC_LOGIN_ERR.getI.
	 */
	@StructField(order=1)
	public short m_nErr;
	@StructField(order=2)
	public short m_nSectionCount;

	public short getLength(){
		return 8;
	}
}
