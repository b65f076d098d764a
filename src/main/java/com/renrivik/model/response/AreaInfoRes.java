/*
 * Holds one area entry read from JSON, where id, name and children map to AreaId, AreaName and the
 * integer ChildrenNum.
 */
package com.renrivik.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class AreaInfoRes extends BaseModel {

	private static final long serialVersionUID = -5764629301006790739L;
	@JSONField(name = "id")
	public String AreaId;

	@JSONField(name = "name")
	public String AreaName;

	@JSONField(name = "children")
	public int ChildrenNum;

}
