// Stand-in for EaseUI 2.x's EaseUI: there is no chat UI to set up.
package com.easemob.easeui.controller;

import android.content.Context;

public class EaseUI {
	private static final EaseUI INSTANCE = new EaseUI();

	public static EaseUI getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}
}
