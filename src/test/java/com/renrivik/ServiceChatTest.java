/*
 * Checks that 客服 opens the service chat from the route detail and from the 我的 tab, with a stored
 * login or after a login prompt. chatOpens expects CustomServiceActivity as the next start, with a
 * visible chat fragment whose arguments are chatType 1 and userId servicedesk. loginFor submits
 * the login screen and returns its result code to the caller. When logged out, the click starts
 * login first, and the chat starts only once that result is handed back.
 */
package com.renrivik;

import static com.renrivik.RouteDetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.easemob.easeui.ui.EaseChatFragment;
import com.renrivik.activity.CustomServiceActivity;
import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.MainActivity;

/** Service chat: 客服 from the route detail and from 我的, logged in or asked to log in first. */
public class ServiceChatTest extends AppTest {

	static void chatOpens() {
		Intent next = nextStarted();
		assertEquals(CustomServiceActivity.class.getName(), next.getComponent().getClassName());
		CustomServiceActivity chat = Robolectric.buildActivity(CustomServiceActivity.class, next).setup().get();
		Fragment fragment = chat.getSupportFragmentManager().findFragmentById(R.id.custom_service_fra);
		assertTrue(fragment instanceof EaseChatFragment && fragment.isVisible());
		assertEquals(1, fragment.getArguments().getInt("chatType"));
		assertEquals("servicedesk", fragment.getArguments().getString("userId"));
	}

	/** Logs in on the login screen that the caller started for a result and hands the result back. */
	static void loginFor(Activity caller) {
		Intent intent = nextStarted();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_user_name_et)).setText("13800138000");
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("abc123");
		login.findViewById(R.id.login_submit_tv).performClick();
		waitFor(() -> login.isFinishing());
		// The result intent is passed as null; only the result code goes back.
		shadowOf(caller).receiveResult(intent, shadowOf(login).getResultCode(), null);
	}

	static MainActivity mine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_search_partner_layout).performClick();
		// Waits until the 我的 fragment's service row has been inflated.
		waitFor(() -> main.findViewById(R.id.fra_user_service_layout) != null);
		return main;
	}

	@Test
	public void serviceOpensChatWhenLoggedIn() {
		login();
		// With a stored login the detail's service button goes straight to the chat, with no login
		// screen between.
		open("101").findViewById(R.id.detail_service_btn).performClick();
		chatOpens();
		mine().findViewById(R.id.fra_user_service_layout).performClick();
		chatOpens();
	}

	@Test
	public void serviceLoggedOutLogsInThenOpensChat() {
		Activity detail = open("102");
		detail.findViewById(R.id.detail_service_btn).performClick();
		loginFor(detail);
		chatOpens();
	}

	@Test
	public void serviceFromMineLoggedOutLogsInThenOpensChat() {
		MainActivity main = mine();
		main.findViewById(R.id.fra_user_service_layout).performClick();
		loginFor(main);
		chatOpens();
	}
}
