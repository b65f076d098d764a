/*
 * Groups the list of travel details with a car image and a map image, each nested as an ImgModel.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

import java.util.ArrayList;

public class TravelInfo extends BaseModel {

	private static final long serialVersionUID = 7390689374757017229L;

	@JSONField(name = "traveldetail")
	public ArrayList<TravelDetailInfo> mTravelDetailList;
	
	@JSONField(name = "carimg")
	public ImgModel CarImg;
	
	@JSONField(name = "mapimg")
	public ImgModel MapImg;
}
