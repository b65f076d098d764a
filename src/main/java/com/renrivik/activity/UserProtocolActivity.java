/*
 * Shows the user agreement page in the inherited web view, titled with the agreement heading.
 */
package com.renrivik.activity;

import android.os.Bundle;

import com.renrivik.BaseWebActivity;

public class UserProtocolActivity extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndTipValue("用户协议");
		mWebView.loadUrl("http://serv.travelapp.example:8085/route/protocol");
		
	}

}
