package com.renrivik.util.bridge;

import com.renrivik.model.PayModel;

/**
 * <p/>
 * 类名以及功能描述：支付请求监听器
 */
public interface PayRequestListener {

    /**
     * 支付请求的处理
     */
    public void onPay(PayModel payModel);
}
