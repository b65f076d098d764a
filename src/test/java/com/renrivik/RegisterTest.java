/*
 * Covers registration reached from LoginActivity's register link. The test asks for an SMS code,
 * which starts a 120-second countdown and disables the button, and reads the code the stub server
 * issued for that phone. It then submits passwords and the code, and expects a login whose user
 * data is stored. An expired session is then set, to check that a later request logs in again
 * silently with the saved login type and password. The second test goes through the client-side
 * checks and the server's refusals, and the server is reset before each test.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.RegisterActivity;
import com.renrivik.activity.UpdateUserInfoActivity;
import com.renrivik.activity.UserProtocolActivity;
import com.renrivik.util.config.ConfigUserUtils;

import stubserver.StubServer;

/**
 * 注册：登录页的“立即注册”，获取验证码、注册并登录，用户协议，输入检查与服务端的拒绝。
 */
public class RegisterTest extends AppTest {

	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void freshServer() {
		StubServer.reset();
	}

	private RegisterActivity openRegister() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register_tv).performClick();
		// Opening registration finishes the login screen.
		assertTrue(login.isFinishing());
		return Robolectric.buildActivity(RegisterActivity.class, nextStarted()).setup().get();
	}

	private void fill(RegisterActivity reg, int id, String text) {
		((EditText) reg.findViewById(id)).setText(text);
	}

	/** 获取验证码，等服务端发出 */
	private String getCode(RegisterActivity reg, String phone) {
		fill(reg, R.id.register_phone_et, phone);
		TextView get = (TextView) reg.findViewById(R.id.register_get_sms_code);
		get.performClick();
		// The countdown starts on the click itself, before the server answers.
		assertEquals("重获验证码(120)", get.getText().toString());
		assertFalse(get.isEnabled());
		waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
		// The stub server keeps the code it issued for each phone, so the test can use the real
		// code.
		return StubServer.smsCode(phone);
	}

	private void submit(RegisterActivity reg, String pwd, String sure, String code) {
		fill(reg, R.id.set_pwd_new_pwd_et, pwd);
		fill(reg, R.id.set_pwd_sure_pwd_et, sure);
		fill(reg, R.id.register_verify_code, code);
		// Submission is the title bar's right-hand button.
		reg.findViewById(R.id.content_right_tv).performClick();
	}

	@Test
	public void registerLogsInAndKeepsTheSession() {
		// 之前一次 QQ 登录留下的登录方式
		ConfigUserUtils.setLoginType(app(), 3);
		RegisterActivity reg = openRegister();
		String code = getCode(reg, "13712340001");
		submit(reg, "pass1234", "pass1234", code);
		waitFor(reg::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13712340001", ConfigUserUtils.getUserName(app()));
		// The new account's nickname is 用户 followed by the phone's last four digits, here 0001.
		assertEquals("用户0001", ConfigUserUtils.getNickName(app()));

		// 会话过期：按保存的登录方式与密码静默重登，再重发原请求
		ConfigUserUtils.setSession(app(), "expired");
		UpdateUserInfoActivity info = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
		TextView phone = (TextView) info.findViewById(R.id.update_phone_tv);
		waitFor(() -> phone.getText().length() > 0);
		// The profile still loads the new phone with an expired session, and the user id is set
		// again afterwards.
		assertEquals("13712340001", phone.getText().toString());
		assertFalse(ConfigUserUtils.getUserId(app()).equals(""));
	}

	@Test
	public void badInputIsRefused() {
		RegisterActivity reg = openRegister();
		// Ten digits fail the local format check, and no request is sent.
		fill(reg, R.id.register_phone_et, "1371234000");
		reg.findViewById(R.id.register_get_sms_code).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

		// 已注册的号码：服务端拒绝，倒计时复位
		fill(reg, R.id.register_phone_et, "13800138000");
		TextView get = (TextView) reg.findViewById(R.id.register_get_sms_code);
		get.performClick();
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取验证码", get.getText().toString());
		assertTrue(get.isEnabled());

		String code = getCode(reg, "13712340002");
		// Passwords that differ are refused first, before their format is checked.
		submit(reg, "pass1234", "pass1235", code);
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		// Five characters fail the password format rule.
		submit(reg, "pass1", "pass1", code);
		assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
		// A five-digit code is refused locally, before any request.
		submit(reg, "pass1234", "pass1234", "12345");
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		// A six-digit code that surely differs from the issued one reaches the server and is
		// refused there, and no user is logged in.
		submit(reg, "pass1234", "pass1234", code.equals("000000") ? "111111" : "000000");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ConfigUserUtils.getUserId(app()));

		// The agreement link opens the user protocol page.
		reg.findViewById(R.id.register_agreement_tv).performClick();
		assertEquals(UserProtocolActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
