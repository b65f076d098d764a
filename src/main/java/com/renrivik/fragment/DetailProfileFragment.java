/*
 * Shows a product summary web page in a WebView, loading the URL passed in the "profileUrl"
 * argument and showing a loading view while each page loads. onCreateView inflates the layout and
 * then calls initViews before initEvents, because initEvents uses the WebView and loading view
 * that initViews looks up. initEvents installs the clients and then starts the first load.
 * Analytics page timing is opened in onResume and closed in onPause under the same page name.
 */
package com.renrivik.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.renrivik.BaseFragment;
import com.renrivik.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:产品概要
 * 
 * 
 */
public class DetailProfileFragment extends BaseFragment {

	private WebView mProfileWebView;
	private LinearLayout mLoadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_detail_profile, container, false);
		initViews(view);
		initEvents();
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initViews(View view) {
		mProfileWebView = (WebView) view.findViewById(R.id.profile_web_view);
		mLoadingView = (LinearLayout) view.findViewById(R.id.profile_loading);
		// JavaScript is turned on before initEvents calls loadUrl, so the first page already runs
		// its scripts.
		mProfileWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the two calls pair
		// into one visit.
		MobclickAgent.onPageStart("产品概要"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("产品概要"); 
	}

	@Override
	public void initEvents() {
		mProfileWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});
		mProfileWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every followed link inside this
				// same WebView, and each one goes through onPageStarted and onPageFinished below.
				mProfileWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Do not load pages whose certificate failed validation
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every navigation, including links taken through shouldOverrideUrlLoading, shows
				// the loading view again until onPageFinished hides it.
				showProgress();
			}

			private void showProgress() {
				mLoadingView.setVisibility(View.VISIBLE);
			}

			private void dismissProgress() {
				mLoadingView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}
		});

		// The fragment must be created with an arguments Bundle; if getArguments() returns null
		// this line throws a NullPointerException.
		mProfileWebView.loadUrl(getArguments().getString("profileUrl"));
	}

}
