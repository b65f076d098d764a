/*
 * Shows one product. It fetches the product's detail by id and fills the header, the price, the
 * tags, the highlight reasons and the departure-date line, then hosts three tab fragments
 * (profile, trip, questions) in one container. A RadioGroup switches the tabs, and a top bar
 * mirrors them once the page has scrolled past that RadioGroup. Both paths go through
 * onCheckedChanged, which records the visible tab in mCurrentFra. mProductInfo is the shared
 * state: the detail response replaces it, and the date picker, the collect toggle, sharing and
 * ordering later read and change it.
 */
package com.renrivik.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.fragment.DetailProfileFragment;
import com.renrivik.fragment.DetailQuestionFragment;
import com.renrivik.fragment.DetailTripFragment;
import com.renrivik.model.DayInfo;
import com.renrivik.model.NetError;
import com.renrivik.model.ProductInfo;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.util.encrypt.MD5Util;
import com.renrivik.view.HoverScrollView;
import com.renrivik.view.WordWrapLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 产品详情 Activity
 * 
 */
public class ProductDetailActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, HoverScrollView.OnScrollListener {
	/**
	 * The three tab buttons; their ids also serve as the tab keys stored in mCurrentFra.
	 */
	private RadioButton mProfileRB;
	private RadioButton mQuestionRB;
	private RadioButton mTripRB;

	/**
	 * Top-bar twins of the tabs, shown only while the RadioGroup is scrolled out of view; the
	 * estimate text maps to the question tab.
	 */
	private TextView mProfileTv;
	private TextView mTripTv;
	private TextView mEstimateTv;
	private WordWrapLayout mRouteLayout;
	private ImageView mAdImg;// 广告位图片
	private TextView mTitleTv;// 标题
	private TextView mDeptureCityTv;// 出发城市
	private TextView mEstimateCountTv;

	private TextView mServiceBtn;// 客服
	private TextView mOrderBtn;// 预定
	private LinearLayout mTopBarLayout;
	private HoverScrollView mHoverScroll;

	private TextView mFeeRequireTv;
	private TextView mOrderRequireTv;

	private TextView mCalendarPriceTv;
	private LinearLayout mHeartLayout;
	private RadioGroup mShowDetailRG;// 中间RG
	private LinearLayout mTipLayout;

	/**
	 * Tab fragments are created lazily on first selection and afterwards only shown or hidden, so
	 * each keeps its state while another tab is visible.
	 */
	private Fragment mProfileFra;
	private DetailTripFragment mTripFra;
	private Fragment mQuestionFra;// 问答

	private TextView mProductPrice;
	private FragmentManager mFraMan;
	/**
	 * One shared orange-red span, reused for the price and for the "full" marker on date lines.
	 */
	private ForegroundColorSpan mRedSpan;

