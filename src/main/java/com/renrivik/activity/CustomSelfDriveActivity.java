/*
 * Opens the custom self-drive page in the base web view, and makes both the back key and the title
 * bar's back action step back through web history before closing the screen.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.renrivik.BaseWebActivity;

public class CustomSelfDriveActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndTipValue("定制自驾");
        mWebView.loadUrl("http://203.0.113.10:8084/wechat/index/subscribe");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                // Returning true consumes the key, so the screen stays open while web history
                // remains.
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackListener() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
