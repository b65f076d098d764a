// Stand-in for the Tencent Open SDK's Tencent: QQ sign-in completes on the main looper with a local identity.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	private String mOpenId;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return mOpenId != null;
	}

	/** Reports the JSON the SDK hands over on a sign-in (openid, access_token). */
	public void login(Activity activity, String scope, final IUiListener listener) {
		// The scope is ignored and no authorization screen is shown. Tencent's login can also end
		// in onError or onCancel.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mOpenId = "local-qq-openid";
				listener.onComplete("{\"ret\":0,\"openid\":\"" + mOpenId
						+ "\",\"access_token\":\"local-qq-token\",\"expires_in\":7776000}");
			}
		});
	}

	public void logout(Context context) {
		mOpenId = null;
	}

	/** The sign-in never goes through another activity here, so there is no result to hand on. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
