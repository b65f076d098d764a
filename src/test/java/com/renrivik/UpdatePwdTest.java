/*
 * Checks the change-password screen, opened from the profile screen after logging in. It confirms
 * that the new password is saved for a silent re-login when the session has expired, and that it
 * is used by a later manual login. Empty fields, an unchanged password, a confirm mismatch and a
 * wrong old password are refused. The server is reset before and after each test so a changed
 * password cannot leak into other tests.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.UpdatePwdActivity;
import com.renrivik.activity.UpdateUserInfoActivity;
import com.renrivik.util.config.ConfigUserUtils;

import stubserver.StubServer;

/**
 * 修改密码：个人资料的“修改密码”，新密码用于之后的登录与静默重登；空项、新旧相同、确认不符和原密码错误被拒。
 */
public class UpdatePwdTest extends AppTest {

	@Before
	@After
	public void freshServer() {
		StubServer.reset();
	}

	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private UpdatePwdActivity openUpdatePwd() {
		// The profile screen and the password request both need a logged-in user, so login comes
		// first.
		login();
		UpdateUserInfoActivity info = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
		info.findViewById(R.id.update_pwd_layout).performClick();
		return Robolectric.buildActivity(UpdatePwdActivity.class, nextStarted()).setup().get();
	}

	/**
	 * Fills all three fields, including empty ones, and submits; the screen's checks decide what
	 * happens.
	 */
	private void submit(UpdatePwdActivity pwd, String old, String now, String sure) {
		((EditText) pwd.findViewById(R.id.update_pwd_old_pwd_et)).setText(old);
		((EditText) pwd.findViewById(R.id.update_pwd_new_pwd_et)).setText(now);
		((EditText) pwd.findViewById(R.id.update_pwd_resure_pwd_et)).setText(sure);
		pwd.findViewById(R.id.update_pwd_sure_btn).performClick();
	}

	private void loginWith(String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_name_et)).setText("13800138000");
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(pwd);
		login.findViewById(R.id.login_submit_tv).performClick();
	}

	@Test
	public void newPasswordWorksForTheNextLogin() {
		UpdatePwdActivity pwd = openUpdatePwd();
		// abc123 is the seeded account's password, as the refused abc124 below shows.
		submit(pwd, "abc123", "newpass7", "newpass7");
		waitFor(pwd::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// 会话过期时用保存的新密码静默重登
		ConfigUserUtils.setSession(app(), "expired");
		UpdateUserInfoActivity info = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
		TextView phone = (TextView) info.findViewById(R.id.update_phone_tv);
		// The phone number is filled only after the profile request succeeds, which here needs the
		// silent re-login with the saved new password; the user id stays set.
		waitFor(() -> phone.getText().length() > 0);
		assertFalse(ConfigUserUtils.getUserId(app()).equals(""));

		// Clearing the stored user makes the login screen do a real password login.
		ConfigUserUtils.clearUserInfo(app());
		loginWith("abc123");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		loginWith("newpass7");
		// Success is shown by the stored user id becoming 1.
		waitFor(() -> "1".equals(ConfigUserUtils.getUserId(app())));
	}

	@Test
	public void badInputIsRefused() {
		UpdatePwdActivity pwd = openUpdatePwd();
		submit(pwd, "abc123", "", "");
		// The first three refusals happen before any request, so their toasts are there at once;
		// the wrong old password needs the server's reply, hence the wait.
		assertEquals("必填信息不可为空", ShadowToast.getTextOfLatestToast());
		submit(pwd, "abc123", "abc123", "abc123");
		assertEquals("旧密码和新密码不可一致", ShadowToast.getTextOfLatestToast());
		submit(pwd, "abc123", "newpass7", "newpass8");
		assertEquals("确认密码和新密码不一致", ShadowToast.getTextOfLatestToast());
		submit(pwd, "abc124", "newpass7", "newpass7");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pwd.isFinishing());
	}
}
