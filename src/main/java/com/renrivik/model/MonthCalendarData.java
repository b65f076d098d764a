/*
 * Plain month layout values; unlike the other models, it does not extend BaseModel.
 */
package com.renrivik.model;

public class MonthCalendarData {

	public int year;
	public int month;
	/**
	 * today defaults to 1; the other ints start at 0.
	 */
	public int today=1;
	public int maxday;
	public int firstDayOfWeek;
}
