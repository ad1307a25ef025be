/*
 * Carries the trader funds request: a header, counter and account ids, a request date and four
 * reserved bytes, packed in @StructField order.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TCTraderMoneyReq {

    @StructField(order = 0)
    public HEAD head = new HEAD();
    @StructField(order = 1)
    public int m_nOldTraderID;//柜台号
    @StructField(order = 2)
    public long m_nTraderID ;//交易账号
    @StructField(order = 3)
    public int m_nDate ;//请求日期
    @StructField(order = 4)
    public byte[] m_cRes = new byte[4] ;

    /**
     * A fixed constant, not computed from the fields.
     */
    public  short getLength(){
        return 24 ;
    }
}
