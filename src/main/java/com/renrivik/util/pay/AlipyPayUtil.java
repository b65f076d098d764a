/*
 * Starts an Alipay payment for an order. onPay posts the price and order id to the
 * "order-alipaystring" request, then runs the returned string through PayTask on a worker thread.
 * The raw result goes back through mHandler, which reads its resultStatus, records the outcome in
 * the saved PayModel, opens PayResultActivity and finishes the activity. onPay must run before any
 * message arrives, since the handler reads the model that onPay stores.
 */
package com.renrivik.util.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.renrivik.activity.PayResultActivity;
import com.renrivik.model.NetError;
import com.renrivik.model.PayModel;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.LogUtils;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.PayRequestListener;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.dialog.LoadingDialog;

public class AlipyPayUtil implements PayRequestListener {

    private LoadingDialog mProgressDialog;
    private Activity mContext;
    private PayModel mPayModel;

    /**
     * The dialog is tied to the activity and covers only the server request, not the Alipay
     * screens.
     */
    public AlipyPayUtil(Activity context) {
        mContext = context;
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog.createDialog(
                    mContext);
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this object, and handleMessage runs there rather than on the PayTask thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            String resultStatus = "";
            // 判断resultStatus 为“9000”则代表支付成功
            String[] resultParams = result.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    String prefix = "resultStatus={";
                    resultStatus = resultParam.substring(resultParam.indexOf(prefix) + prefix.length(),
                            resultParam.lastIndexOf("}"));
                }
            }
            Bundle bundle = new Bundle();
            mPayModel.PayType = 1;
            if ("9000".equals(resultStatus)) {
                mPayModel.PayResult = 1;
            } else {
                mPayModel.PayResult = 2;
            }
            bundle.putSerializable("payModel", mPayModel);
            IntentUtil.redirect(mContext, PayResultActivity.class,bundle);
            mContext.finish();
        }
    };
    @Override
    public void onPay(PayModel model) {
        // Kept for the handler, which fills in its result fields and forwards this same object.
        mPayModel = model;
        JSONObject objParam = new JSONObject();
        objParam.put("cash",Integer.valueOf(model.PayPrice));
        objParam.put("code",model.OrderModel.OrderId);
        mProgressDialog.show();
        VolleyDelegate delegate = new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.d(result);
                Runnable checkRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask payTask = new PayTask(mContext);
                        // PayTask.pay blocks until the Alipay flow ends, which is why it runs on
                        // its own thread.
                        String payResult = payTask.pay(result);

                        Message msg = new Message();
                        msg.obj = payResult;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread checkThread = new Thread(checkRunnable);
                checkThread.start();
                // The dialog closes as soon as the thread starts, while the payment is still in
                // progress.
                mProgressDialog.dismiss();
            }

            @Override
            public void onFail(NetError err) {
                mProgressDialog.dismiss();
                ToastUtils.showMessage(mContext,err.ErrorMsg);
            }
        },"order-alipaystring",objParam);
    }
}
