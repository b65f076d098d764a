/*
 * Lists products from the "route-luodi" request, one page at a time, for the departure city held
 * by the application, with pull-to-refresh and loading on scroll to the end. The views, footer and
 * adapter are built in onCreateView. initEvents then wires the listeners and loads page 1. Every
 * load goes through initData. Callers first set mPage and either mIsRefresh or mIsLoading, and the
 * shared callback uses those flags to choose between clearing rows, ending the pull gesture and
 * hiding the footer. A row tap opens the product detail screen.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrivik.BaseActivity;
import com.renrivik.BaseApplication;
import com.renrivik.BaseFragment;
import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.model.NetError;
import com.renrivik.model.ProductInfo;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.LogUtils;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.FooterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ProductGroundListFragment extends BaseFragment implements
		OnRefreshListener<ListView>, OnLastItemVisibleListener {
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private ArrayList<ProductInfo> mProductLists;
	private FooterView mFooterView;
	private BaseListAdapter<ProductInfo> mProductAdapter;
	private DisplayImageOptions mLoadOptions;
	/**
	 * Page number sent with the request, starting at 1; lowered again when a next-page load fails.
	 */
	private int mPage = 1;
	/**
	 * Requested page size; a full page of this many items is what allows another page to be
	 * fetched.
	 */
	private int mPageNum = 10;
	/**
	 * Size of the last page received, 0 before any reply; onLastItemVisible compares it with
	 * mPageNum.
	 */
	private int mCurrentPageNum = 0;
	/**
	 * Set by onRefresh and cleared in both callbacks once the pull gesture is completed.
	 */
	private boolean mIsRefresh = false;
	/**
	 * Guards next-page loads; while it is set, further end-of-list events are ignored.
	 */
	private boolean mIsLoading = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_product_ground_list, null);
		initViews(view);
		initEvents();
		return view;
	}

	public void onResume() {
		super.onResume();
		// Opened here and closed in onPause with the same label, so the analytics page time covers
		// only the visible period.
		MobclickAgent.onPageStart("落地自驾");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("落地自驾");
	}

	public void initViews(View view) {
		mLoadOptions = ((BaseActivity) getActivity())
				.configImageLoader(R.drawable.img_default);
		mProductLists = new ArrayList<ProductInfo>();
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.product_group_ground_list);
		mListView = mPullListView.getRefreshableView();
		mListView.setSelector(R.color.transparent);
		mFooterView = new FooterView(mContext);
		// Added ahead of setAdapter, so the footer row is part of the wrapped adapter and returns
		// null from getItem.
		mListView.addFooterView(mFooterView);
		mFooterView.hideFooterView();
		mProductAdapter = new BaseListAdapter<ProductInfo>(mContext,
				mProductLists, R.layout.group_list_item_view) {

			@Override
			public void getView(BaseViewHolder holder, ProductInfo t) {
				holder.setText(R.id.list_group_description, t.DepartureLoc + "出发");
				holder.setText(R.id.list_group_title, t.ProductName);
				// Prices are shown as whole numbers: 458.9 becomes "¥458起".
				String temp = "¥" + (int) t.ProductPrice + "起";
				SpannableString span = new SpannableString(temp);
				// The span covers just the final character, so only the suffix is drawn at 20 px.
				span.setSpan(new AbsoluteSizeSpan(20), temp.length() - 1,
						temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TextView pText = (TextView) holder
						.getView(R.id.list_group_price);
				pText.setText(span);
				holder.setImageView(mContext, R.id.list_group_img,
						t.ImageInfo, mLoadOptions, null);
			}
		};
		mPullListView.setAdapter(mProductAdapter);
	}

	public void initEvents() {
		mPullListView.setOnRefreshListener(this);
		IntentUtil.setPullStyle(mPullListView);
		mPullListView.setOnLastItemVisibleListener(this);
		mPullListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The loading footer carries no product.
						if (mListView.getAdapter().getItem(position) == null) {
							return;
						}
						Bundle bundle = new Bundle();
						// Only the ID of the tapped product is handed on, under the key
						// "productInfo".
						bundle.putString(
								"productInfo",
								((ProductInfo) mListView.getAdapter().getItem(
										position)).ProductID);
						IntentUtil.redirect(mContext,
								ProductDetailActivity.class, bundle);
					}
				});
		// The initial load runs after the click, refresh and end-of-list listeners are attached.
		initData();
	}

	public void refreshData(String cityName) {
		mPage = 1;
		// Empties the list and shows that at once, then reloads from page 1.
		mProductLists.clear();
		mProductAdapter.notifyDataSetChanged();
		LogUtils.i("落地自驾产品刷新");
		initData();
	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		// The blocking dialog is used only when neither a pull nor a footer load already shows
		// progress.
		if (!mIsRefresh && !mIsLoading) {
			showDialog();
		}
		objParam.put("page", mPage);
		objParam.put("pagesize", mPageNum);
		objParam.put("departure", BaseApplication.getInstance()
				.getCityName());
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				// A refresh reply replaces the list: the old rows are removed here, and page 1 is
				// appended below.
				if (!mIsRefresh) {
					dismissDialog();
				} else {
					mProductLists.clear();
					mPullListView.onRefreshComplete();
					mIsRefresh = false;
				}
				if (!mIsLoading) {
					dismissDialog();
				} else {
					mFooterView.hideFooterView();
					mIsLoading = false;
				}
				mIsLoading = false;
				// Each element of the "content" array is parsed on its own into a ProductInfo,
				// then all are appended in one step.
				JSONObject resultObj = JSON.parseObject(result);
				ArrayList<ProductInfo> tempList = new ArrayList<ProductInfo>();
				JSONArray routeArray = resultObj.getJSONArray("content");
				int len = routeArray.size();
				for (int i = 0; i < len; i++) {
					ProductInfo product = JSON.parseObject(
							routeArray.getString(i), ProductInfo.class);
					tempList.add(product);
				}
				mProductLists.addAll(tempList);
				// With a page size of 10, a reply of 10 lets the next scroll to the end fetch
				// another page, while 6 ends paging.
				mCurrentPageNum = tempList.size();
				mFooterView.hideFooterView();
				mProductAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				if (!mIsRefresh) {
					dismissDialog();
				} else {
					// On a failed refresh the existing rows remain; only the pull indicator is
					// closed.
					mPullListView.onRefreshComplete();
					mIsRefresh = false;
				}
				if (!mIsLoading) {
					dismissDialog();
				} else {
					mFooterView.hideFooterView();
					mIsLoading = false;
					// The failed page is asked for again at the next scroll to the end.
					mPage -= 1;
				}
			}
		}, "route-luodi", objParam);

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		mPage = 1;
		initData();
	}

	@Override
	public void onLastItemVisible() {
		// A pending next-page load blocks new ones until its callback clears the flag.
		if (!mIsLoading) {
			if (mPageNum == mCurrentPageNum) {
				// Marked before the request so initData skips the dialog; the page number moves
				// on, for example from 3 to 4.
				mIsLoading = true;
				mPage += 1;
				initData();
				mFooterView.showFooterView();
			} else {
				// The last page was short, so nothing more is requested.
				mFooterView.hideFooterView();
			}
		}
	}
}
