/*
 * Holds a place name together with the value of its en key, which is stored in the field Pinyin.
 */
package com.renrivik.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class LocationInfoRes extends BaseModel {

	private static final long serialVersionUID = -5764629301006790739L;
	@JSONField(name = "name")
	public String Name;

	@JSONField(name = "en")
	public String Pinyin;

}
