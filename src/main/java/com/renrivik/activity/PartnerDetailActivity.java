/*
 * Shows one trip-partner posting. Creation starts two requests: "trip-detail" fills the header,
 * images, route tags and collect icon, and "trip-commentlist" fills the comment list. mPartnerInfo
 * begins as an empty object and is replaced only when the detail request succeeds, so the collect
 * toggle, image viewer, user link and comment submit all read whatever it holds when tapped. A
 * bottom input panel sends either a top-level comment or a reply to a tapped comment; after a
 * successful send the list is cleared and page 1 is fetched again. The collect icon switches
 * before its request returns and switches back if the request fails.
 */
package com.renrivik.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.adapter.PartnerEstimateAdapter;
import com.renrivik.model.EstimateInfo;
import com.renrivik.model.NetError;
import com.renrivik.model.PartnerInfo;
import com.renrivik.model.response.DestInfoRes;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.TimeUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.BoderCircleImage;
import com.renrivik.view.ClearableEditText;
import com.renrivik.view.FullListView;
import com.renrivik.view.WordWrapLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as the adapter's reply listener and as the single click handler for every tappable view on
 * the page.
 */
public class PartnerDetailActivity extends BaseActivity implements
		PartnerEstimateAdapter.IReplyListener, View.OnClickListener {

	/**
	 * Starts as a non-null placeholder. The detail response replaces it, and the collect callbacks
	 * later change its IsCollect and CollectId.
	 */
	private PartnerInfo mPartnerInfo;

	private ImageView mOneImage, mTwoImage, mThreeImage;

	/**
	 * One square size is shared by all three thumbnails; the side length is computed in initViews.
	 */
	private LinearLayout.LayoutParams mParam;

	private LinearLayout mImgLayout, mEstimateLayout;

	private BoderCircleImage mUserHeadImg;

	private FullListView mListView;

	private TextView mBrowseCountTv, mEstimateCountTv, mLocationTv,
			mUserNameTv, mEstimateTv, mSendEstimateInfoTv, mShowTimeTv,
			mEventContentTv, mNoDataTv;

	private ImageView mSexImg;

	private WordWrapLayout mRouteLayout;

	/**
	 * Backing list handed to mEstimateAdapter. The list callback appends to it and a successful
	 * submit clears it, so the adapter must be notified after either change.
	 */
	private ArrayList<EstimateInfo> mEstimateLists;

	private PartnerEstimateAdapter mEstimateAdapter;

	private ClearableEditText mEstimateContentEt;

	/**
	 * Target of a reply. Null means a top-level comment, which is sent with comment_id 0.
	 */
	private EstimateInfo mAnswerEstimateInfo;

	/**
	 * Read from the intent extra "partnerInfo". It is sent as "id" for the detail request and as
	 * "trip_id" for the comment list.
	 */
	private String mPartnerId;

	/**
	 * No method here changes this value, so every list request, including the reload after
	 * posting, asks for page 1 with mPageNum (10) items.
	 */
	private int mPage = 1;

	private int mPageNum = 10;
	
	/**
	 * True while the input panel is open, so onBackPressed can close the panel instead of leaving
	 * the screen.
	 */
	private boolean mIsShowEstimate = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partner_detail);
		setTitleAndTipValue("寻伴详情");
		setFirstImg(R.drawable.icon_collect_fail);
		setSecondImg(R.drawable.icon_share);
		// The list must exist before initEvents wraps it in the adapter.
		mEstimateLists = new ArrayList<EstimateInfo>();
		mPartnerId = getIntent().getStringExtra("partnerInfo");
		// Gives click handlers a non-null object to read until the detail response arrives.
		mPartnerInfo = new PartnerInfo();
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		int width = DeviceUtil.getWindowWidth(mContext);
		// Window width minus 50 dp of gaps, split into three. For example, a 1080 px window at
		// density 3 gives (1080 - 150) / 3 = 310 px per square.
		width = (int) ((width - 50 * DeviceUtil.getWindowDensity(mContext)) / 3);
		mParam = new LinearLayout.LayoutParams(width, width);
		// This left margin is 10 raw pixels, not scaled by density.
		mParam.setMargins(10, 0, 0, 0);
		mUserHeadImg = (BoderCircleImage) findViewById(R.id.partner_detail_user_head_img);
		mOneImage = (ImageView) findViewById(R.id.partner_detail_one_image);
		mTwoImage = (ImageView) findViewById(R.id.partner_detail_two_image);
		mThreeImage = (ImageView) findViewById(R.id.partner_detail_three_image);
		mImgLayout = (LinearLayout) findViewById(R.id.partner_detail_images_layout);
		mBrowseCountTv = (TextView) findViewById(R.id.partner_detail_browse_count_tv);
		mEstimateCountTv = (TextView) findViewById(R.id.partner_detail_estimate_count_tv);
		mLocationTv = (TextView) findViewById(R.id.partner_detail_user_location_tv);
		mUserNameTv = (TextView) findViewById(R.id.partner_detail_user_nick_name_tv);
		mEventContentTv = (TextView) findViewById(R.id.partner_detail_event_content_tv);
		mListView = (FullListView) findViewById(R.id.partner_detail_list);
		mEstimateLayout = (LinearLayout) findViewById(R.id.partner_detail_estimate_layout);
		mEstimateTv = (TextView) findViewById(R.id.partner_detail_estimate_tv);
		mEstimateContentEt = (ClearableEditText) findViewById(R.id.partner_detail_estimate_content_et);
		mSendEstimateInfoTv = (TextView) findViewById(R.id.partiner_detail_send_content_tv);
		mShowTimeTv = (TextView) findViewById(R.id.partner_detail_show_time_tv);
		mNoDataTv = (TextView) findViewById(R.id.partner_estimate_no_data_tip);
		mRouteLayout = (WordWrapLayout) findViewById(R.id.partner_detail_route_layout);
		mSexImg = (ImageView)findViewById(R.id.partner_detail_user_sex_img);
	}

	@Override
	protected void initEvents() {
		mOneImage.setLayoutParams(mParam);
		mTwoImage.setLayoutParams(mParam);
		mThreeImage.setLayoutParams(mParam);
		mOneImage.setOnClickListener(this);
		mTwoImage.setOnClickListener(this);
		mThreeImage.setOnClickListener(this);
		mEstimateTv.setOnClickListener(this);
		mSendEstimateInfoTv.setOnClickListener(this);
		mUserHeadImg.setOnClickListener(this);
		mUserNameTv.setOnClickListener(this);
		// Both network requests start from here. Each one updates views only from its own
		// callback.
		initEstimateList();
		initCollectInfo();
		mEstimateAdapter = new PartnerEstimateAdapter(mContext, mEstimateLists);
		mEstimateAdapter.setmReplyListener(this);
		mListView.setAdapter(mEstimateAdapter);
	}

	/**
	 * Loads the posting under a progress dialog, which both callbacks dismiss.
	 */
	private void initCollectInfo() {
		JSONObject objParam = new JSONObject();
		objParam.put("id", mPartnerId);
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				mPartnerInfo = JSON
						.parseObject(result, PartnerInfo.class);
				// Sets the collect icon from the server's flag so onFirstImgListener toggles in
				// the right direction.
				if (mPartnerInfo.IsCollect) {
					setFirstImg(R.drawable.icon_collect_success);
				} else {
					setFirstImg(R.drawable.icon_collect_fail);
				}

				ImageLoader.getInstance().displayImage(
						mPartnerInfo.UserInfo.HeadImg, mUserHeadImg,
						configImageLoader(R.drawable.user_head_default));

				// Each ImgList size from 0 to 3 has its own branch. Unused slots become INVISIBLE
				// rather than GONE, so the filled thumbnails keep their fixed positions. An empty
				// list hides the whole image row.
				if (mPartnerInfo.ImgList.size() == 0) {
					mImgLayout.setVisibility(View.GONE);
					mOneImage.setVisibility(View.INVISIBLE);
					mTwoImage.setVisibility(View.INVISIBLE);
					mThreeImage.setVisibility(View.INVISIBLE);
				} else if (mPartnerInfo.ImgList.size() == 1) {
					mImgLayout.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							mPartnerInfo.ImgList.get(0).DefaultImageUrl,
							mOneImage);
					mTwoImage.setVisibility(View.INVISIBLE);
					mThreeImage.setVisibility(View.INVISIBLE);
				} else if (mPartnerInfo.ImgList.size() == 2) {
					mImgLayout.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							mPartnerInfo.ImgList.get(0).DefaultImageUrl,
							mOneImage);
					ImageLoader.getInstance().displayImage(
							mPartnerInfo.ImgList.get(1).DefaultImageUrl,
							mTwoImage);
					mThreeImage.setVisibility(View.INVISIBLE);
				} else if (mPartnerInfo.ImgList.size() == 3) {
					mImgLayout.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							mPartnerInfo.ImgList.get(0).DefaultImageUrl,
							mOneImage);
					ImageLoader.getInstance().displayImage(
							mPartnerInfo.ImgList.get(1).DefaultImageUrl,
							mTwoImage);
					ImageLoader.getInstance().displayImage(
							mPartnerInfo.ImgList.get(2).DefaultImageUrl,
							mThreeImage);
				}
				// A null UserSex hides the icon. "女" and "男" pick the matching drawable, and any
				// other value leaves the icon visible with its current image.
				if(mPartnerInfo.UserInfo.UserSex == null){
					mSexImg.setVisibility(View.GONE);
				} else {
					mSexImg.setVisibility(View.VISIBLE);
					if("女".equals(mPartnerInfo.UserInfo.UserSex)){
						mSexImg.setImageResource(R.drawable.icon_women);
					} else if("男".equals(mPartnerInfo.UserInfo.UserSex)){
						mSexImg.setImageResource(R.drawable.icon_man);
					}
				}
				// ReleaseTime arrives as a numeric string and is parsed to a long before
				// formatting. StartTime below is handled the same way.
				mShowTimeTv.setText(TimeUtil.converTime(Long
						.parseLong(mPartnerInfo.ReleaseTime)));
				mBrowseCountTv.setText(mPartnerInfo.BrowseCount + "");
				mEstimateCountTv.setText(mPartnerInfo.EstimateCount + "");
				mLocationTv.setText(mPartnerInfo.CurrentLoaction);
				if (mPartnerInfo.UserInfo != null)
					mUserNameTv.setText(mPartnerInfo.UserInfo.NickName);
				// The start date, formatted as "M月d日", is placed before the event text.
				String startTime = TimeUtil.getTime2String(
						Long.parseLong(mPartnerInfo.StartTime),
						"M月d日");
				ForegroundColorSpan dateColorSpan = new ForegroundColorSpan(
						Color.rgb(108, 201, 182));
				SpannableString spanStr = new SpannableString(startTime
						+ mPartnerInfo.EventContent);
				// Only the date characters are coloured. For example, "3月5日" has length 4, so
				// characters 0 to 3 get the teal span and the event content keeps the default
				// colour.
				spanStr.setSpan(dateColorSpan, 0, startTime.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mEventContentTv.setText(spanStr);

				ArrayList<DestInfoRes> destLists = mPartnerInfo.DestLists;
				int len = destLists.size();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				for (int i = 0; i < len; i++) {
					// Adds one inflated text tag per destination whose Place is non-null and
					// non-empty. The tags are appended to the wrapping route layout in list order.
					if(destLists.get(i).Place != null && !destLists.get(i).Place.equals("")){
						View view = inflater.inflate(R.layout.item_text, null);
						TextView textView = (TextView) view
								.findViewById(R.id.item_text);
						textView.setText(destLists.get(i).Place);
						mRouteLayout.addView(view);
					}
				}
			}

			@Override
			public void onFail(NetError err) {
				// On failure the dialog is closed and the server's message is shown, leaving the
				// views at their layout defaults.
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}

		}, "trip-detail", objParam);
	}

	/**
	 * Requests one page of comments. The result is a JSON array, and each element is parsed into
	 * an EstimateInfo and appended to the shared list.
	 */
	private void initEstimateList() {
		JSONObject objParam = new JSONObject();
		objParam.put("trip_id", mPartnerId);
		objParam.put("page", mPage);
		objParam.put("pagesize", mPageNum);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				JSONArray arrays = JSON.parseArray(result);
				int len = arrays.size();
				for (int i = 0; i < len; i++) {
					mEstimateLists.add(JSON.parseObject(arrays.getString(i),
							EstimateInfo.class));
				}
				// Tests the accumulated list, not just this response, so the no-data tip appears
				// only when there are no comments at all.
				if (mEstimateLists.size() > 0) {
					mNoDataTv.setVisibility(View.GONE);
					mEstimateAdapter.notifyDataSetChanged();
				} else {
					mNoDataTv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}

		}, "trip-commentlist", objParam);
	}

	private void submitComment() {
		JSONObject objParam = new JSONObject();
		String estimateStr = mEstimateContentEt.getText().toString();
		// Only an exactly empty string is rejected; input made only of spaces is still sent.
		if (estimateStr.equals("")) {
			ToastUtils.showMessage(mContext, "评论不可为空");
			return;
		}
		// Uses EventId from the detail response, not mPartnerId from the intent.
		objParam.put("trip_id", mPartnerInfo.EventId);
		if (mAnswerEstimateInfo == null) {
			objParam.put("comment_id", 0);
		} else {
			objParam.put("comment_id", mAnswerEstimateInfo.EstimateId);
		}
		objParam.put("content", estimateStr);
		// The input is cleared and the panel closed before the request is sent, so the typed text
		// is gone whether or not the post succeeds.
		mEstimateContentEt.setText("");
		mEstimateLayout.setVisibility(View.GONE);
		mIsShowEstimate = false;
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				// Empties the list and refreshes the adapter first, so old rows disappear before
				// page 1 is requested again. The reply target is not cleared here; only the
				// comment button resets it.
				mEstimateLists.clear();
				mEstimateAdapter.notifyDataSetChanged();
				initEstimateList();
				ToastUtils.showMessage(mContext, "发布成功");
			}

			@Override
			public void onFail(NetError err) {
				mEstimateLayout.setVisibility(View.GONE);
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "trip-commentadd", objParam);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called by the adapter when a comment's reply action is used. Storing the target first makes
	 * the next submit send that comment's EstimateId.
	 */
	@Override
	public void onReply(EstimateInfo info) {
		mAnswerEstimateInfo = info;
		showEstimateEt();
	}
	
	/**
	 * Opens the input panel and marks it open for the back button.
	 */
	private void showEstimateEt(){
		mEstimateLayout.setVisibility(View.VISIBLE);
		mEstimateContentEt.setPadding(20, 20, 20, 20);
		mSendEstimateInfoTv.setPadding(20, 20, 20, 20);
		mIsShowEstimate = true;
		// softInputMode holds both state and adjust flags, and the whole field is compared. The
		// keyboard is therefore requested only when the mode is entirely unspecified.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			mEstimateContentEt.setFocusableInTouchMode(true);
			mEstimateContentEt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) mEstimateContentEt
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mEstimateContentEt, 0);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.partner_detail_user_head_img:
			redirectUserInfo();
			break;
		case R.id.partner_detail_user_nick_name_tv:
			redirectUserInfo();
			break;
		// The comment button clears any reply target, so a send from here always posts a top-level
		// comment.
		case R.id.partner_detail_estimate_tv:
			mAnswerEstimateInfo = null;
			showEstimateEt();
			break;
		// The thumbnails map to positions 0 to 2 in ImgList for the image viewer.
		case R.id.partner_detail_one_image:
			showImg(0);
			break;
		case R.id.partner_detail_two_image:
			showImg(1);
			break;
		case R.id.partner_detail_three_image:
			showImg(2);
			break;
		case R.id.partiner_detail_send_content_tv:
			// The decor view's window token is used to close the keyboard before submitting.
			View view = getWindow().peekDecorView(); // 如果当前界面有输入框，就隐藏软键盘
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			submitComment();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the poster's profile, passing UserId under "uid". It returns early when there is no
	 * UserInfo yet.
	 */
	private void redirectUserInfo() {
		if (mPartnerInfo.UserInfo == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("uid", mPartnerInfo.UserInfo.UserId);
		IntentUtil.redirect(mContext, UserInfoActivity.class, bundle);
	}

	/**
	 * Passes the whole image list plus the tapped index, so the viewer can page through every
	 * image.
	 */
	private void showImg(int pos) {
		if (mPartnerInfo.ImgList == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("imagelist", mPartnerInfo.ImgList);
		bundle.putInt("position", pos);
		IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);
	}

	/**
	 * The share icon only records the "partnerShare" analytics event.
	 */
	@Override
	public void onSecondImgListener() {
		MobclickAgent.onEvent(mContext, "partnerShare");
	}

	/**
	 * Collects or uncollects depending on the current IsCollect flag.
	 */
	@Override
	public void onFirstImgListener() {
		super.onFirstImgListener();
		if (mPartnerInfo.IsCollect) {
			unCollectTrip();
		} else {
			collectTrip();
		}

	}

	/**
	 * The icon changes before the request and is restored if the request fails. Removal uses
	 * CollectId, not EventId.
	 */
	private void unCollectTrip() {
		setFirstImg(R.drawable.icon_collect_fail);
		JSONObject objParam = new JSONObject();
		objParam.put("id", mPartnerInfo.CollectId);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				ToastUtils.showMessage(mContext, "取消收藏");
				mPartnerInfo.IsCollect = false;
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				setFirstImg(R.drawable.icon_collect_success);
			}

		}, "collection-trip_remove", objParam);

	}

	/**
	 * Adds the posting by EventId. The response body is stored as CollectId so that a later
	 * uncollect can remove this entry.
	 */
	private void collectTrip() {
		setFirstImg(R.drawable.icon_collect_success);
		JSONObject objParam = new JSONObject();
		objParam.put("id", mPartnerInfo.EventId);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				ToastUtils.showMessage(mContext, "收藏成功");
				mPartnerInfo.IsCollect = true;
				// The flag and CollectId change only on success, so a failed add leaves the toggle
				// state as it was.
				mPartnerInfo.CollectId = result;
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				setFirstImg(R.drawable.icon_collect_fail);
			}

		}, "collection-trip_add", objParam);

	}

	/**
	 * While the input panel is open, the first back press only closes it and the second leaves the
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		if(mIsShowEstimate){
			mIsShowEstimate = false;
			mEstimateLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
}
