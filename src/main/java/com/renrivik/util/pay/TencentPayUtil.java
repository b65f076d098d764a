/*
 * Accepts a PayModel through onPay but does nothing with it.
 */
package com.renrivik.util.pay;

import com.renrivik.model.PayModel;
import com.renrivik.util.bridge.PayRequestListener;

public class TencentPayUtil implements PayRequestListener {

    @Override
    public void onPay(PayModel model) {

    }
}
