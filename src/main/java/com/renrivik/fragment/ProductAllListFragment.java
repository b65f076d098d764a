/*
 * Shows one fixed web page in a WebView inside a fragment, with the shared loading client from
 * BaseWebActivity showing and hiding the loading view. The views are looked up, then the client is
 * attached and the page is loaded, all while the view is being created. onResume and onPause
 * report the start and end of the page to the analytics agent under the same name, so the two
 * calls pair up each time the fragment is shown.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renrivik.BaseFragment;
import com.renrivik.BaseWebActivity;
import com.renrivik.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:定制游
 * 
 *         The fourth route tab (the home page's 定制游 entry): the custom self-drive page in a
 *         WebView, the same page as CustomSelfDriveActivity. It does not depend on the start city.
 */
public class ProductAllListFragment extends BaseFragment {

	private WebView mWebView;
	private View mLoadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_product_near_list, container, false);
		initViews(view);
		initEvents();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("定制游");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("定制游");
	}

	@Override
	public void initViews(View view) {
		mWebView = (WebView) view.findViewById(R.id.custom_web_view);
		mLoadingView = view.findViewById(R.id.custom_loading_indicator);
	}

	@Override
	public void initEvents() {
		mWebView.setWebViewClient(new BaseWebActivity.LoadingClient(mLoadingView));
		// The page is loaded again each time the fragment's view is recreated.
		mWebView.loadUrl("http://203.0.113.10:8084/wechat/index/subscribe");
	}

}
