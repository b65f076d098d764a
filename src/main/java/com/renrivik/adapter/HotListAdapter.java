/*
 * Shows each AreaInfoRes's AreaName in a hot_list_item row.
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

public class HotListAdapter extends BaseObjectListAdapter {

	public HotListAdapter(Context context, List<AreaInfoRes> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so no view is recycled;
		// the data list must hold AreaInfoRes objects for the cast below.
		View v = mInflater.inflate(R.layout.hot_list_item, null);
		TextView textview = (TextView) v.findViewById(R.id.hot_item_city_tv);
		AreaInfoRes area = (AreaInfoRes) mDatas.get(position);
		textview.setText(area.AreaName);
		return v;
	}

}
