/*
 * Checks the update path: the version check, its dialog and the apk download. newerVersion raises
 * the server's stored upgrade version and lets MainActivity's start-up check show the dialog.
 * update() taps 更新 and runs the service that it starts, and the tests then follow the
 * notification, the downloaded file and the install intent. A download from a bad port stops the
 * service, and after a reset the manual check in 我的 reports the version as current. Each test ends
 * with a reset because upgrade() changes shared server state.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.UpdateAppService;
import com.renrivik.view.dialog.UpdateVersionDialog;

import stubserver.StubServer;

/** The update check, its dialog and the apk download. */
public class UpdateTest extends AppTest {

	/** The server's upgrade answer {version, desc, url}. */
	static JSONObject upgrade() throws Exception {
		// Reads StubServer's private static db by reflection; get(null) works because the field is
		// static, and edits to the returned object stay in the server until reset.
		Field db = StubServer.class.getDeclaredField("db");
		db.setAccessible(true);
		return ((JSONObject) db.get(null)).getJSONObject("upgrade");
	}

	/** MainActivity's silent check finds a newer version; the dialog it shows. */
	static Dialog newerVersion(String url) throws Exception {
		// Version 2 makes the check find a newer version, and the URL sets where the service
		// downloads from.
		upgrade().put("version", 2);
		upgrade().put("url", url);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
		return ShadowDialog.getLatestDialog();
	}

	/** 更新: the update service that it starts, running. */
	static ServiceController<UpdateAppService> update(Dialog dialog) {
		dialog.findViewById(R.id.dialog_update_btn).performClick();
		// The one-element array lets the polling lambda keep the intent it found.
		Intent[] start = new Intent[1];
		// Each poll takes the next started service intent and keeps going until one targets
		// UpdateAppService.
		waitFor(() -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& start[0].getComponent().getClassName().equals(UpdateAppService.class.getName()));
		// create() then startCommand with flags 0 and start id 1 run the service as the system
		// would after the start.
		return Robolectric.buildService(UpdateAppService.class, start[0]).create().startCommand(0, 1);
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void reseed() {
		StubServer.reset();
	}

	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		Dialog dialog = newerVersion("http://server.example:8085/apk/app-2.apk");
		assertEquals("1.全新首页\n2.修复已知问题",
				((TextView) dialog.findViewById(R.id.dialog_update_content_tv)).getText().toString());
		ServiceController<UpdateAppService> service = update(dialog);
		// A notification under id 4 exists while the download runs, and it is gone once the
		// install intent is sent.
		assertNotNull(notifications().getNotification(4));
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the saved file: lvsd in external storage, named after the
		// last segment of the URL.
		File apk = new File(install.getData().getPath());
		assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "lvsd/app-2.apk"), apk);
		// The file holds exactly the body the server sent for that path, so the whole download was
		// written.
		assertEquals("stub apk /apk/app-2.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertNull(notifications().getNotification(4));
		assertEquals(true, shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void failedDownloadStopsAndCurrentVersionSaysSo() throws Exception {
		// With port 1 in the URL the download fails, and the service stops itself and shows an
		// error toast.
		ServiceController<UpdateAppService> service = update(newerVersion("http://server.example:1/apk/app-2.apk"));
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertNull(notifications().getNotification(4));
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// the manual check in 我的 when the version is current
		reseed();
		MainActivity activity = SessionTest.openMine();
		waitFor(() -> activity.findViewById(R.id.fra_user_version_layout) != null);
		activity.findViewById(R.id.fra_user_version_layout).performClick();
		waitFor(() -> "亲，您的版本已是最新".equals(ShadowToast.getTextOfLatestToast()));
	}
}
