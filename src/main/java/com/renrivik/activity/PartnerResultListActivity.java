/*
 * Shows a paged, pull-to-refresh list of partner search results for the keyword passed in the
 * launching intent, fetching each page with the "trip-index" request. initData builds that request
 * from the shared page fields and serves the first load, pull-to-refresh and load-more alike. The
 * flags mIsRefresh and isLoadMore tell the shared callback which of these started the request, so
 * it knows whether to clear the list, stop the refresh header or hide the footer. Tapping a row
 * opens the partner detail screen with that row's event id.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.adapter.PartnerListAdapter;
import com.renrivik.model.NetError;
import com.renrivik.model.PartnerInfo;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.FooterView;

import java.util.ArrayList;

public class PartnerResultListActivity extends BaseActivity implements
        OnItemClickListener, OnRefreshListener<ListView>,
        OnLastItemVisibleListener {

    private ListView mListView;
    private PartnerListAdapter mPartnerAdapter;
    private ArrayList<PartnerInfo> mPartnerLists;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * 1-based page sent in the next request; reset to 1 on refresh, advanced on load-more and
     * moved back when a request fails.
     */
    private int mPage = 1;
    /**
     * Sent as "pagesize"; a response holding exactly this many rows is taken to mean another page
     * may follow.
     */
    private int mPageNum = 10;
    private FooterView mFooterView;
    /**
     * Row count of the last successful response, compared with mPageNum in onLastItemVisible; it
     * starts at 0, so no load-more can start before the first page arrives.
     */
    private int mCurrentNum;
    private boolean mIsRefresh = false;
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fra_search_partner);
        initViews();
        initEvents();

    }
    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("keyword");
        setTitleAndTipValue(title);
        mPartnerLists = new ArrayList<PartnerInfo>();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.partner_list);
        mListView = mPullRefreshListView.getRefreshableView();
        mPartnerAdapter = new PartnerListAdapter(mContext, mPartnerLists,configImageLoader(R.drawable.user_head_default),configImageLoader(R.drawable.img_default));
    }

    @Override
    protected void initEvents() {
        // The first request goes out here with both flags false, so it shows the blocking progress
        // dialog.
        initData();
        mPullRefreshListView.setOnRefreshListener(this);
        IntentUtil.setPullStyle(mPullRefreshListView);
        mPullRefreshListView.setOnLastItemVisibleListener(this);
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        mFooterView = new FooterView(mContext);
        // The footer is added as a non-selectable view before setAdapter and stays hidden until a
        // load-more is running.
        mListView.addFooterView(mFooterView, null, false);
        mFooterView.hideFooterView();
        mListView.setAdapter(mPartnerAdapter);

    }

    private void initData() {
        JSONObject objParam = new JSONObject();
        objParam.put("page", mPage);
        objParam.put("pagesize", mPageNum);
        objParam.put("member_id", "");
        objParam.put("keyword", this.getIntent().getExtras().getString("keyword"));
        // Only the first load blocks with a dialog; refresh and load-more show progress in the
        // header or footer.
        if (!mIsRefresh && !isLoadMore) {
			showProgressDialog();
		}
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                if (!mIsRefresh) {
                    dismissProgressDialog();
                } else {
                    mIsRefresh = false;
                    // The list is cleared only once the new page has arrived, so a failed refresh
                    // keeps the old rows on screen.
                    mPartnerLists.clear();
                    mPullRefreshListView.onRefreshComplete();
                }
                if (!isLoadMore) {
                    dismissProgressDialog();
                } else {
                    mFooterView.hideFooterView();
                    isLoadMore=false;

                }

                isLoadMore = false;
                JSONArray array = JSON.parseArray(result);
                int len = array.size();
                // For example, with pagesize 10 and 7 rows returned, the next last-item event
                // hides the footer instead of asking for another page.
                mCurrentNum = len;
                for (int i = 0; i < len; i++) {
                    // Each element is turned back into a string and bound to PartnerInfo, and new
                    // rows are appended after the rows already loaded.
                    mPartnerLists.add(JSON.parseObject(array.getString(i),
                            PartnerInfo.class));
                }
                mPartnerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                if (!mIsRefresh) {
                    dismissProgressDialog();
                } else {
                    mIsRefresh = false;
                    // The old rows stay, so the page count goes back to the pages they fill.
                    mPage = (mPartnerLists.size() + mPageNum - 1) / mPageNum;
                    mPullRefreshListView.onRefreshComplete();
                }
                if (!isLoadMore) {
                    dismissProgressDialog();
                } else {
                    mFooterView.hideFooterView();
                    isLoadMore=false;
                    // The failed page is asked for again on the next load-more.
                    mPage--;

                }
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "trip-index", objParam);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Bundle bundle=new Bundle();
        // The ListView's own adapter wraps the added footer, so reading the item through it keeps
        // positions aligned; only the EventId is passed on, under "partnerInfo".
        bundle.putSerializable("partnerInfo", ((PartnerInfo)mListView.getAdapter().getItem(position)).EventId);
        IntentUtil.redirect(mContext, PartnerDetailActivity.class, bundle);

    }
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A refresh restarts at page 1; the old rows are dropped in onSuccess, not here.
            mPage = 1;
            mIsRefresh = true;
            initData();

    }
    @Override
    public void onLastItemVisible() {
        // Only load the next page when the last one came back full
        if (!isLoadMore) {
            if (mPageNum == mCurrentNum) {
                isLoadMore = true;
                // The page is advanced before the request so that initData sends the new number;
                // onFail moves it back.
                mPage++;
                initData();
                mFooterView.showFooterView();
            } else {
                mFooterView.hideFooterView();
            }
        }
    }


}
