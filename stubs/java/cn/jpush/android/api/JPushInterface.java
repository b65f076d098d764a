// Stand-in for the JPush SDK's JPushInterface: a local registration id and the registration broadcast, no push service.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/**
	 * setDebugMode ignores its flag, and onResume and onPause record nothing. In the JPush SDK
	 * these switch debug logging and report usage statistics.
	 */
	public static void setDebugMode(boolean debug) {
	}

	/** Gives this install a registration id (kept in the app's preferences) and announces it to the app, as the SDK does. */
	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString("registration_id", id).commit();
		}
		String pkg = context.getPackageName();
		Intent intent = new Intent(ACTION_REGISTRATION_ID);
		intent.setPackage(pkg);
		intent.addCategory(pkg);
		intent.putExtra(EXTRA_REGISTRATION_ID, id);
		context.sendBroadcast(intent);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
