/*
 * Shows the booking-notes page in the inherited web view, loading the URL passed under
 * "orderResquireUrl" only when it is present and non-empty; view setup and events are left to
 * BaseWebActivity.
 */
package com.renrivik.activity;

import android.os.Bundle;

import com.renrivik.BaseWebActivity;

public class OrderRequireActivity extends BaseWebActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitleAndTipValue("预订须知");
        String url = getIntent().getExtras().getString("orderResquireUrl");
        if (url != null && !url.equals(""))
        {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void initViews()
    {
        super.initViews();
    }

    @Override
    protected void initEvents()
    {
        super.initEvents();
    }
}
