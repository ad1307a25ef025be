/*
 * Holds one tick record: date, time in minutes, last price, quantity, a count and four reserved
 * chars, read in @StructField order. It also implements Parcelable, but writeToParcel adds no
 * data, so the record carries no field values through a Parcel. toString lists every field, with
 * the reserved chars formatted by Arrays.toString.
 */
package com.daldanix.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TagQCWareTickAnsw implements Parcelable {

	@StructField( order = 0 )
	private int m_nDate;// 对应日期
	@StructField( order = 1 )
	private int m_nTime;// 对应时间，单位分钟
	@StructField( order = 2 )
	private int m_nLastPrice;// 最新价（当前）
	@StructField( order = 3 )
	private int m_nQuantity;// 成交数量
	@StructField( order = 4 )
	private int m_nCount;
	/**
	 * A char array, unlike the byte arrays used for reserved space in the request classes.
	 */
	@StructField( order = 5 )
	private char[] m_cReserve = new char[4];// sizeof(char)*4

	public int getM_nDate(  ) {
		return m_nDate;
	}

	public void setM_nDate( int m_nDate ) {
		this.m_nDate = m_nDate;
	}

	public int getM_nTime(  ) {
		return m_nTime;
	}

	public void setM_nTime( int m_nTime ) {
		this.m_nTime = m_nTime;
	}

	public int getM_nLastPrice(  ) {
		return m_nLastPrice;
	}

	public void setM_nLastPrice( int m_nLastPrice ) {
		this.m_nLastPrice = m_nLastPrice;
	}

	public int getM_nQuantity(  ) {
		return m_nQuantity;
	}

	public void setM_nQuantity( int m_nQuantity ) {
		this.m_nQuantity = m_nQuantity;
	}

	public int getM_nCount(  ) {
		return m_nCount;
	}

	public void setM_nCount( int m_nCount ) {
		this.m_nCount = m_nCount;
	}

	public char[] getM_cReserve(  ) {
		return m_cReserve;
	}

	public void setM_cReserve( char[] m_cReserve ) {
		this.m_cReserve = m_cReserve;
	}

	/**
	 * Arrays.toString prints the reserved chars element by element rather than as the array's
	 * identity.
	 */
	@Override
	public String toString(  ) {
		return "TagQCWareTickAnsw [m_nDate=" + m_nDate + ", m_nTime=" + m_nTime + ", m_nLastPrice=" + m_nLastPrice + ", m_nQuantity=" + m_nQuantity + ", m_nCount=" + m_nCount + ", m_cReserve=" + Arrays.toString( m_cReserve ) + "]";
	}

	/**
	 * Returning 0 tells Android the parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents(  ) {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		// nothing is written to the parcel
	}

}
