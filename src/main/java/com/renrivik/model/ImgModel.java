/*
 * Holds a default image URL, a large image URL and a title, each bound to a lowercase JSON key; it
 * is nested in product, travel, user and partner records.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class ImgModel extends BaseModel {

	private static final long serialVersionUID = -3145303892418630393L;
	
	@JSONField(name = "defaultimageurl")
	public String DefaultImageUrl;
	
	@JSONField(name = "bigimageurl")
	public String BigImageUrl;
	
	@JSONField(name = "imagetitle")
	public String ImageTitle;	
}
