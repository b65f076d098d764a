/*
 * Opens the info pages by the routes that a user or a push takes and checks their titles and
 * loaded pages. pushed rebuilds the push route: MainActivity started with type 1 and an
 * activityName starts that screen, which the test then builds from the started intent. webBack
 * gives the web view a two-entry history. It checks that back first steps within that history and
 * closes the page only on the second press.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrivik.activity.AboutLvsdActivity;
import com.renrivik.activity.CustomSelfDriveActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.MyAbumbActivity;
import com.renrivik.activity.OfficalWebActivity;
import com.renrivik.activity.RegisterActivity;
import com.renrivik.activity.UserProtocolActivity;

/**
 * 信息页：关于、用户协议、官方网站、定制自驾（网页内可后退）和我的相册。
 */
public class InfoPagesTest extends AppTest {

	/**
	 * Every page here uses the same content_title_tv title bar.
	 */
	private String title(Activity a) {
		return ((TextView) a.findViewById(R.id.content_title_tv)).getText().toString();
	}

	/** 推送带 activityName 经 MainActivity 打开的页面 */
	private <T extends Activity> T pushed(Class<T> cls) {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1)
				.putExtra("activityName", cls.getName());
		// Only the start that the main screen makes is needed, so its instance is dropped.
		Robolectric.buildActivity(MainActivity.class, push).setup();
		return Robolectric.buildActivity(cls, nextStarted()).setup().get();
	}

	@Test
	public void aboutAndProtocolFromTheirLinks() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_search_partner_layout).performClick();
		waitFor(() -> main.findViewById(R.id.fra_user_about_app_layout) != null);
		main.findViewById(R.id.fra_user_about_app_layout).performClick();
		AboutLvsdActivity about = Robolectric.buildActivity(AboutLvsdActivity.class, nextStarted()).setup().get();
		assertEquals("关于趣自驾", title(about));

		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		reg.findViewById(R.id.register_agreement_tv).performClick();
		UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, nextStarted()).setup().get();
		assertEquals("用户协议", title(protocol));
		WebView web = (WebView) protocol.findViewById(R.id.baseweb_webview);
		assertEquals("http://serv.travelapp.example:8085/route/protocol", shadowOf(web).getLastLoadedUrl());
	}

	/** 页内点了一个链接后：返回先回上一页，再返回才关闭 */
	private void webBack(Activity a, String url, boolean titleBack) {
		ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.baseweb_webview));
		assertEquals(url, web.getLastLoadedUrl());
		// Two history entries give the page one step to go back, as after following one link.
		web.pushEntryToHistory(url);
		web.pushEntryToHistory(url + "/next");
		for (int i = 1; i <= 2; i++) {
			if (titleBack) {
				a.findViewById(R.id.content_back_img).performClick();
			} else {
				// Both the down and the up event are sent, as a real key press would send them.
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			// goBack counts 1 on both rounds. The first press goes back; the second finds no more
			// history and finishes the activity instead.
			assertEquals(1, web.getGoBackInvocations());
			assertEquals(i == 2, a.isFinishing());
		}
	}

	@Test
	public void pushedWebPagesGoBackInTheirHistory() {
		OfficalWebActivity site = pushed(OfficalWebActivity.class);
		// The title keeps the trailing space that the screen sets.
		assertEquals("官方网站 ", title(site));
		webBack(site, "http://www.official-site.example", false);
		// A fresh screen is needed for the title-bar back button, because the previous one is
		// finishing and its history is used up.
		site = pushed(OfficalWebActivity.class);
		webBack(site, "http://www.official-site.example", true);

		CustomSelfDriveActivity custom = pushed(CustomSelfDriveActivity.class);
		assertEquals("定制自驾", title(custom));
		// The same two-press rule holds for the custom-drive page and its own address.
		webBack(custom, "http://203.0.113.10:8084/wechat/index/subscribe", false);
		custom = pushed(CustomSelfDriveActivity.class);
		webBack(custom, "http://203.0.113.10:8084/wechat/index/subscribe", true);

		MyAbumbActivity album = pushed(MyAbumbActivity.class);
		assertEquals("我的相册", title(album));
		// The album page is only checked to open and stay open with its title shown.
		assertFalse(album.isFinishing());
		assertTrue(album.findViewById(R.id.content_title_tv).isShown());
	}
}
