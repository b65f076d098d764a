/*
 * Shows a splash screen for about one second, then opens MainActivity and finishes. A Timer counts
 * mCheckCount down off the main thread; when it reaches zero it posts to mJumpHandle on the main
 * thread, which starts MainActivity, passing mMainBundle when a VIEW link has set it. Creating the
 * screen also starts SyncAddressInfoService, and the push SDK's resume and pause calls follow the
 * activity lifecycle.
 */
package com.renrivik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.util.IntentUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends BaseActivity {
	private Timer mBackTimer;
	private MyBackTimerTask mBackTimerTask;
	private int mCheckCount = 2;
	private Bundle mMainBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		// Turns off the analytics SDK's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setDebugMode(true);
		setTitleBarGone();
		initViews();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
	}

	@Override
	protected void initViews() {
		// A VIEW intent with data forwards its status query value to MainActivity with type 2.
		// A link without a whole-number status goes on with no status, which opens nothing more.
		if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				String status = uri.getQueryParameter("status");
				mMainBundle = new Bundle();
				mMainBundle.putInt("type", 2);
				try {
					mMainBundle.putInt("status", Integer.parseInt(status));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		mBackTimerTask = new MyBackTimerTask();
		mBackTimer = new Timer();
		// The task runs at once and then every second: with mCheckCount 2, the first tick makes it
		// 1, and the second, about one second later, makes it 0 and sends the jump message.
		mBackTimer.schedule(mBackTimerTask, 0, 1000);
	}

	@Override
	protected void initEvents() {
		startService(new Intent().setClass(mContext, SyncAddressInfoService.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBackTimer != null) {
			mBackTimer.cancel();
		}
	}

	class MyBackTimerTask extends TimerTask {

		@Override
		public void run() {
			mCheckCount--;
			// Later ticks take the count below zero and never equal 0 again, so only one jump
			// message is sent even though the timer keeps running until onDestroy cancels it.
			if (mCheckCount == 0) {
				Message msg = mJumpHandle.obtainMessage();
				msg.what = 0;
				mJumpHandle.sendMessage(msg);
			}
		}

	}

	Handler mJumpHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (mMainBundle != null) {
					IntentUtil.redirect(LaunchActivity.this, MainActivity.class, mMainBundle);
				} else {
					IntentUtil.redirect(LaunchActivity.this, MainActivity.class);
				}
				finish();
			} else if (msg.what == 1) {
				IntentUtil.redirect(LaunchActivity.this, MainActivity.class);
				finish();
			}
			super.handleMessage(msg);
		};
	};
}
