/*
 * Holds one travel day's title, description, distance, rest, food and feature text, plus four
 * ImgModel images under the keys imgone to imgfour.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

public class TravelDetailInfo extends BaseModel {

	/**
	 * It shares this serialVersionUID value with ProductInfo and TravelInfo.
	 */
	private static final long serialVersionUID = 7390689374757017229L;
	
	@JSONField(name = "traveltitle")
	public String TravelTitle;

	@JSONField(name = "traveldesc")
	public String TravelContent;
	
	@JSONField(name = "distance")
	public String TraveDis;
	
	@JSONField(name = "rest")
	public String TraveRest;
	
	@JSONField(name = "food")
	public String TraveFood;
	
	@JSONField(name = "feature")
	public String TraveFeature;
	
	@JSONField(name = "imgone")
	public ImgModel ImageDesOne;
	
	@JSONField(name = "imgtwo")
	public ImgModel ImageDesTwo;
	
	@JSONField(name = "imgthree")
	public ImgModel ImageDesThree;
	
	@JSONField(name = "imgfour")
	public ImgModel ImageDesFour;
}
