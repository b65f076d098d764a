/*
 * Row holder for list adapters. getInstance either inflates a new row and tags this holder onto
 * it, or takes the holder back from a recycled view's tag and updates its position. getView caches
 * findViewById results by id in a SparseArray. The chainable setters fill the row through getView,
 * and getConvertView returns the row for the adapter.
 */
package com.renrivik;

import android.content.Context;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivik.model.ImgModel;
import com.renrivik.util.DeviceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseViewHolder {

	private SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

	private BaseViewHolder(Context context, ViewGroup parent, int position,
			int layoutId) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// attachToRoot is false, so the parent's layout params are applied without adding the row.
		// The tag links the row view back to its holder.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// setTag
		mConvertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 * @return
	 */
	public static BaseViewHolder getInstance(Context context, ViewGroup parent,
			int position, int layoutId, View convertView) {
		BaseViewHolder holder = null;
		// The layoutId is used only when inflating; a recycled view keeps the layout it was built
		// with.
		if (convertView == null) {
			holder = new BaseViewHolder(context, parent, position, layoutId);
		} else {
			// Each convertView must have been made by this class, or the tag cast fails.
			holder = (BaseViewHolder) convertView.getTag();
			holder.mPosition = position;
		}
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * 通过控件的Id获取对应的控件，如果没有则加入mView，由根据id找到控件，加入到mViews集合中
	 * 
	 * @param viewId
	 * @return
	 */
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// SparseArray returns null for absent keys, so an id not found in the row is looked up
		// again on every call. The unchecked cast fails at the call site if T does not match the
		// view's type.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * 设置TextView的值
	 * 
	 * @param viewId
	 * @param text
	 *            文字
	 * @return
	 */
	public BaseViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		// Null text leaves the old text in place, so a recycled row keeps whatever the previous
		// item showed.
		if (text != null) {
			view.setText(text);
		}
		return this;
	}

	public BaseViewHolder setText(int viewId, SpannableString text) {
		TextView view = getView(viewId);
		if (text != null) {
			view.setText(text);
		}
		return this;
	}

	/**
	 * 设置图片
	 * 
	 * @param viewId
	 * @param drawableId
	 *            图片资源文件
	 * @return
	 */
	public BaseViewHolder setImageView(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		if (view != null) {
			view.setImageResource(drawableId);
		}
		return this;
	}

	/**
	 * 设置图片
	 * 
	 * @param viewId
	 * @param url
	 *            图片Uir
	 * @return
	 */
	public BaseViewHolder setImageView(int viewId, String url) {
		return setImageView(viewId, url, null);
	}

	public BaseViewHolder setImageView(int viewId, String url,
			DisplayImageOptions options) {
		ImageView view = getView(viewId);
		if (view != null) {
			// Null options make ImageLoader use its configured default display options.
			ImageLoader.getInstance().displayImage(url, view, options);
		}
		return this;
	}

	/**
	 * 设置图片
	 * 
	 * @param viewId
	 * @param imgModel
	 * @return
	 */
	public BaseViewHolder setImageView(int viewId, ImgModel imgModel) {
		return setImageView(viewId, imgModel, null);
	}

	public BaseViewHolder setImageView(int viewId, ImgModel imgModel,
			DisplayImageOptions options) {
		ImageView view = getView(viewId);
		if (view != null) {
			ImageLoader.getInstance().displayImage(imgModel.DefaultImageUrl,
					view, options);
		}
		return this;
	}

	public BaseViewHolder setImageView(Context context, int viewId,
			ImgModel imgModel, ViewGroup.LayoutParams params) {
		return setImageView(context, viewId, imgModel, null, params);
	}

	public BaseViewHolder setImageView(Context context, int viewId,
			ImgModel imgModel, DisplayImageOptions options, ViewGroup.LayoutParams params) {
		ImageView view = getView(viewId);
		if (view != null) {
			if (params != null) {
				view.setLayoutParams(params);
			} else {
				// Without params, the image is full window width with a 9:16 (0.5625) height plus
				// 20 dp. For a width of 1080 at density 3 that is 607.5 + 60 = 667.5, stored as
				// 667.
				int width = DeviceUtil.getWindowWidth(context);
				int height = (int) (width * 0.5625 + 20 * DeviceUtil
						.getWindowDensity(context));
				// These are LinearLayout params, so this path expects the image's parent to be a
				// LinearLayout; imgModel must not be null.
				view.setLayoutParams(new LinearLayout.LayoutParams(width,
						height));
			}

			ImageLoader.getInstance().displayImage(imgModel.DefaultImageUrl,
					view, options);
		}
		return this;
	}

	public void setLayoutInVisible(int viewId) {
		// The id must name a ViewGroup in the row, which is then hidden and takes no space.
		ViewGroup group = getView(viewId);
		group.setVisibility(View.GONE);
	}

}
