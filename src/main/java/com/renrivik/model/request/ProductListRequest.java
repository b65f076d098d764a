/*
 * Carries the page number and page size for a paged product list, mapped to the JSON keys page and
 * pagesize.
 */
package com.renrivik.model.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class ProductListRequest extends BaseModel{
	private static final long serialVersionUID = 8666131744903879711L;
	@JSONField(name = "page")
	private int Page;// 页码

	@JSONField(name = "pagesize")
	private int PageNum;// 分页数量

}
