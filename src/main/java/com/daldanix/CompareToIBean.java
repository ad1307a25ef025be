/*
 * Orders IBean objects by an integer date, then by an integer time, picking which pair of fields
 * to compare from compareType. Types 1 to 5 select the fields, and result does the two-level
 * comparison. Any other type leaves every value at 0, so all pairs compare as equal.
 */
package com.daldanix;

import com.daldanix.beans.IBean;

import java.util.Comparator;

public class CompareToIBean implements Comparator<IBean>{
	/**
	 * 比较类型
	 */
	private int compareType;
	
	public CompareToIBean(){
		
	}
	public CompareToIBean(int type){
		compareType = type;
	}
	
	public void setCompareType(int type){
		compareType = type;
	}
	
	public int getCompareType(){
		return compareType;
	}
	
	@Override
	public int compare(IBean one, IBean two) {
		int oneDate = 0,oneTime = 0;
		int twoDate = 0,twoTime = 0;
		
		switch (compareType) {
		
		// Type 1 compares dates only, so two beans on the same date tie whatever their times.
		case 1:
			oneDate = one.M_nDate;
			oneTime = 0;
			twoDate = two.M_nDate;
			twoTime = 0;
			break;

		case 2:
			oneDate = one.M_nDate;
			oneTime = one.M_nTime;
			twoDate = two.M_nDate;
			twoTime = two.M_nTime;
			break;
			
		// Type 3 is the only type that reads the M_nNDate and M_nNTime fields.
		case 3:
			oneDate = one.M_nNDate;
			oneTime = one.M_nNTime;
			twoDate = two.M_nNDate;
			twoTime = two.M_nNTime;
			break;
			
		case 4:
		case 5:
			oneDate = one.M_nDate;
			oneTime = one.M_nTime;
			twoDate = two.M_nDate;
			twoTime = two.M_nTime;
			break;
		}
		
		return result(oneDate,oneTime,twoDate,twoTime);
	}
	
	/**
	 * 比较的核心算法
	 */
	private int result(int oneDate,int oneTime,int twoDate,int twoTime){
		int result = 0;
		if(oneDate > twoDate){
			result = 1;
		}else{
			if(oneDate == twoDate){
				if(oneTime > twoTime){
					result = 1;
				}else if(oneTime < twoTime){
					result = -1;
				}
			}else{
				result = -1;
			}
		}
		
		return result;
	}

}
