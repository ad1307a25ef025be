/*
 * Requests one page of order or position records for a trader. After a header and a reserved int,
 * m_nOffset and m_nCount select the window, and getLength returns the fixed size 24.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

/**
 委托持仓分页查询
 */
@StructClass
public class TCPageOrderQueryReq {
    @StructField(order = 0)
    public HEAD head=new HEAD();
    @StructField(order = 1)
    public int m_nRes;          //保留字段
    @StructField(order = 2)
    public int m_nOffset;       //偏移量
    @StructField(order = 3)
    public int m_nCount;        //数量
    @StructField(order = 4)
    public long m_nTraderID;    //交易员ID

    public short getLength(){
        return 24;
    }
}
