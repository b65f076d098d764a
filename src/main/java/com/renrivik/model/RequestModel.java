/*
 * Bundles one request: an action name, its JSON parameters, a callback for the response and a
 * cache flag.
 */
package com.renrivik.model;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseModel;
import com.renrivik.util.bridge.ResponseCallback;

public class RequestModel extends BaseModel {

	private static final long serialVersionUID = -250112701552227327L;

	public String Action;
	
	public ResponseCallback CallBack;

	public JSONObject ParamJSON;
	
	public boolean IsCache;
}
