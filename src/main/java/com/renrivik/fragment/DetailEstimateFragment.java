/*
 * Shows the comments for one product. initViews reads the ProductInfo from the fragment arguments
 * under "productInfo", and initData posts its ProductID to "route-comment". The returned JSON
 * array is parsed into EstimateInfo rows, which are appended to the list the adapter wraps. On
 * success the progress bar is hidden, and the tip text is shown only when no comments came back. A
 * failure only shows the error text.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseFragment;
import com.renrivik.R;
import com.renrivik.adapter.EstimateAdapter;
import com.renrivik.model.EstimateInfo;
import com.renrivik.model.NetError;
import com.renrivik.model.ProductInfo;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.FullListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 评论
 */
public class DetailEstimateFragment extends BaseFragment implements View.OnClickListener {
	private ListView mDetailEstimateList;
	private TextView mNoDataTipTv;
	private ProgressBar mLoadBar;
	private EstimateAdapter mEstimateAdapter;
	/**
	 * The adapter wraps this instance, so rows the request callback appends reach the view through
	 * this same list.
	 */
	private ArrayList<EstimateInfo> mEstimateLists;
	private ProductInfo mProductInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_detail_estimate, container, false);
		initViews(view);
		initEvents();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("产品评论");// 统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("产品评论");
	}

	@Override
	public void initViews(View view) {
		// getArguments returns null when no arguments were set, so the fragment must be created
		// with a bundle holding a ProductInfo under "productInfo".
		mProductInfo = (ProductInfo) getArguments().getSerializable("productInfo");
		mEstimateLists = new ArrayList<>();
		// The view is cast to FullListView but stored as a plain ListView, so only ListView
		// methods are used on it.
		mDetailEstimateList = (FullListView) view.findViewById(R.id.estimate_list);
		mNoDataTipTv = (TextView) view.findViewById(R.id.estimate_tip_tv);
		mLoadBar = (ProgressBar) view.findViewById(R.id.estimate_progress);
	}

	@Override
	public void initEvents() {
		initData();
		// The adapter is created and attached right after the request is queued. onSuccess relies
		// on it being present when it calls notifyDataSetChanged.
		mEstimateAdapter = new EstimateAdapter(mContext, mEstimateLists);
		mDetailEstimateList.setAdapter(mEstimateAdapter);
	}

	private void initData() {
		// 获取评论列表
		JSONObject objParam = new JSONObject();
		objParam.put("id", mProductInfo.ProductID);

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				System.out.println();
				mLoadBar.setVisibility(View.GONE);
				JSONArray arrays = JSON.parseArray(result);
				int len = arrays.size();
				for (int i = 0; i < len; i++) {
					// Each element is taken as a JSONObject, written back out as a string, and
					// then bound into an EstimateInfo.
					JSONObject estimateObj = arrays.getJSONObject(i);
					EstimateInfo estimate = JSON.parseObject(estimateObj.toJSONString(), EstimateInfo.class);
					mEstimateLists.add(estimate);
				}
				// With rows, the tip is hidden and the adapter refreshed; with an empty array, the
				// tip is shown and nothing is refreshed.
				if (mEstimateLists.size() > 0) {
					mNoDataTipTv.setVisibility(View.GONE);
					mEstimateAdapter.notifyDataSetChanged();
				} else {
					mNoDataTipTv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(NetError err) {
				// Only a toast appears on failure; the progress bar is left as it was.
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "route-comment", objParam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
}
