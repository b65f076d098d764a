/*
 * Builds the destination screen from two sections, each fed by its own request.
 * "destination-index" with id 0 fills an area list, and "destination-hot" with an empty body fills
 * a grid of hot destinations. initEvents sends both requests back to back. Each success appends
 * parsed AreaInfoRes rows to its own list and refreshes only that list's adapter. Tapping a hot
 * item opens a search list by its AreaName; tapping an area opens a child-area list, but only when
 * the area has children.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseFragment;
import com.renrivik.R;
import com.renrivik.activity.AreaListActivity;
import com.renrivik.activity.DestSearchListActivity;
import com.renrivik.adapter.AreaListAdapter;
import com.renrivik.adapter.HotListAdapter;
import com.renrivik.model.NetError;
import com.renrivik.model.response.AreaInfoRes;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.FullGridView;
import com.renrivik.view.FullListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/***
 * 目的地
 */
public class DestinationFragment extends BaseFragment {

	private FullListView mAreaList;// 地区
	private FullGridView mDestGridView;

	/**
	 * Rows for the area list. mAreaAdapter wraps this instance, so appending here and then calling
	 * notifyDataSetChanged is what fills the view.
	 */
	private ArrayList<AreaInfoRes> mAreaLists;

	/**
	 * Rows for the hot grid, shared with mHotAdapter in the same way.
	 */
	private ArrayList<AreaInfoRes> mHotLists;

	private AreaListAdapter mAreaAdapter;

	private HotListAdapter mHotAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_dest, container, false);
		initViews(view);
		initEvents();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("目的地");// 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("目的地");// 统计页面

	}

	@Override
	public void initViews(View view) {
		mAreaList = (FullListView) view.findViewById(R.id.des_area_list);

		mAreaLists = new ArrayList<>();
		mHotLists = new ArrayList<>();

		mDestGridView = (FullGridView) view.findViewById(R.id.dest_grid_view);

		mHotAdapter = new HotListAdapter(mContext, mHotLists);
		mAreaAdapter = new AreaListAdapter(mContext, mAreaLists);

		mAreaList.setAdapter(mAreaAdapter);
		// The hot adapter is bound to the grid and the area adapter to the list; each list field
		// is owned by exactly one adapter.
		mDestGridView.setAdapter(mHotAdapter);

		mDestGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Hot entries are passed on by name: the search screen gets AreaName under "dest",
				// not an id.
				bundle.putString("dest", mHotLists.get(position).AreaName);
				IntentUtil.redirect(mContext, DestSearchListActivity.class, bundle);
			}
		});

		mAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaInfoRes area = mAreaLists.get(position);
				// Tapping an area whose ChildrenNum is 0 does nothing. Otherwise the whole
				// AreaInfoRes is passed on, which needs it to be Serializable for putSerializable.
				if (area.ChildrenNum != 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("area", area);
					IntentUtil.redirect(mContext, AreaListActivity.class, bundle);
				}
			}
		});

	}

	@Override
	public void initEvents() {
		// 获取数据
		initData();
	}

	private void initData() {
		// 获取地区信息
		JSONObject objParam = new JSONObject();
		// The area request always sends a fixed id of 0, unlike the hot request, which sends an
		// empty object.
		objParam.put("id", 0);
		// One showDialog covers both requests, and each of the two callbacks calls dismissDialog
		// on success and on failure.
		showDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissDialog();
				JSONArray arrays = JSON.parseArray(result);
				int len = arrays.size();
				for (int i = 0; i < len; i++) {
					mAreaLists.add(JSON.parseObject(arrays.getString(i), AreaInfoRes.class));
				}
				mAreaAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				dismissDialog();
				// A failed area request shows the server's error text and leaves the area list
				// empty.
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "destination-index", objParam);

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissDialog();
				JSONArray arrays = JSON.parseArray(result);
				int len = arrays.size();
				for (int i = 0; i < len; i++) {
					mHotLists.add(JSON.parseObject(arrays.getString(i), AreaInfoRes.class));
				}
				mHotAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				// A failed hot request shows no message; the grid simply stays empty.
				dismissDialog();
			}
		}, "destination-hot", new JSONObject());
	}

}
