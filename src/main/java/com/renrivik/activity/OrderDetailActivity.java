/*
 * Shows one order's details from the serialized OrderModel passed as orderModel. initViews reads
 * the model and finds the views; initEvents then fills them and loads the product image, so it
 * must run second. Tapping the image opens the product's detail screen.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.model.OrderModel;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.IntentUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/*订单详情*/
public class OrderDetailActivity extends BaseActivity {
	private OrderModel mOrderInfo;
	private TextView mOrderStatus;
	private TextView mProductName;
	private TextView mProductPrice;
	private TextView mAdultNum;
	private TextView mChildNum;
	private TextView mOrderContact;
	private TextView mOrderId;
	private TextView mDeptureTime;
	private ImageView mProductImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleAndTipValue("订单详情");
		mOrderInfo = (OrderModel) getIntent().getSerializableExtra("orderModel");
		mOrderStatus = (TextView) findViewById(R.id.order_detail_status_tv);
		mProductName = (TextView) findViewById(R.id.order_detail_title_tv);
		mProductPrice = (TextView) findViewById(R.id.order_detail_price_tv);
		mAdultNum = (TextView) findViewById(R.id.order_detail_adult_num_tv);
		mChildNum = (TextView) findViewById(R.id.order_detail_child_num_tv);
		mOrderContact = (TextView) findViewById(R.id.order_detail_contact_phone);
		mProductImg = (ImageView) findViewById(R.id.order_detail_img);
		mDeptureTime = (TextView) findViewById(R.id.order_detail_depature_time);
		mOrderId = (TextView) findViewById(R.id.order_detail_id_tv);
	}

	@Override
	protected void initEvents() {
		mProductImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The product id travels under the key productInfo.
				bundle.putString("productInfo", mOrderInfo.ProductInfo.ProductID);
				IntentUtil.redirect(mContext, ProductDetailActivity.class, bundle);
			}
		});
		mOrderStatus.setText(mOrderInfo.OrderStatusStr);
		mProductName.setText(mOrderInfo.ProductInfo.ProductName);
		// The cast drops the fraction, so a total of 1299.9 shows as 1299元.
		mProductPrice.setText((int) mOrderInfo.OrderTotalPrice + "元");
		mAdultNum.setText(mOrderInfo.AdultCount + "位");
		mChildNum.setText(mOrderInfo.ChildCount + "位");
		mOrderId.setText(mOrderInfo.OrderId);
		// Contact name and phone are joined by four spaces.
		mOrderContact.setText(mOrderInfo.OrderContactName + "    " + mOrderInfo.OrderContactPhonE);
		mDeptureTime.setText(mOrderInfo.DepartTime);
		// The image fills the window width at a 16:9 height. For example, a width of 1080 px gives
		// 1080 × 0.5625 = 607.5, cut to 607.
		mProductImg.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getWindowWidth(mContext), (int) (DeviceUtil.getWindowWidth(mContext) * 0.5625)));
		// Universal Image Loader loads the default image URL into the resized view.
		ImageLoader.getInstance().displayImage(mOrderInfo.ProductInfo.ImageInfo.DefaultImageUrl, mProductImg);
	}
}
