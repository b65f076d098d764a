/*
 * Binds favorited partner posts (CollectPartnerRes) into rows: poster avatar, nickname, sex icon
 * and release time, an event line led by a colored start date, location, comment and view counts,
 * and up to three square thumbnails. setCancelCollectListener supplies the cancel callback, image
 * options, date color and thumbnail size that getView relies on. Tapping the avatar opens the
 * poster's profile, tapping a thumbnail opens an image viewer at that index, and the cancel button
 * reports the row position.
 */
package com.renrivik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.activity.ShowImgActivity;
import com.renrivik.activity.UserInfoActivity;
import com.renrivik.model.ImgModel;
import com.renrivik.model.PartnerInfo;
import com.renrivik.model.response.CollectPartnerRes;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.TimeUtil;
import com.renrivik.util.bridge.CancelCollectListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectPartnerAdapter extends BaseListAdapter<CollectPartnerRes> {

	private CancelCollectListener mCancelCollectListener;

	private DisplayImageOptions mHeadOptions;
	private DisplayImageOptions mImgOptions;
	private ForegroundColorSpan mDateColorSpan;
	private LayoutParams mParam;

	/**
	 * This is the only place mHeadOptions, mImgOptions, mDateColorSpan and mParam are set, so it
	 * has to run before any row is bound.
	 */
	public void setCancelCollectListener(CancelCollectListener mCancelCollectListener, DisplayImageOptions mHeadOptions, DisplayImageOptions mImgOptions) {
		this.mCancelCollectListener = mCancelCollectListener;
		this.mDateColorSpan = new ForegroundColorSpan(Color.rgb(108, 201, 182));
		this.mHeadOptions = mHeadOptions;
		this.mImgOptions = mImgOptions;
		int width = DeviceUtil.getWindowWidth(mContext);
		// Three thumbnails share the screen width minus 40 dp; at 1080 pixels wide and density 3
		// that is (1080 - 120) / 3 = 320, used for both width and height.
		width = (int) ((width - 40 * DeviceUtil.getWindowDensity(mContext)) / 3);
		mParam = new LayoutParams(width, width);
		// The 10 pixel left margin is not scaled by density.
		mParam.setMargins(10, 0, 0, 0);
	}

	public CollectPartnerAdapter(Context context, List<CollectPartnerRes> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void getView(final BaseViewHolder holder, CollectPartnerRes t) {
		holder.setImageView(R.id.collect_user_head_img, t.PartnerModel.UserInfo.HeadImg, mHeadOptions);
		// Each ImageClickListener captures the holder position at bind time and looks the row up
		// in mDatas only when clicked.
		holder.getView(R.id.collect_user_head_img).setOnClickListener(new ImageClickListener(holder.getPosition()));
		holder.setText(R.id.collect_user_nick_name_tv, t.PartnerModel.UserInfo.NickName);
		// ReleaseTime and StartTime are numeric strings; Long.parseLong throws
		// NumberFormatException on anything else, including null.
		holder.setText(R.id.collect_show_time_tv, TimeUtil.getTime2String(Long.parseLong(t.PartnerModel.ReleaseTime), "yyyy-MM-dd HH:mm"));
		TextView cancelCollectTv = (TextView) holder.getView(R.id.collect_cancel_collect_tv);
		cancelCollectTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mCancelCollectListener != null) {
					mCancelCollectListener.onCancelCollect(holder.getPosition());
				}
			}
		});

		String startTime = TimeUtil.getTime2String(Long.parseLong(t.PartnerModel.StartTime), "M月d日");
		SpannableString spanStr = new SpannableString(startTime + t.PartnerModel.EventContent);
		// Only the formatted start date at the front takes the color span; the event text after it
		// keeps the default color.
		spanStr.setSpan(mDateColorSpan, 0, startTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) holder.getView(R.id.collect_partner_event_content_tv)).setText(spanStr);

		holder.setText(R.id.collect_partner_user_location_tv, t.PartnerModel.CurrentLoaction);
		holder.setText(R.id.collect_partner_estimate_count_tv, "评论" + t.PartnerModel.EstimateCount);
		holder.setText(R.id.collect_partner_browse_count_tv, "浏览" + t.PartnerModel.BrowseCount);
		ImageView oneImage = (ImageView) holder.getView(R.id.collect_partner_one_image);
		ImageView twoImage = (ImageView) holder.getView(R.id.collect_partner_two_image);
		ImageView threeImage = (ImageView) holder.getView(R.id.collect_partner_three_image);
		oneImage.setLayoutParams(mParam);
		twoImage.setLayoutParams(mParam);
		threeImage.setLayoutParams(mParam);
		oneImage.setOnClickListener(new ImageClickListener(holder.getPosition()));
		twoImage.setOnClickListener(new ImageClickListener(holder.getPosition()));
		threeImage.setOnClickListener(new ImageClickListener(holder.getPosition()));
		// Zero images hide all three views; with one or two, the unused slots stay INVISIBLE so
		// the shown ones keep their size and place; with more than three, only the first three are
		// shown.
		if (t.PartnerModel.ImgList.size() == 0) {
			oneImage.setVisibility(View.GONE);
			twoImage.setVisibility(View.GONE);
			threeImage.setVisibility(View.GONE);
		} else if (t.PartnerModel.ImgList.size() == 1) {
			ImageLoader.getInstance().displayImage(t.PartnerModel.ImgList.get(0).DefaultImageUrl, oneImage, mImgOptions);
			oneImage.setVisibility(View.VISIBLE);
			twoImage.setVisibility(View.INVISIBLE);
			threeImage.setVisibility(View.INVISIBLE);
		} else if (t.PartnerModel.ImgList.size() == 2) {
			ImageLoader.getInstance().displayImage(t.PartnerModel.ImgList.get(0).DefaultImageUrl, oneImage, mImgOptions);
			ImageLoader.getInstance().displayImage(t.PartnerModel.ImgList.get(1).DefaultImageUrl, twoImage, mImgOptions);
			oneImage.setVisibility(View.VISIBLE);
			twoImage.setVisibility(View.VISIBLE);
			threeImage.setVisibility(View.INVISIBLE);
		} else {
			oneImage.setVisibility(View.VISIBLE);
			twoImage.setVisibility(View.VISIBLE);
			threeImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(t.PartnerModel.ImgList.get(0).DefaultImageUrl, oneImage, mImgOptions);
			ImageLoader.getInstance().displayImage(t.PartnerModel.ImgList.get(1).DefaultImageUrl, twoImage, mImgOptions);
			ImageLoader.getInstance().displayImage(t.PartnerModel.ImgList.get(2).DefaultImageUrl, threeImage, mImgOptions);
		}
		// A null sex hides the icon; any value other than the two checked strings leaves whatever
		// icon the recycled view already showed.
		if (t.PartnerModel.UserInfo.UserSex == null) {
			holder.getView(R.id.collect_user_sex_img).setVisibility(View.GONE);
		} else {
			holder.getView(R.id.collect_user_sex_img).setVisibility(View.VISIBLE);
			if ("女".equals(t.PartnerModel.UserInfo.UserSex)) {
				holder.setImageView(R.id.collect_user_sex_img, R.drawable.icon_women);
			} else if ("男".equals(t.PartnerModel.UserInfo.UserSex)) {
				holder.setImageView(R.id.collect_user_sex_img, R.drawable.icon_man);
			}
		}
	}

	class ImageClickListener implements OnClickListener {
		private int position;

		public ImageClickListener(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			// The row is looked up by its stored position at click time, and its image list is
			// copied into an ArrayList, which putSerializable accepts.
			PartnerInfo partner = mDatas.get(position).PartnerModel;
			ArrayList<ImgModel> imageLists = new ArrayList<ImgModel>();
			imageLists.addAll(partner.ImgList);
			int imgPosition;
			Bundle bundle = new Bundle();
			// The clicked view's id picks the target: the avatar passes the poster's UserId as uid
			// to UserInfoActivity, and each thumbnail passes the whole list plus its own index 0,
			// 1 or 2 to ShowImgActivity.
			switch (v.getId()) {
			case R.id.collect_user_head_img:
				bundle.putString("uid", partner.UserInfo.UserId);
				IntentUtil.redirect(mContext, UserInfoActivity.class, bundle);
				break;
			case R.id.collect_partner_one_image:
				imgPosition = 0;
				bundle.putSerializable("imagelist", imageLists);
				bundle.putInt("position", imgPosition);
				IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);
				break;
			case R.id.collect_partner_two_image:
				imgPosition = 1;
				bundle.putSerializable("imagelist", imageLists);
				bundle.putInt("position", imgPosition);
				IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);
				break;
			case R.id.collect_partner_three_image:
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
