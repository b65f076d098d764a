/*
 * Full-screen dialog offering three payment choices. The Alipay and bank choices each build a
 * fresh PayRequestListener implementation around the host Activity, pass it the PayModel from
 * setPayModel, and close. The WeChat choice only shows a toast and closes. setPayModel must be
 * called before the user taps, or no payment starts.
 */
package com.renrivik.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.renrivik.R;
import com.renrivik.model.PayModel;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.bridge.PayRequestListener;
import com.renrivik.util.pay.AlipyPayUtil;
import com.renrivik.util.pay.InternetBankPayUtil;

/**
 * 选择支付类型
 */
public class SelectPayTypeDialog extends Dialog {

    private LinearLayout mWeiXinLayout;
    private LinearLayout mAlipyLayout;
    private LinearLayout mYinLianLayout;

    private Activity mContext;
    private PayRequestListener mOrderPayListener;
    private PayModel mPayModel;

    /**
     * Takes an Activity rather than a Context, because mContext is handed to the payment helpers
     * built on each tap.
     */
    public SelectPayTypeDialog(Activity context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext =context;
        setContentView(R.layout.dialog_select_pay_type);

        mWeiXinLayout = (LinearLayout) findViewById(R.id.dialog_wei_xin_pay_layout);
        mAlipyLayout = (LinearLayout) findViewById(R.id.dialog_alipy_pay_layout);
        mYinLianLayout = (LinearLayout) findViewById(R.id.dialog_yin_pay_layout);

        mWeiXinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No payment starts for this choice; the user sees a notice and the dialog closes.
                ToastUtils.showMessage(mContext, "正在研发，敬请期待");
                dismiss();
            }
        });

        mAlipyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderPayListener = new AlipyPayUtil(mContext);
                // With no PayModel set, the helper is still created but onPay is skipped, and the
                // dialog closes anyway.
                if (mPayModel != null){
                    mOrderPayListener.onPay(mPayModel);
                }
                dismiss();
            }
        });

        mYinLianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderPayListener = new InternetBankPayUtil(mContext);
                if (mPayModel != null){
                    mOrderPayListener.onPay(mPayModel);
                }
                dismiss();
            }
        });
    }

    /**
     * 设置支付Model
     */

    public void setPayModel(PayModel mPayModel) {
        this.mPayModel = mPayModel;
    }
}
