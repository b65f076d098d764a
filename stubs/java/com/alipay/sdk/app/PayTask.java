// Stand-in for Alipay's PayTask: nothing is paid, pay answers "cancelled" unless a test has set another answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	public static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	private static volatile String sAnswer = UNPAID;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		Log.i("PayTask", "pay (not paid): " + orderInfo);
		return sAnswer;
	}

	/** For tests only: the answer pay gives from now on, e.g. "resultStatus={9000};memo={};result={}"; null restores UNPAID. */
	public static void setAnswerForTest(String answer) {
		sAnswer = answer == null ? UNPAID : answer;
	}
}
