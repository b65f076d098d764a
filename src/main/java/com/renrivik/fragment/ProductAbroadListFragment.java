/*
 * Paged, pull-to-refresh list of abroad self-drive products filtered by the current city. initData
 * builds every request from mPage and mPageNum. Pulling down resets to page 1 and replaces the
 * list on success, reaching the last row asks for the next page when the previous one was full,
 * and refreshData clears everything and reloads at once. mIsRefresh and mIsLoading mark which kind
 * of request is in flight, deciding whether the dialog, the pull header or the footer shows
 * progress and whether a failure rolls mPage back.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

/**
 * Describe:出境自驾产品 
 */
public class ProductAbroadListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener{
	private PullToRefreshListView mPullListView ;
	private ArrayList<ProductInfo> mProductLists;
	private FooterView mFooterView ;
	private ListView mListView;
	private BaseListAdapter<ProductInfo> mProductAdapter;
	private int mPage = 1 ;
	/**
	 * Page size sent as pagesize; a reply with exactly this many rows means another page may
	 * exist.
	 */
	private int mPageNum = 10 ;
	/**
	 * Row count of the last successful page, compared with mPageNum in onLastItemVisible.
	 */
	private int mCurrentPageNum = 0 ;
	/**
	 * Set by pull-to-refresh until its reply arrives; on success the old rows are cleared just
	 * before the new page is appended.
	 */
	private boolean mIsRefresh = false ;
	/**
	 * Set while a load-more request is in flight so repeated last-item events do not start a
	 * second one.
	 */
	private boolean mIsLoading = false ;
	private DisplayImageOptions mLoadOptions ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_product_abroad_list,null) ;
		initViews(view) ;
		initEvents() ;
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same page name in onPause so Umeng counts the time spent
		// on this page.
		MobclickAgent.onPageStart("国外自驾");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("国外自驾");
	}

	@Override
	public void initViews(View view) {
		mLoadOptions = ((BaseActivity)getActivity()).configImageLoader(R.drawable.img_default);
		
		mProductLists = new ArrayList<ProductInfo>();
		mPullListView = (PullToRefreshListView)view.findViewById(R.id.product_group_abroad_list) ;
		mListView = mPullListView.getRefreshableView() ;
		mListView.setSelector(R.color.transparent);
		mFooterView = new FooterView(mContext) ;
		// The footer is added to the inner ListView and hidden; it only shows while a next page is
		// loading.
		mListView.addFooterView(mFooterView) ;
		mFooterView.hideFooterView() ;
		mProductAdapter = new BaseListAdapter<ProductInfo>(mContext, mProductLists, R.layout.group_list_item_view) {
			@Override
			public void getView(BaseViewHolder holder, ProductInfo t) {
				holder.setText(R.id.list_group_description, t.DepartureLoc + "出发");//出发城市
				holder.setText(R.id.list_group_title, t.ProductName);//产品名
				
				String temp = "¥"+ (int)t.ProductPrice + "起";
				SpannableString span = new SpannableString(temp);
				// Only the last character gets the 20 px size: "¥1299起" has length 6, so the span
				// covers index 5 to 6.
				span.setSpan(new AbsoluteSizeSpan(20), temp.length()-1, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				TextView priceTv = (TextView) holder.getView(R.id.list_group_price);
				priceTv.setText(span);
				holder.setImageView(mContext, R.id.list_group_img, t.ImageInfo,mLoadOptions,null);
			}
		};
		mPullListView.setAdapter(mProductAdapter);
	}


	@Override
	public void initEvents() {
		IntentUtil.setPullStyle(mPullListView);
		mPullListView.setOnRefreshListener(this);
		mPullListView.setOnLastItemVisibleListener(this);
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Looked up through the inner list's wrapped adapter, so positions match the rows
				// the list actually shows, footer included.
				ProductInfo product = (ProductInfo)mListView.getAdapter().getItem(position);
				// header and footer rows carry no product
				if (product == null) {
					return;
				}
				Bundle bundle = new Bundle() ;
				bundle.putString("productInfo", product.ProductID);
				IntentUtil.redirect(mContext,ProductDetailActivity.class,bundle) ;
			}
		});
		initData() ;
	} 
	
	/**
	 * 刷新数据
	 */
	public void refreshData(String cityName){
		// Unlike pull-to-refresh, rows are cleared right away, and with neither flag set initData
		// shows the dialog.
		mPage = 1 ;
		mProductLists.clear() ;
		mProductAdapter.notifyDataSetChanged() ;
		LogUtils.i("出境自驾产品刷新") ;
		initData() ;
	}
	
	/**
	 * 绑定数据
	 */
	private void initData(){
		JSONObject objParam = new JSONObject() ;
		// The dialog is only for a plain load; pull-to-refresh and load-more have their own
		// indicators.
		if(!mIsRefresh && !mIsLoading){
			showDialog();
		}
		objParam.put("page", mPage);
		objParam.put("pagesize", mPageNum);
		// Departure is the city name kept in BaseApplication.
		objParam.put("departure", BaseApplication.getInstance().getCityName());
		
		VolleyDelegate delegate = new VolleyDelegate() ;
 		delegate.addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				if(!mIsRefresh){
					dismissDialog();
				}else{
					mIsRefresh = false ;
					// Clearing here, only on success, keeps the old rows visible if the refresh
					// fails.
					mProductLists.clear() ;
					mPullListView.onRefreshComplete();
				}
				
				if(!mIsLoading){
					dismissDialog();
				}else{
					mFooterView.hideFooterView() ;
					mIsLoading = false ;
				}
				mIsLoading = false ;
				// The reply is an object whose "content" array holds the product rows.
				JSONObject resultObj = JSON.parseObject(result) ;
				ArrayList<ProductInfo> tempList = new ArrayList<ProductInfo>() ;  
				JSONArray routeArray = resultObj.getJSONArray("content");
				int len = routeArray.size() ;
				for (int i = 0; i < len; i++) {
					ProductInfo product = JSON.parseObject(routeArray.getString(i), ProductInfo.class) ;
					tempList.add(product) ;
				}
				mProductLists.addAll(tempList) ;
				mCurrentPageNum = tempList.size() ;
				mFooterView.hideFooterView() ;
				mProductAdapter.notifyDataSetChanged() ;
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg) ;
				if(!mIsRefresh){
					dismissDialog();
				}else{
					mIsRefresh = false ;
					mPullListView.onRefreshComplete();
				}
				
				if(!mIsLoading){
					dismissDialog();
				}else{
					mFooterView.hideFooterView() ;
					mIsLoading = false ;
					// For example, if page 2 fails, mPage returns to 1 so the next last-item event
					// requests page 2 again.
					mPage -= 1 ;//失败的页下次再取
				}
			}
		}, "route-abroad", objParam) ;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// mPage goes back to 1 and the flag makes the reply replace the list instead of appending
		// to it.
		mIsRefresh = true ;
		mPage = 1 ;
		initData() ;
	}

	@Override
	public void onLastItemVisible() {
		if(!mIsLoading){
			// A full previous page means more may follow: 10 rows move mPage from 1 to 2 and fetch
			// it, while 7 rows mean the end, so only the footer is hidden.
			if(mPageNum == mCurrentPageNum){
				mIsLoading = true ;
				mPage += 1 ;
				initData() ;
				mFooterView.showFooterView() ;
			}else{
				mFooterView.hideFooterView() ;
			}
		}
	}

}
