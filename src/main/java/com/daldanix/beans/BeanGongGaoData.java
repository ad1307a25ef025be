/*
 * Holds one announcement (id, theme, time, body and an IsToday flag) and prints all five fields,
 * separated by tabs, from toString.
 */
package com.daldanix.beans;

/*
 * 公告的数据
 */
public class BeanGongGaoData extends IBean {
	public int Id;
	public String Theme;// 活动名称
	public String Theme_time; // 活动时间
	public String Remark;// 活动内容
	public int IsToday;

	@Override
	public String toString() {
		return "Id=" + Id + "\tTheme = " + Theme + "\tTheme_time="
				+ Theme_time + "\tRemark=" + Remark
				+ "\tIsToday=" + IsToday;
	}
}
