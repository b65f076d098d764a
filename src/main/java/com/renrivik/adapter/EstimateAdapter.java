/*
 * Binds EstimateInfo entries into estimate_list_item rows showing the reviewer's avatar, nickname,
 * sign text, review content, formatted time and star rating. Views are found once per inflated row
 * and cached in a ViewHolder tag, then rebound on every call; the avatar loads through the shared
 * ImageLoader with its default options.
 */
package com.renrivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivik.BaseModel;
import com.renrivik.BaseObjectListAdapter;
import com.renrivik.R;
import com.renrivik.model.EstimateInfo;
import com.renrivik.util.TimeUtil;
import com.renrivik.view.BoderCircleImage;
import com.renrivik.view.CustomRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EstimateAdapter extends BaseObjectListAdapter {

	public EstimateAdapter(Context context, List<? extends BaseModel> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// Entries must be EstimateInfo even though the constructor accepts any BaseModel list; any
		// other type makes this cast throw ClassCastException.
		EstimateInfo model = (EstimateInfo) getDatas().get(position);
		ViewHolder holder = null;

		if (v == null) {
			v = mInflater.inflate(R.layout.estimate_list_item, null);
			holder = new ViewHolder();
			holder.mHeadImg = (BoderCircleImage) v
					.findViewById(R.id.estimate_head_img);
			holder.mEstimateContent = (TextView) v
					.findViewById(R.id.estimate_content_tv);
			holder.mEstimateTime = (TextView) v
					.findViewById(R.id.estimate_time_tv);
			holder.mUserLocation = (TextView) v
					.findViewById(R.id.estimate_address_tv);
			holder.mRatingBar = (CustomRatingBar) v
					.findViewById(R.id.estimate_rating_bar_num);
			holder.mNickNameTv = (TextView) v
					.findViewById(R.id.estimate_nick_name_tv);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		ImageLoader.getInstance()
				.displayImage(model.UserInfo.HeadImg, holder.mHeadImg);
		holder.mEstimateContent.setText(model.EstimateContent);
		holder.mNickNameTv.setText(model.UserInfo.NickName);
		// EstimateTime must hold a numeric string; a null or non-numeric value makes parseLong
		// throw NumberFormatException.
		holder.mEstimateTime.setText(TimeUtil.getTime2String(Long
				.parseLong(model.EstimateTime), "yyyy-MM-dd HH:mm"));
		// The view found as estimate_address_tv and held in mUserLocation displays UserSign.
		holder.mUserLocation.setText(model.UserInfo.UserSign);
		holder.mRatingBar.setRatingStarNum(model.StarNum);

		return v;
	}

	private class ViewHolder {
		BoderCircleImage mHeadImg;
		TextView mEstimateContent;
		TextView mEstimateTime;
		TextView mUserLocation;
		CustomRatingBar mRatingBar;
		TextView mNickNameTv;
	}
}
