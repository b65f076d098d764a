/*
 * Covers the 我的 tab in MainActivity and the UserCenterActivity that a push opens. When logged out,
 * each item starts LoginActivity for a result with its own request code; a successful login
 * reported back under that code opens the item's screen. When logged in, each item opens its
 * screen, the unread tips clear after the messages are read, and confirming exit clears the stored
 * user. The server is reset before and after each test.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renrivik.activity.AboutLvsdActivity;
import com.renrivik.activity.CollectListActivity;
import com.renrivik.activity.CustomServiceActivity;
import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.MyPartnerListActivity;
import com.renrivik.activity.OrderListActivity;
import com.renrivik.activity.RedPackageActivity;
import com.renrivik.activity.SystemMsgActivity;
import com.renrivik.activity.UpdateUserInfoActivity;
import com.renrivik.activity.UserCenterActivity;
import com.renrivik.util.config.ConfigUserUtils;

import stubserver.StubServer;

/**
 * “我的”标签页（UserCenterFragment）与经推送打开的 UserCenterActivity：各项入口、登录、版本检查和退出。
 */
public class UserCenterTest extends AppTest {

	/**
	 * Kept so tests can drive MainActivity through pause, restart and resume, which refreshes the
	 * tab.
	 */
	private ActivityController<MainActivity> main;

