/*
 * Shows a paged partner list from the "trip-index" request, sending page and pagesize plus
 * member_id when arguments are given. The one request method, initData, serves the first load,
 * pull-to-refresh and load-more alike. The flags mIsRefresh and isLoadMore tell its callback which
 * indicator to close, whether to replace or append entries, and how to restore mPage after a
 * failure. Reaching the last item asks for the next page only when the previous page came back
 * full.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrivik.BaseActivity;
import com.renrivik.BaseFragment;
import com.renrivik.R;
import com.renrivik.activity.PartnerDetailActivity;
import com.renrivik.adapter.PartnerListAdapter;
import com.renrivik.model.NetError;
import com.renrivik.model.PartnerInfo;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.FooterView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchPartnerFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private PartnerListAdapter mPartnerAdapter;
	private ArrayList<PartnerInfo> mPartnerLists;
	private LinearLayout mNoDataLayout;

	/**
	 * One-based page number that the next initData call requests.
	 */
	private int mPage = 1;
	/**
	 * Sent as pagesize, and also used to test whether the last page was full.
	 */
	private int mPageNum = 10;
	/**
	 * Number of entries in the last successful response.
	 */
	private int mCurrentNum;
	private boolean mIsRefresh = false;
	private boolean isLoadMore = false;
	private FooterView mFooterView;
	/**
	 * Set when arguments exist. Only in this mode does the empty-data layout get toggled.
	 */
	private boolean mIsPersonal = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fra_search_partner, container, false);
		initViews(view);
		initEvents();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("寻伴");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("寻伴");
	}

	@Override
	public void initViews(View view) {
		mPartnerLists = new ArrayList<PartnerInfo>();
		mNoDataLayout = (LinearLayout) view
				.findViewById(R.id.partner_no_data_layout);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.partner_list);
		mListView = mPullRefreshListView.getRefreshableView();
		// The adapter shares mPartnerLists, so each callback only mutates the list and then
		// notifies.
		mPartnerAdapter = new PartnerListAdapter(mContext, mPartnerLists,
				((BaseActivity) getActivity())
						.configImageLoader(R.drawable.user_head_default),
				((BaseActivity) getActivity())
						.configImageLoader(R.drawable.img_default));
	}

	@Override
	public void initEvents() {
		initData();
		mPullRefreshListView.setOnRefreshListener(this);
		IntentUtil.setPullStyle(mPullRefreshListView);
		mPullRefreshListView.setOnLastItemVisibleListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnItemClickListener(this);
		mFooterView = new FooterView(mContext);
		// The footer is added before setAdapter, the order that older ListView versions require
		// for footers.
		mListView.addFooterView(mFooterView, null, false);
		mFooterView.hideFooterView();
		mListView.setAdapter(mPartnerAdapter);
	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("page", mPage);
		objParam.put("pagesize", mPageNum);
		// Any arguments bundle switches on personal mode, whether or not it holds memberId.
		if (getArguments() != null) {
			mIsPersonal = true;
			objParam.put("member_id",getArguments().getString("memberId"));
		}
		// The blocking dialog is shown only for a plain load; refresh and load-more use the pull
		// header and the footer instead.
		if (mIsRefresh || isLoadMore) {
		} else {
			showDialog();
		}
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

					@Override
					public void onSuccess(String result) {
						// A refresh clears the old entries only once new data has arrived, so the
						// list is never blank while the request is pending.
						if (mIsRefresh) {
							mIsRefresh = false;
							mPartnerLists.clear();
							mPullRefreshListView.onRefreshComplete();
						} else {
							dismissDialog();
						}
						if (isLoadMore) {
							mFooterView.hideFooterView();
							isLoadMore = false;
						} else {
							dismissDialog();
						}
						isLoadMore = false;
						JSONArray array = JSON.parseArray(result);
						int len = array.size();
						// The full-page test in onLastItemVisible uses this count: 10 entries at
						// pagesize 10 allow page 2, while 7 entries end paging.
						mCurrentNum = len;
						for (int i = 0; i < len; i++) {
							mPartnerLists.add(JSON.parseObject(
									array.getString(i), PartnerInfo.class));
						}
						if (mIsPersonal) {
							if (mPartnerLists.size() > 0) {
								mNoDataLayout.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							} else {
								mNoDataLayout.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
						}
						mPartnerAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(NetError err) {
						if (mIsRefresh) {
							mIsRefresh = false;
							// The old entries stay, so the page count goes back to the pages they fill.
							mPage = (mPartnerLists.size() + mPageNum - 1) / mPageNum;
							// For example, 25 kept entries at pagesize 10 give (25 + 9) / 10 = 3.
							mPullRefreshListView.onRefreshComplete();
						} else {
							dismissDialog();
						}
						if (isLoadMore) {
							mFooterView.hideFooterView();
							isLoadMore = false;
							// The failed page is asked for again on the next load-more.
							mPage--;
						} else {
							dismissDialog();
						}
						ToastUtils.showMessage(mContext, err.ErrorMsg);
					}
				}, "trip-index", objParam);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Taken from the ListView's adapter, which accounts for the header and footer rows, so the
		// position maps to the right PartnerInfo.
		bundle.putString("partnerInfo", ((PartnerInfo)mListView.getAdapter().getItem(position)).EventId);
		IntentUtil.redirect(mContext,
				PartnerDetailActivity.class, bundle);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Going back to page 1 here works together with the clear in onSuccess to replace the
		// list.
		mPage =1;
		mIsRefresh = true;
		initData();
	}

	@Override
	public void onLastItemVisible() {
		// While a load-more is pending, further last-item events are ignored so the same page is
		// not requested twice.
		if (isLoadMore) {
		} else {
			// A short last page means the server has no more entries, so the footer is hidden
			// instead of requesting another page.
			if (mPageNum == mCurrentNum) {
				isLoadMore = true;
				mPage++;
				initData();
				mFooterView.showFooterView();
			} else {
				mFooterView.hideFooterView();
			}
		}
	}
}
