/*
 * Shows one order's product, departure time and price, and lets the user rate it and submit a
 * written comment. The order arrives as a serializable extra under "orderModel". initViews reads
 * it and binds the views, then initEvents fills them and wires the clicks, so the two must run in
 * that order. Tapping the product block opens the product page. The submit button posts the order
 * id, star count and text through VolleyDelegate, and closes the screen on success.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.model.NetError;
import com.renrivik.model.OrderModel;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.CustomRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderEstimateActivity extends BaseActivity
{

    private ImageView mProductImg;
    private TextView mProductName;
    private TextView mDeptureDate;
    private TextView mProductPrice;
    private EditText mContentEt;
    /**
     * Order passed in by the caller; initEvents dereferences its ProductInfo and ImageInfo, so it
     * must be set before that runs.
     */
    private OrderModel mOrderInfo;
    private RelativeLayout mProductLayout;
    private Button mSubmitBtn;
    /**
     * Source of the star value sent as "star" in the submit request.
     */
    private CustomRatingBar mRatingbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_estimate);
        // initViews must come first: it assigns mOrderInfo and every view that initEvents reads.
        initViews();
        initEvents();
    }

    @Override
    protected void initViews()
    {
        setTitleAndTipValue("订单评价");

        mOrderInfo = ( OrderModel ) getIntent().getSerializableExtra("orderModel");

        mSubmitBtn = (Button) findViewById(R.id.order_estimate_submit_btn);
        mProductImg = (ImageView) findViewById(R.id.order_estimate_img);
        mProductName = (TextView) findViewById(R.id.order_estimate_title_tv);
        mDeptureDate = (TextView) findViewById(R.id.order_estimate_departure_tv);
        mProductPrice = (TextView) findViewById(R.id.order_estimate_price_tv);
        mContentEt = (EditText) findViewById(R.id.order_estimate_content_et);
        mProductLayout = (RelativeLayout) findViewById(R.id.order_estimate_layout);
        mRatingbar = ( CustomRatingBar ) findViewById(R.id.estimate_rating_bar);
    }

    @Override
    protected void initEvents()
    {
        mProductLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle data = new Bundle();
                // The product page gets the order's product id under the key "productInfo".
                data.putString("productInfo", mOrderInfo.ProductInfo.ProductID);
                IntentUtil.redirect(mContext, ProductDetailActivity.class, data);
            }
        });

        // Name, price with a yuan sign and departure time are filled once here from the order; the
        // image is loaded asynchronously by the shared ImageLoader instance.
        mProductName.setText(mOrderInfo.ProductInfo.ProductName);
        mProductPrice.setText("￥" + mOrderInfo.ProductInfo.ProductPrice);
        ImageLoader.getInstance().displayImage(mOrderInfo.ProductInfo.ImageInfo.DefaultImageUrl, mProductImg);
        mDeptureDate.setText("出发时间：" + mOrderInfo.DepartTime);

        mSubmitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a completely empty comment is rejected; text made only of spaces is sent as
                // it is.
                if ( ! mContentEt.getText().toString().equals(""))
                {
                    JSONObject objParam = new JSONObject();
                    // Request body: "code" is the order id, "star" the rating count and "comment"
                    // the typed text.
                    objParam.put("code", mOrderInfo.OrderId);
                    objParam.put("star", mRatingbar.getRatingCount());
                    objParam.put("comment",mContentEt.getText().toString());

                    // The dialog shown here is dismissed in both callbacks, so it closes whether
                    // the request succeeds or fails.
                    showProgressDialog();

                    new VolleyDelegate().addRequest(mContext, new ResponseCallback()
                    {
                        @Override
                        public void onSuccess(String result)
                        {
                            dismissProgressDialog();
                            ToastUtils.showMessage(mContext, "评价成功");
                            // Finishing returns the user to the previous screen after the toast.
                            finish();
                        }

                        @Override
                        public void onFail(NetError err)
                        {
                            dismissProgressDialog();
                            // On failure the screen stays open with the typed comment kept, so the
                            // user can submit again.
                            ToastUtils.showMessage(mContext, err.ErrorMsg);
                        }

                    }, "order-comment", objParam);
                }
                else
                {
                    ToastUtils.showMessage(mContext, "评论不可为空");
                }
            }
        });
    }
}
