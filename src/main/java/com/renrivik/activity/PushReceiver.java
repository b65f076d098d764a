/*
 * Handles two push broadcasts and ignores all other actions. On registration it starts
 * BindPushService with the registration id under the "registerId" extra. When a notification is
 * opened it starts MainActivity and copies each key of the notification's JSON extra into that
 * intent.
 */
package com.renrivik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 推送广播接收：注册成功后绑定推送id，点击通知后交给MainActivity处理
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Intent service = new Intent(context, BindPushService.class);
			service.putExtra("registerId", intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
			context.startService(service);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent main = new Intent(context, MainActivity.class);
			// A receiver has no activity task of its own, so it needs the new-task flag to start
			// an activity.
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			// With an empty or absent extra, MainActivity is started with no extras at all.
			if (!TextUtils.isEmpty(extra)) {
				// MainActivity reads "type" and "status" with getInt; other whole numbers stay int, the rest are strings.
				JSONObject json = JSON.parseObject(extra);
				for (String key : json.keySet()) {
					if ("type".equals(key) || "status".equals(key) || json.get(key) instanceof Integer) {
						main.putExtra(key, json.getIntValue(key));
					} else {
						main.putExtra(key, json.getString(key));
					}
				}
			}
			context.startActivity(main);
		}
	}
}
