/*
 * Carries the login request: a header, an eight-byte user name, an eight-byte password, a one-byte
 * network type and three reserved bytes, packed in @StructField order.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TC_LOGIN_REQ {

    @StructField(order = 0)
    public HEAD head = new HEAD() ;//包头
    @StructField(order = 1)
    public byte[] m_nUser = new byte[ 8  ];//用户名
    @StructField(order = 2)
    public byte[] m_cPassword = new byte[8] ;//密码
    @StructField(order = 3)
    public byte m_nStype ;//网络类型
    @StructField(order = 4)
    public byte[] m_cReserve = new byte[3] ;

    public  short getLength(){
        return 24 ;
    }



}
