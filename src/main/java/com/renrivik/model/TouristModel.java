/*
 * Holds one traveller's id, name, certificate code and type, category and sex, bound to JSON keys.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class TouristModel extends BaseModel {

	private static final long serialVersionUID = 5095642869832682424L;
	
	public String id;
	
	@JSONField(name = "name")
	public String TouristName;
	
	@JSONField(name = "cercode")
	public String TouristId;
	
	@JSONField(name = "category")
	public int TouristType;
	
	@JSONField(name = "certificate")
	public int TouristIdType;
	
	@JSONField(name = "sex")
	public String TouristSex;
	
	/**
	 * isCheck is excluded from JSON output, so it stays local to the object.
	 */
	@JSONField(serialize=false)
	public boolean isCheck;
	
}
