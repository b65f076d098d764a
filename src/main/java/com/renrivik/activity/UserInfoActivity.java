/*
 * Shows another user's profile, chosen by the "uid" intent extra, above a list of that user's
 * partner posts. onCreate builds the views and the list adapter in initViews, then initEvents
 * sends two independent requests. One request fills the header and stores the parsed user in
 * mUserInfo. The other appends posts to mPartnerLists, which the adapter reads, and refreshes the
 * list. Taps on the head image, a post thumbnail or a post row open the image viewer or the post
 * detail screen with data taken from mUserInfo or mPartnerLists.
 */
package com.renrivik.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.model.ImgModel;
import com.renrivik.model.NetError;
import com.renrivik.model.PartnerInfo;
import com.renrivik.model.UserModel;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.TimeUtil;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.BoderCircleImage;
import com.renrivik.view.FullListView;
import com.renrivik.view.UserPhotosView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 *   用户信息界面
 *
 */

public class UserInfoActivity extends BaseActivity implements UserPhotosView.onPagerPhotoItemClickListener{
	private BoderCircleImage mHeadImg;
	private ImageView mBackBgImg;
	private ImageView mBackImg,mSexImg;
	private TextView mAllInfoTv;
	private UserModel mUserInfo;
	private TextView mSignValueTv;
	private FullListView mListView;
	/**
	 * Backing list shared by mAdapter and ImageClickListener; only the trip-index response fills
	 * it, so it stays empty until that response arrives.
	 */
	private ArrayList<PartnerInfo> mPartnerLists;
	private BaseListAdapter<PartnerInfo> mAdapter;
	private DisplayImageOptions mImgOptions,mHeadOption,mBgOption;
	/**
	 * A single span instance, reused on every row, colours the leading date of each post.
	 */
	private ForegroundColorSpan mDateColorSpan;
	private TextView mNickNameTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		setTitleBarGone();
		initViews();
		// initViews must run first, because initEvents registers listeners on the views and
		// attaches mAdapter, and both are created there.
		initEvents();
	}
	@Override
	protected void initViews() {
		mImgOptions = configImageLoader(R.drawable.img_default);
		mDateColorSpan = new ForegroundColorSpan(Color.rgb(255, 142, 142));
		mPartnerLists = new ArrayList<PartnerInfo>();
		mBgOption =  configImageLoader(R.drawable.user_head_default_bg);
		mHeadOption = configImageLoader(R.drawable.user_head_default);
		mHeadImg = (BoderCircleImage) findViewById(R.id.user_info_head_img);
		mBackBgImg = (ImageView) findViewById(R.id.user_info_bg_img);
		mBackImg = (ImageView)findViewById(R.id.user_info_back_img);
		mSignValueTv = (TextView) findViewById(R.id.user_info_sign_tv);
		mAllInfoTv = (TextView) findViewById(R.id.user_info_birth_marrage_pos);
		mListView = (FullListView) findViewById(R.id.user_info_partner_list);
		mSexImg = (ImageView) findViewById(R.id.user_info_sex_img);
		mNickNameTv = (TextView) findViewById(R.id.user_info_nick_name);
		// Each row shows the view and estimate counts, the location, the release time, the event
		// text with a coloured date prefix, and up to three thumbnails.
		mAdapter = new BaseListAdapter<PartnerInfo>(mContext, mPartnerLists,
				R.layout.user_partner_item) {
			@Override
			public void getView(BaseViewHolder holder, PartnerInfo t) {
				holder.setText(R.id.user_item_browse_count_tv, t.BrowseCount+"");
				holder.setText(R.id.user_item_estimate_count_tv, t.EstimateCount+"");
				holder.setText(R.id.user_item_user_location_tv, t.CurrentLoaction);
				// ReleaseTime and StartTime arrive as numeric strings, so Long.parseLong throws
				// NumberFormatException on a null or non-numeric value and the row fails to bind.
				holder.setText(R.id.user_item_show_time_tv, TimeUtil.converTime(Long.parseLong(t.ReleaseTime)));
				String startTime = TimeUtil.getTime2String(Long.parseLong(t.StartTime), "M月d日");
				SpannableString spanStr = new SpannableString(startTime+t.EventContent);
				// Only the date characters get the colour: for a five-character date such as
				// "3月12日", indices 0 to 5 are coloured and EventContent follows uncoloured.
				spanStr.setSpan(mDateColorSpan, 0, startTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				((TextView)(holder.getView(R.id.user_item_event_content_tv))).setText(spanStr);
				ImageView imgOne = (ImageView) holder.getView(R.id.user_item_one_image);
				ImageView imgTwo = (ImageView) holder.getView(R.id.user_item_two_image);
				ImageView	imgThree = (ImageView)holder.getView(R.id.user_item_three_image);
				// Each listener captures the row position, so a click looks up the matching
				// PartnerInfo in mPartnerLists.
				imgOne.setOnClickListener(new ImageClickListener(holder.getPosition()));
				imgTwo.setOnClickListener(new ImageClickListener(holder.getPosition()));
				imgThree.setOnClickListener(new ImageClickListener(holder.getPosition()));
				// With no images all three slots are GONE and the row collapses. With one or two
				// images the unused slots are INVISIBLE, so the filled slots keep their place.
				// With three or more images only the first three are shown.
				if(t.ImgList.size() == 0){
					imgOne.setVisibility(View.GONE);
					imgTwo.setVisibility(View.GONE);
					imgThree.setVisibility(View.GONE);
				}else if(t.ImgList.size() == 1){
					ImageLoader.getInstance().displayImage(t.ImgList.get(0).DefaultImageUrl,imgOne, mImgOptions);
					imgOne.setVisibility(View.VISIBLE);
					imgTwo.setVisibility(View.INVISIBLE);
					imgThree.setVisibility(View.INVISIBLE);
				}
				else if(t.ImgList.size() == 2){
					ImageLoader.getInstance().displayImage(t.ImgList.get(0).DefaultImageUrl,imgOne, mImgOptions);
					ImageLoader.getInstance().displayImage(t.ImgList.get(1).DefaultImageUrl,imgTwo, mImgOptions);
					imgOne.setVisibility(View.VISIBLE);
					imgTwo.setVisibility(View.VISIBLE);
					imgThree.setVisibility(View.INVISIBLE);
				}else{
					imgOne.setVisibility(View.VISIBLE);
					imgTwo.setVisibility(View.VISIBLE);
					imgThree.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(t.ImgList.get(0).DefaultImageUrl,imgOne, mImgOptions);
					ImageLoader.getInstance().displayImage(t.ImgList.get(1).DefaultImageUrl,imgTwo, mImgOptions);
					ImageLoader.getInstance().displayImage(t.ImgList.get(2).DefaultImageUrl,imgThree, mImgOptions);
				}
			}
		};
	}
	@Override
	protected void initEvents() {
    	// Both requests are sent back to back, and nothing orders their responses relative to each
    	// other.
    	initData();
    	initPartnerData();
    	mBackImg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Only the post's EventId is passed to the detail screen, under the key
				// "partnerInfo".
				bundle.putSerializable("partnerInfo", ((PartnerInfo)mListView.getAdapter().getItem(position)).EventId);
				IntentUtil.redirect(mContext, PartnerDetailActivity.class, bundle);
			}
		});
    	
    	mHeadImg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// mUserInfo stays null until the member-intro response arrives, so a tap before
				// then does nothing.
				if (mUserInfo == null) {
					return;
				}
				// The head image is wrapped as a one-entry list that uses the same URL for the
				// default and big images, opened at position 0.
				ArrayList<ImgModel> imageLists = new ArrayList<ImgModel>();
				ImgModel model = new ImgModel();
				model.DefaultImageUrl = mUserInfo.HeadImg;
				model.BigImageUrl = mUserInfo.HeadImg;
				imageLists.add(model);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("imagelist", imageLists);
				bundle.putInt("position", 0);
				IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);
			}
		});
    	mListView.setAdapter(mAdapter);
	}
	private void initPartnerData(){
		// Only the first page of 20 posts is requested; this screen never loads later pages.
		JSONObject objParam  = new JSONObject();
    	objParam.put("page", 1);
    	objParam.put("pagesize", 20);
    	objParam.put("member_id", getIntent().getStringExtra("uid"));
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				// The response is parsed as a JSON array, and each element is re-parsed into a
				// PartnerInfo and appended before a single notifyDataSetChanged call.
				JSONArray array = JSON.parseArray(result);
				int len = array.size();
				for (int i = 0; i < len; i++) {
					mPartnerLists.add(JSON.parseObject(array.getString(i), PartnerInfo.class));
				}
				mAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFail(NetError err) {}
		}, "trip-index", objParam);
	}
	
	private void initData() {
    	JSONObject objParam  = new JSONObject();
    	objParam.put("id", getIntent().getStringExtra("uid"));
    	// The progress dialog is dismissed in both the success and the failure callback.
    	showProgressDialog();
		   new VolleyDelegate().addRequest(mContext, new ResponseCallback() {			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				mUserInfo = JSON.parseObject(result, UserModel.class);
				// A missing or empty signature hides its text view entirely.
				if(mUserInfo.UserSign == null || mUserInfo.UserSign.equals("")){
					mSignValueTv.setVisibility(View.GONE);
				}else{
					mSignValueTv.setVisibility(View.VISIBLE);
					mSignValueTv.setText(mUserInfo.UserSign);
				}
				mNickNameTv.setText(mUserInfo.NickName);
				// A null sex hides the icon. Only the exact values "女" and "男" pick the women or
				// man icon; any other value shows the view with the drawable it already had.
				if(mUserInfo.UserSex == null){
					mSexImg.setVisibility(View.GONE);
				}else {
					mSexImg.setVisibility(View.VISIBLE);
					if("女".equals(mUserInfo.UserSex)){
						mSexImg.setImageResource(R.drawable.icon_women);
					}else  if("男".equals(mUserInfo.UserSex)){
						mSexImg.setImageResource(R.drawable.icon_man);
					}
				}
				// A missing or empty profession leaves the text view's existing text in place.
				if(mUserInfo.UserProfession != null && !mUserInfo.UserProfession.equals("")){
					mAllInfoTv.setText(mUserInfo.UserProfession);
				}
				// mBgOption and mHeadOption, from initViews, supply the default drawables used
				// while loading or when a URL is missing.
				ImageLoader.getInstance().displayImage(mUserInfo.BgImg, mBackBgImg,mBgOption);
				ImageLoader.getInstance().displayImage(mUserInfo.HeadImg, mHeadImg,mHeadOption);
			}
			
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
			}
		}, "member-intro", objParam);
	}

	@Override
	public void onItemClick(View view, int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putSerializable("imagelist", mUserInfo.ImgLists);
		IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Per-row thumbnail click handler: the clicked view's id picks which image index the viewer
	 * opens.
	 */
	class ImageClickListener implements View.OnClickListener{
		private int position;
		public ImageClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			PartnerInfo partner = mPartnerLists.get(position);
			ArrayList<ImgModel> imageLists = new ArrayList<ImgModel>();
			// The images are copied into a new ArrayList so the bundle carries a serializable
			// list, independent of the post's own list.
			imageLists.addAll(partner.ImgList);
			 Bundle bundle = new Bundle();
			 int imgPosition = 0;
			 switch (v.getId()) {
			// This case opens this same activity for the post's author, passing the author's
			// UserId as "uid".
			case R.id.user_info_head_img:
				bundle.putString("uid", partner.UserInfo.UserId);
		    	IntentUtil.redirect(mContext, UserInfoActivity.class, bundle);
				break;
			// Each image case opens the viewer at the index of its slot: 0, 1 or 2.
			case R.id.user_item_one_image:
				imgPosition = 0;
				bundle.putSerializable("imagelist", imageLists);
				bundle.putInt("position", imgPosition);
				IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);
				break;
			case R.id.user_item_two_image:
				imgPosition = 1;
				bundle.putSerializable("imagelist", imageLists);
				bundle.putInt("position", imgPosition);
				IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);
				break;
			case R.id.user_item_three_image:
				imgPosition = 2;
				bundle.putSerializable("imagelist", imageLists);
				bundle.putInt("position", imgPosition);
				IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);
				break;
			default:
				break;
			}
		}
	}
}
