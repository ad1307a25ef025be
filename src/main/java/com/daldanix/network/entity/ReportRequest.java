/*
 * Adds a selected flag to a report query.
 */
package com.daldanix.network.entity;

/**
 * 查询条件
 *
 */
public class ReportRequest extends ReportReq{

	private boolean Choosed;

	public ReportRequest(boolean ischoosed){
		// Sets Deal_num, PageIndex and PageSize all to 1, replacing the defaults of
		// Config.TraderID and 10.
		super(1,1,1);
		Choosed=ischoosed;
	}
	public boolean isChoosed() {
		return Choosed;
	}
	public void setChoosed(boolean choosed) {
		Choosed = choosed;
	}
	@Override
	public String toString() {
		// Shows only the flag, not the inherited query fields.
		return "[Choosed="+this.isChoosed()+"]";
	}
	
	
}
