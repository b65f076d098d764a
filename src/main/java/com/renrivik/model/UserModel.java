/*
 * Holds one member's profile: id, contact, names, images, personal details, location, sign and
 * photos, each bound to a JSON key.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

import java.util.ArrayList;

public class UserModel extends BaseModel {

	private static final long serialVersionUID = 1541470238200753568L;

	@JSONField(name = "id")
	public String UserId;

	@JSONField(name = "mobile")
	public String UserMobile;

	@JSONField(name = "nickname")
	public String NickName;
	
	@JSONField(name = "password")
	public String UserPwd;

	@JSONField(name = "name")
	public String RealName;
	
	/**
	 * HeadImg reads the "face" key and BgImg reads "picture", so the image field names differ from
	 * their keys.
	 */
	@JSONField(name = "face")
	public String HeadImg;
	
	@JSONField(name = "picture")
	public String BgImg;

	@JSONField(name = "sex")
	public String UserSex;
	
	@JSONField(name = "birthday")
	public String Birthday;
	
	@JSONField(name = "constellation")
	public String SolarAge;
	
	@JSONField(name = "career")
	public String UserProfession;
	
	@JSONField(name = "email")
	public String UserEmail;
	
	/**
	 * Distance and Location are kept as strings, with no numeric parsing.
	 */
	@JSONField(name = "distance")
	public String Distance;
	
	@JSONField(name = "place")
	public String Location;
	
	@JSONField(name = "marriage")
	public String MarriageStatus;
	
	@JSONField(name = "sign")
	public String UserSign;
	
	@JSONField(name = "photos")
	public ArrayList<ImgModel> ImgLists;
	
	/**
	 * UpdateNickName is an int read from the "name_update" key.
	 */
	@JSONField(name = "name_update")
	public int UpdateNickName;
}
