/*
 * Holds one question about a product, with its asker, its time and the list of AnswerInfo replies,
 * using field names as keys.
 */
package com.renrivik.model;

import com.renrivik.BaseModel;

import java.util.ArrayList;

public class QuestionModel extends BaseModel {

	private static final long serialVersionUID = 6987565736790109040L;

	public ProductInfo product;
	public UserModel member;
	public long added;
	public String question;
	public ArrayList<AnswerInfo> answer;
}
