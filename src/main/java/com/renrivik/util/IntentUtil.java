/*
 * Static helpers that build and fire Intents. They cover explicit activity starts by class, with
 * or without extras and with or without a request code, implicit starts by action string, a
 * service start by action, and opening a URL. The class-based overloads throw
 * ActivityNotFoundException when the context or the target class is null. The action-based
 * activity overloads throw NullPointerException when the action is null or empty. setPullStyle
 * sets the pull-down and pull-up labels of a pull-to-refresh view.
 */
package com.renrivik.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class IntentUtil {

	/**
	 * 页面跳转基础方法
	 * 
	 * @param startAct
	 *            开始跳转的页面
	 * @param endAct
	 *            结束条转页面
	 */
	public static void redirect(Context startAct, Class<?> endAct) {
		Intent intent = new Intent();
		// A null context or class is rejected here, before setClass or startActivity uses them.
		if (endAct == null || startAct == null) {
			throw new ActivityNotFoundException("activity can't be null");
		} else {
			intent.setClass(startAct, endAct);
			startAct.startActivity(intent);
		}
	}

	/**
	 * 页面跳转基础方法
	 * 
	 * @param startAct
	 *            开始跳转的页面
	 * @param endAct
	 *            结束条转页面
	 * @param bundle
	 *            传递的参数
	 */
	public static void redirect(Context startAct, Class<?> endAct, Bundle bundle) {
		Intent intent = new Intent();
		if (endAct == null || startAct == null) {
			throw new ActivityNotFoundException("activity can't be null");
		} else {
			intent.setClass(startAct, endAct);
			// Each entry in the bundle becomes an extra that the target activity reads from its
			// intent.
			intent.putExtras(bundle);
			startAct.startActivity(intent);
		}
	}

	/**
	 * 带返回结果的页面跳转
	 * 
	 * @param startAct
	 *            开始跳转的页面
	 * @param endAct
	 *            结束条转页面
	 * @param requestCode
	 *            返回后用于判断的标识
	 */
	public static void redirect(Activity startAct, Class<?> endAct,
			Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		if (endAct == null || startAct == null) {
			throw new ActivityNotFoundException("activity can't be null");
		} else {
			intent.setClass(startAct, endAct);
			intent.putExtras(bundle);
			// The result comes back to startAct's onActivityResult with this requestCode, which
			// lets the caller tell several launches apart.
			startAct.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 带返回结果的页面跳转
	 * 
	 * @param startAct
	 *            开始跳转的页面
	 * @param endAct
	 *            结束条转页面
	 * @param requestCode
	 *            返回后用于判断的标识
	 */
	public static void redirect(Activity startAct, Class<?> endAct,
			int requestCode) {
		Intent intent = new Intent();
		if (endAct == null || startAct == null) {
			throw new ActivityNotFoundException("activity can't be null");
		} else {
			intent.setClass(startAct, endAct);
			startAct.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 页面跳转
	 * 
	 * @param startAct
	 * @param action
	 *            定向参数
	 * @param flag
	 *            Intent标志
	 */
	public static void redirect(Context startAct, String action, int flag) {
		// 页面跳转

		Intent intent = new Intent();
		// Null and the empty string are both rejected, but whitespace such as " " passes this
		// check.
		if (action == null || action.equals("")) {
			throw new NullPointerException("action can't be null");
		}

		intent.setAction(action);

		// setFlags replaces any existing flags, so flag must hold the whole set, for example
		// FLAG_ACTIVITY_NEW_TASK when startAct is not an Activity.
		intent.setFlags(flag);
		startAct.startActivity(intent);

	}

	/**
	 * 页面跳转
	 * 
	 * @param startAct
	 *            当前页面
	 * @param action
	 *            定向参数
	 * @param bundle
	 *            需传递的参数
	 */
	public static void redirect(Context startAct, String action, Bundle bundle) {
		// 页面跳转
		Intent intent = new Intent();
		if (action == null || action.equals("")) {
			throw new NullPointerException("action can't be null");
		}

		intent.setAction(action);

		intent.putExtras(bundle);
		startAct.startActivity(intent);

	}

	/**
	 * 启动一个service
	 * 
	 * @param startAct
	 *            开始的页面
	 * @param action
	 *            service的定向参数
	 * @param bundle
	 *            传递的参数
	 */
	public static void startService(final Context startAct, String action,
			Bundle bundle) {
		// Unlike the activity helpers, this method does not check the action.
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtras(bundle);
		startAct.startService(intent);

	}

	public static void openBrowser(final Context context, final String url) {
		final Intent intent = new Intent();
		// The VIEW action with a data URI lets Android choose an app that can show it, such as a
		// browser for an http link.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
	}

	// 刷新用法
	public static void setPullStyle(PullToRefreshBase<?> pullToRefresh) {
		// 下拉Label
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		// The pull label shows while dragging, the release label once the drag is far enough to
		// trigger, and the refreshing label while loading.
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		// 上拉Label
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}
}
