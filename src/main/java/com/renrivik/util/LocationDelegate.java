/*
 * Uses one shared Baidu LocationClient to get the current city. initLocation must run first: it
 * creates the static client on the application context, with address lookup enabled and a 500 ms
 * scan span. startLocation registers the listener and starts the client. The first callback stops
 * the client; if the address and the city are both non-empty, it drops the city's last character,
 * stores the result and the location on BaseApplication, and broadcasts com.location.success with
 * locationCity.
 */
package com.renrivik.util;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renrivik.BaseApplication;

public class LocationDelegate {

	private Context mContext;

	private cityLocationListener mLocationListener = new cityLocationListener();

	/**
	 * Static and shared by every instance; it stays null until initLocation runs, so startLocation
	 * and stopLocation throw NullPointerException before then.
	 */
	private static LocationClient mLocationClient = null;

	public static void initLocation() {

		mLocationClient = new LocationClient(BaseApplication.getInstance());

		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);

		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);

		option.setIsNeedAddress(true);

		option.setNeedDeviceDirect(true);

		option.setCoorType("bd09ll");

		option.setScanSpan(500);

		mLocationClient.setLocOption(option);
	}

	public void startLocation(Context context) {

		this.mContext = context;

		mLocationClient.registerLocationListener(mLocationListener);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	// 停止定位
	public void stopLocation() {
		mLocationClient.unRegisterLocationListener(mLocationListener);
		mLocationClient.stop();
	}

	// 定义位置监听器
	public class cityLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 保存定位返回的地址信息
			stopLocation();

			if (location != null && location.getAddrStr() != null
					&& !location.getAddrStr().equals("") && location.getCity() != null
					&& !location.getCity().equals("")) {

				// Removes the final character; for example, a city name of length 3 keeps only its
				// first 2 characters.
				String city = location.getCity().substring(0,
						(location.getCity().length() - 1));

				BaseApplication.getInstance().setCity(city);

				BaseApplication.mLocation = location;

				String locatedCity = location.getCity();

				if (locatedCity != null && !locatedCity.equals("")) {
					Intent intent = new Intent();
					intent.setAction("com.location.success");
					intent.putExtra("locationCity", city);
					// Sent through the context from the latest startLocation call, so receivers
					// for com.location.success get the shortened city.
					mContext.sendBroadcast(intent);
				}

				LogUtils.i(location.getAddrStr());

			}
		}

	}

}
