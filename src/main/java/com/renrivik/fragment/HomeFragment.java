/*
 * Home screen fragment: a product list whose header holds an auto-scrolling ad banner and four
 * category buttons. Creating the view wires the header and adapter first, then initEvents starts
 * two independent requests, one for banner ads and one for the first page of products. Further
 * products page in through the list's load-more callback, which compares the size of the last page
 * with mPageSize to decide whether to fetch again. mPage, mCurrentPageNum and mLoadMore carry that
 * state between the requests and their callbacks. Category button taps are only forwarded to the
 * host through IActionIndex.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.BaseApplication;
import com.renrivik.BaseFragment;
import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.activity.DestSearchListActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.activity.WebActivity;
import com.renrivik.adapter.ImagePageAdapter;
import com.renrivik.model.AdvModel;
import com.renrivik.model.NetError;
import com.renrivik.model.ProductInfo;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.BannerView;
import com.renrivik.view.LoadMoreListView;
import com.renrivik.view.bridge.ILoadMoreListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Describe:首页
 * 
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,ILoadMoreListener {
	
	private BannerView mBannerView; 
	private TextView mChinaTv,mAbroadTv,mGroundTv,mCustomTv;
	private LoadMoreListView mListView;
	private ArrayList<ProductInfo> mProductLists;
	private BaseListAdapter<ProductInfo> mAdapter;
	/**
	 * Number of products requested per page; a reply with exactly this many rows is taken to mean
	 * another page may exist.
	 */
	private int mPageSize = 10 ;
	/**
	 * One-based page number sent with the next product request; onLoadMore advances it and a
	 * failed load-more steps it back.
	 */
	private int mPage = 1 ;
	/**
	 * Row count of the most recent successful product page, read by onLoadMore.
	 */
	private int mCurrentPageNum;
	/**
	 * True while a load-more request is in flight, so its callbacks know to hide the list footer
	 * and, on failure, roll back mPage.
	 */
	private boolean mLoadMore = false ;
	private IActionIndex mActionIndex ;
	/**
	 * Banner ads parsed from the ad request; the banner pager reads them by position, so they must
	 * be filled before setBannerData runs.
	 */
	private ArrayList<AdvModel> mImgLists;
	private DisplayImageOptions mLoadOptions;
	private ImageView mDefaultImg ;

	/**
	 * 设置上部分按钮点击监听
	 * */
	public void setmActionIndex(IActionIndex mActionIndex) {
		// If this is never set, onClick ignores the category buttons.
		this.mActionIndex = mActionIndex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fra_home, container, false) ;
		initViews(view) ;
		initEvents() ;
		return view;
	}

	@Override
	public void initViews(View view) {
		
		mLoadOptions = ((BaseActivity)getActivity()).configImageLoader(R.drawable.img_default);
		
		mImgLists = new ArrayList<AdvModel>();
		mProductLists = new ArrayList<ProductInfo>();
		
		mListView = (LoadMoreListView)view.findViewById(R.id.home_list) ;
		
		// The header is inflated without a parent because ListView attaches it itself when it is
		// added as a header.
		View headView = LayoutInflater.from(mContext).inflate(R.layout.item_home_header_view, null);
		
		mBannerView = (BannerView) headView.findViewById(R.id.home_adv_bv) ;
		mChinaTv = (TextView)headView.findViewById(R.id.home_china_tv) ;
		mAbroadTv = (TextView)headView.findViewById(R.id.home_abroad_tv) ;
		mGroundTv = (TextView)headView.findViewById(R.id.home_ground_tv) ;
		mCustomTv = (TextView)headView.findViewById(R.id.home_custom_tv) ;
		mDefaultImg = (ImageView)headView.findViewById(R.id.fra_home_default_img);
		
		mAdapter = new BaseListAdapter<ProductInfo>(mContext, mProductLists, R.layout.item_home_list) {
			@Override
			public void getView(BaseViewHolder holder, ProductInfo t) {
				
				// The price is cast to int, so fractions are dropped: 1299.9 shows as "¥1299".
				holder.setText(R.id.item_home_list_price_tv, "¥"+(int)t.ProductPrice) ;//价格
				holder.setText(R.id.item_home_list_title_tv, t.ProductName) ;//标题
				holder.setText(R.id.item_home_list_location_tv, "出发城市："+t.DepartureLoc) ;//出发地
				final ImageView imageView = (ImageView)holder.getView(R.id.item_home_img) ;
				ImageLoader.getInstance().displayImage(t.ImageInfo.DefaultImageUrl, imageView,mLoadOptions);
			}
		};
		// The header is added before setAdapter, which older ListView versions require; adding it
		// afterwards throws there.
		mListView.addHeaderView(headView) ;
		mListView.setAdapter(mAdapter) ;
		mAdapter.notifyDataSetChanged() ;
	}



	@Override
	public void initEvents() {
		
		mChinaTv.setOnClickListener(this) ;
		mAbroadTv.setOnClickListener(this) ;
		mGroundTv.setOnClickListener(this) ;
		mCustomTv.setOnClickListener(this) ;
		mListView.setmLoadMoreListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position counts the header row, so the item is looked up through the list's own
				// wrapped adapter rather than mAdapter, whose indices would be off by one.
				ProductInfo product = (ProductInfo)mListView.getAdapter().getItem(position) ;
				// header and footer rows carry no product
				if (product == null) {
					return;
				}
				Bundle bundle = new Bundle() ;
				bundle.putString("productInfo", product.ProductID) ;
				IntentUtil.redirect(mContext, ProductDetailActivity.class, bundle) ;
			}
		});
		
		// Both requests start at once; only the banner request shows and dismisses the progress
		// dialog, so product rows may arrive before or after it closes.
		initAdvData() ;

		initProductData();
	}
	
	/**
	 * 初始化Banner
	 */
	private void initAdvData() {
		
		JSONObject objParam = new JSONObject() ;
		
		showDialog();
		
		VolleyDelegate delegate = new VolleyDelegate() ;
		delegate.addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissDialog();
				// The placeholder image is hidden on any successful reply, even an empty one,
				// while the banner is only built when at least one ad was parsed.
				mDefaultImg.setVisibility(View.GONE);
				// The reply is a bare JSON array; each element is serialized back to a string,
				// mapped onto AdvModel and appended to mImgLists.
				JSONArray arrays = JSON.parseArray(result);
				for(int i = 0 ; i < arrays.size(); i ++){
					mImgLists.add(JSON.parseObject(arrays.getString(i), AdvModel.class));
				}
				if(mImgLists.size() > 0){
					setBannerData();
				}
			}
			
			@Override
			public void onFail(NetError err) {
				dismissDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg) ;
			}
		}, "index-index", objParam);
	}
	
	/**
	 * 绑定产品数据
	 */
	private void initProductData(){
		JSONObject objParam = new JSONObject() ;
		objParam.put("page", mPage);
		objParam.put("pagesize", mPageSize);
		// Departure filters by the province name kept in BaseApplication.
		objParam.put("departure", BaseApplication.getInstance().getProvinceName());
		
		VolleyDelegate delegate = new VolleyDelegate() ;
		delegate.addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				// For a load-more request the flag is cleared and the footer hidden before
				// parsing; for the first page neither applies.
				if(mLoadMore){
					mLoadMore = false ;
					mListView.setFooterInvisible();
				}
				
				ArrayList<ProductInfo> tempList = new ArrayList<ProductInfo>() ;  
				JSONArray routeArray = JSON.parseArray(result);
				int len = routeArray.size() ;
				for (int i = 0; i < len; i++) {
					ProductInfo product = JSON.parseObject(routeArray.getString(i), ProductInfo.class) ;
					tempList.add(product) ;
				}
				mProductLists.addAll(tempList) ;
				// Kept for onLoadMore: 10 rows means try the next page, 6 rows means the list is
				// complete.
				mCurrentPageNum = tempList.size() ;
				mAdapter.notifyDataSetChanged() ;
			}
			
			@Override
			public void onFail(NetError err) {
				if(mLoadMore){
					mLoadMore = false ;
					// For example, if page 3 fails, mPage drops back to 2 and the next load-more
					// asks for page 3 again; mCurrentPageNum still holds the last full page, so
					// that retry is allowed.
					mPage-- ;//失败的页下次再取
					mListView.setFooterInvisible();
				}
				ToastUtils.showMessage(mContext, err.ErrorMsg) ;
			}
		}, "route-competitive",objParam);
	}
	
	/**
	 * 绑定Banner数据
	 */
	private void setBannerData(){
		int width = DeviceUtil.getWindowWidth(mContext) ;
		// The banner is half as tall as the screen is wide, e.g. 1080 px wide gives 540 px high.
		int height = (int)(width * 0.5) ;
		
		mBannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height)) ;
		ImagePageAdapter pageAdapter = new ImagePageAdapter() ;
		pageAdapter.setSize(mContext, mImgLists.size()) ;
		pageAdapter.addImagePageAdapterListener(new ImagePageAdapter.ImagePageAdapterListener() {
			
			@Override
			public void dispalyImage(ImageView banner, final int position) {
				
				// Called for each banner page; position indexes mImgLists, and the click listener
				// captures the same position.
				ImageLoader.getInstance().displayImage(mImgLists.get(position).picture, banner,mLoadOptions);
				banner.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle() ;
						// linkmode picks the target screen and keyword is its argument; any value
						// other than 1, 2 or 3 makes the tap do nothing.
						switch (mImgLists.get(position).linkmode) {
						case 1://内连接
							bundle.putString("productInfo", mImgLists.get(position).keyword) ;
							IntentUtil.redirect(mContext, ProductDetailActivity.class, bundle) ;
							break;
						case 2://目的地搜索
							bundle.putString("dest", mImgLists.get(position).keyword) ;
							IntentUtil.redirect(mContext, DestSearchListActivity.class, bundle) ;
							break;
						case 3://外链
							// The external-link case passes the whole AdvModel as a Serializable
							// extra rather than only its keyword.
							bundle.putSerializable("imgInfo", mImgLists.get(position)) ;
							IntentUtil.redirect(mContext, WebActivity.class, bundle) ;
							break;

						default:
							break;
						}
						
					}
				});
			}
		});
		mBannerView.setBannerAdapter(pageAdapter) ;
		// Auto-scroll starts only after the adapter and its page count are set.
		mBannerView.startAutoScroll() ;
	}
	
	@Override
	public void onClick(View v) {
		// Without a registered IActionIndex the four buttons do nothing; each view id maps to a
		// fixed product type code handed to the host.
		if(mActionIndex != null){
			switch (v.getId()) {
			//国内自驾
			case R.id.home_china_tv:
				mActionIndex.onProductClickListener(1);
				break;
			//出境自驾
			case R.id.home_abroad_tv:
				mActionIndex.onProductClickListener(3);
				break;
			//包车游
			case R.id.home_ground_tv:
				mActionIndex.onProductClickListener(2);
				break;
			//定制游
			case R.id.home_custom_tv:
				mActionIndex.onProductClickListener(4);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onLoadMore() {
		// A full last page suggests more data: if the previous page returned 10 rows, mPage goes
		// from 1 to 2 and a request starts; a shorter page only hides the footer.
		if (mCurrentPageNum == mPageSize) {
			mLoadMore = true;
			mPage++;
			initProductData();
		} else {
			mListView.setFooterInvisible();
		}
	}
	
	/**
	 * Implemented by the host to receive the product type code of the category button tapped on
	 * this screen.
	 */
	public interface IActionIndex {
		/**
		 * 首页产品类型点击事件
		 * 
		 * @param productType
		 *            产品类型
		 */
		void onProductClickListener(int productType);

	}
}
