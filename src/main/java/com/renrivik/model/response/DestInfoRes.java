/*
 * Holds one destination entry read from the id and place keys, with the trip_id key stored in the
 * field named TradeId.
 */
package com.renrivik.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class DestInfoRes extends BaseModel {

	private static final long serialVersionUID = -3678198903620407295L;

	@JSONField(name = "id")
	public String Id;

	@JSONField(name = "place")
	public String Place;
	
	@JSONField(name = "trip_id")
	public String TradeId;

}
