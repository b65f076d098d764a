/*
 * Binds ProductInfo entries from the inherited data list into dest_search_list_item rows, each
 * showing a wide product image, a departure line, a title and a whole-number price. The
 * constructor derives one image size from the window, and getView applies it to every row it
 * returns. Views are found once per inflated row and cached in a ViewHolder tag, so later calls
 * only rebind them.
 */
package com.renrivik.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivik.BaseObjectListAdapter;
import com.renrivik.R;
import com.renrivik.model.ProductInfo;
import com.renrivik.util.DeviceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DestSearchListAdapter extends BaseObjectListAdapter {

	private int width;
	private int height;
	private DisplayImageOptions loadOptions;
	private SpannableString span;

	public DestSearchListAdapter(Context context, List<ProductInfo> datas,
			DisplayImageOptions loadOptions) {

		super(context, datas);
		this.width = DeviceUtil.getWindowWidth(mContext);
		// Height is 9/16 of the width plus 20 density-scaled pixels; a 1080-pixel-wide window at
		// density 3 gives 607.5 + 60 = 667.5, truncated to 667.
		this.height = (int) (width * 0.5625 + (20 * DeviceUtil
				.getWindowDensity(context)));

		this.loadOptions = loadOptions;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;

		ProductInfo productInfo = (ProductInfo) mDatas.get(position);

		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.dest_search_list_item, null,
					false);
			holder.mProductImg = (ImageView) view
					.findViewById(R.id.dest_search_list_img);

			holder.mProductImg
					.setLayoutParams(new LinearLayout.LayoutParams(width,
							height));

			holder.mProductDes = (TextView) view
					.findViewById(R.id.dest_search_list_description);

			holder.mProductPrice = (TextView) view
					.findViewById(R.id.dest_search_list_price);

			holder.mProductTitle = (TextView) view
					.findViewById(R.id.dest_search_list_title);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		StringBuffer description = new StringBuffer();
		description.append(productInfo.DepartureLoc).append(" 出发");

		holder.mProductDes.setText(description.toString());

		// Set again on every bind so that a recycled row also carries the computed size.
		holder.mProductImg.setLayoutParams(new LinearLayout.LayoutParams(width,
				height));

		ImageLoader.getInstance().displayImage(
				productInfo.ImageInfo.DefaultImageUrl, holder.mProductImg,
				loadOptions);

		// The int cast drops any fraction, so a price of 1299.8 shows as 1299; the span below
		// covers only the final character and draws it at 20 pixels.
		String price = "¥" + (int) productInfo.ProductPrice + "起";
		span = new SpannableString(price);
		span.setSpan(new AbsoluteSizeSpan(20), price.length() - 1,
				price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.mProductPrice.setText(span);
		holder.mProductTitle.setText(productInfo.ProductName);

		return view;
	}

	class ViewHolder {
		ImageView mProductImg;
		TextView mProductDes;
		TextView mProductPrice;
		TextView mProductTitle;
	}

}
