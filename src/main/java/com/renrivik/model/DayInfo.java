/*
 * Holds one calendar day, mixing display-only fields that are kept out of JSON output with date
 * and price fields bound to wire keys.
 */
package com.renrivik.model;

import android.text.SpannableStringBuilder;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class DayInfo extends BaseModel{

	private static final long serialVersionUID = 9126270906613195582L;

	public SpannableStringBuilder TextValue ;
	/**
	 * Day, isSelect and Price carry serialize=false, so they are left out when the object is
	 * written to JSON.
	 */
	@JSONField(serialize=false)
	public int Day;
	
	@JSONField(serialize=false)
	public int isSelect;
	
	@JSONField(serialize=false)
	public int Price;
	@JSONField(name="dated")
	public String DateInfo;
	
	public int isfull;
	
	@JSONField(name="childcost")
	public int ChildPrice;
	
	@JSONField(name="cost")
	public int AdultPrice;
	
	@JSONField(name="monthd")
	public int Month;
	
	@JSONField(name="yeard")
	public int Year;
	
	/**
	 * Starts with an empty, non-null TextValue and isSelect at 0, so the text can be appended to
	 * at once.
	 */
	public DayInfo(){
		TextValue=new SpannableStringBuilder();
		isSelect=0;
	}
}
