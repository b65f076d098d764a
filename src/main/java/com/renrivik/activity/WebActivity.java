/*
 * Loads an ad's page from the AdvModel passed as the "imgInfo" extra and titles the screen with
 * the ad's title. A share button's handler, onSecondImgListener, shares that same page, text and
 * picture through ShareSDK's one-key share dialog.
 */
package com.renrivik.activity;

import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renrivik.BaseWebActivity;
import com.renrivik.R;
import com.renrivik.model.AdvModel;

public class WebActivity extends BaseWebActivity {
	private AdvModel mAdvModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdvModel  = (AdvModel) getIntent().getSerializableExtra("imgInfo");
		setTitleAndTipValue(mAdvModel.title);
		setSecondImg(R.drawable.icon_share);
		// JavaScript is enabled here for ad pages, which the protocol screen does not do.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mAdvModel.keyword);
	}
	@Override
	public void onSecondImgListener() {
		// ShareSDK is initialised on every tap, before the share dialog is built.
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// 标题链接
		oks.setTitleUrl(mAdvModel.keyword);
		// 标题
		oks.setTitle(mAdvModel.title);
		// 是否直接分享
		oks.setSilent(true);
		// 分享文本
		oks.setText(mAdvModel.desc);
		// 分享网络图片
		oks.setImageUrl(mAdvModel.picture);
		// The ad's keyword URL serves as the title link, the shared URL and the site URL.
		oks.setUrl(mAdvModel.keyword);
		oks.setVenueName(getResources().getString(R.string.app_name));
		oks.setVenueDescription("This is a beautiful place!");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(mAdvModel.keyword);
		// 启动分享GUI
		oks.show(mContext);
	}

}
