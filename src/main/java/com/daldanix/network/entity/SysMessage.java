/*
 * Plain holder for a system message's title, time text, status flag and summary, set once through
 * the constructor.
 */
package com.daldanix.network.entity;

public class SysMessage {
	
	public String m_Title;
	
	public String m_Time;
	
	public boolean m_Status;
	
	public String m_Summary;

	public SysMessage(String a_Title,String a_Time,boolean a_Status,String a_Summary){
		this.m_Title=a_Title;
		this.m_Time=a_Time;
		this.m_Status=a_Status;
		this.m_Summary=a_Summary;
	}
}
