package com.daldanix.network.entity;

import com.daldanix.config.Config;

import struct.StructClass;
import struct.StructField;

/**
 * 报表查询报文
 *
 */
@StructClass
public  class ReportReq {

	@StructField(order=0)
	public HEAD head=new HEAD();
	
	@StructField(order=1)
	public int SearchType;
	
	/**
	 * The field initializer uses Config.TraderID, but the only constructor always overwrites it
	 * with deal_num.
	 */
	@StructField(order=2)
	public long Deal_num = Config.TraderID;
	
	/**
	 * The C side is given an 8-byte trader number here, so the widths add up to 32 bytes, 36 with
	 * the head, which getLength returns.
	 */
	@StructField(order=3)
	public int TypeOfTime;
	
	@StructField(order=4)
	public int BeginTime;
	
	@StructField(order=5)
	public int EndTime;
	
	/**
	 * 查询超始页号，1为第一页
	 */
	@StructField(order=6)
	public int PageIndex;
	
	/**
	 * 每页最多显示个数，0表示全部取回
	 */
	@StructField(order=7)
	public int PageSize = 10;
	
	public ReportReq(){
	}

	/**
	 * PageIndex starts at 1; a PageSize of 0 asks for all rows in one reply.
	 */
	public ReportReq(long deal_num,int pageIndex,int pageSize){
		this.PageIndex=pageIndex;
		this.PageSize=pageSize;
		this.Deal_num = deal_num;
	}

	public short getLength(){
		return 36;
	}
	
	@Override
	public String toString() {
		return "[SearchType="+this.SearchType+";Deal_num="+this.Deal_num+";TypeOfTime="+this.TypeOfTime+";BeginTime="+this.BeginTime+";EndTime="+this.EndTime+";PageIndex="+this.PageIndex+";PageSize="+this.PageSize+"]";
	}
}
