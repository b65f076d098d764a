/*
 * Drives the forgotten-password flow against StubServer. A login screen opens the reset screen,
 * and a phone number gets an SMS code that is read back from the stub. A new password is then
 * submitted and used to log in. The helpers fill fields and click, so each test only chains them.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.TextView;

import com.renrivik.activity.FindPwdActivity;
import com.renrivik.activity.LoginActivity;
import com.renrivik.util.config.ConfigUserUtils;

import stubserver.StubServer;

/**
 * 找回密码：登录页的“找回密码”，验证码、重设密码，再用新密码登录；输入检查与服务端的拒绝。
 */
public class FindPwdTest extends AppTest {

	/**
	 * Both annotations sit on one method, so a changed password or an issued code never reaches
	 * the next test, even when a test stops partway.
	 */
	@Before
	@After
	public void freshServer() {
		StubServer.reset();
	}

	private FindPwdActivity openFindPwd() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_find_pwd).performClick();
		// The reset screen is built from the intent that the login click started, so this also
		// checks that the link opens it.
		return Robolectric.buildActivity(FindPwdActivity.class, nextStarted()).setup().get();
	}

	private void fill(FindPwdActivity find, int id, String text) {
		((EditText) find.findViewById(id)).setText(text);
	}

	private String getCode(FindPwdActivity find, String phone) {
		fill(find, R.id.find_pwd_phone_et, phone);
		TextView get = (TextView) find.findViewById(R.id.find_pwd_get_sms_code);
		get.performClick();
		// Right after the click, before any reply, the button turns into a 120-second countdown
		// and is disabled. The code is read from the stub only after the sent toast appears.
		assertEquals("重获验证码(120)", get.getText().toString());
		assertFalse(get.isEnabled());
		waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
		return StubServer.smsCode(phone);
	}

	private void submit(FindPwdActivity find, String pwd, String sure, String code) {
		fill(find, R.id.find_pwd_new_pwd_et, pwd);
		fill(find, R.id.find_pwd_sure_pwd_et, sure);
		fill(find, R.id.find_pwd_verify_code, code);
		find.findViewById(R.id.content_right_tv).performClick();
	}

	private void login(String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_name_et)).setText("13900139000");
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(pwd);
		login.findViewById(R.id.login_submit_tv).performClick();
	}

	@Test
	public void resetPasswordThenLogin() {
		FindPwdActivity find = openFindPwd();
		// The code is fetched first because getCode fills the phone field on the same screen that
		// submit then fills.
		submit(find, "newpass9", "newpass9", getCode(find, "13900139000"));
		waitFor(find::isFinishing);
		assertEquals("修改密码成功，请登录", ShadowToast.getTextOfLatestToast());

		// The old password must now be refused. The new one must log in as the stub's user 2,
		// which belongs to this phone number.
		login("abc123");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login("newpass9");
		waitFor(() -> "2".equals(ConfigUserUtils.getUserId(RuntimeEnvironment.getApplication())));
	}

	@Test
	public void badInputIsRefused() {
		FindPwdActivity find = openFindPwd();
		fill(find, R.id.find_pwd_phone_et, "139001390001");
		find.findViewById(R.id.find_pwd_get_sms_code).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

		// 未注册的号码：服务端拒绝，倒计时复位
		fill(find, R.id.find_pwd_phone_et, "13600000000");
		TextView get = (TextView) find.findViewById(R.id.find_pwd_get_sms_code);
		get.performClick();
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取验证码", get.getText().toString());
		assertTrue(get.isEnabled());

		String code = getCode(find, "13900139000");
		submit(find, "newpass9", "newpass8", code);
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		submit(find, "new9", "new9", code);
		assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
		// A seven-digit code is refused at once, with no wait. The six-digit wrong code below goes
		// to the server and gets a different toast.
		submit(find, "newpass9", "newpass9", "1234567");
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that surely differs from the issued one: 111111 when the real
		// code is 000000, and 000000 otherwise.
		submit(find, "newpass9", "newpass9", code.equals("000000") ? "111111" : "000000");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code leaves the screen open for another try.
		assertFalse(find.isFinishing());
	}
}
