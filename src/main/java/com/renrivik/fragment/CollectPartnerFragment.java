/*
 * Shows the user's saved partner trips. On creation it posts the user id to "collection-trips",
 * parses the returned JSON array into CollectPartnerRes rows, and shows either the list or a
 * no-data layout. The adapter reports cancel taps through onCancelCollect with a row position;
 * that posts the row's CollectId to "collection-trip_remove" and, on success, removes the row from
 * the list the adapter shares. Tapping a row opens the partner detail screen with the trip's
 * EventId. Each request shows a loading dialog, which is dismissed on both success and failure.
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
import com.renrivik.BaseActivity;
import com.renrivik.BaseFragment;
import com.renrivik.R;
import com.renrivik.activity.PartnerDetailActivity;
import com.renrivik.adapter.CollectPartnerAdapter;
import com.renrivik.model.NetError;
import com.renrivik.model.response.CollectPartnerRes;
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
public class CollectPartnerFragment extends BaseFragment implements CancelCollectListener {

	private ListView mListView;
	private LinearLayout mNoDataLayout;
	/**
	 * The adapter wraps this instance, so appending or removing here and then calling
	 * notifyDataSetChanged is how rows change on screen.
	 */
	private ArrayList<CollectPartnerRes> mCollectPartnerLists;
	private CollectPartnerAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent, so layout params declared on the root of the XML are not
		// applied to the returned view.
		View view = inflater.inflate(R.layout.fra_collect_partner, null);
		initViews(view);
		initEvents();
		return view;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("寻伴收藏");// 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("寻伴收藏");
	}

	@Override
	public void initViews(View view) {
		mListView = (ListView) view.findViewById(R.id.collect_partner_list);
		mNoDataLayout = (LinearLayout) view.findViewById(R.id.collect_partner_no_data_layout);
		mCollectPartnerLists = new ArrayList<>();
		mAdapter = new CollectPartnerAdapter(mContext, mCollectPartnerLists, R.layout.collect_partner_item);
		// Besides the listener, the adapter gets two image loaders, built by the host activity
		// from the user_head_default and img_default drawables. The cast means this fragment must
		// be hosted by a BaseActivity.
		mAdapter.setCancelCollectListener(this, ((BaseActivity) getActivity()).configImageLoader(R.drawable.user_head_default), ((BaseActivity) getActivity()).configImageLoader(R.drawable.img_default));
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The detail screen receives only the trip's EventId, under the "partnerInfo" key.
				bundle.putString("partnerInfo", ((CollectPartnerRes) mListView.getAdapter().getItem(position)).PartnerModel.EventId);
				IntentUtil.redirect(mContext, PartnerDetailActivity.class, bundle);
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

				JSONArray arrays = JSON.parseArray(result);
				int size = arrays.size();
				for (int i = 0; i < size; i++) {
					// The list was created empty in initViews just before this request, so it ends
					// up holding exactly the parsed array, one CollectPartnerRes per element.
					mCollectPartnerLists.add(JSON.parseObject(arrays.getString(i), CollectPartnerRes.class));
				}
				// Zero rows shows the no-data layout in place of the list.
				if (mCollectPartnerLists.size() > 0) {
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
				dismissDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "collection-trips", objParam);

	}

	@Override
	public void onCancelCollect(final int position) {

		JSONObject objParam = new JSONObject();
		// The collection entry is identified by its CollectId, not by the trip's EventId.
		objParam.put("id", mCollectPartnerLists.get(position).CollectId);
		showDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				dismissDialog();
				ToastUtils.showMessage(mContext, "取消收藏成功");
				// When the last row goes, the no-data layout takes the list's place.
				mCollectPartnerLists.remove(position);
				if (mCollectPartnerLists.size() == 0) {
					mNoDataLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				// The refresh runs in both cases, so the adapter no longer holds the removed row
				// even when the list has just been hidden.
				mAdapter.notifyDataSetChanged();

			}

			@Override
			public void onFail(NetError err) {
				dismissDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "collection-trip_remove", objParam);

	}

}
