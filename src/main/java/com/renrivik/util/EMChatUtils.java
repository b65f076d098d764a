/*
 * Sets up the chat SDK and its UI kit from the Application. init turns off auto login, initialises
 * the SDK and then EaseUI, disables debug mode, and then resolves the current process name from
 * its pid through getAppName.
 */
package com.renrivik.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.easemob.chat.EMChat;
import com.easemob.easeui.controller.EaseUI;

import java.util.Iterator;
import java.util.List;

public class EMChatUtils {
	/**
	 * 初始化聊天SDK
	 */
	public static void init(Application context) {
		// Set before init so the setting is already in place when the SDK starts.
		EMChat.getInstance().setAutoLogin(false);
		
		EMChat.getInstance().init(context);

		EaseUI.getInstance().init(context);

		// 发布版本关闭调试模式
		EMChat.getInstance().setDebugMode(false);

		int pid = android.os.Process.myPid();
		String processAppName = getAppName(context, pid);
		if (processAppName != null
				&& !processAppName.equalsIgnoreCase("com.renrivik")) {
		}
	}

	/**
	 * 根据Pid得到进程名
	 */
	private static String getAppName(Application context, int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans every running process of this app for the given pid and returns null if no process
		// has that pid.
		List processes = am.getRunningAppProcesses();
		Iterator i = processes.iterator();
		PackageManager pm = context.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					// getApplicationInfo takes processName as a package name, so a name like
					// "com.renrivik:xx" throws here and is swallowed.
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
}
