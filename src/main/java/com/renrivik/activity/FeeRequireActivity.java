/*
 * Shows the fee notes page whose address arrives in the feeResquireUrl extra; a null or empty
 * address leaves the web view blank.
 */
package com.renrivik.activity;

import android.os.Bundle;

import com.renrivik.BaseWebActivity;

public class FeeRequireActivity extends BaseWebActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndTipValue("费用须知");
        String url = getIntent().getExtras().getString("feeResquireUrl");
        if(url!=null&&!url.equals("")) {
            mWebView.loadUrl(url);
        }
    }
}
