/*
 * Binds favorited CollectGroupRes products into rows that BaseListAdapter builds from its layout
 * id: name, price label, departure city and image, plus a cancel button that reports the row
 * position to the CancelCollectListener if one is set.
 */
package com.renrivik.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.model.response.CollectGroupRes;
import com.renrivik.util.bridge.CancelCollectListener;

import java.util.List;

public class CollectGroupAdapter extends BaseListAdapter<CollectGroupRes> {

	private SpannableString span;
	private CancelCollectListener mCancelCollectListener;

	public void setCancelCollectListener(CancelCollectListener mCancelCollectListener) {
		this.mCancelCollectListener = mCancelCollectListener;
	}

	public CollectGroupAdapter(Context context, List<CollectGroupRes> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void getView(final BaseViewHolder holder, CollectGroupRes t) {
		holder.setText(R.id.collect_group_product_title_tv, t.ProductModel.ProductName);
		// The price is truncated to int before formatting, so 1299.5 becomes "￥1299" followed by a
		// one-character suffix.
		String priceText = "￥" + (int) t.ProductModel.ProductPrice + "起";
		span = new SpannableString(priceText);
		// The size span covers only that last suffix character; AbsoluteSizeSpan(20) without the
		// dip flag means 20 pixels.
		span.setSpan(new AbsoluteSizeSpan(20), priceText.length() - 1, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) holder.getView(R.id.collect_group_price_tv)).setText(span);
		holder.setText(R.id.collect_group_small_title_tv, "出发城市：" + t.ProductModel.DepartureLoc);
		TextView cancelCollect = (TextView) holder.getView(R.id.collect_group_cancel_collect_tv);
		cancelCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCancelCollectListener != null) {
					// The position is asked of the holder at click time, not fixed when the row
					// was bound.
					mCancelCollectListener.onCancelCollect(holder.getPosition());
				}
			}
		});
		holder.setImageView(mContext, R.id.collect_group_img, t.ProductModel.ImageInfo, null);
	}
}
