// Stand-in for EaseMob 2.x's EMChatManager: login answers success on the main looper, logout succeeds.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Neither user nor password is checked here; EaseMob's login reports a refused sign-in through
	 * onError.
	 */
	public void login(String user, String password, final EMCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	public void loadAllConversations() {
	}

	public void logout() {
	}
}
