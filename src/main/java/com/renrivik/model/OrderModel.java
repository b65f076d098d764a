/*
 * Holds one order: status, amounts, contact, traveller counts and a nested ProductInfo, mostly
 * renamed from JSON keys.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class OrderModel extends BaseModel{

	private static final long serialVersionUID = -582945250234772769L;

	@JSONField(name = "status")
	public int OrderStatus;
	
	/**
	 * The three amounts are doubles read from cost, payed and nopay.
	 */
	@JSONField(name = "cost")
	public double OrderTotalPrice;
	
	@JSONField(name = "payed")
	public double OrderPayedPrice;
	
	@JSONField(name = "nopay")
	public double OrderUnPayPrice;
	
	@JSONField(name = "code")
	public String OrderId;
	
	@JSONField(name = "departure")
	public String DepartTime;
	
	@JSONField(name = "product")
	public ProductInfo ProductInfo;
	
	/**
	 * OrderTime is a long read from the "added" key.
	 */
	@JSONField(name = "added")
	public long OrderTime;
	
	@JSONField(name = "status_name")
	public String OrderStatusStr;
	
	@JSONField(name = "orderman")
	public String OrderContactName;
	
	@JSONField(name = "mobile")
	public String OrderContactPhonE;
	
	@JSONField(name = "adult")
	public int AdultCount;
	
	@JSONField(name = "child")
	public int ChildCount;
	
	/**
	 * The fields from here on have no annotation, so their own names serve as keys.
	 */
	public int istour;
	
	public double coupon_cost;
	
	public int load_constract;
	
	public String constract;
	
	public String trip_constract;
	
	public String detailpage;
}
