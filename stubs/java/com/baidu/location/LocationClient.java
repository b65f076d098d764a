// Stand-in for Baidu location's LocationClient: reports, on the main looper, the position in the system property
// "stub.location" ("latitude,longitude,province,city,address"); without it, a location with no fix and no address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * start reports once here: each start or requestLocation posts a single location. Baidu's
	 * client keeps reporting at the scan span set in its option.
	 */
	public void start() {
		mStarted = true;
		requestLocation();
	}

	public void stop() {
		mStarted = false;
	}

	public void requestLocation() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation location = new BDLocation();
				String setting = System.getProperty("stub.location");
				if (setting != null && !setting.isEmpty()) {
					String[] parts = setting.split(",", 5);
					location.latitude = Double.parseDouble(parts[0].trim());
					location.longitude = Double.parseDouble(parts[1].trim());
					location.province = parts[2];
					location.city = parts[3];
					location.addrStr = parts[4];
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
