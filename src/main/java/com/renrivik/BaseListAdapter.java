/*
 * Adapts a list of items to rows that all use one layout. getView gets a holder tied to
 * convertView from BaseViewHolder, passes it and the item at that position to the subclass's
 * binding method, and returns the holder's row view. The list is kept by reference, so a caller's
 * later changes to it show up once the adapter is notified.
 */
package com.renrivik;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a typed list whose rows all use one layout. Subclasses only bind an item to the
 * row's BaseViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private int mLayoutId;

	public BaseListAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when it moves in the list.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = BaseViewHolder.getInstance(mContext, parent,
				position, mLayoutId, convertView);
		getView(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * 绑定一行的数据
	 */
	public abstract void getView(BaseViewHolder holder, T t);

}
