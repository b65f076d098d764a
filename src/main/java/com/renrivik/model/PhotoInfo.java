package com.renrivik.model;

import android.graphics.Bitmap;

import com.renrivik.BaseModel;

/**
 * Holds an in-memory Bitmap, two flags and the uploaded URL, with no JSON keys.
 */
public class PhotoInfo extends BaseModel {

	private static final long serialVersionUID = 8348598236509637099L;
	
	public Bitmap imgBitmap;
	public boolean isShowDel;
	public boolean isClick;
	public String url;
}
