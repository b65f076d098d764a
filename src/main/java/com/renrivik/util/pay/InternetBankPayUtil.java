/*
 * Starts a UnionPay payment. onPay sends the order price and id to the "order-unionpaystring"
 * request and passes the server's reply string to the UnionPay plugin, which then takes over from
 * the activity. Nothing in this class receives the payment's outcome.
 */
package com.renrivik.util.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.model.NetError;
import com.renrivik.model.PayModel;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.PayRequestListener;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.dialog.LoadingDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class InternetBankPayUtil implements PayRequestListener {

    private Activity mContext;
    private LoadingDialog mProgressDialog;

    public InternetBankPayUtil(Activity context) {
        mContext = context;
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog.createDialog(
                    mContext);
        }
    }

    @Override
    public void onPay(PayModel model) {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cash",Integer.valueOf(model.PayPrice));
        jsonParam.put("code",model.OrderModel.OrderId);
        mProgressDialog.show();
        VolleyDelegate delegate = new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The dialog covers only the server request and is closed before the plugin opens.
                mProgressDialog.dismiss();
                UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null, null, result, "00");
            }

            @Override
            public void onFail(NetError err) {
                // On failure the plugin never starts, and only the server's error message is
                // shown.
                ToastUtils.showMessage(mContext, err.ErrorMsg);
                mProgressDialog.dismiss();
            }
        },"order-unionpaystring", jsonParam);
    }
}
