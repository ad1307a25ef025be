/*
 * One news list item, built in a single constructor call from its title, summary, publish date and
 * source, each stored as given.
 */
package com.daldanix.beans;

/**
 * 新闻数据item实体
 *
 */
public class BeanNewItem extends IBean {
	public String Date;// 发布日期
	public String name;// 新闻标题
	public String summery;// 新闻内容摘要
	
	/**
	 * 来源于
	 */
	public String SourceFrom;
	  
	public BeanNewItem(String name,String summery,String date, String sourceFrom) {
		super();
		this.name = name;
		this.summery = summery;
		Date = date;
		SourceFrom = sourceFrom;
	}
}
