/*
 * Tests an expired session. With a stored user the app logs in again with the stored mobile and
 * replays the failed request. With a wrong stored password it clears the user and starts the login
 * screen. With no stored user, a gated action shows LoginTextDialog, whose confirm button starts
 * login. openMine opens the 我的 tab, whose request needs a session, so a stale stored session makes
 * that request fail.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.view.dialog.LoginTextDialog;

import stubserver.StubServer;

/** An expired session (-301) logs in again by itself, or asks to log in when no user is stored. */
public class SessionTest extends AppTest {

	/** Opens the 我的 tab, whose index-status needs a session. */
	static MainActivity openMine() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.main_search_partner_layout).performClick();
		return activity;
	}

	@Test
	public void storedUserLogsInAgainAndReplays() {
		StubServer.reset();
		login();
		Context app = RuntimeEnvironment.getApplication();
		ConfigUserUtils.setSession(app, "expired");
		List<JSONObject> sent = LocationTest.sent();
		MainActivity mine = openMine();
		// another screen's request sent before the -301 comes back is not the one replayed
		mine.findViewById(R.id.main_group_layout).performClick();
		// Waits for 我的's red tip to become visible, which the test takes as the replayed request
		// having come back.
		waitFor(() -> mine.findViewById(R.id.fra_user_red_tip_img) != null
				&& mine.findViewById(R.id.fra_user_red_tip_img).getVisibility() == View.VISIBLE);
		assertEquals("13800138000", LocationTest.last(sent, "member-login").getJSONObject("data").getString("mobile"));
		assertEquals(1, sent.stream().filter(o -> "route-china".equals(o.getString("action"))).count());
		// The relogin stored a new session in place of the stale one.
		assertNotEquals("expired", ConfigUserUtils.getSession(app));
		// the stored password no longer matches: the user is cleared and sent to the login screen
		ConfigUserUtils.setSession(app, "expired");
		ConfigUserUtils.setUserPwd(app, "wrong");
		openMine();
		// Waits until the stored user id has been cleared after the failed relogin.
		waitFor(() -> ConfigUserUtils.getUserId(app).equals(""));
		assertEquals(LoginActivity.class.getName(), LaunchTest.started(LoginActivity.class).getComponent().getClassName());
	}

	@Test
	public void noStoredUserAsksToLogIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// Waits until the home list has more than two items, so position 1 exists to click.
		waitFor(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		Intent detail = LaunchTest.started(ProductDetailActivity.class);
		ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, detail).setup().get();
		View collect = screen.findViewById(R.id.content_right_fisrt_img);
		waitFor(() -> collect.getVisibility() == View.VISIBLE);
		collect.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginTextDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Empties the queue of started activities so that LaunchTest.started finds the start made
		// by the confirm button.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		dialog.findViewById(R.id.dialog_sure_login_btn).performClick();
		LaunchTest.started(LoginActivity.class);
		// Confirming also closes the dialog.
		assertTrue(!dialog.isShowing());
	}
}
