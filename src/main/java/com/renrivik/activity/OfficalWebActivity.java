/*
 * Shows a fixed site in the inherited web view, and makes both the title-bar back action and the
 * hardware back key step back through page history before leaving.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.renrivik.BaseWebActivity;

public class OfficalWebActivity extends BaseWebActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleAndTipValue(
				"官方网站 "
				);
		mWebView.loadUrl("http://www.official-site.example");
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
		// The key is consumed only while history remains; otherwise default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			isSuccess = true;
		} else {
			isSuccess = super.onKeyDown(keyCode, event);
		}

		return isSuccess;
	}
	
}
