/*
 * Binds each OrderModel to a row of the order list and turns the row's status view into an action
 * button. getView fills in the order number, prices, coupon line, order time, product name, head
 * counts and departure line, then picks the button's label and background from OrderStatus. A
 * click re-reads the model at the holder's current position and opens a screen chosen by the same
 * status, passing the model in a Bundle.
 */
package com.renrivik.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.activity.OrderEstimateActivity;
import com.renrivik.activity.OrderPayActivity;
import com.renrivik.activity.TouristListActivity;
import com.renrivik.activity.OrderDetailActivity;
import com.renrivik.model.OrderModel;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.TimeUtil;

import java.util.List;

public class OrderListAdapter extends BaseListAdapter<OrderModel> {

	public OrderListAdapter(Context context, List<OrderModel> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void getView(final BaseViewHolder holder, OrderModel t) {
		holder.setText(R.id.order_num_tv, t.OrderId);
		holder.setText(R.id.order_status_tv, t.OrderStatusStr);
		final TextView statusTv = (TextView) holder.getView(R.id.order_pay_status_tv);

		holder.setText(R.id.order_payed_price_tv, "￥" + t.OrderPayedPrice);
		holder.setText(R.id.order_item_payed_price_tv, "￥" + t.OrderUnPayPrice);
        // A zero coupon hides the coupon row; the else branch must make it visible again, since a
        // recycled row may have been hidden for an earlier order.
        if(t.coupon_cost == 0){
            holder.setLayoutInVisible(R.id.item_order_red_package_layout);
        }else{
            holder.getView(R.id.item_order_red_package_layout).setVisibility(View.VISIBLE);
            holder.setText(R.id.order_list_red_package_amount_tv, "￥"+t.coupon_cost);
        }

		holder.setText(R.id.order_order_time, "下单时间："+TimeUtil.getStandardTimes(t.OrderTime));
		// Only statuses 10, 20 and 30 get a label and background; the visibility line below hides
		// the button for every other value, so stale text from a recycled row never shows.
		if (t.OrderStatus == 10) {
			statusTv.setText("查看订单");
			statusTv.setBackgroundResource(R.drawable.round_text_view_with_gray);
		} else if (t.OrderStatus == 20) {
			statusTv.setBackgroundResource(R.drawable.round_btn_with_red);
			statusTv.setText("支付");
		} else if (t.OrderStatus == 30) {
			statusTv.setBackgroundResource(R.drawable.round_text_view_with_gray);
			statusTv.setText("评价");
		}
		// Any other status has no action, so no button.
		statusTv.setVisibility(t.OrderStatus == 10 || t.OrderStatus == 20 || t.OrderStatus == 30 ? View.VISIBLE : View.GONE);

		holder.setText(R.id.order_product_name_tv, t.ProductInfo.ProductName);
		holder.setText(R.id.order_person_num_tv,
				"成人" + t.AdultCount + "个儿童" + t.ChildCount + "个");
        // A costmode of 2 shows modenote as it is, and 1 shows DepartTime after a label; other
        // values set no text on this view.
        if(t.ProductInfo.costmode == 2){
            holder.setText(R.id.order_depart_time_tv,t.ProductInfo.modenote );
        }else if(t.ProductInfo.costmode == 1){
            holder.setText(R.id.order_depart_time_tv,"出发时间：" +t.DepartTime);
        }


		// The cast drops the fraction, so a total of 199.9 shows as ¥199.
		holder.setText(R.id.order_price_tv, "¥" + (int) t.OrderTotalPrice);
		statusTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The model is looked up when the click happens rather than captured at bind time,
				// so it matches whatever row the recycled holder shows at that moment.
				OrderModel orderModel = mDatas.get(holder.getPosition());
				Bundle bundle = new Bundle();
				// putSerializable requires OrderModel to be Serializable, and the whole model
				// travels under the key "orderModel".
				bundle.putSerializable("orderModel", orderModel);
				if (orderModel.OrderStatus == 20) {
					// For status 20, an istour of 0 routes to TouristListActivity; any other value
					// goes to OrderPayActivity.
					if(orderModel.istour==0){
						IntentUtil.redirect(mContext, TouristListActivity.class, bundle);
					}else{
						IntentUtil.redirect(mContext, OrderPayActivity.class, bundle);
					}

				} else if (orderModel.OrderStatus == 10) {
					IntentUtil.redirect(mContext, OrderDetailActivity.class, bundle);
				} else if (orderModel.OrderStatus == 30) {
					IntentUtil.redirect(mContext,OrderEstimateActivity.class,bundle);
				}
			}
		});

	}

}
