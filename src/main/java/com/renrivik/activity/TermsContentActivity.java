/*
 * Displays the contract-terms page by loading the URL passed under the "termsurl" extra into the
 * inherited web view; a missing or empty URL leaves it blank.
 */
package com.renrivik.activity;

import android.os.Bundle;

import com.renrivik.BaseWebActivity;

/**
 * 合同条款
 *
 */
public class TermsContentActivity extends BaseWebActivity {

    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndTipValue("合同条款");
        url = getIntent().getStringExtra("termsurl");
        if (url != null && !url.equals("")) {
            mWebView.loadUrl(url);
        }
    }

}
