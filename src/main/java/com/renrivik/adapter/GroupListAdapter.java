/*
 * Feeds a sectioned product list in which the header names come from one list and each section's
 * rows come from the list at the same index in a parallel list of ProductInfo lists. Headers and
 * item rows are built by separate methods, and each caches its views in its own holder class in
 * the view tag. Item rows show a full-width image at half its height, plus a description, a title
 * and a price.
 */
package com.renrivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivik.R;
import com.renrivik.model.ProductInfo;
import com.renrivik.util.DeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GroupListAdapter extends SectionedBaseAdapter {

	private ArrayList<String> mSectionLists;
	private ArrayList<ArrayList<ProductInfo>> mChildList;

	public GroupListAdapter(Context context, ArrayList<String> sectionLists,
			ArrayList<ArrayList<ProductInfo>> mChildList) {
		this.mSectionLists = sectionLists;
		this.mChildList = mChildList;
	}

	@Override
	public Object getItem(int section, int position) {
		return mChildList.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// The section count follows the name list while getCountForSection indexes the product
		// lists, so mChildList needs at least as many entries as mSectionLists.
		return mSectionLists.size();
	}

	@Override
	public int getCountForSection(int section) {
		return mChildList.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View view, ViewGroup parent) {
		ProductInfo productInfo = mChildList.get(section).get(position);
		ChildHolder holder = null;

		if (view == null) {
			holder = new ChildHolder();

			// The inflater comes from the parent's context because the adapter keeps no context of
			// its own; the constructor's context is not stored.
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.group_list_item_view, null, false);
			holder.mGroupImg = (ImageView) view.findViewById(R.id.list_group_img);
			// The image fills the window width at half that height, for example 1080 by 540; it is
			// set only when a row is first inflated, and recycled rows keep it.
			holder.mGroupImg.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil
					.getWindowWidth(parent.getContext()), (int) (DeviceUtil.getWindowWidth(parent.getContext())*0.5)));
			holder.mGroupDes = (TextView) view.findViewById(R.id.list_group_description);
			holder.mGroupTitle = (TextView) view.findViewById(R.id.list_group_title);
			holder.mGroupPrice = (TextView) view.findViewById(R.id.list_group_price);

			view.setTag(holder);
		} else {
			holder = (ChildHolder) view.getTag();
		}

		ImageLoader.getInstance().displayImage(
				productInfo.ImageInfo.DefaultImageUrl, holder.mGroupImg);
		holder.mGroupDes.setText(productInfo.ProductSmallName);
		holder.mGroupTitle.setText(productInfo.ProductName);
		// ProductPrice is appended without the int cast used elsewhere, so the text is Java's
		// default string form of the value.
		holder.mGroupPrice.setText("￥" + productInfo.ProductPrice);

		return view;
	}

	@Override
	public View getSectionHeaderView(int section, View view, ViewGroup parent) {
		SectionHolder holder = null;

		if (view == null) {
			holder = new SectionHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.group_list_section_view, null,
					false);
			holder.mSectionTitle = (TextView) view
					.findViewById(R.id.group_section_name);
			view.setTag(holder);
		} else {
			holder = (SectionHolder) view.getTag();
		}

		holder.mSectionTitle.setText(mSectionLists.get(section));
		return view;
	}

	private class ChildHolder {
		ImageView mGroupImg;
		TextView mGroupDes;
		TextView mGroupTitle;
		TextView mGroupPrice;
	}
	
	private class SectionHolder{
		TextView mSectionTitle;
	}

}
