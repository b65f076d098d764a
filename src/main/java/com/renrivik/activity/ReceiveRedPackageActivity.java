/*
 * Loads a product's activity page with JavaScript on and exposes a bridge the page calls when
 * finished, which passes the same product on to the order screen and closes this activity. Back
 * handling walks page history first.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.renrivik.BaseWebActivity;
import com.renrivik.model.ProductInfo;

public class ReceiveRedPackageActivity extends BaseWebActivity {

	private ProductInfo mProductInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleAndTipValue(
				"领取红包"
				);
		
		// The launching intent must carry this extra, since its URL is loaded right away.
		mProductInfo = (ProductInfo) getIntent().getSerializableExtra("productInfo");
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mProductInfo.acurl);
		// The page calls back into this activity through the "login" object
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void startFunction(String id) {
				// WebView calls bridge methods on its own background thread, not the UI thread.
				ReceiveRedPackageActivity.this.startFunction(id);
			}
		}, "login");
	}
	
	public void startFunction(String id) {
		//领取红包后调到下单界面
		CreateOrderActivity.setProductInfo(mContext, mProductInfo);
		finish();
	}

	@Override
	public void onBackListener() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuccess;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			isSuccess = true;
		} else {
			isSuccess = super.onKeyDown(keyCode, event);
		}

		return isSuccess;
	}
}
