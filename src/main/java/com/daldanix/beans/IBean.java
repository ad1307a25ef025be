package com.daldanix.beans;

import java.io.Serializable;

/**
 * Base of the beans. It carries the date and time fields that CompareToIBean reads (the report
 * beans fill these, declaring none of their own). No serialVersionUID is declared.
 */
public  class  IBean implements Serializable {
	public int M_nTime;
	public int M_nDate;
	public int M_nNTime;
	public int M_nNDate;
}
