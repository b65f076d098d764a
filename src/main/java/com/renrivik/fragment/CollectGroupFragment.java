/*
 * Shows the user's saved routes. On creation it posts the user id to "collection-routes", parses
 * the returned JSON array into CollectGroupRes rows, and shows either the list or a no-data
 * layout. The adapter calls onCancelCollect with a row position; that posts the row's CollectId to
 * "collection-route_remove" and, on success, removes the row from the list the adapter was built
 * over. Tapping a row opens the product detail screen with that route's product id. Each request
 * is wrapped in showDialog, and the dialog is dismissed on both success and failure.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseFragment;
import com.renrivik.R;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.adapter.CollectGroupAdapter;
import com.renrivik.model.NetError;
import com.renrivik.model.response.CollectGroupRes;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.CancelCollectListener;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 收藏
 */
public class CollectGroupFragment extends BaseFragment implements CancelCollectListener {

	private ListView mListView;
	private LinearLayout mNoDataLayout;
	/**
	 * The adapter is constructed over this same instance, so rows change only by editing this list
	 * and then calling notifyDataSetChanged.
	 */
	private ArrayList<CollectGroupRes> mCollectGroupLists;
	private CollectGroupAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fra_collect_group, null, false);
		initViews(view);
		initEvents();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause under the same page name, so page time is counted only
		// while the fragment is resumed.
		MobclickAgent.onPageStart("路线收藏");// 统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("路线收藏");
	}

	@Override
	public void initViews(View view) {
		mListView = (ListView) view.findViewById(R.id.collect_group_list);
		mNoDataLayout = (LinearLayout) view.findViewById(R.id.collect_group_no_data_layout);
		mCollectGroupLists = new ArrayList<>();
		mAdapter = new CollectGroupAdapter(mContext, mCollectGroupLists, R.layout.collect_group_item);
		// Registers this fragment so that cancel taps inside the adapter's rows reach
		// onCancelCollect with their position.
		mAdapter.setCancelCollectListener(this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Only the product id of the clicked route is passed, under the "productInfo" key.
				bundle.putString("productInfo", ((CollectGroupRes) mListView.getAdapter().getItem(position)).ProductModel.ProductID);
				IntentUtil.redirect(mContext, ProductDetailActivity.class, bundle);
			}
		});

	}

	@Override
	public void initEvents() {

		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		showDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				dismissDialog();

				// initViews has just created an empty list, so this loop fills it from scratch.
				// Each element is turned back into a string and parsed into a CollectGroupRes.
				JSONArray arrays = JSON.parseArray(result);
				int size = arrays.size();
				for (int i = 0; i < size; i++) {
					mCollectGroupLists.add(JSON.parseObject(arrays.getString(i), CollectGroupRes.class));
				}
				// An empty array hides the list and shows the no-data layout; any rows show the
				// list instead.
				if (mCollectGroupLists.size() > 0) {
					mNoDataLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();

			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				dismissDialog();
			}
		}, "collection-routes", objParam);
	}

	@Override
	public void onCancelCollect(final int position) {

		JSONObject objParam = new JSONObject();
		// The removal request uses the collection entry's own CollectId, not the product id used
		// for navigation.
		objParam.put("id", mCollectGroupLists.get(position).CollectId);
		showDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				dismissDialog();
				ToastUtils.showMessage(mContext, "取消收藏成功");
				mCollectGroupLists.remove(position);
				// If rows remain, the adapter is refreshed. If the last row was removed, the list
				// is hidden and the no-data layout is shown in its place.
				if (mCollectGroupLists.size() > 0) {
					mAdapter.notifyDataSetChanged();
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(NetError err) {
				dismissDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "collection-route_remove", objParam);

	}

}
