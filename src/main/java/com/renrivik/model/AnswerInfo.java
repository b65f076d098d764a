/*
 * Holds one reply, with each field except id bound by its JSON annotation to a wire key.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class AnswerInfo extends BaseModel{

	private static final long serialVersionUID = -8419984656591954097L;
	
	public String id;
	
	@JSONField(name = "replier")
	public String ReplyPeople;
	
	@JSONField(name = "replier_cag")
	public int ReplyCategory;
	
	@JSONField(name = "content")
	public String ReplyContent;
	
	/**
	 * ReplyTime is read as a long number, while EstimateInfo keeps the same "added" key as a
	 * String.
	 */
	@JSONField(name = "added")
	public long ReplyTime;
}
