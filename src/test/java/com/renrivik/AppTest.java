/*
 * Base class for the app's Robolectric tests. A class-level hook starts StubServer, and before
 * each test external storage is mounted and every activity the application creates is recorded.
 * After each test, the shared Volley queue is emptied, recorded screens still alive are destroyed
 * and the image loader is torn down. Subclasses drive screens with login, waitFor and nextStarted.
 * waitFor pumps the main looper while answers arrive from Volley's threads. nextStarted pops the
 * application's started-activity queue, so each call consumes one intent.
 */
package com.renrivik;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrivik.activity.LoginActivity;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.config.ConfigUserUtils;
import android.os.Environment;
import android.os.Looper;

/**
 * The host's part for every test: the server stand-in runs, and the device has a mounted SD card
 * before BaseApplication starts (it refuses to start without one).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

	/**
	 * Static and class-level, so the server is started once per test class rather than once per
	 * test.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** The screens that the test created. */
	private final List<Activity> mScreens = new ArrayList<Activity>();

	@Before
	public void mountSdCard() {
		// Must come before getApplication on the next line: with lazy loading, the application is
		// created at that first call, and its start needs the storage already mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each test has its own instance of the list, so it holds only this test's screens; only
		// creation is tracked, so the other callbacks are empty.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				mScreens.add(activity);
			}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	/**
	 * Ends what the test left running, as the end of the app's process would, so that nothing of it posts
	 * into the next test's main looper: its server calls, its screens (the SMS screens' countdown timers
	 * post every second until their screen is destroyed) and its image loads.
	 */
	@After
	public void endProcess() {
		// The filter accepts every request, so all queued and in-flight calls are cancelled and
		// none answers after the test.
		VolleyDelegate.mRquestQueue.cancelAll(request -> true);
		for (Activity screen : mScreens) {
			// Screens the test already destroyed are skipped; the rest go through the
			// instrumentation so their onDestroy runs as the system would run it, which stops
			// timers such as the SMS countdown.
			if (!screen.isDestroyed()) {
				ActivityThread.currentActivityThread().getInstrumentation().callActivityOnDestroy(screen);
			}
		}
		ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper until the condition holds: server answers come back on Volley's threads. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 seconds of wall-clock time, not looper time, because the answers come
		// from real background threads.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each pass runs what is already posted to the main looper, then sleeps 20 ms so
			// worker threads can post more, before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle after the condition holds runs whatever that answer queued behind it, such
		// as view updates, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through LoginActivity's own screen as the seeded member (stubs/server-data.json). */
	public static void login() {
		// setup takes the screen through create, start and resume, so its views exist before the
		// fields are filled.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_user_name_et)).setText("13800138000");
		((EditText) activity.findViewById(R.id.login_pwd_et)).setText("abc123");
		activity.findViewById(R.id.login_submit_tv).performClick();
		// Signed in once a non-empty user id is stored; an empty string means no one is.
		waitFor(() -> !ConfigUserUtils.getUserId(activity).equals(""));
	}

	/** The next activity that the app started, waiting for it. */
	public static Intent nextStarted() {
		// A one-cell array lets the lambda hand out the intent it popped; polling removes that
		// intent from the queue, so it must be kept rather than asked for again.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}
}
