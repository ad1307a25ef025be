/*
 * Request packet whose packed form is just its header.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 行情咨询请求（类型 -78），只有包头
 */
@StructClass
public class QCWareZixunReq {

	@StructField(order = 0)
	public HEAD head = new HEAD(); // 包头
}
