/*
 * Supplies the count, item and id parts of a list adapter over a list of models and leaves row
 * building to subclasses. Subclasses build their rows with the shared inflater and load avatars
 * with the image options, both created once in the constructor.
 */
package com.renrivik;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Adapter over a list of models; subclasses build their rows in getView and cast the items back.
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<? extends BaseModel> mDatas;
	protected LayoutInflater mInflater;
	/**
	 * Avatar options: the default head is shown while loading and on failure.
	 */
	protected DisplayImageOptions mOptions;

	public BaseObjectListAdapter(Context context, List<? extends BaseModel> datas) {
		this.mContext = context;
		this.mDatas = datas;
		this.mInflater = LayoutInflater.from(context);
		// One default head covers loading, an empty URI and failure, and loaded images are also
		// cached on disk.
		this.mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showImageOnFail(R.drawable.user_head_default)
				.cacheOnDisk(true).build();
	}

	public List<? extends BaseModel> getDatas() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// The item comes back typed as Object, so a subclass casts it to its own model type.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

}
