package com.daldanix.network.entity;

import com.daldanix.config.ConstantUtil;

import struct.StructClass;
import struct.StructField;

/**
 * 行情订阅请求消息
 *
 * 71 <<K线请求>> QC_WARE_TREND_REQUEST
 * struct QC_WARE_TREND_REQUEST_STRUCT
 * {
 *	DEAL_REQHEAD        head;
 *  char 				m_cWare[12];    //金融产品编码
 *  short				m_nPeriod;		//周期类型，00表示分钟,01表示5分钟,05表示日线
 *  short				m_nCount;		//想要的数据个数
 *  int          		m_nStart;		//日线类型，表示从哪天开始，格式是YYMMDD.如果是日期，表示从哪分钟开始
 * };
 * 相应给该消息的一组K线消息
 *
 */
@StructClass
public class QCWareTrendReq {
	@StructField(order=0)
	public HEAD head=new HEAD();

	/**
	 * The code comes right after the header, matching the C struct in the class comment, and is
	 * exactly MAX_WARE_LEN bytes wide.
	 */
	@StructField(order=1)
	public byte[] m_cWare=new byte[ConstantUtil.MAX_WARE_LEN];
	@StructField(order=2)
	public short m_nPeriod;
	@StructField(order=3)
	public short m_nCount;
	/**
	 * For day bars this is a YYMMDD date; for minute bars it is the starting minute.
	 */
	@StructField(order=4)
	public int m_nStart;



	public short getLength(){
		return 24;
	}

	/**
	 * getI returns the period in minutes for intraday bars, while day, week and month use the
	 * codes 1500, 1600 and 1700.
	 */
	public static enum EKLINE_PERIOD{
		EK_MIN1(1),		/*1分钟*/
		EK_MIN5(5),		/*5分钟*/
		EK_MIN15(15), 	/*15分钟*/
		EK_MIN30(30),   /*半小时*/
		EK_MIN60(60),	/*1小时*/
		EK_MIN120(120),	/*2小时*/
		EK_MIN240(240),	/*4小时*/
		EK_DAY(1500)	,/*日K线*/
		EK_WEEK(1600), 	/*周K线*/
		EK_MONTH(1700),	/*月K线*/

		;
		private int value;
		EKLINE_PERIOD(int v){this.value=v;}
		public int getI(){return this.value;}
	};

}
