/*
 * Holds one date's price entry for a route; without JSONField annotations, the JSON keys map to
 * these field names directly.
 */
package com.renrivik.model.response;

import com.renrivik.BaseModel;

public class CalendarPriceRes extends BaseModel {

	private static final long serialVersionUID = -7146113434719086469L;

	public String route_id;

	public String dated;

	public int cost;

	public int childcost;

	public int yeard;

	public int monthd;

	public int isfull;
}