	/**
	 * Starts as an empty object and is replaced wholesale when the detail request succeeds; click
	 * handlers read it, so they only see real data after that.
	 */
	private ProductInfo mProductInfo;
	/**
	 * Holds the product id, although the intent extra key is "productInfo".
	 */
	private String mProductId;
	/**
	 * Radio-button id of the tab currently shown; 0 until a tab has been selected.
	 */
	private int mCurrentFra;
	/**
	 * Kept as a field so the date list's item listener can dismiss the popup it belongs to.
	 */
	PopupWindow popupWindow;
	private View mDetailView;
	/**
	 * Tracks whether the top bar is already visible, so its highlight is reset only when the bar
	 * first appears.
	 */
	private boolean mIsShowTopView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 碎片由本页自己建立：重建时不恢复旧碎片，以免与新建的碎片叠在一起
		super.onCreate(null);
		setContentView(R.layout.activity_product_detail);
		setSecondImg(R.drawable.icon_share);
		// The id drives the detail request in initData and is not used again.
		mProductId = getIntent().getStringExtra("productInfo");
		mProductInfo = new ProductInfo();
		// Views must be looked up before initEvents, because initData's callback and the listeners
		// write to them.
		initViews();
		initEvents();
	}

	protected void initViews() {
		mRedSpan = new ForegroundColorSpan(Color.rgb(0xff, 0x4b, 0x06));
		mFraMan = getFragmentManager();
		mHoverScroll = (HoverScrollView) findViewById(R.id.detail_hover_scroll);
		mTitleTv = (TextView) findViewById(R.id.detail_title_tv);
		mDeptureCityTv = (TextView) findViewById(R.id.detail_depture_city_tv);
		mAdImg = (ImageView) findViewById(R.id.detail_ad_img);
		// Initial half-width height; the success callback later replaces it with a 0.5625 ratio,
		// e.g. 1080 px wide gives 607 px.
		mAdImg.setLayoutParams(new LinearLayout.LayoutParams(
				mScreenWidth, (int) (mScreenWidth * 0.5)));
		mShowDetailRG = (RadioGroup) findViewById(R.id.detail_show_info_rg);
		mTopBarLayout = (LinearLayout) findViewById(R.id.detail_top_bar_layout);
		mProfileTv = (TextView) findViewById(R.id.detail_top_profile_tv);
		mTripTv = (TextView) findViewById(R.id.detail_top_trip_tv);
		mEstimateTv = (TextView) findViewById(R.id.detail_top_estimate_tv);
		mProfileRB = (RadioButton) findViewById(R.id.detail_profile_rb);
		mQuestionRB = (RadioButton) findViewById(R.id.detail_question_rb);
		mTripRB = (RadioButton) findViewById(R.id.detail_trip_rb);
		mOrderBtn = (TextView) findViewById(R.id.detail_order_btn);
		mServiceBtn = (TextView) findViewById(R.id.detail_service_btn);
		mFeeRequireTv = (TextView) findViewById(R.id.detail_fee_require_tv);
		mOrderRequireTv = (TextView) findViewById(R.id.detail_order_require_tv);
		mEstimateCountTv = (TextView) findViewById(R.id.detail_estimate_tv);
		mProductPrice = (TextView) findViewById(R.id.detail_price_tv);
		mTipLayout = (LinearLayout) findViewById(R.id.tip_layout);
		mRouteLayout = (WordWrapLayout) findViewById(R.id.product_detail_route_layout);
		// Ten density-independent units of spacing between tag chips, e.g. 30 px on a density-3
		// screen.
		mRouteLayout.initChildHVSpacing(
				(int) (DeviceUtil.getWindowDensity(mContext) * 10),
				(int) (DeviceUtil.getWindowDensity(mContext) * 10));
		mHeartLayout = (LinearLayout) findViewById(R.id.product_detail_heart_layout);
		mCalendarPriceTv = (TextView) findViewById(R.id.detail_calendar_price_tv);
		mDetailView = findViewById(R.id.detail_product_view);
	}

	protected void initEvents() {
		// The request is only started here; its callback fills the views and adds the first
		// fragment later.
		initData();
		/********* 事件绑定 **************/
		mShowDetailRG.setOnCheckedChangeListener(this);
		mHoverScroll.setOnScrollListener(this);

		mProfileTv.setOnClickListener(this);
		mTripTv.setOnClickListener(this);
		mEstimateTv.setOnClickListener(this);
		mOrderBtn.setOnClickListener(this);
		mFeeRequireTv.setOnClickListener(this);
		mOrderRequireTv.setOnClickListener(this);
		mCalendarPriceTv.setOnClickListener(this);
		mServiceBtn.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("id", mProductId);
		showProgressDialog();

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// Replaces the empty placeholder; every later handler reads this parsed object.
				mProductInfo = JSON.parseObject(result, ProductInfo.class);

				/** 设置数据 */
				if (mProductInfo.IsCollect == true) { // 收藏
					setFirstImg(R.drawable.icon_collect_success);
				} else {
					setFirstImg(R.drawable.icon_collect_fail);
				}
				setTitleAndTipValue("产品详情",
						"产品编号:" + mProductInfo.ProductNo);
				mTitleTv.setText(mProductInfo.ProductName);// 标题
				mDeptureCityTv.setText("出发城市：" + mProductInfo.DepartureLoc);// 出发城市
				mAdImg.setLayoutParams(new LinearLayout.LayoutParams(
						DeviceUtil.getWindowWidth(mContext), (int)(DeviceUtil
								.getWindowWidth(mContext) * 0.5625)));// 广告位图片
				ImageLoader.getInstance().displayImage(
						mProductInfo.ImageInfo.DefaultImageUrl, mAdImg);
				mEstimateCountTv.setText("满意度：" + mProductInfo.EstimateCount);// 满意度

				// The cast drops decimals, e.g. 1999.5 becomes "¥1999/起". The last two characters
				// "/起" get size 30, and the rest, "¥1999" (indices 0 to 5), gets the red span.
				String temp = "¥" + (int) mProductInfo.ProductPrice + "/起";
				SpannableString span = new SpannableString(temp);
				span.setSpan(new AbsoluteSizeSpan(30), temp.length() - 2,
						temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(mRedSpan, 0, temp.length() - 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mProductPrice.setText(span);
				
				// Tags are comma separated, and empty pieces are skipped, so "a,,b" adds two
				// chips.
				String[] tags = mProductInfo.tags.split("\\,");
				int len = tags.length;
				
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view;
				for(int i = 0; i < len; i++){
					if(!"".equals(tags[i])){
						view = inflater.inflate(R.layout.item_text, null);
						TextView textView = (TextView) view.findViewById(R.id.item_text);
						textView.setText(tags[i]);
						mRouteLayout.addView(view);
					}
				}
				
				if(!"".equals(mProductInfo.lovereason) && mProductInfo.lovereason != null){
					// Reasons are separated by the literal "||hp||", e.g. "x||hp||y" adds two
					// rows; unlike tags, empty pieces are not filtered.
					String[] hearts = mProductInfo.lovereason.split("\\|\\|hp\\|\\|");
					len = hearts.length;
					
					for(int i = 0; i < len; i++){
						view = inflater.inflate(R.layout.item_heart_text, null);
						TextView textView = (TextView) view.findViewById(R.id.item_heart_text);
						textView.setText(hearts[i]);
						mHeartLayout.addView(view);
					}
				}
				// 开始时间特价

				if (mProductInfo.costmode == 1) {
					if (mProductInfo.dailys.size() > 0) {// 有团期
						DayInfo dayInfo = mProductInfo.dailys.get(0);
						String isFull = "";
						if (dayInfo.isfull == 1) {
							isFull = "(已满)";
						}
						String value = dayInfo.DateInfo + "  成人/"
								+ dayInfo.AdultPrice + "  儿童/"
								+ dayInfo.ChildPrice + isFull;
						SpannableString span1 = new SpannableString(value);
						if (dayInfo.isfull == 1) {
							// For "...(已满)" the range length-3 to length-1 (end exclusive) colours
							// just "已满", leaving both brackets plain.
							span1.setSpan(mRedSpan, value.length() - 3,
									value.length() - 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						mCalendarPriceTv.setText(span1);
						
						// Marks the first date as selected by default; the popup handler moves
						// this flag when the user picks another date.
						mProductInfo.dailys.get(0).isSelect = 1;
					} else {
						mCalendarPriceTv.setText("暂无团期");
					}
				} else if (mProductInfo.costmode == 2) {
					mCalendarPriceTv.setText(mProductInfo.modenote + " "
							+ (int) mProductInfo.adultcost + "/成人" + " "
							+ (int) mProductInfo.childcost + "/儿童");
				}

				// Added only after a successful load, since the profile fragment needs ProfileUrl;
				// on failure no tab content is shown.
				setDefaultFra();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "route-detail", objParam,false);
	}

	/**
	 * 设置默认 Fragment
	 */
	private void setDefaultFra() {
		// If this check reaches onCheckedChanged while mCurrentFra is still 0, that call already
		// adds the profile fragment, so the code below then only shows it.
		mProfileRB.setChecked(true);

		FragmentTransaction tra = mFraMan.beginTransaction();

		if (mProfileFra == null) {
			mProfileFra = new DetailProfileFragment();
			Bundle bundle = new Bundle();
			bundle.putString("profileUrl", mProductInfo.ProfileUrl);
			mProfileFra.setArguments(bundle);
			tra.add(R.id.detail_fragment_layout, mProfileFra);
		} else {
			tra.show(mProfileFra);
		}
		tra.commit();

		// Set after the transaction so later tab switches hide the profile fragment.
		mCurrentFra = R.id.detail_profile_rb;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One transaction per switch: show or add the new fragment, then hide the old one, and
		// commit together.
		FragmentTransaction tra = mFraMan.beginTransaction();
		switch (checkedId) {
		case R.id.detail_profile_rb:
			// Re-selecting the visible tab does nothing, which avoids adding a duplicate fragment
			// or hiding the visible one.
			if (mCurrentFra != R.id.detail_profile_rb) {
				if (mProfileFra == null) {
					mProfileFra = new DetailProfileFragment();
					Bundle bundle = new Bundle();
					bundle.putString("profileUrl", mProductInfo.ProfileUrl);
					mProfileFra.setArguments(bundle);
					tra.add(R.id.detail_fragment_layout, mProfileFra);
				} else {
					tra.show(mProfileFra);
				}
				// Must run before mCurrentFra is updated below, because it hides the fragment
				// recorded there.
				hideCurrentFra(tra);
				tra.commit();
			}
			break;
		case R.id.detail_trip_rb:
			if (mCurrentFra != R.id.detail_trip_rb) {
				if (mTripFra == null) {
					mTripFra = new DetailTripFragment();
					mTripFra.setProductInfo(mProductInfo);
					tra.add(R.id.detail_fragment_layout, mTripFra);
				} else {
					tra.show(mTripFra);
				}
				hideCurrentFra(tra);
				tra.commit();
			}
			break;
		case R.id.detail_question_rb:
			if (mCurrentFra != R.id.detail_question_rb) {
				if (mQuestionFra == null) {
					Bundle bundle = new Bundle();
					// The question fragment gets only the product id; the trip fragment above
					// receives the whole parsed object instead.
					bundle.putString("productId", mProductInfo.ProductID);
					mQuestionFra = new DetailQuestionFragment();
					mQuestionFra.setArguments(bundle);
					tra.add(R.id.detail_fragment_layout, mQuestionFra);
				} else {
					tra.show(mQuestionFra);
				}
				hideCurrentFra(tra);
				tra.commit();
			}

			break;
		}
		// Updated even when the tab did not change, and then the tip layout follows the new tab.
		mCurrentFra = checkedId;
		hideLayout();
	}

	/** 影藏当前显示的Fragment */
	private void hideCurrentFra(FragmentTransaction tra) {
		// With mCurrentFra still 0 no case matches and nothing is hidden.
		switch (mCurrentFra) {
		case R.id.detail_profile_rb:
			tra.hide(mProfileFra);
			break;
		case R.id.detail_trip_rb:
			tra.hide(mTripFra);
			break;
		case R.id.detail_question_rb:
			tra.hide(mQuestionFra);
			break;
		}
	}

	private void hideLayout() {
		// The tip layout is hidden only on the question tab.
		if (mCurrentFra == R.id.detail_question_rb) {
			mTipLayout.setVisibility(View.GONE);
		} else {
			mTipLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_calendar_price_tv:
			// The date picker opens only for per-date pricing with at least one date; otherwise
			// the tap does nothing.
			if (mProductInfo.costmode == 1) {
				if (mProductInfo.dailys.size() > 0) {// 有团期
					View view = findViewById(R.id.detail_bottom);  
					popupWindow = ToastUtils.showPopupWindow(mContext, view,
							mDetailView, mProductInfo.dailys,
							new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									DayInfo dayInfo = mProductInfo.dailys
											.get(position);
									String isFull = "";
									if (dayInfo.isfull == 1) {
										isFull = "(已满)";
									}
									String value = dayInfo.DateInfo
											+ "  成人/" + dayInfo.AdultPrice
											+ "  儿童/" + dayInfo.ChildPrice
											+ isFull;
									SpannableString span = new SpannableString(
											value);
									if (dayInfo.isfull == 1) {
										span.setSpan(mRedSpan,
												value.length() - 3,
												value.length() - 1,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
									mCalendarPriceTv.setText(span);

									// Clears every selection flag before setting the tapped one,
									// so at most one date is marked selected.
									int size = mProductInfo.dailys.size();
									for (int i = 0; i < size; i++) {
										mProductInfo.dailys.get(i).isSelect = 0;
									}
									mProductInfo.dailys.get(position).isSelect = 1;
									popupWindow.dismiss();
								}
							});
				}
			}
			break;

		// 费用须知
		case R.id.detail_fee_require_tv:
			Bundle bundle = new Bundle();
			bundle.putString("feeResquireUrl", mProductInfo.FeeDes);
			IntentUtil.redirect(mContext, FeeRequireActivity.class, bundle);
			break;
		// 预定须知
		case R.id.detail_order_require_tv:
			Bundle paramBundle = new Bundle();
			paramBundle.putString("orderResquireUrl", mProductInfo.TradeInfo);
			IntentUtil.redirect(mContext, OrderRequireActivity.class,
					paramBundle);
			break;

		// setChecked below routes through onCheckedChanged, which switches the fragment and
		// updates the tip layout for the new tab.
		case R.id.detail_top_profile_tv:
			resetBackgroud();
			hideLayout();

			mProfileTv.setBackgroundResource(R.color.detail_radio_color);
			mProfileTv.setTextColor(Color.WHITE);
			mProfileRB.setChecked(true);
			break;
		case R.id.detail_top_trip_tv:
			resetBackgroud();
			hideLayout();

			mTripTv.setBackgroundResource(R.color.detail_radio_color);
			mTripTv.setTextColor(Color.WHITE);
			mTripRB.setChecked(true);
			break;
		case R.id.detail_top_estimate_tv:
			resetBackgroud();
			hideLayout();

			mEstimateTv.setBackgroundResource(R.color.detail_radio_color);
			mEstimateTv.setTextColor(Color.WHITE);
			mQuestionRB.setChecked(true);
			break;
		// 客服
		case R.id.detail_service_btn:
			// An empty stored user id means not logged in. Login is started for result 1003, and
			// onActivityResult then opens the service screen.
			if ("".equals(ConfigUserUtils.getUserId(mContext))) {// 未登陆
				Bundle loginBun = new Bundle();
				loginBun.putInt("type", 1);
				IntentUtil
						.redirect(this, LoginActivity.class, loginBun, 1003);
			} else { // 已登陆
				loginEaseMob(ConfigUserUtils.getUserName(mContext));
			}
			break;
		// 预定
		case R.id.detail_order_btn:
			MobclickAgent.onEvent(mContext, "orderProduct");
			// Ordering with per-date pricing needs at least one date whose isfull is 0. For
			// example, dates flagged 1,1,0 stop at the third date and allow the order.
			if (mProductInfo.costmode == 1) {
				if (mProductInfo.dailys.size() > 0) {// 有团期
					int size = mProductInfo.dailys.size();
					boolean isAllFull = true;
					for (int i = 0; i < size; i++) {
						if (mProductInfo.dailys.get(i).isfull == 0) {
							isAllFull = false;
							break;
						}
					}
					if (isAllFull) {
						ToastUtils.showMessage(mContext, "团期全部已满");
					} else {
						CreateOrderActivity.setProductInfo(mContext,
								mProductInfo);
					}
				} else { // 无团期
					ToastUtils.showMessage(mContext, "暂无团期");
				}
			} else { // 没有时间，不用选择时间
				CreateOrderActivity.setProductInfo(mContext, mProductInfo);
			}
			break;
		}
	}

	private void loginEaseMob(String mobile) {
		// The chat account uses the user name as login and its MD5 digest as password.
		EMChatManager.getInstance().login(mobile,
				MD5Util.getEncryptDataByMD5(mobile), new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						IntentUtil.redirect(mContext,
								CustomServiceActivity.class);// 跳转到客户服务

						// Group and conversation loading is posted to the UI thread after the
						// service screen has been requested.
						runOnUiThread(new Runnable() {
							public void run() {
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						// The error toast is posted to the UI thread because it must be shown from
						// there.
						runOnUiThread(new Runnable() {
							public void run() {
								ToastUtils.showMessage(mContext, message);
							}
						});
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful return from the 1003 login request opens the service screen;
		// cancelling the login does nothing.
		if (requestCode == 1003 && resultCode == RESULT_OK) {
			IntentUtil.redirect(mContext, CustomServiceActivity.class);
		}
	}

	/************* 重置顶部头条背景 *****************/
	private void resetBackgroud() {
		mProfileTv.setTextColor(Color.BLACK);
		mTripTv.setTextColor(Color.BLACK);
		mEstimateTv.setTextColor(Color.BLACK);

		mProfileTv.setBackgroundResource(R.color.white);
		mTripTv.setBackgroundResource(R.color.white);
		mEstimateTv.setBackgroundResource(R.color.white);
	}

	@Override
	public void onScroll(int l, int t, int oldl, int oldt) {
		// The top bar appears once the scroll offset reaches the RadioGroup's top, e.g. y 600
		// shows it at t 600 and hides it at t 599.
		float height = mShowDetailRG.getY();
		if (t < height) {
			mTopBarLayout.setVisibility(View.GONE);
			mIsShowTopView = false;
		} else {
			mTopBarLayout.setVisibility(View.VISIBLE);
			// The highlight is repainted only when the bar changes from hidden to shown, matching
			// it to the tab in mCurrentFra.
			if (mIsShowTopView == false) {
				resetBackgroud();
				switch (mCurrentFra) {
				case R.id.detail_profile_rb:
					mProfileTv.setBackgroundResource(R.color.detail_radio_color);
					mProfileTv.setTextColor(Color.WHITE);
					break;
				case R.id.detail_trip_rb:
					mTripTv.setBackgroundResource(R.color.detail_radio_color);
					mTripTv.setTextColor(Color.WHITE);
					break;
				case R.id.detail_question_rb:
					mEstimateTv.setBackgroundResource(R.color.detail_radio_color);
					mEstimateTv.setTextColor(Color.WHITE);
					break;
				}
			}
			mIsShowTopView = true;
		}
	}

	@Override
	public void onFirstImgListener() {
		// Toggles between the two collection requests based on the last confirmed state, which
		// only the requests' success callbacks change.
		if (mProductInfo.IsCollect == true) {
			unCollectProduct();
		} else {
			collectProduct();
		}
	}

	@Override
	public void onSecondImgListener() {
		MobclickAgent.onEvent(mContext, "productShare");
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitleUrl("http://app.example:8085/wechat/index/detail?id=" + mProductInfo.ProductID);
		oks.setTitle(mProductInfo.ProductName);
		oks.setSilent(true);
		// Reasons are rejoined with ";" for the share text, e.g. "A||hp||B" becomes "A;B"; a null
		// value gives empty text.
		String[] hearts = mProductInfo.lovereason == null ? new String[0]
				: mProductInfo.lovereason.split("\\|\\|hp\\|\\|");
		int len = hearts.length;
		
		StringBuilder builder = new StringBuilder();
		for(int i =0 ; i < len; i++){
			if(i == 0){
				builder.append(hearts[i]);
			} else {
				builder.append(";"+hearts[i]);
			}
		}
		
		oks.setText(builder.toString());
		// Title link, link and site link all point to the product's detail page, built from
		// ProductID.
		oks.setImageUrl(mProductInfo.ImageInfo.DefaultImageUrl);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://app.example:8085/wechat/index/detail?id=" + mProductInfo.ProductID);
		oks.setVenueName(getResources().getString(R.string.app_name));
		oks.setVenueDescription("This is a beautiful place!");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://app.example:8085/wechat/index/detail?id=" + mProductInfo.ProductID);

		// 启动分享GUI
		oks.show(mContext);
	}

	/**
	 * 取消收藏
	 */
	private void unCollectProduct() {
		// The icon is switched before the request and switched back in onFail, so the icon can
		// differ from IsCollect while the request is pending.
		setFirstImg(R.drawable.icon_collect_fail);

		JSONObject objParam = new JSONObject();
		// Removal uses the CollectId returned by an earlier collect request, not the product id.
		objParam.put("id", mProductInfo.CollectId);

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				ToastUtils.showMessage(mContext, "取消收藏");
				mProductInfo.IsCollect = false;
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				setFirstImg(R.drawable.icon_collect_success);
			}
		}, "collection-route_remove", objParam);
	}

	/**
	 * 收藏
	 */
	private void collectProduct() {
		// Optimistic icon as in unCollectProduct. IsCollect and CollectId change only on success,
		// and the raw response body becomes CollectId.
		setFirstImg(R.drawable.icon_collect_success);

		JSONObject objParam = new JSONObject();
		objParam.put("id", mProductInfo.ProductID);

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				mProductInfo.IsCollect = true;
				mProductInfo.CollectId = result;
				ToastUtils.showMessage(mContext, "收藏成功");
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				setFirstImg(R.drawable.icon_collect_fail);
			}
		}, "collection-route_add", objParam);
	}
}
