// Stand-in for EaseMob 2.x's EMChat: there is no chat service to set up.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void setAutoLogin(boolean autoLogin) {
	}

	public void init(Context context) {
	}

	public void setDebugMode(boolean debugMode) {
	}
}
