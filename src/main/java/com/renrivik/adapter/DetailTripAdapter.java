/*
 * Shows a trip itinerary as an expandable list with one group per TravelDetailInfo entry, headed
 * by a day label and title, and a single child holding that day's text details and up to four
 * images. Group and child rows reuse views through holder objects kept in each view's tag, and
 * every bind resets visibility so that recycled rows show only the current day's data. Each image
 * slot gets an ImageClickListener carrying the group position; on a tap it collects that day's
 * images that have a large URL and opens ShowImgActivity at the tapped one.
 */
package com.renrivik.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivik.R;
import com.renrivik.activity.ShowImgActivity;
import com.renrivik.model.ImgModel;
import com.renrivik.model.TravelDetailInfo;
import com.renrivik.util.IntentUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DetailTripAdapter extends BaseExpandableListAdapter {

	/**
	 * Holds the caller's list itself, not a copy; it is read on every call and click, so changes
	 * show after notifyDataSetChanged.
	 */
	private ArrayList<TravelDetailInfo> mTravelLists;
	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions mImgOptions;

	public DetailTripAdapter(Context context,
			ArrayList<TravelDetailInfo> mDetailLists,
			DisplayImageOptions mImgOptions) {
		mTravelLists = mDetailLists;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mImgOptions = mImgOptions;
	}

	@Override
	public int getGroupCount() {
		return mTravelLists.size();
	}

	/**
	 * Every group has exactly one child, which shows the details of the same TravelDetailInfo as
	 * its header; getChild therefore returns the group's object.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mTravelLists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mTravelLists.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, and every child id is 0, so they stay stable only while the list is
	 * not reordered or changed.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupHolder groupHolder = null;

		// Views are looked up once per inflated header and kept in the tag; a recycled header is
		// only rebound.
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.trip_list_group_item, null);

			groupHolder.mGroupContentTv = (TextView) convertView
					.findViewById(R.id.trip_group_content_tv);
			groupHolder.mGroupTitleTv = (TextView) convertView
					.findViewById(R.id.trip_group_title_tv);
			groupHolder.mGroupHeadImg = (ImageView) convertView
					.findViewById(R.id.trip_group_head_img);

			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		// The icon follows the expanded flag on every bind, because a recycled header may come
		// from a group in the other state.
		if (isExpanded) {
			groupHolder.mGroupHeadImg
					.setImageResource(R.drawable.ic_des_press);
		} else {
			groupHolder.mGroupHeadImg
					.setImageResource(R.drawable.ic_des_normal);
		}

		// The day label counts from one: group position 0 shows D1, and position 2 shows D3.
		groupHolder.mGroupTitleTv.setText("D" + (groupPosition + 1));
		groupHolder.mGroupContentTv
				.setText(mTravelLists.get(groupPosition).TravelTitle);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;

		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = mInflater
					.inflate(R.layout.trip_list_child_item, null);

			childHolder.mChildContentTv = (TextView) convertView
					.findViewById(R.id.trip_child_content_tv);
			childHolder.mFeatureTv = (TextView) convertView
					.findViewById(R.id.trip_child_feature_tv);
			childHolder.mRestTv = (TextView) convertView
					.findViewById(R.id.trip_child_rest_tv);
			childHolder.mFoodTv = (TextView) convertView
					.findViewById(R.id.trip_child_food_tv);
			childHolder.mDistanceTv = (TextView) convertView
					.findViewById(R.id.trip_child_distance_tv);
			childHolder.mChildOneImg = (ImageView) convertView
					.findViewById(R.id.trip_child_one_img);
			childHolder.mChildTwoImg = (ImageView) convertView
					.findViewById(R.id.trip_child_two_img);
			childHolder.mChildThreeImg = (ImageView) convertView
					.findViewById(R.id.trip_child_three_img);
			childHolder.mChildFourImg = (ImageView) convertView
					.findViewById(R.id.trip_child_four_img);

			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		TravelDetailInfo travelInfo = mTravelLists.get(groupPosition);

		// Each text field is shown only when its value is non-null and non-empty, with a fixed
		// label prefix; otherwise it is set to GONE so that a recycled child cannot keep text from
		// another day.
		if (travelInfo.TravelContent != null
				&& !travelInfo.TravelContent.equals("")) {
			childHolder.mChildContentTv.setText(travelInfo.TravelContent);
			childHolder.mChildContentTv.setVisibility(View.VISIBLE);
		} else {
			childHolder.mChildContentTv.setVisibility(View.GONE);
		}

		if (travelInfo.TraveFeature != null
				&& !travelInfo.TraveFeature.equals("")) {
			childHolder.mFeatureTv.setText("特色：" + travelInfo.TraveFeature);
			childHolder.mFeatureTv.setVisibility(View.VISIBLE);
		} else {
			childHolder.mFeatureTv.setVisibility(View.GONE);
		}

		if (travelInfo.TraveFood != null && !travelInfo.TraveFood.equals("")) {
			childHolder.mFoodTv.setText("餐饮：" + travelInfo.TraveFood);
			childHolder.mFoodTv.setVisibility(View.VISIBLE);
		} else {
			childHolder.mFoodTv.setVisibility(View.GONE);
		}

		if (travelInfo.TraveDis != null && !travelInfo.TraveDis.equals("")) {
			childHolder.mDistanceTv.setText("里程：" + travelInfo.TraveDis);
			childHolder.mDistanceTv.setVisibility(View.VISIBLE);
		} else {
			childHolder.mDistanceTv.setVisibility(View.GONE);
		}

		if (travelInfo.TraveRest != null && !travelInfo.TraveRest.equals("")) {
			childHolder.mRestTv.setText("住宿：" + travelInfo.TraveRest);
			childHolder.mRestTv.setVisibility(View.VISIBLE);
		} else {
			childHolder.mRestTv.setVisibility(View.GONE);
		}

		// All four image slots follow the same rule: the slot is visible and loaded with the
		// shared options when the model exists and its DefaultImageUrl is non-empty, and GONE
		// otherwise.
		if (travelInfo.ImageDesOne != null
				&& !travelInfo.ImageDesOne.DefaultImageUrl.equals("")) {
			childHolder.mChildOneImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					travelInfo.ImageDesOne.DefaultImageUrl,
					childHolder.mChildOneImg, mImgOptions);
		} else {
			childHolder.mChildOneImg.setVisibility(View.GONE);
		}

		if (travelInfo.ImageDesTwo != null
				&& !travelInfo.ImageDesTwo.DefaultImageUrl.equals("")) {
			childHolder.mChildTwoImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					travelInfo.ImageDesTwo.DefaultImageUrl,
					childHolder.mChildTwoImg, mImgOptions);
		} else {
			childHolder.mChildTwoImg.setVisibility(View.GONE);
		}

		if (travelInfo.ImageDesThree != null
				&& !travelInfo.ImageDesThree.DefaultImageUrl.equals("")) {
			childHolder.mChildThreeImg.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(
					travelInfo.ImageDesThree.DefaultImageUrl,
					childHolder.mChildThreeImg, mImgOptions);
		} else {
			childHolder.mChildThreeImg.setVisibility(View.GONE);
		}

		if (travelInfo.ImageDesFour != null
				&& !travelInfo.ImageDesFour.DefaultImageUrl.equals("")) {
			childHolder.mChildFourImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					travelInfo.ImageDesFour.DefaultImageUrl,
					childHolder.mChildFourImg, mImgOptions);
		} else {
			childHolder.mChildFourImg.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind so that a recycled child opens the images of the
		// group it now shows; all four listeners capture only the group position, and onClick
		// tells the slots apart by view id.
		childHolder.mChildOneImg.setOnClickListener(new ImageClickListener(
				groupPosition));
		childHolder.mChildTwoImg.setOnClickListener(new ImageClickListener(
				groupPosition));
		childHolder.mChildThreeImg.setOnClickListener(new ImageClickListener(
				groupPosition));
		childHolder.mChildFourImg.setOnClickListener(new ImageClickListener(
				groupPosition));

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder {
		TextView mGroupContentTv;
		TextView mGroupTitleTv;
		ImageView mGroupHeadImg;
	}

	private class ChildHolder {
		TextView mChildContentTv;
		TextView mFeatureTv;
		TextView mFoodTv;
		TextView mDistanceTv;
		TextView mRestTv;
		ImageView mChildOneImg;
		ImageView mChildTwoImg;
		ImageView mChildThreeImg;
		ImageView mChildFourImg;
	}

	/**
	 * Opens the full-size viewer for one day's images, rebuilding the image list at click time
	 * from the model at the captured group position.
	 */
	class ImageClickListener implements View.OnClickListener {

		private int position;

		public ImageClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			TravelDetailInfo detailInfo = mTravelLists.get(position);
			ArrayList<ImgModel> imageLists = new ArrayList<ImgModel>();

			// Images are kept by BigImageUrl, not by the DefaultImageUrl that decides visibility,
			// in slot order one to four; with slots one and three filled and slot two empty, the
			// list is [one, three].
			if (detailInfo.ImageDesOne != null
					&& !detailInfo.ImageDesOne.BigImageUrl.equals("")) {
				imageLists.add(detailInfo.ImageDesOne);
			}

			if (detailInfo.ImageDesTwo != null
					&& !detailInfo.ImageDesTwo.BigImageUrl.equals("")) {
				imageLists.add(detailInfo.ImageDesTwo);
			}

			if (detailInfo.ImageDesThree != null
					&& !detailInfo.ImageDesThree.BigImageUrl.equals("")) {
				imageLists.add(detailInfo.ImageDesThree);
			}

			if (detailInfo.ImageDesFour != null
					&& !detailInfo.ImageDesFour.BigImageUrl.equals("")) {
				imageLists.add(detailInfo.ImageDesFour);
			}

			Bundle bundle = new Bundle();
			int imgPosition = 0;

			// Index is the tapped slot's place among the images kept above, so slots left out
			// before it do not shift it. Any other view id leaves it at 0.
			switch (v.getId()) {
			// Tapping slot three in the [one, three] example gives index 1; a slot whose model was
			// not kept gets -1 from indexOf.
			case R.id.trip_child_one_img:
				imgPosition = imageLists.indexOf(detailInfo.ImageDesOne);
				break;
			case R.id.trip_child_two_img:
				imgPosition = imageLists.indexOf(detailInfo.ImageDesTwo);
				break;
			case R.id.trip_child_three_img:
				imgPosition = imageLists.indexOf(detailInfo.ImageDesThree);
				break;
			case R.id.trip_child_four_img:
				imgPosition = imageLists.indexOf(detailInfo.ImageDesFour);
				break;
			}

			// The receiving screen has to read the list and the start index under these same keys;
			// the list goes in as Serializable, so its elements must be serializable for the
			// bundle to be written.
			bundle.putSerializable("imagelist", imageLists);
			bundle.putInt("position", imgPosition);
			// Passes the bundle and the ShowImgActivity class to IntentUtil.redirect, using the
			// context given to the constructor.
			IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);

		}
	}
}
