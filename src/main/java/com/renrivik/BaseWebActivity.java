/*
 * Shows a web page in a layout that holds a WebView and a loading view. initViews looks both views
 * up, and initEvents then attaches a client; this order matters because the client needs the
 * loading view. Subclasses load their page into mWebView after onCreate. The client is public and
 * static so that other screens can reuse it with their own loading view.
 */
package com.renrivik;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Screen with a title bar over a WebView (activity_baseweb). mWebView is ready once onCreate has
 * run; links open in the same view, and the loading indicator shows while a page loads.
 */
public class BaseWebActivity extends BaseActivity {

	protected WebView mWebView;
	private View mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baseweb);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		mLoadingView = findViewById(R.id.baseweb_loading_indicator);
	}

	@Override
	protected void initEvents() {
		mWebView.setWebViewClient(new LoadingClient(mLoadingView));
	}

	/** Opens links in the same view and shows the loading view while a page loads. */
	public static class LoadingClient extends WebViewClient {

		private final View mLoadingView;

		public LoadingClient(View loadingView) {
			mLoadingView = loadingView;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mLoadingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mLoadingView.setVisibility(View.GONE);
		}
	}

}
