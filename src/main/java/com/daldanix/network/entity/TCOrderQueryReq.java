/*
 * Carries an order-query request made of a header, a legacy 32-bit trader ID kept for
 * compatibility and the 64-bit trader ID, with getLength returning the fixed size 16.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 * 委托回报查询请求
 */
@StructClass
public class TCOrderQueryReq {
    @StructField(order = 0)
    public HEAD head=new HEAD();
    @StructField(order = 1)
    public int m_nOldTraderID;  //原交易员ID（兼容）
    @StructField(order = 2)
    public long m_nTraderID;    //交易员ID

    public short getLength(){
        return 16;
    }
}
