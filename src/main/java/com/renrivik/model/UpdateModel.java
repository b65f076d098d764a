/*
 * Holds the latest version number as an int, with its update message and address read from
 * version, desc and url.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class UpdateModel extends BaseModel {

	private static final long serialVersionUID = 9099477978951777228L;
	
	@JSONField(name = "version")
	public int LatestVersion;
	
	@JSONField(name = "desc")
	public String UpdateMsg;
	
	@JSONField(name = "url")
	public String UpdateAddress;
}
