/*
 * Checks the server for a newer build of the app and offers to download it. UpdateExecute posts an
 * empty request to index-upgrade, parses the reply into UpdateModel and compares LatestVersion
 * with the installed versionCode. Only a strictly higher number sets mIsRun and opens the update
 * dialog. The dialog's confirm action starts UpdateAppService with the download address. Both
 * version getters read the PackageInfo of the app's own package.
 */
package com.renrivik.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.R;
import com.renrivik.activity.UpdateAppService;
import com.renrivik.model.NetError;
import com.renrivik.model.UpdateModel;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.dialog.UpdateVersionDialog;

public class AppUpdateUtil {

	/**
	 * Set to true once an update dialog has been shown; nothing in this class resets it to false.
	 */
	public static boolean mIsRun = false;

	public static int getAppVersionCode(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			return info.versionCode;
		} catch (NameNotFoundException e) {
			// Looking up the app's own package is not expected to fail; if it does, the checked
			// exception is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			return info.versionName;
		} catch (NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void showUpdateDialog(final Context context,
			UpdateModel model) {

		// The same intent starts and stops the download service, so cancelling stops the service
		// that confirming started.
		final Intent intent = new Intent(context, UpdateAppService.class);
		intent.putExtra("url", model.UpdateAddress);

		UpdateVersionDialog dialog = new UpdateVersionDialog(context);
		dialog.setUpdateVersion(new UpdateVersionDialog.UpdateVersion() {
			@Override
			public void onPreUpdate() {
				context.startService(intent);
			}

			@Override
			public void onCancelUpdate() {
				if (intent != null) {
					context.stopService(intent);
				}
			}
		});

		// Replaces literal backslash-r-backslash-n sequences in the server text with real
		// newlines; for example, a\r\nb is shown on two lines.
		String value = model.UpdateMsg.replace("\\r\\n", "\n");
		dialog.setContentTv(value);
		dialog.setTitle(context.getResources().getString(
				R.string.download_new_title));
		dialog.show();
	}

	/**
	 * 更新版本
	 */

	public static void UpdateExecute(final Context context,
			final boolean isShowMsg) {

		VolleyDelegate volleyDelegate = new VolleyDelegate();

		JSONObject params = new JSONObject();

		volleyDelegate.addRequest(context, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				UpdateModel model = JSON.parseObject(result, UpdateModel.class);

				// If the server reports 12 and the installed build is 11, the dialog opens; if
				// both are 11, a toast appears, and only when isShowMsg is true.
				if (model.LatestVersion > AppUpdateUtil
						.getAppVersionCode(context)) { // 版本升级

					AppUpdateUtil.mIsRun = true;
					AppUpdateUtil.showUpdateDialog(context, model);

				} else {
					if (isShowMsg) {
						ToastUtils.showMessage(context, "亲，您的版本已是最新");
					}
				}

			}

			@Override
			public void onFail(NetError err) {

			}

		}, "index-upgrade", params);
	}

}
