// Stand-in for ShareSDK's entry class: hands out local platforms, nothing is sent anywhere.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context sContext;

	public static void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		return new Platform(sContext, name);
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}

	public static void stopSDK() {
	}
}