	@Before
	@After
	public void freshServer() {
		StubServer.reset();
	}

	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** MainActivity 的“我的”标签 */
	private MainActivity mine() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.main_search_partner_layout).performClick();
		// The tab's views exist once its fragment is attached, so the nickname view is waited for.
		waitFor(() -> main.get().findViewById(R.id.fra_user_nick_name_tv) != null);
		return main.get();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String started() {
		return nextStarted().getComponent().getClassName();
	}

	/** 点击一项，返回它请求登录的 Intent（请求码 code，type 1） */
	private IntentForResult asksLogin(MainActivity m, int id, int code) {
		m.findViewById(id).performClick();
		// Starts made for a result are recorded apart from plain starts; the request code tells
		// MainActivity which item to open after login.
		IntentForResult next = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(code, next.requestCode);
		// The type extra of 1 marks a login asked for by one of the items.
		assertEquals(1, next.intent.getIntExtra("type", 0));
		return next;
	}

	@Test
	public void loggedOutItemsAskForLoginThenOpen() {
		MainActivity m = mine();
		assertEquals("点击登录", text(m, R.id.fra_user_nick_name_tv));
		assertEquals(View.GONE, m.findViewById(R.id.fra_user_exit_btn).getVisibility());
		// Clears earlier toasts so the check after the first item sees the toast from that click.
		ShadowToast.reset();
		asksLogin(m, R.id.fra_user_collect_layout, 1006);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		asksLogin(m, R.id.fra_user_order_layout, 1004);
		asksLogin(m, R.id.fra_user_red_package_layout, 1005);
		asksLogin(m, R.id.fra_user_msg_layout, 1002);
		// The head image starts login as a plain start, so it is read with started() rather than
		// as a for-result start.
		m.findViewById(R.id.fra_user_head_img).performClick();
		assertEquals(LoginActivity.class.getName(), started());
		IntentForResult service = asksLogin(m, R.id.fra_user_service_layout, 1003);

		// 客服要求的登录用 QQ 完成，回到主界面即打开客服
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, service.intent).setup().get();
		login.findViewById(R.id.login_qq_tv).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Reporting RESULT_OK under the customer-service request lets MainActivity open that
		// screen.
		shadowOf(m).receiveResult(service.intent, Activity.RESULT_OK, null);
		assertEquals(CustomServiceActivity.class.getName(), started());
		// Cycling the lifecycle makes the tab read the stored user again, so the QQ nickname
		// appears.
		main.pause().stop().restart().start().resume();
		assertEquals("QQ用户", text(m, R.id.fra_user_nick_name_tv));

		// 退出：取消则不变，确定则清除用户
		m.findViewById(R.id.fra_user_exit_btn).performClick();
		// The cancel button leaves the user logged in, so the nickname is unchanged.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_next_btn).performClick();
		assertEquals("QQ用户", text(m, R.id.fra_user_nick_name_tv));
		m.findViewById(R.id.fra_user_exit_btn).performClick();
		assertEquals("安全退出", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_htv_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_btn).performClick();
		// Confirming exit clears the stored user id to an empty string, restores 点击登录 and hides
		// the exit button.
		assertEquals("", ConfigUserUtils.getUserId(app()));
		assertEquals("点击登录", text(m, R.id.fra_user_nick_name_tv));
		assertEquals(View.GONE, m.findViewById(R.id.fra_user_exit_btn).getVisibility());
	}

	@Test
	public void loggedInItemsOpenTheirScreens() {
		login();
		MainActivity m = mine();
		assertEquals("自驾达人", text(m, R.id.fra_user_nick_name_tv));
		assertEquals(View.VISIBLE, m.findViewById(R.id.fra_user_exit_btn).getVisibility());
		View msgTip = m.findViewById(R.id.fra_user_msg_tip_img);
		// For the logged-in user the server reports unread messages, red packets and orders, and
		// the message tip appears once that reply arrives.
		waitFor(() -> msgTip.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, m.findViewById(R.id.fra_user_red_tip_img).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.fra_user_order_tip_img).getVisibility());

		// items and screens are paired by index; both the head image and the nickname open the
		// profile screen.
		int[] items = { R.id.fra_user_collect_layout, R.id.fra_user_order_layout, R.id.fra_user_red_package_layout,
				R.id.fra_user_about_app_layout, R.id.fra_user_head_img, R.id.fra_user_nick_name_tv,
				R.id.fra_user_service_layout, R.id.fra_user_msg_layout };
		Class<?>[] screens = { CollectListActivity.class, OrderListActivity.class, RedPackageActivity.class,
				AboutLvsdActivity.class, UpdateUserInfoActivity.class, UpdateUserInfoActivity.class,
				CustomServiceActivity.class, SystemMsgActivity.class };
		Intent msgs = null;
		for (int i = 0; i < items.length; i++) {
			m.findViewById(items[i]).performClick();
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The message entry is last in items, so msgs ends up holding the intent for the
			// message screen.
			msgs = next;
		}

		m.findViewById(R.id.fra_user_version_layout).performClick();
		// The reset server reports no newer version, so the manual check says the app is current.
		waitFor(() -> "亲，您的版本已是最新".equals(ShadowToast.getTextOfLatestToast()));

		// 读过消息后回到“我的”，消息提示消失
		SystemMsgActivity list = Robolectric.buildActivity(SystemMsgActivity.class, msgs).setup().get();
		// The list shows once messages have loaded, and the test counts that as the messages being
		// read.
		waitFor(() -> list.findViewById(R.id.msg_list).getVisibility() == View.VISIBLE);
		// Pausing and resuming makes the tab fetch its tips again: the message tip clears while
		// the red packet tip stays.
		main.pause().resume();
		waitFor(() -> msgTip.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, m.findViewById(R.id.fra_user_red_tip_img).getVisibility());

		m.findViewById(R.id.fra_user_exit_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_btn).performClick();
		assertEquals("", ConfigUserUtils.getUserId(app()));
		// After exit the tips are hidden along with the user.
		assertEquals(View.GONE, m.findViewById(R.id.fra_user_red_tip_img).getVisibility());
	}

	/** 推送带 activityName 打开 UserCenterActivity */
	@Test
	public void pushedUserCenterActivity() {
		// A type of 1 and an activityName extra make MainActivity start the named screen, here
		// UserCenterActivity.
		Intent push = new Intent(app(), MainActivity.class).putExtra("type", 1)
				.putExtra("activityName", UserCenterActivity.class.getName());
		Robolectric.buildActivity(MainActivity.class, push).setup();
		Intent open = nextStarted();
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class, open).setup().get();
		for (int id : new int[] { R.id.user_center_have_logined_layout, R.id.user_center_my_collect_layout,
				R.id.user_center_my_order_layout }) {
			// Toasts are reset before each click so each assertion sees the toast that click
			// produced.
			ShadowToast.reset();
			uc.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		// The partner and about items open without a login.
		uc.findViewById(R.id.user_center_my_partner_layout).performClick();
		assertEquals(MyPartnerListActivity.class.getName(), started());
		uc.findViewById(R.id.user_center_about_selfdrive_layout).performClick();
		assertEquals(AboutLvsdActivity.class.getName(), started());

		login();
		// A new instance is built from the same intent so it shows the user who just logged in.
		uc = Robolectric.buildActivity(UserCenterActivity.class, open).setup().get();
		assertEquals("自驾达人", text(uc, R.id.user_center_nick_name_tv));
		uc.findViewById(R.id.user_center_have_logined_layout).performClick();
		IntentForResult info = shadowOf(uc).getNextStartedActivityForResult();
		assertEquals(UpdateUserInfoActivity.class.getName(), info.intent.getComponent().getClassName());
		uc.findViewById(R.id.user_center_my_collect_layout).performClick();
		assertEquals(CollectListActivity.class.getName(), started());
		uc.findViewById(R.id.user_center_my_order_layout).performClick();
		assertEquals(OrderListActivity.class.getName(), started());
		uc.findViewById(R.id.update_exit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_btn).performClick();
		assertEquals("", ConfigUserUtils.getUserId(app()));
		// Confirming exit here clears the user, finishes the screen and dismisses the dialog.
		assertTrue(uc.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
