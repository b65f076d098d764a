/*
 * Holds one calendar week as seven DayInfo slots and a parallel array of seven status ints.
 */
package com.renrivik.model;

import com.renrivik.BaseModel;

public class CalendarRowData extends BaseModel{

	private static final long serialVersionUID = -2478092890937798867L;
	
	public DayInfo[] DayInfoValue = new DayInfo[7];
	public int[] DayStatus=new int[7];
	/**
	 * Fills every slot so callers can index 0 to 6 without null checks; the DayStatus entries
	 * start at 0.
	 */
	public CalendarRowData(){
		for(int i = 0; i < 7; i++)
			DayInfoValue[i] = new DayInfo();
	}
}
