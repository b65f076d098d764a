/*
 * Lists the sub-areas of the area passed in the area extra and opens a destination search for the
 * one tapped. onCreate reads the area first because both the title and the request need it.
 * initViews binds the adapter to mAreaLists, and initEvents fetches the children by AreaId and
 * fills that same list. Tapping a row passes its AreaName as dest to DestSearchListActivity.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.adapter.AreaInfoAdapter;
import com.renrivik.model.NetError;
import com.renrivik.model.response.AreaInfoRes;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;

import java.util.ArrayList;

/**
 * 地区列表页面
 */
public class AreaListActivity extends BaseActivity {

	private ArrayList<AreaInfoRes> mAreaLists;
	private ListView mListView;
	private AreaInfoAdapter mAdapter;
	private AreaInfoRes mAreaInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_list);
		mAreaInfo=(AreaInfoRes) getIntent().getSerializableExtra("area");
		setTitleAndTipValue(mAreaInfo.AreaName);
		initViews();
		initEvents();

	}

	@Override
	protected void initViews() {
		mAreaLists=new ArrayList<AreaInfoRes>();
		mListView=(ListView) findViewById(R.id.area_list);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle=new Bundle();
				bundle.putString("dest", mAreaLists.get(position).AreaName);
				IntentUtil.redirect(mContext, DestSearchListActivity.class, bundle);
			}
		});
		mAdapter=new AreaInfoAdapter(mContext, mAreaLists);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		JSONObject objParam=new JSONObject();
		objParam.put("id", mAreaInfo.AreaId);
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// The result is a JSON array; each element is parsed to AreaInfoRes and appended
				// to the list the adapter already holds, then the adapter redraws.
				JSONArray arrays=JSON.parseArray(result);
				int len=arrays.size();
				for(int i=0;i<len;i++){
					mAreaLists.add(JSON.parseObject(arrays.getString(i), AreaInfoRes.class));
				}
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail(NetError err) {
				// On failure the list stays empty with no message.
				dismissProgressDialog();
			}
		}, "destination-index", objParam);
		
	}



}
