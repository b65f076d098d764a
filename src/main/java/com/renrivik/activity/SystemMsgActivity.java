/*
 * Shows the user's messages in a pull-to-refresh ZListView, loaded page by page through the
 * "message-lists" request, and opens a screen chosen by each message's category on tap. initData
 * builds the page request from mPage and mPageNum. onRefresh and onLoadMore set mIsRefresh or
 * mIsLoading and adjust mPage before calling it, and the response callbacks read those flags to
 * decide whether to close the progress dialog or stop the list's refresh or load-more state.
 * mMsgInfoLists is shared with the adapter, so it is changed in place and then
 * notifyDataSetChanged is called.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.adapter.SystemListAdapter;
import com.renrivik.model.MsgInfo;
import com.renrivik.model.NetError;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.swipe.ZListView;

import java.util.ArrayList;

/**
 * 系统消息
 * 
 */
public class SystemMsgActivity extends BaseActivity implements ZListView.IXListViewListener {

	private ArrayList<MsgInfo> mMsgInfoLists;
	private SystemListAdapter mMsgAdapter;
	private ZListView mPullListView;

	private int mPage = 1;
	private int mPageNum = 10;
	/**
	 * Item count of the last successful response; onLoadMore compares it with mPageNum, and
	 * because it starts at 0, load-more does nothing until a first page has arrived.
	 */
	private int mCurrentPageNum = 0;

	/**
	 * Set by onRefresh and onLoadMore so that initData skips the progress dialog and the callbacks
	 * know which list animation to stop; the callbacks clear them again.
	 */
	private boolean mIsRefresh = false;
	private boolean mIsLoading = false;

	private TextView mNoDataTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_msg);
		setTitleAndTipValue("我的消息");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {

		mMsgInfoLists = new ArrayList<MsgInfo>();
		mPullListView = (ZListView) findViewById(R.id.msg_list);

		mNoDataTv = (TextView) findViewById(R.id.msg_no_data_tv);

		// The adapter holds this same list instance, which is why later code clears and appends to
		// it instead of replacing it.
		mMsgAdapter = new SystemListAdapter(SystemMsgActivity.this, mMsgInfoLists);
		mPullListView.setPullLoadEnable(true);
		mPullListView.setAdapter(mMsgAdapter);
		mPullListView.setXListViewListener(this);

	}

	@Override
	protected void initEvents() {

		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MsgInfo msg = (MsgInfo) mPullListView.getAdapter().getItem(position);
				Bundle msgBundle = new Bundle();
				// Categories other than 1, 2 and 3 fall through with no navigation; only 1 and 2
				// pass tar_id on.
				switch (msg.category) {
				case 1:// 产品
					msgBundle.putString("productInfo", msg.tar_id);
					IntentUtil.redirect(mContext, ProductDetailActivity.class, msgBundle);
					break;
				case 2:// 目的地
					msgBundle.putString("dest", msg.tar_id);
					IntentUtil.redirect(mContext, DestSearchListActivity.class, msgBundle);
					break;
				case 3:// 订单
					IntentUtil.redirect(mContext, OrderListActivity.class);
					break;
				}
			}
		});
		initData();
	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("page", mPage);
		objParam.put("pagesize", mPageNum);

		// 下拉刷新和加载更多时不显示加载进度框
		if (!mIsRefresh && !mIsLoading) {
			showProgressDialog();
		}

		VolleyDelegate vd = new VolleyDelegate();
		vd.addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				if (!mIsRefresh) {
					dismissProgressDialog();
				} else {
					mIsRefresh = false;
					mPullListView.stopRefresh();
					// A refresh reloads page 1, so the old rows are dropped before the new page is
					// appended.
					mMsgInfoLists.clear();
				}
				if (!mIsLoading) {
					dismissProgressDialog();
				} else {
					mPullListView.stopLoadMore();
					mIsLoading = false;
				}

				mIsLoading = false;
				ArrayList<MsgInfo> tempList = new ArrayList<MsgInfo>();
				JSONArray msgArray = JSON.parseArray(result);
				int len = msgArray.size();
				for (int i = 0; i < len; i++) {
					MsgInfo msg = JSON.parseObject(msgArray.getString(i), MsgInfo.class);
					tempList.add(msg);
				}
				mMsgInfoLists.addAll(tempList);

				// Example with mPageNum 10: a page of 10 shows load-more, while a page of 7 hides
				// it because no further page is expected.
				mCurrentPageNum = tempList.size();
				if (mCurrentPageNum < mPageNum) { // 如果返回值小于分页数10，不再继续加载更多
					mPullListView.hideLoadMore();
				} else if (mCurrentPageNum >= mPageNum) {
					mPullListView.showLoadMore();
				}
				if (mMsgInfoLists.size() > 0) {
					mNoDataTv.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
				} else {
					mNoDataTv.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}
				mMsgAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				if (!mIsRefresh) {
					dismissProgressDialog();
				} else {
					mPullListView.stopRefresh();
					mIsRefresh = false;
				}
				if (!mIsLoading) {
					dismissProgressDialog();
				} else {
					mPullListView.stopLoadMore();
					mIsLoading = false;
					// Undoes the increment from onLoadMore so the next attempt asks for the same
					// page again, e.g. a failed page 3 leaves mPage at 2.
					mPage--;
				}
			}
		}, "message-lists", objParam);
	}

	@Override
	public void onRefresh() {
		mIsRefresh = true;
		mPage = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// Ignored while a load is in flight, so repeated scroll triggers do not request pages
		// twice.
		if (!mIsLoading) {
			// 上一页返回满一页时才继续加载
			if (mPageNum == mCurrentPageNum) {
				mIsLoading = true;
				mPage++;
				initData();
			} else {
				// 没有更多数据
				mPullListView.stopLoadMore();
			}
		}
	}

}
