/*
 * Holds one index entry whose fields are renamed from the JSON keys title, smalltitle, picture,
 * desc, cost, linkmode and keyword.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class IndexImgModel extends BaseModel {

	private static final long serialVersionUID = 6771138786984964423L;
	
	@JSONField(name = "smalltitle")
	public String TripSmallTitle;
	
	@JSONField(name = "title")
	public String TripTitle;
	
	@JSONField(name = "picture")
	public String ImageUrl;
	
	@JSONField(name = "desc")
	public String TripDes;
	
	@JSONField(name = "cost")
	public int TripPrice;
	
	/**
	 * IndexStatus reads the "linkmode" key, which AdvModel stores in its own linkmode field.
	 */
	@JSONField(name = "linkmode")
	public int IndexStatus;
	
	@JSONField(name = "keyword")
	public String IndexKeyWord;
}
