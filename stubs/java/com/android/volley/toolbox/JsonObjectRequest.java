// Stand-in for the fastjson-based JsonObjectRequest that VolleyDelegate calls (no published Volley has this form);
// compiled with the app, it takes the place of the Volley jar's class of this name.
package com.android.volley.toolbox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

public class JsonObjectRequest extends JsonRequest<JSONObject> {
	private final String mAction;

	/** Posts the body as UTF-8 JSON; every action goes to the same url, so the action is part of the cache key. */
	public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, String action) {
		super(method, url, jsonRequest == null ? null : jsonRequest.toJSONString(), listener, errorListener);
		mAction = action;
	}

	@Override
	public String getCacheKey() {
		return super.getCacheKey() + "#" + mAction;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
			return Response.success(JSON.parseObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}
}
