/*
 * Loads the province list from the province.txt asset, a JSON array of objects with name and char
 * keys, into ProvinceInfo entries.
 */
package com.renrivik.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.renrivik.BaseModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ProvinceInfo extends BaseModel {

	private static final long serialVersionUID = 7235450709846347870L;
	
	public String ProvinceName;
	
	public String ProvinceChar;
	
	/**
	 * Lines are joined without newlines, which JSON tolerates; read errors are printed and not
	 * rethrown, so parsing runs on whatever text was read.
	 */
	public static ArrayList<ProvinceInfo> getProvinceInfo(Context context){
		ArrayList<ProvinceInfo> list = new ArrayList<ProvinceInfo>();
		String jsonStr = "";
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			 inputReader = new InputStreamReader(
						context.getResources().getAssets().open("province.txt")); 
			 bufReader = new BufferedReader(inputReader);
			 String line="";
			 while((line = bufReader.readLine()) != null) {
				 jsonStr+=line;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Closes the buffered reader first, then the underlying reader.
			try {
				bufReader.close();
				inputReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Each array element yields one entry in file order; for example, an element
		// {"name":X,"char":Y} becomes ProvinceName X and ProvinceChar Y.
		JSONArray array = JSON.parseArray(jsonStr);
		int count = array.size();
		for (int i = 0; i < count; i++) {
			ProvinceInfo model = new ProvinceInfo();
			model.ProvinceName = array.getJSONObject(i).getString("name");
			model.ProvinceChar = array.getJSONObject(i).getString("char");

			list.add(model);
		}
		return list;
	}
}
