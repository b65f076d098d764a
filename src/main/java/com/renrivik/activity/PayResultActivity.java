/*
 * Shows the outcome of a payment described by the PayModel passed as "payModel". PayType picks the
 * method title and icon, and PayResult picks between the full-payment, partial-payment and failure
 * layouts. From here the user can go to the order list, pay the remaining amount through
 * OrderPayActivity, or choose another method in SelectPayTypeDialog. onActivityResult reads
 * "pay_result", records it in the model as PayType 2 with the matching PayResult, then opens a new
 * instance of this screen and finishes this one.
 */
package com.renrivik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.model.PayModel;
import com.renrivik.util.IntentUtil;
import com.renrivik.view.HandyTextView;
import com.renrivik.view.dialog.SelectPayTypeDialog;

public class PayResultActivity extends BaseActivity {
	private HandyTextView mTitleTv, mPaySuccessTip;
	private TextView mProductNameTv, mOrderPriceTv, mOrderPayedPriceTv, mPaySureTv,  mReturnOrderListTv, mContinuePayTv, mInfoTipTv,
			mUnpayPriceTv;
	private PayModel mPayModel;
	private LinearLayout mPaySuccessLayout, mUnpayLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		// The whole screen is built from this model, so it must be present before initViews runs.
		mPayModel = (PayModel) getIntent().getSerializableExtra("payModel");
		setTitleBarGone();
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mTitleTv = (HandyTextView) findViewById(R.id.pay_success_title);
		mProductNameTv = (TextView) findViewById(R.id.pay_success_product_name_tv);
		mOrderPriceTv = (TextView) findViewById(R.id.pay_success_order_price_tv);
		mOrderPayedPriceTv = (TextView) findViewById(R.id.pay_success_payed_price_tv);
		mPaySuccessTip = (HandyTextView) findViewById(R.id.pay_success_tip_tv);
		mPaySureTv = (TextView) findViewById(R.id.pay_success_sure_tv);
		mProductNameTv.setText(mPayModel.OrderModel.ProductInfo.ProductName);
		mOrderPriceTv.setText("￥" + mPayModel.OrderModel.OrderTotalPrice);
		mPaySuccessLayout = (LinearLayout) findViewById(R.id.pay_success_layout);
		mReturnOrderListTv = (TextView) findViewById(R.id.pay_success_return_order_list);
		mContinuePayTv = (TextView) findViewById(R.id.pay_success_pay_tv);
		mInfoTipTv = (TextView) findViewById(R.id.pay_success_info_tip);
		mUnpayLayout = (LinearLayout) findViewById(R.id.pay_success_unpay_price_layout);
		mUnpayPriceTv = (TextView) findViewById(R.id.pay_success_unpay_price_tv);

		Drawable d = null;
		if (mPayModel.PayType == 1) {
			d = getResources().getDrawable(R.drawable.pay_alipay);
			mTitleTv.setText("支付宝支付");
		} else if (mPayModel.PayType == 2) {
			d = getResources().getDrawable(R.drawable.pay_union);
			mTitleTv.setText("银联快捷支付");
		} else if (mPayModel.PayType == 3) {
			d = getResources().getDrawable(R.drawable.pay_wechat);
			mTitleTv.setText("微信支付");
		} 
		// setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
		// minimum size is set first.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		mTitleTv.setCompoundDrawables(d, null, null, null);
		// d is reused for the success icon, which only the full-payment branch attaches to the
		// tip.
		d = getResources().getDrawable(R.drawable.pay_success_img);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

