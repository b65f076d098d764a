/*
 * Binds AreaInfoRes items to rows that show the area name, adding a gray right-pointing arrow to
 * rows whose ChildrenNum is nonzero; row views and their holders are recycled through the view
 * tag.
 */
package com.renrivik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivik.BaseObjectListAdapter;
import com.renrivik.R;
import com.renrivik.model.response.AreaInfoRes;

import java.util.List;

public class AreaListAdapter extends BaseObjectListAdapter {

	public AreaListAdapter(Context mContext, List<AreaInfoRes> mDatas) {
		super(mContext, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		AreaInfoRes info = (AreaInfoRes) mDatas.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.area_list_item, null, false);
			holder.mAreaNameTv = (TextView) convertView.findViewById(R.id.area_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mAreaNameTv.setText(info.AreaName);
		// Both branches set the drawables because a recycled row may still carry the arrow from an
		// earlier item that had children.
		if (info.ChildrenNum == 0) {
			holder.mAreaNameTv.setCompoundDrawables(null, null, null, null);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_arrow_gray_right);
			// setCompoundDrawables draws with the bounds already on the drawable, so they are set
			// to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.mAreaNameTv.setCompoundDrawables(null, null, drawable, null);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mAreaNameTv;
	}

}
