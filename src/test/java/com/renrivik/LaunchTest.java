/*
 * Covers what the app does at start and on pushes: the splash screen, a custom-scheme deep link to
 * the red packets, a tapped push routed to a named screen, and the push registration id sent to
 * the server. Started activities and services are read from Robolectric's queues. The red-packet
 * test walks the whole login round trip before that screen may open.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.activity.BindPushService;
import com.renrivik.activity.DestSearchListActivity;
import com.renrivik.activity.LaunchActivity;
import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.RedPackageActivity;
import com.renrivik.activity.SyncAddressInfoService;

import stubserver.StubServer;

/** The splash and its deep link, push id binding and push routing. */
public class LaunchTest extends AppTest {

	/** The next started activity of the given class, passing over others. */
	static Intent started(Class<?> cls) {
		// Intents of other classes are taken off the queue and dropped, so a later check cannot
		// see them. The loop has no bound of its own.
		Intent next = nextStarted();
		while (!next.getComponent().getClassName().equals(cls.getName())) {
			next = nextStarted();
		}
		return next;
	}

	@Test
	public void splashSyncsAndOpensMain() {
		long begin = System.currentTimeMillis();
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
		Intent main = started(MainActivity.class);
		// The splash waits at least 900 ms before it starts the main screen.
		assertTrue(System.currentTimeMillis() - begin >= 900);
		// A plain launch passes no extras to the main screen.
		assertNull(main.getExtras());
		waitFor(() -> launch.get().isFinishing());
		boolean sync = false;
		// Drains every started service and passes if any one of them was SyncAddressInfoService,
		// in whatever order they started.
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			sync |= s.getComponent().getClassName().equals(SyncAddressInfoService.class.getName());
		}
		assertTrue(sync);
	}

	@Test
	public void deepLinkOpensRedPacketsThroughLogin() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("renrivik://open?status=1"));
		Robolectric.buildActivity(LaunchActivity.class, link).setup();
		Intent main = started(MainActivity.class);
		// The link becomes type 2, with the status taken from its query, here 1.
		assertEquals(2, main.getIntExtra("type", 0));
		assertEquals(1, main.getIntExtra("status", 0));
		// logged out: the login screen, whose success comes back as request 1005
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		// The main screen starts login for result with request 1005, so that it can tell this
		// return apart from others.
		assertEquals(1005, login.requestCode);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		((EditText) screen.findViewById(R.id.login_user_name_et)).setText("13800138000");
		((EditText) screen.findViewById(R.id.login_pwd_et)).setText("abc123");
		screen.findViewById(R.id.login_submit_tv).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Robolectric does not hand the login result back by itself, so it is given to the main
		// screen by hand with the same intent.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
		started(RedPackageActivity.class);
		// logged in: straight to the red packets; another status opens nothing
		Robolectric.buildActivity(MainActivity.class, main).setup();
		started(RedPackageActivity.class);
		// The queue is cleared so that the null below can only mean status 2 started nothing.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.putExtra("status", 2);
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void linkWithoutStatusOpensMain() {
		Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("renrivik://open"))).setup();
		assertEquals(0, started(MainActivity.class).getIntExtra("status", 0));
	}

	@Test
	public void openedPushRoutesToItsScreen() {
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.renrivik");
		// The push extra is a JSON string that names the target class and carries dest, which must
		// reach the target screen.
		opened.putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"type\":1,\"activityName\":\"com.renrivik.activity.DestSearchListActivity\",\"dest\":\"云南\"}");
		// The opened-notification broadcast must lead the app to start the main screen with the
		// push data.
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		Intent main = started(MainActivity.class);
		ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, main).setup();
		Intent screen = started(DestSearchListActivity.class);
		assertEquals("云南", screen.getStringExtra("dest"));
		// turned or restored, the main screen does not open it again
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// recreate rebuilds the screen with the same intent and its saved state. No second start
		// means the push is acted on only once.
		shown.recreate();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// a class that does not exist opens nothing
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The same intent, now naming a class that does not exist, must start nothing.
		main.putExtra("activityName", "com.renrivik.activity.NoSuchActivity");
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void registrationBindsPushId() throws Exception {
		Intent[] bind = new Intent[1];
		// Each poll takes one started service off the queue and drops it unless it is
		// BindPushService. The array lets the lambda keep the match for reading afterwards.
		waitFor(() -> (bind[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& bind[0].getComponent().getClassName().equals(BindPushService.class.getName()));
		String id = bind[0].getStringExtra("registerId");
		// startCommand(0, 1) runs the start command with flags 0 and start id 1. The wait below
		// needs the service to stop itself once binding is done.
		ServiceController<BindPushService> service = Robolectric.buildService(BindPushService.class, bind[0]).create()
				.startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		// StubServer keeps its tables in a private static field named db, so it is read by
		// reflection.
		Field db = StubServer.class.getDeclaredField("db");
		db.setAccessible(true);
		JSONArray push = ((JSONObject) db.get(null)).getJSONArray("push");
		JSONObject row = null;
		// The last row with this registerid wins. If none matches, row stays null and the check
		// below throws NullPointerException.
		for (int i = 0; i < push.size(); i++) {
			if (id.equals(push.getJSONObject(i).getString("registerid"))) {
				row = push.getJSONObject(i);
			}
		}
		// The stored mobilecode must be the device's ANDROID_ID.
		assertEquals(android.provider.Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID), row.getString("mobilecode"));
	}
}
