// Stand-in for LitePal 1.x's LogUtil.
package org.litepal.util;

import android.util.Log;

public class LogUtil {

	public static void d(String tagName, String message) {
		// Always logs, unlike LitePal's LogUtil, which logs only when its level setting allows
		// debug output.
		Log.d(tagName, message);
	}
}
