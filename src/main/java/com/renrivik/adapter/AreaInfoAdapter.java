/*
 * Binds a list of AreaInfoRes items to rows of R.layout.area_list_item that show only the area
 * name, keeping a holder in each row's tag so recycled rows skip inflation and view lookup.
 */
package com.renrivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivik.BaseObjectListAdapter;
import com.renrivik.R;
import com.renrivik.model.response.AreaInfoRes;

import java.util.List;

public class AreaInfoAdapter extends BaseObjectListAdapter {

	public AreaInfoAdapter(Context mContext, List<AreaInfoRes> mDatas) {
		super(mContext, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		AreaInfoRes info = (AreaInfoRes) mDatas.get(position);
		// A null convertView means there is no row to recycle, so the row is inflated here and its
		// holder is stored as the tag that the else branch reads back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.area_list_item, null, false);
			holder.mAreaNameTv = (TextView) convertView.findViewById(R.id.area_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mAreaNameTv.setText(info.AreaName);
		return convertView;
	}

	class ViewHolder {
		TextView mAreaNameTv;
	}
}
