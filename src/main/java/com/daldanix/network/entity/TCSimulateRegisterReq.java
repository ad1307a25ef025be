/*
 * Sends a simulated-account registration request made of a header and four reserved bytes, with
 * getLength returning the fixed size 8.
 */
package com.daldanix.network.entity;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TCSimulateRegisterReq {
    @StructField(order = 0)
    public HEAD m_Head =new HEAD();
    @StructField(order=1)
    public byte[] m_cReverse=new byte[4];

    public short getLength(){
        return 8;
    }
}
