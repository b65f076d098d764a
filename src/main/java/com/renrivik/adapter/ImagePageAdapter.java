/*
 * Supplies banner pages to a ViewPager. Each page is a new ImageView stretched to fill the page,
 * and the listener sets its picture. setSize must be called before the pager asks for pages,
 * because it sets both the context used to create the views and the count.
 */
package com.renrivik.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Banner pages. With more than one image the pager is endless, so a page position is reported to
 * the listener modulo the image count.
 */
public class ImagePageAdapter extends PagerAdapter {

	private Context mContext;
	private int mSize;
	private ImagePageAdapterListener mListener;

	public void setSize(Context context, int size) {
		this.mContext = context;
		this.mSize = size;
	}

	public void addImagePageAdapterListener(ImagePageAdapterListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// With two or more images the count is effectively unbounded; for example, with 3 images,
		// page 7 shows image 7 % 3 = 1.
		return mSize > 1 ? Integer.MAX_VALUE : mSize;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its ImageView, so the two are compared by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView banner = new ImageView(mContext);
		banner.setScaleType(ImageView.ScaleType.FIT_XY);
		if (mListener != null) {
			mListener.dispalyImage(banner, position % mSize);
		}
		container.addView(banner);
		return banner;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface ImagePageAdapterListener {
		void dispalyImage(ImageView banner, int position);
	}
}
