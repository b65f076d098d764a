/*
 * Started with a registerId extra, the service sends that id and this device's unique code to the
 * index-bindjpush request, then stops itself when the request succeeds or fails; it offers no
 * binding.
 */
package com.renrivik.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.model.NetError;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.LogUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;

/**
 * 与推送相关Service
 */
public class BindPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// When the intent is null, nothing is sent.
		if (intent != null) {
			String registerId = intent.getStringExtra("registerId");
			String uniqueCode = DeviceUtil.getUniqueCode(this);

			LogUtils.i("唯一码：" + uniqueCode);
			JSONObject objParam = new JSONObject();
			objParam.put("registerid", registerId);
			objParam.put("mobilecode", uniqueCode);

			// Both callbacks call stopSelf, so the service runs only as long as this one request.
			new VolleyDelegate().addRequest(this, new ResponseCallback() {

				@Override
				public void onSuccess(String result) {
					stopSelf();
					LogUtils.i("bind Push success");
				}

				@Override
				public void onFail(NetError err) {
					stopSelf();
					LogUtils.i("bind Push fail");
				}
			}, "index-bindjpush", objParam);
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
