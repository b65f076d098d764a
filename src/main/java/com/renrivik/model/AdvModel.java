/*
 * Plain holder for one advertisement's title, description, picture, keyword and link mode, all
 * public fields with no JSON key overrides.
 */
package com.renrivik.model;

import com.renrivik.BaseModel;

public class AdvModel extends BaseModel {

	private static final long serialVersionUID = 9021492262945503558L;
	
	public String title;
	public String desc;
	public String picture;
	
	public String keyword;
	
	public int linkmode;
}
