/*
 * Shows a product's itinerary: car and map images taken from the ProductInfo, plus an expandable
 * list of trip entries fetched from "route-trip". The host must call setProductInfo before the
 * view is created, because initEvents and initData read mProductInfo. initViews builds
 * DetailTripAdapter over mDetailTravelLists. initEvents starts the request, fills or hides the two
 * images, and attaches the adapter. The response callback appends the parsed entries to that
 * shared list, may expand the first group, and then notifies the adapter.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.BaseFragment;
import com.renrivik.R;
import com.renrivik.adapter.DetailTripAdapter;
import com.renrivik.model.NetError;
import com.renrivik.model.ProductInfo;
import com.renrivik.model.TravelDetailInfo;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 描述:行程信息
 * 
 * 
 */
public class DetailTripFragment extends BaseFragment implements View.OnClickListener {
	private ExpandableListView mDetailTripList;
	private DetailTripAdapter mTripAdapter;
	private ImageView mDetailTravelCarImg;
	private ImageView mDetailTravelMapImg;
	private ArrayList<TravelDetailInfo> mDetailTravelLists;
	/**
	 * Set only through setProductInfo and not from arguments. If it is still null when initEvents
	 * runs, the fragment throws a NullPointerException.
	 */
	private ProductInfo mProductInfo;
	private DisplayImageOptions mImgOptions;
	private TextView mDetailCarTv;
	private TextView mDetailMapTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_detail_trip, container, false);
		initViews(view);
		initEvents();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("产品行程"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("产品行程"); 
	}

	public void setProductInfo(ProductInfo productInfo) {
		this.mProductInfo = productInfo;
	}

	@Override
	public void initViews(View view) {
		mDetailMapTv = (TextView) view.findViewById(R.id.detail_map_tv);
		mDetailTravelLists = new ArrayList<TravelDetailInfo>();
		mDetailTravelCarImg = (ImageView) view.findViewById(R.id.detail_car_img);
		mDetailTravelMapImg = (ImageView) view.findViewById(R.id.detail_map_img);
		mDetailTripList = (ExpandableListView) view.findViewById(R.id.detail_trip_list);
		// The host activity must be a BaseActivity, or this cast throws a ClassCastException.
		mImgOptions = ((BaseActivity) getActivity()).configImageLoader(R.drawable.img_default);
		// The adapter keeps mDetailTravelLists itself, so entries the request callback adds show
		// up after notifyDataSetChanged.
		mTripAdapter = new DetailTripAdapter(mContext, mDetailTravelLists ,mImgOptions);
		mDetailCarTv = (TextView) view.findViewById(R.id.detail_car_tv);
	}

	@Override
	public void initEvents() {
		// initData sends mProductInfo.ProductID as the "id" parameter.
		initData();
		// The car image is loaded only when CarImg exists and its URL is not empty. Otherwise both
		// the image and its caption are hidden so no empty block is left.
		if(mProductInfo.CarImg != null && !mProductInfo.CarImg.DefaultImageUrl.equals("")){
			ImageLoader.getInstance().displayImage(
					mProductInfo.CarImg.DefaultImageUrl, mDetailTravelCarImg);
		}else{
			mDetailTravelCarImg.setVisibility(View.GONE);
			mDetailCarTv.setVisibility(View.GONE);
		}
		// The map image follows the same rule as the car image, hiding the image and its caption
		// together.
		if(mProductInfo.MapImg != null && !mProductInfo.MapImg.DefaultImageUrl.equals("")){
			ImageLoader.getInstance().displayImage(
					mProductInfo.MapImg.DefaultImageUrl, mDetailTravelMapImg);
		}else{
			mDetailTravelMapImg.setVisibility(View.GONE);
			mDetailMapTv.setVisibility(View.GONE);
		}
		// A null group indicator removes the list's default expand and collapse arrow.
		mDetailTripList.setGroupIndicator(null);
		mDetailTripList.setAdapter(mTripAdapter);
	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("id", mProductInfo.ProductID);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				JSONArray arrays = JSON.parseArray(result);
				int len = arrays.size();
				for(int i = 0; i < len; i++){
					JSONObject travelObj = arrays.getJSONObject(i);
					// Each element is turned back into a JSON string and then parsed into a
					// TravelDetailInfo.
					TravelDetailInfo travel = JSON.parseObject(travelObj.toJSONString(),TravelDetailInfo.class);
					mDetailTravelLists.add(travel);
				}
				// The first group is expanded only when there is more than one entry. For example,
				// 3 entries open the first one, while a single entry stays collapsed.
				if(mDetailTravelLists.size() > 1){
					mDetailTripList.expandGroup(0);
				}
				mTripAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				// On failure the list is left as it was and only the error message is shown.
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}

		}, "route-trip", objParam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
