/*
 * Holds one comment: its id, its author and the member it answers (both as nested UserModel
 * objects), a star count, the text and the time.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

import java.io.Serializable;

public class EstimateInfo extends BaseModel implements Serializable{

	private static final long serialVersionUID = -4450933609610529123L;

	@JSONField(name = "comment_id")
	public String EstimateId;
	
	@JSONField(name = "member")
	public UserModel UserInfo;
	
	@JSONField(name = "to_member")
	public UserModel AnswerUserInfo;
	
	@JSONField(name = "star")
	public int StarNum;
	
	@JSONField(name = "content")
	public String EstimateContent;
	
	/**
	 * The time stays as the raw string from the "added" key, with no parsing.
	 */
	@JSONField(name = "added")
	public String EstimateTime;
}
