/*
 * Models the idle packet as a packed struct holding a header, system state, server time and four
 * reserve bytes, with a lookup that turns a state code into a label.
 */
package com.daldanix.network.entity;

import java.util.Arrays;

import struct.StructClass;
import struct.StructField;

/**
 * 系统闲置
 * 
 */
@StructClass
public class TCIdle {
	// 包头
	@StructField(order = 0)
	public HEAD head;

	/**
	 * Read with the codes of ETS_SYS_STATE and getSYSStr.
	 */
	@StructField(order = 1)
	public int m_nSysState;
	// 服务器时间
	@StructField(order = 2)
	public int m_nTime;

	@StructField(order = 3)
	public byte m_cReserve[]; // 预留字段

	public TCIdle() {
		head = new HEAD();
		m_cReserve = new byte[4];
	}

	/**
	 * Each constant's code equals its ordinal, 0 to 5, and getI returns it.
	 */
	public enum ETS_SYS_STATE {
		ESYS_INITIALIZATION(0), // 初始化阶段,非交易时段
		ESYS_AUCTION(1), // 集合竞价阶段
		ESYS_BIDDING(2), // 连续竞价阶段
		ESYS_TEMPORARY_CLOSE(3), // 休市阶段
		ESYS_CLOSE(4), // 闭市阶段
		ESYS_SHUTDOWN(5); // 日终处理阶段

		private int i;

		public int getI() {
			return i;
		}

		private ETS_SYS_STATE(int i) {
			this.i = i;
		}
	}

	@Override
	public String toString() {
		return "TCIdle [head=" + head.m_nType + ", m_nTime=" + m_nTime
				+ ", m_cReserve=" + Arrays.toString(m_cReserve) + "]";
	}
	
	/**
	 * Uses only its argument, so callers pass m_nSysState explicitly; for example 2 gives
	 * "连续竞价阶段", and any code outside 0–5 yields "--阶段".
	 */
	public String getSYSStr(int state) {
		
		String s;
		switch (state) {
		case 0:
			s = "初始化阶段,非交易时段";
			break;
		case 1:
			s = "集合竞价阶段";
			break;
		case 2:
			s = "连续竞价阶段";
			break;
		case 3:
			s = " 休市阶段";
			break;
		case 4:
			s = "闭市阶段";
			break;
		case 5:
			s = "日终处理阶段";
			break;
		default:
			s = "--阶段";
			break;
		}
		return s;
	}
}
