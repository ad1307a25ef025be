/*
 * Serializable holder for an agreement title and its URL, set and read through plain accessors,
 * and inheriting IBean's date and time fields.
 */
package com.daldanix.beans;

public class AgreementBean extends IBean{
	private static final long serialVersionUID = 1L;
	private String titlename;
	private String url;
	public String getTitlename() {
		return titlename;
	}
	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
