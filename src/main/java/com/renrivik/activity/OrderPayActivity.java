/*
 * Shows an order's total, paid, unpaid and coupon amounts and lets the user pay all or part of the
 * unpaid amount. The amount typed is checked against the unpaid total, stored with the order in
 * the shared payModel, and handed to a SelectPayTypeDialog. When a result comes back through
 * onActivityResult, the same payModel gets its type and outcome and is passed to
 * PayResultActivity. This screen then closes.
 */
package com.renrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.model.OrderModel;
import com.renrivik.model.PayModel;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.view.dialog.SelectPayTypeDialog;
import com.umeng.analytics.MobclickAgent;

public class OrderPayActivity extends BaseActivity
{
    private EditText mMayPayMoneyEt;
    private Button mPayBtn;
    private TextView mTotalPriceTv;
    private TextView mPayedPriceTv;
    private TextView mPayPriceTv;
    private TextView mRedPackageAmountTv;
    private OrderModel mOrderModel;

    /**
     * Shared between the pay click and onActivityResult: the click fills OrderModel and PayPrice,
     * and the result fills PayType and PayResult.
     */
    PayModel payModel = new PayModel();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        mOrderModel = ( OrderModel ) getIntent().getSerializableExtra("orderModel");
        initViews();
        initEvents();
    }

    @Override
    protected void initViews()
    {
        setTitleAndTipValue("订单支付");

        mMayPayMoneyEt = (EditText)findViewById(R.id.may_pay_money_et);
        mTotalPriceTv = (TextView) findViewById(R.id.order_total_price_tv);
        mPayedPriceTv = (TextView)findViewById(R.id.order_payed_price_tv);
        mPayPriceTv = (TextView)findViewById(R.id.order_pay_price_tv);
        mRedPackageAmountTv = (TextView) findViewById(R.id.order_red_package_amount_tv);
        mPayBtn = (Button)findViewById(R.id.order_pay_btn);

        // Each amount is cast to int, dropping any fraction: an unpaid 199.5 shows as ¥199.
        mTotalPriceTv.setText("¥" + ( ( int ) mOrderModel.OrderTotalPrice ));
        mPayedPriceTv.setText("¥" + ( ( int ) mOrderModel.OrderPayedPrice ));
        mPayPriceTv.setText( "¥" + ( ( int ) mOrderModel.OrderUnPayPrice ));
        mMayPayMoneyEt.setText(String.valueOf(( int ) mOrderModel.OrderUnPayPrice));
        // Puts the cursor after the prefilled amount so the user can edit from its end.
        mMayPayMoneyEt.setSelection(String.valueOf(( int ) mOrderModel.OrderUnPayPrice).length());
        mRedPackageAmountTv.setText("¥" + ( ( int ) mOrderModel.coupon_cost ));
    }

    @Override
    protected void initEvents()
    {
        mPayBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(mContext, "orderPay");
                String payStr = mMayPayMoneyEt.getText().toString();
                if ( payStr.equals(""))
                {
                    ToastUtils.showMessage(mContext, "支付金额不可为空");
                }
                else
                {
                    int payMoney = Integer.parseInt(payStr);
                    // Accepted amounts run from 1 up to the unpaid total, compared as a double:
                    // with 350 unpaid, 0 and 400 are rejected and 1 to 350 pass.
                    if ( payMoney < 1)
                    {
                        ToastUtils.showMessage(mContext, "支付金额不能小于1");
                    }
                    else if ( payMoney > mOrderModel.OrderUnPayPrice)
                    {
                        ToastUtils.showMessage(mContext, "输入金额大于总金额");
                    }
                    else
                    {
                        SelectPayTypeDialog dialog = new SelectPayTypeDialog(OrderPayActivity.this);
                        // The order and amount are stored before the dialog opens, so the dialog
                        // and the later result screen both see them.
                        payModel.OrderModel = mOrderModel;
                        payModel.PayPrice = payMoney;
                        dialog.setPayModel(payModel);
                        dialog.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // With no data returned nothing happens and the screen stays open.
        if (data != null)
        {
            String payResult = data.getExtras().getString("pay_result");
            Bundle bundle = new Bundle();

            // PayType is set to 2 whatever the outcome.
            payModel.PayType = 2;

            // The result string is matched ignoring case: "success" gives PayResult 1, "fail" or
            // "cancel" gives 2, and any other value leaves PayResult as it was.
            if (payResult.equalsIgnoreCase("success"))
            {
                payModel.PayResult = 1;
            }
            else if (payResult.equalsIgnoreCase("fail") || payResult.equalsIgnoreCase("cancel"))
            {
                payModel.PayResult = 2;
            }
            bundle.putSerializable("payModel", payModel);
            IntentUtil.redirect(mContext, PayResultActivity.class, bundle);
            // Finishing keeps this screen from remaining underneath the result screen.
            finish();
        }
    }
}
