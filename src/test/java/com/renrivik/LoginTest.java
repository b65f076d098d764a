/*
 * Tests password, e-mail, WeChat and QQ login against StubServer, along with what is stored after
 * each one. openLogin reaches the login screen the way a user does, through the 我的 tab's nickname.
 * submit fills both fields and taps the button. Results are read back through ConfigUserUtils, and
 * clearUserInfo separates the second login in each test from the first.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.util.config.ConfigUserUtils;

/**
 * 登录：从“我的”进入登录页，账号密码（手机号或邮箱）、微信和 QQ 登录，输入检查与服务端的拒绝。
 */
public class LoginTest extends AppTest {

	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** “我的”的“点击登录”打开的登录页 */
	private LoginActivity openLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_search_partner_layout).performClick();
		// The 我的 tab's views exist only after its fragment is added, so the wait comes before the
		// lookup.
		waitFor(() -> main.findViewById(R.id.fra_user_nick_name_tv) != null);
		TextView nick = (TextView) main.findViewById(R.id.fra_user_nick_name_tv);
		// A logged-out user sees 点击登录 as the nickname, and tapping it opens login.
		assertEquals("点击登录", nick.getText().toString());
		nick.performClick();
		return Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
	}

	private void submit(LoginActivity login, String user, String pwd) {
		((EditText) login.findViewById(R.id.login_user_name_et)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(pwd);
		login.findViewById(R.id.login_submit_tv).performClick();
	}

	@Test
	public void passwordLoginStoresTheUser() {
		LoginActivity login = openLogin();
		submit(login, "13800138000", "abc123");
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// 13800138000 is user 1 on the server. Login type 1 is the password login, against 2 and 3
		// for the two social logins below.
		assertEquals("1", ConfigUserUtils.getUserId(app()));
		assertTrue(ConfigUserUtils.getSession(app()).length() > 0);
		assertEquals(1, ConfigUserUtils.getLoginType(app()));
		assertEquals("13800138000", ConfigUserUtils.getUserName(app()));
		// 保存的密码就是登录页发送的形式，静默重登直接再发
		assertEquals("e99a18c428cb38d5f260853678922e03", ConfigUserUtils.getUserPwd(app()));
		// The nickname and the avatar address are copied from the server's reply.
		assertEquals("自驾达人", ConfigUserUtils.getNickName(app()));
		assertEquals("http://server.example:8085/img/face1.png", ConfigUserUtils.getHeadImageUrl(app()));

		// 邮箱也可作账号；保存的手机号预填在下次的登录页
		ConfigUserUtils.clearUserInfo(app());
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800138000", ((EditText) login.findViewById(R.id.login_user_name_et)).getText().toString());
		submit(login, "lin@mail.example", "abc123");
		// The wait ends once any user id is stored after the clear. The e-mail account resolves to
		// the same user 1.
		waitFor(() -> !ConfigUserUtils.getUserId(app()).equals(""));
		assertEquals("1", ConfigUserUtils.getUserId(app()));
	}

	@Test
	public void wechatAndQqLogin() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_webchat_tv).performClick();
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Type 2 marks the WeChat login, and the openid is stored as the user name.
		assertEquals(2, ConfigUserUtils.getLoginType(app()));
		assertEquals("local-wechat-openid", ConfigUserUtils.getUserName(app()));
		assertEquals("微信用户", ConfigUserUtils.getNickName(app()));
		String wechatUser = ConfigUserUtils.getUserId(app());

		ConfigUserUtils.clearUserInfo(app());
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_qq_tv).performClick();
		waitFor(login::isFinishing);
		assertEquals(3, ConfigUserUtils.getLoginType(app()));
		assertEquals("local-qq-openid", ConfigUserUtils.getUserName(app()));
		assertEquals("QQ用户", ConfigUserUtils.getNickName(app()));
		// The QQ and WeChat logins make two separate users.
		assertTrue(!ConfigUserUtils.getUserId(app()).equals(wechatUser));
	}

	@Test
	public void badInputAndWrongPasswordAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The format checks answer at once, with no wait: first the account must be a phone number
		// or an e-mail, then the password must be 6 to 20 long. Only well-formed input gets the
		// server's 密码错误 or 账号不存在.
		submit(login, "2380013800", "abc123");
		assertEquals("请输入正确的手机号码或邮箱", ShadowToast.getTextOfLatestToast());
		submit(login, "13800138000", "abc12");
		assertEquals("请输入6-20密码", ShadowToast.getTextOfLatestToast());
		submit(login, "13800138000", "abc124");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		submit(login, "13600000000", "abc123");
		waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
		// No refused attempt stores a user or closes the screen.
		assertEquals("", ConfigUserUtils.getUserId(app()));
		assertTrue(!login.isFinishing());
	}
}