		if (mPayModel.PayResult == 1) {
			// 支付成功
			if (mPayModel.PayPrice == mPayModel.OrderModel.OrderUnPayPrice) {
				// When this payment equals what was still unpaid, the order is settled: the paid
				// amount shown is the order total and the unpaid row is hidden.
				mOrderPayedPriceTv.setText("￥" + mPayModel.OrderModel.OrderTotalPrice);
				mPaySuccessTip.setText("支付完成");
				mUnpayLayout.setVisibility(View.GONE);
				mInfoTipTv.setVisibility(View.VISIBLE);
				mPaySuccessLayout.setVisibility(View.GONE);
				mPaySureTv.setVisibility(View.VISIBLE);
				mPaySuccessTip.setCompoundDrawables(d, null, null, null);
			} else {
				// For a partial payment, the amounts are shown as they stand after it; e.g. paid
				// 30, unpaid 70 and paying 40 shows paid 70 and unpaid 30, while the model itself
				// is left unchanged.
				mOrderPayedPriceTv.setText("￥"
						+ (mPayModel.OrderModel.OrderPayedPrice + mPayModel.PayPrice));
				mUnpayPriceTv.setText("￥"
						+ (mPayModel.OrderModel.OrderUnPayPrice - mPayModel.PayPrice));
				mInfoTipTv.setVisibility(View.GONE);
				mPaySuccessTip.setText("本次支付￥" + mPayModel.PayPrice);
				mPaySureTv.setVisibility(View.VISIBLE);
				mPaySuccessTip.setVisibility(View.VISIBLE);
				mPaySuccessTip.setText("本次支付￥" + mPayModel.PayPrice);
				mUnpayLayout.setVisibility(View.VISIBLE);
			}

		} else if (mPayModel.PayResult == 2) {
			// On failure the amounts are shown unchanged and the continue button is relabelled to
			// offer another payment method.
			mInfoTipTv.setVisibility(View.GONE);
			mPaySuccessTip.setText("支付遇到问题\n您可以选择其它支付方式");
			mPaySuccessTip.setTextColor(Color.GRAY);
			mPaySuccessLayout.setVisibility(View.VISIBLE);
			mPaySureTv.setVisibility(View.GONE);
			mContinuePayTv.setText("其它方式支付");
			mUnpayLayout.setVisibility(View.VISIBLE);
			mOrderPayedPriceTv
					.setText("￥" + mPayModel.OrderModel.OrderPayedPrice);
			mUnpayPriceTv.setText("￥" + mPayModel.OrderModel.OrderUnPayPrice);

		}

	}

	@Override
	protected void initEvents() {
		mPaySureTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.redirect(mContext, OrderListActivity.class);
			}
		});
		mContinuePayTv.setOnClickListener(new OnClickListener() {
			private SelectPayTypeDialog mDialog;

			@Override
			public void onClick(View v) {
				// After a partial payment, the button pays the rest: this payment is folded into
				// the order's paid and unpaid amounts, matching what the screen showed, before the
				// order is handed to OrderPayActivity.
				if (mPayModel.PayResult == 1) {
					Bundle bundle = new Bundle();
					mPayModel.OrderModel.OrderPayedPrice += mPayModel.PayPrice;
					mPayModel.OrderModel.OrderUnPayPrice -= mPayModel.PayPrice;
					bundle.putSerializable("orderModel", mPayModel.OrderModel);
					IntentUtil.redirect(mContext, OrderPayActivity.class,
							bundle);
					finish();
				} else {
					// Any other result reopens the method picker with the same PayModel.
					mDialog = new SelectPayTypeDialog(PayResultActivity.this);
					mDialog.setPayModel(mPayModel);
					mDialog.show();
				}

			}
		});
		mReturnOrderListTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.redirect(mContext, OrderListActivity.class);
				finish();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String payResult = data.getExtras().getString("pay_result");

			Bundle bundle = new Bundle();
			// The result is always recorded as PayType 2; a "pay_result" other than success, fail
			// or cancel leaves PayResult as it was.
			mPayModel.PayType = 2;
			if (payResult.equalsIgnoreCase("success")) {
				mPayModel.PayResult = 1;
			} else if (payResult.equalsIgnoreCase("fail")
					|| payResult.equalsIgnoreCase("cancel")) {
				mPayModel.PayResult = 2;
			}
			bundle.putSerializable("payModel", mPayModel);
			IntentUtil.redirect(mContext, PayResultActivity.class, bundle);
			finish();
		}

	}

}
