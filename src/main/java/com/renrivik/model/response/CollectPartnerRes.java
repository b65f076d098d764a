/*
 * Holds one saved-trip entry, where id and added become CollectId and CollectTime and the nested
 * trip object is parsed into a PartnerInfo.
 */
package com.renrivik.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;
import com.renrivik.model.PartnerInfo;

public class CollectPartnerRes extends BaseModel {
	
	private static final long serialVersionUID = 993176451079353850L;

	@JSONField(name = "id")
	public String CollectId;

	@JSONField(name = "added")
	public String CollectTime;

	@JSONField(name = "trip")
	public PartnerInfo PartnerModel;

}
