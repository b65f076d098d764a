/*
 * Holds the payment amount, result and type as ints, together with the order being paid.
 */
package com.renrivik.model;

import com.renrivik.BaseModel;

public class PayModel extends BaseModel{

	private static final long serialVersionUID = 4305878086599439646L;

	public int PayPrice;
	
	public int PayResult;
	
	public int PayType;
	
	public OrderModel OrderModel;
}
