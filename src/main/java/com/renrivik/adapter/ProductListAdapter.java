/*
 * Binds ProductInfo items to list rows that show an image, title, short name and price, recycling
 * row views through a ViewHolder tag. The constructor reads the window width once and gives each
 * product image a box twice as wide as it is tall, applied only when a row is first inflated.
 */
package com.renrivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivik.BaseObjectListAdapter;
import com.renrivik.R;
import com.renrivik.model.ProductInfo;
import com.renrivik.util.DeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductListAdapter extends BaseObjectListAdapter {
    private int width, height;

    public ProductListAdapter(Context context, List<ProductInfo> datas) {
        super(context, datas);
        width = DeviceUtil.getWindowWidth(mContext);
        // Half of the width: a 1080 px window gives product images of 1080 by 540 px.
        height = (int) (0.5 * width);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ProductInfo product = (ProductInfo) mDatas.get(position);
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.product_list_item, null, false);
            holder.mProductImg = (ImageView) convertView.findViewById(R.id.product_list_img);
            // Replaces the size from the XML layout; recycled rows keep these params, so they are
            // set only here.
            holder.mProductImg.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            holder.mProductDes = (TextView) convertView.findViewById(R.id.product_list_description);
            holder.mProductPrice = (TextView) convertView.findViewById(R.id.product_list_price);
            holder.mProductTitle = (TextView) convertView.findViewById(R.id.product_list_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mProductDes.setText(product.ProductSmallName);
        // No DisplayImageOptions are passed, so ImageLoader uses the default options from its
        // configuration.
        ImageLoader.getInstance().displayImage(product.ImageInfo.DefaultImageUrl, holder.mProductImg);
        // The price is shown after a fixed label, as given, with no currency formatting.
        holder.mProductPrice.setText("价格：" + product.ProductPrice);
        holder.mProductTitle.setText(product.ProductName);
        return convertView;
    }

    class ViewHolder {

        ImageView mProductImg;
        TextView mProductTitle, mProductPrice, mProductDes;

    }
}
