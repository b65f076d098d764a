/*
 * Lists route products for a destination and start city. Results are paged from route-search ten
 * at a time, with pull-to-refresh from the top and the next page fetched when the last row shows.
 * Every load goes through initData, which sends the current mPage, mDestValue and mStartCity; the
 * mIsRefresh and mIsLoading flags tell its callbacks whether to clear the list, end the pull
 * animation or hide the footer. A search bar with a SearchFragment overlay can change the
 * destination and SelectProvinceActivity can change the start city; both reload from page 1.
 */
package com.renrivik.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrivik.BaseActivity;
import com.renrivik.BaseApplication;
import com.renrivik.R;
import com.renrivik.adapter.DestSearchListAdapter;
import com.renrivik.fragment.SearchFragment;
import com.renrivik.model.NetError;
import com.renrivik.model.ProductInfo;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.FooterView;
import com.renrivik.view.HomeSearchMenuView;
import com.renrivik.view.bridge.ISearchEditChanged;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 目的地搜索结果界面
 */
public class DestSearchListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener, View.OnTouchListener,
        TextWatcher {

    /**
     * Request code for SelectProvinceActivity, matched in onActivityResult.
     */
    private static final int REQUEST_PROVINCE = 1001;

    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout mNoDataLayout;
    private HomeSearchMenuView mSearchView;
    private View mTouchView;
    private FragmentManager mFraMan;
    private Fragment mSearchFra;
    private ListView mListView;
    private DestSearchListAdapter mProductAdapter;
    private FooterView mFooterView;
    private ISearchEditChanged mSearchEditChanged;

    /**
     * The start city that the title bar shows, sent as the departure.
     */
    private String mStartCity;
    /**
     * Backs mProductAdapter; it is cleared and added to in place, never replaced.
     */
    private ArrayList<ProductInfo> mProductList;
    private String mDestValue;
    /**
     * Next page to request, starting at 1; loadMoreData advances it, and refreshes and destination
     * or city changes set it back to 1.
     */
    private int mPage = 1;
    /**
     * Sent as pagesize; a page that returns exactly this many rows is taken to mean more may
     * follow.
     */
    private int mPageNum = 10;
    /**
     * Row count of the last page received, which loadMoreData compares with mPageNum.
     */
    private int mCurrentPageNum = 0;
    /**
     * Set by a pull-to-refresh until its response arrives; the callback then replaces the rows
     * instead of appending to them.
     */
    private boolean mIsRefresh = false;
    /**
     * Set while a next page is being fetched; it blocks further loads from onLastItemVisible.
     */
    private boolean mIsLoading = false;

    private DisplayImageOptions mLoadOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 碎片由本页自己建立：重建时不恢复旧碎片，以免与新建的碎片叠在一起
        super.onCreate(null);
        setContentView(R.layout.activity_dest_search_list);
        mProductList = new ArrayList<ProductInfo>();
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setSearchFragment();
        mLoadOptions = configImageLoader(R.drawable.img_default);
        mDestValue = getIntent().getStringExtra("dest");
        mSearchView = (HomeSearchMenuView) findViewById(R.id.dest_list_search_view);
        mTouchView = findViewById(R.id.dest_list_touch_view);
        setTitleAndTipValue(mDestValue);
        setSecondImg(R.drawable.icon_search);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.dest_search_product_list);
        mFooterView = new FooterView(this);
        mNoDataLayout = (LinearLayout) findViewById(R.id.dest_search_no_data_layout);
        // The application's current city becomes both the start city shown in the title bar and
        // the departure sent with requests.
        setStartCity(mStartCity = BaseApplication.getInstance().getCityName(), R.drawable.icon_arr_down);
    }

    @Override
    protected void initEvents() {
        mListView = mPullToRefreshListView.getRefreshableView();
        mProductAdapter = new DestSearchListAdapter(mContext, mProductList, mLoadOptions);
        mListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnLastItemVisibleListener(this);
        IntentUtil.setPullStyle(mPullToRefreshListView);
        // Only pulling from the top is enabled; further pages come from onLastItemVisible rather
        // than from a pull at the end.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mTouchView.setOnTouchListener(this);
        setSearchEtListener(this);
        // The footer is added before setAdapter, which older Android versions require, and stays
        // hidden until a next page is requested.
        mListView.addFooterView(mFooterView);
        mFooterView.hideFooterView();
        mListView.setSelector(R.color.transparent);
        mListView.setAdapter(mProductAdapter);
        initData();
    }

    /**
     * Replaces the destination, then reloads from page 1.
     */
    public void setDestination(String dest) {
        mProductList.clear();
        mDestValue = dest;
        mPage = 1;
        initData();
    }

    private void initData() {
        JSONObject paramJson = new JSONObject();
        paramJson.put("page", mPage);
        paramJson.put("pagesize", mPageNum);
        paramJson.put("destination", mDestValue);
        paramJson.put("departure", mStartCity);
        // The progress dialog shows only for plain loads; a refresh has the pull header and a next
        // page has the footer instead.
        if (!mIsLoading && !mIsRefresh) {
            showProgressDialog();
        }
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                // 取消进度条
                if (mIsLoading) {
                    mIsLoading = false;
                } else {
                    dismissProgressDialog();
                }
                // A refresh drops the old rows only here, after the new page has arrived, so the
                // list stays filled during the pull.
                if (mIsRefresh) {
                    mIsRefresh = false;
                    mProductList.clear();
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    dismissProgressDialog();
                }

                // Each array element is parsed as a ProductInfo; an empty array adds nothing and
                // sets mCurrentPageNum to 0.
                JSONArray resultArr = JSON.parseArray(result);
                ArrayList<ProductInfo> tempList = new ArrayList<ProductInfo>();
                int len = resultArr.size();
                for (int i = 0; i < len; i++) {
                    ProductInfo product = JSON.parseObject(
                            resultArr.getString(i), ProductInfo.class);
                    tempList.add(product);
                }
                mProductList.addAll(tempList);
                // With pagesize 10, a page of 10 rows lets the next scroll to the end ask for the
                // following page, while a page of 7 ends paging.
                mCurrentPageNum = tempList.size();
                mFooterView.hideFooterView();
                // The empty view replaces the list only when no rows are held at all, for example
                // when page 1 comes back empty.
                if (mProductList.size() > 0) {
                    mNoDataLayout.setVisibility(View.GONE);
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                    mProductAdapter.notifyDataSetChanged();
                } else {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mPullToRefreshListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(NetError err) {
                // 取消进度条
                if (mIsLoading) {
                    mIsLoading = false;
                    // The failed page is asked for again at the next scroll to the end.
                    mPage--;
                    mFooterView.hideFooterView();
                } else {
                    dismissProgressDialog();
                }
                // A failed refresh still clears the rows it was meant to replace, and tells the list.
                if (mIsRefresh) {
                    mIsRefresh = false;
                    mProductList.clear();
                    mProductAdapter.notifyDataSetChanged();
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    dismissProgressDialog();
                }
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "route-search", paramJson, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The loading footer carries no product.
        if (mListView.getAdapter().getItem(position) == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Only the ProductID goes under the productInfo key, not the whole product.
        bundle.putSerializable("productInfo",
                ((ProductInfo) mListView.getAdapter().getItem(position)).ProductID);
        IntentUtil.redirect(mContext, ProductDetailActivity.class, bundle);
    }

    private void loadMoreData() {
        // A further page is requested only when the last one was full; a short page means the end
        // has been reached.
        if (mPageNum == mCurrentPageNum) {
            mPage++;
            // mIsLoading is set before initData, so initData skips the progress dialog and its
            // callbacks know to clear the flag.
            mIsLoading = true;
            initData();
            mFooterView.showFooterView();
        } else {
            mFooterView.hideFooterView();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts at page 1 with mIsRefresh set; the old rows stay until the response replaces
        // them.
        mIsRefresh = true;
        mPage = 1;
        mNoDataLayout.setVisibility(View.GONE);
        initData();
    }

    @Override
    public void onLastItemVisible() {
        // Without this check, repeated calls during a load would each advance mPage and skip
        // pages.
        if (!mIsLoading) {
            loadMoreData();
        }
    }

    /**
     * Receives the search box's text changes forwarded by the TextWatcher methods below; while it
     * is null, those changes are dropped.
     */
    public void setSearchEditChanged(ISearchEditChanged mSearchEditChanged) {
        this.mSearchEditChanged = mSearchEditChanged;
    }

    @Override
    public void onSearchDelete() {
        super.onSearchDelete();
        // Ignored while mSearchView.isMoving is set, so opening and closing do not overlap.
        if (mSearchView.isMoving) {
            return;
        }
        hideDeleteImg();
        if (mSearchView.isShow()) {
            mSearchView.dismiss();
        }
        closeSearchBar();
    }

    @Override
    public void onSecondImgListener() {
        super.onSecondImgListener();
        if (mSearchView.isMoving) {
            return;
        }
        if (!mSearchView.isShow()) {
            mSearchView.show();
        }
        setSearchEtValue(mDestValue);
        showDeleteImg();
        showSearchBar();
        showKeyBoard();
        setSearchFragment();
    }

    private void setSearchFragment() {
        mFraMan = getFragmentManager();
        FragmentTransaction tra = mFraMan.beginTransaction();
        // mSearchFra is created once per activity and later calls only show it, so its classType 3
        // and startcity arguments keep the values they had when it was created.
        if (mSearchFra == null) {
            mSearchFra = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("classType", 3);
            bundle.putString("startcity", mStartCity);
            mSearchFra.setArguments(bundle);
            tra.add(R.id.dest_list_search_view, mSearchFra);
        } else {
            tra.show(mSearchFra);
        }
        tra.commit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (mSearchEditChanged != null) {
            // beforeTextChanged has no before argument, so 0 goes in that slot and the length
            // about to change goes in count.
            mSearchEditChanged.onEditChanged(s, start, 0, count);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mSearchEditChanged != null) {
            mSearchEditChanged.onEditChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        System.out.println();
    }

    @Override
    public void onSelectCity() {
        IntentUtil.redirect(this, SelectProvinceActivity.class,
                REQUEST_PROVINCE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_PROVINCE && resultCode == RESULT_OK) {
            // The chosen province becomes this screen's start city, is saved on the application,
            // and the list reloads from page 1.
            mStartCity = intent.getStringExtra("province");
            BaseApplication.getInstance().setCity(mStartCity);
            setStartCity(mStartCity, R.drawable.icon_arr_down);
            mProductList.clear();
            mProductAdapter.notifyDataSetChanged();
            mPage = 1;
            initData();
        }
    }

    public void hideSearchFragment(String dest) {
        onSearchDelete();
        mDestValue = dest;
        setTitleAndTipValue(dest);
        setSearchEtValue(mDestValue);
        mPage = 1;
        // The rows are cleared and the adapter is told before the request, so old results
        // disappear at once.
        mProductList.clear();
        mProductAdapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch view consumes every touch on it, so taps there do not fall through to the
        // views beneath.
        boolean consume = false;
        switch (v.getId()) {
            case R.id.dest_list_touch_view:
                consume = true;
                break;
        }
        return consume;
    }
}
