// Stand-in for ShareSDK's Platform: a sign-in completes on the main looper with a local identity (openid, token).
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final String mName;
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	protected Platform(Context context, String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isValid() {
		return mDb.getToken() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void removeAccount(boolean removeCookie) {
		mDb.userId = null;
		mDb.token = null;
	}

	/** Signs in with the local identity and reports the user to the listener. */
	public void showUser(String account) {
		// The account argument is ignored, and onError and onCancel are never reached. ShareSDK
		// reports a failed or dismissed authorization through them.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mDb.userId = "local-" + mName.toLowerCase() + "-openid";
				mDb.token = "local-" + mName.toLowerCase() + "-token";
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("openid", mDb.userId);
				if (mListener != null) {
					mListener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}
