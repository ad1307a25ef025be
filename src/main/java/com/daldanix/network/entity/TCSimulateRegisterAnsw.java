/*
 * Holds the reply to a simulated-account registration: a header, the trader ID and fixed-size user
 * and password buffers. getUser and getPassword decode those buffers to text.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TCSimulateRegisterAnsw {
    /**
     * Unlike the other records, this header is not created eagerly, so it is null until setM_Head
     * assigns one.
     */
    @StructField(order = 0)
    public HEAD m_Head;
    @StructField(order=1)
    public int m_nTrader;//交易员ID
    @StructField(order=2)
    public byte[] m_cUser=new byte[8];//用户名
    @StructField(order=3)
    public byte[] m_cPassword=new byte[16];//用户密码

    public HEAD getM_Head() {
        return m_Head;
    }

    public void setM_Head(HEAD m_Head) {
        this.m_Head = m_Head;
    }

    public int getM_nTrader() {
        return m_nTrader;
    }

    public void setM_nTrader(int m_nTrader) {
        this.m_nTrader = m_nTrader;
    }

    public byte[] getM_cUser() {
        return m_cUser;
    }

    public void setM_cUser(byte[] m_cUser) {
        this.m_cUser = m_cUser;
    }

    public byte[] getM_cPassword() {
        return m_cPassword;
    }

    public void setM_cPassword(byte[] m_cPassword) {
        this.m_cPassword = m_cPassword;
    }

    public String getUser(){
        return new String(getM_cUser()).trim();
    }
    /**
     * Decodes all 16 bytes with the platform default charset and, unlike getUser, does no
     * trimming, so any padding bytes remain in the returned string.
     */
    public String getPassword(){
        return new String(getM_cPassword());
    }
}
