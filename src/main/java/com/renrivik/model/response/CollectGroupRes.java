/*
 * Holds one saved-route entry, where id and added become CollectId and CollectTime and the nested
 * route object is parsed into a ProductInfo.
 */
package com.renrivik.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;
import com.renrivik.model.ProductInfo;

public class CollectGroupRes extends BaseModel {

	private static final long serialVersionUID = 993176451079653850L;

	@JSONField(name = "id")
	public String CollectId;

	@JSONField(name = "added")
	public String CollectTime;

	@JSONField(name = "route")
	public ProductInfo ProductModel;

}
