/*
 * Holds one red package: its id, an int cost, the linked route id and title, and start and end
 * strings.
 */
package com.renrivik.model;

import com.renrivik.BaseModel;

public class RedPackageModel extends BaseModel{

	private static final long serialVersionUID = -7576915627824344850L;

	public String id;
	public int cost;
	public String route_id;
	public String route_title;
	public String started;
	public String ended;
}
