/*
 * Tracks paging state together with the list of loaded items.
 */
package com.renrivik.model;

import com.renrivik.BaseModel;

import java.util.List;

public class FraStatusModel extends BaseModel {

	private static final long serialVersionUID = -5759995291799160007L;

	/**
	 * Paging starts at page 1 with 10 items per page and nothing loaded yet.
	 */
	public int PageIndex = 1;
	public int PageSize = 10;
	
	public int CurrentPageSize = 0;
	
	/**
	 * The wildcard type lets a list of any BaseModel subtype be assigned, but only null can be
	 * added through this reference.
	 */
	public List<? extends BaseModel> ProductLists;
}
