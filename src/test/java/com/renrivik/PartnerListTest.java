/*
 * Tests the member's own partner-post list and the keyword search result list, both built on a
 * pull-to-refresh list with header and footer views. Screens are reached the way a push opens
 * them, through MainActivity with extras, and follow and extra read the Intent the app started
 * last. The index helpers add the header count, so a post index maps to a list position.
 * scrollToEnd and pullDown feed in the scroll callbacks and touches that trigger paging and
 * refresh, and loading inspects the footer. The stub server is reset around every test.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrivik.activity.AddPartnerTripActivity;
import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.MyPartnerListActivity;
import com.renrivik.activity.PartnerDetailActivity;
import com.renrivik.activity.PartnerResultListActivity;
import com.renrivik.activity.ShowImgActivity;
import com.renrivik.activity.UserCenterActivity;
import com.renrivik.activity.UserInfoActivity;
import com.renrivik.model.PartnerInfo;
import com.android.volley.RequestQueue;
import com.renrivik.view.FooterView;
import com.renrivik.util.config.ConfigUserUtils;

/** My partner posts (SearchPartnerFragment in MyPartnerListActivity), partner search results. */
public class PartnerListTest extends AppTest {

	@Before
	@After
	public void freshServer() {
		// Running before and after each test keeps the trips posted here, eleven per list test,
		// from reaching any later test.
		StubServer.reset();
	}

	/** Opens a screen the way a push notification does: MainActivity with extras type=1 and activityName. */
	static <T extends Activity> T viaPush(Class<T> cls, String... extras) {
		// MainActivity gets type 1 and the target class name; follow then asserts that
		// MainActivity started exactly cls.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1)
				.putExtra("activityName", cls.getName());
		// Extras come as key, value pairs: ("keyword", "自驾") sets keyword to 自驾. An odd count
		// would read past the end and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			push.putExtra(extras[i], extras[i + 1]);
		}
		Robolectric.buildActivity(MainActivity.class, push).setup();
		return follow(cls);
	}

	/** Builds the screen that the app started last, which must be cls. */
	static <T extends Activity> T follow(Class<T> cls) {
		Intent next = nextStarted();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The screen is built from the started Intent, so it sees the extras the app put on it.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static String extra(Class<?> cls, String key) {
		Intent next = nextStarted();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// String.valueOf turns any extra type into text, so an int uid of 2 compares as "2", and a
		// missing key gives "null".
		return String.valueOf(next.getExtras().get(key));
	}

	static void login(String mobile) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_user_name_et)).setText(mobile);
		((EditText) activity.findViewById(R.id.login_pwd_et)).setText("abc123");
		activity.findViewById(R.id.login_submit_tv).performClick();
		// An empty stored user id means the login reply has not been handled yet.
		waitFor(() -> !ConfigUserUtils.getUserId(activity).equals(""));
	}

	/** Publishes a text-only post through AddPartnerTripActivity. */
	static void post(String text) {
		AddPartnerTripActivity a = Robolectric.buildActivity(AddPartnerTripActivity.class).setup().get();
		((EditText) a.findViewById(R.id.add_partner_trip_info_tv)).setText(text);
		a.findViewById(R.id.content_right_tv).performClick();
		// The trip screen finishes once the post is published, which marks the post as done.
		waitFor(a::isFinishing);
	}

	static PullToRefreshListView ptr(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.partner_list);
	}

	/** Posts in the list, without its header and footers. */
	static int posts(ListView l) {
		// For example, an adapter count of 13 with one header and two footers gives 10 posts.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static PartnerInfo post(ListView l, int i) {
		return (PartnerInfo) l.getAdapter().getItem(l.getHeaderViewsCount() + i);
	}

	static View row(ListView l, int i) {
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	static void tap(ListView l, int i) {
		l.performItemClick(row(l, i), l.getHeaderViewsCount() + i, 0);
	}

	/** The list reports that it was scrolled to its last row and came to rest. */
	static void scrollToEnd(PullToRefreshListView ptr) {
		ListView l = ptr.getRefreshableView();
		int n = l.getAdapter().getCount();
		// Reports firstVisible n - 1, one visible row and total n, so the last row is on screen;
		// the idle state follows, which is when the list asks for the next page.
		ptr.onScroll(l, n - 1, 1, n);
		ptr.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger drags the list down from its top and lets go. */
	static void pullDown(PullToRefreshListView ptr) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at y 10, moves down in 20-pixel steps to 780 and lifts at 800, covering
		// 790 pixels from the top.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y < 800; y += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	/** Whether the list's "loading more" footer shows. */
	static boolean loading(ListView l) {
		// The footer checked sits second from the end of the adapter, at count - 2; its first
		// child is visible only while a page is loading.
		ViewGroup footer = (ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 2, null, l);
		return footer.getChildAt(0).getVisibility() == View.VISIBLE;
	}

	@Test
	public void myPosts() {
		// 13900139000 is the seed's second member, whose user id is 2, as the uid extra later
		// shows.
		login("13900139000");
		viaPush(UserCenterActivity.class).findViewById(R.id.user_center_my_partner_layout).performClick();
		MyPartnerListActivity my = follow(MyPartnerListActivity.class);
		ListView list = ptr(my).getRefreshableView();
		waitFor(() -> posts(list) > 0);
		assertEquals("802", post(list, 0).EventId);
		assertEquals("803", post(list, 1).EventId);
		View row = row(list, 0);
		assertEquals("背包客阿青", ((TextView) row.findViewById(R.id.item_user_nick_name_tv)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.item_event_content_tv)).getText().toString().endsWith("求同行～"));
		// Post 802 has an image and 803 has none, so only the first row shows item_one_image.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_one_image).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_one_image).getVisibility());
		row.findViewById(R.id.item_one_image).performClick();
		assertEquals("0", extra(ShowImgActivity.class, "position"));
		row.findViewById(R.id.item_user_head_img).performClick();
		assertEquals("2", extra(UserInfoActivity.class, "uid"));
		// tap passes the header-adjusted position, and the post's EventId goes out as the
		// partnerInfo extra.
		tap(list, 1);
		assertEquals("803", extra(PartnerDetailActivity.class, "partnerInfo"));
		tap(list, 0);
		assertEquals("802", extra(PartnerDetailActivity.class, "partnerInfo"));
		// The right-hand button on this screen opens the trip form.
		my.findViewById(R.id.content_right_second_img).performClick();
		follow(AddPartnerTripActivity.class);
	}

	@Test
	public void searchOpensPost() {
		PartnerResultListActivity a = viaPush(PartnerResultListActivity.class, "keyword", "自驾");
		assertEquals("自驾", ((TextView) a.findViewById(R.id.content_title_tv)).getText().toString());
		ListView list = ptr(a).getRefreshableView();
		waitFor(() -> posts(list) > 0);
		assertEquals(2, posts(list));
		for (int i = 0; i < 2; i++) {
			tap(list, i);
			PartnerDetailActivity detail = follow(PartnerDetailActivity.class);
			TextView content = (TextView) detail.findViewById(R.id.partner_detail_event_content_tv);
			waitFor(() -> content.length() > 0);
			// The detail content must end with the listed post's EventContent, so each row opens
			// its own post.
			assertTrue(content.getText().toString().endsWith(post(list, i).EventContent));
		}
	}

	/** Logged in, posts 11 partner trips whose text starts with word; my posts and the search results for word. */
	static Activity[] elevenPostsInBothLists(String word) {
		// Eleven posts are one more than the page size of 10, so each list's second page holds one
		// post, plus any seeded ones.
		login();
		for (int i = 0; i < 11; i++) {
			post(word + i);
		}
		// Both screens are built only after all eleven trips are posted, so each first load sees
		// them.
		MyPartnerListActivity my = Robolectric.buildActivity(MyPartnerListActivity.class).setup().get();
		PartnerResultListActivity found = viaPush(PartnerResultListActivity.class, "keyword", word);
		return new Activity[] { my, found };
	}

	@Test
	public void pagesAndRefresh() {
		for (Activity a : elevenPostsInBothLists("翻页测试")) {
			ListView list = ptr(a).getRefreshableView();
			waitFor(() -> posts(list) > 0);
			assertEquals(10, posts(list));
			scrollToEnd(ptr(a));
			// Reaching the end starts the next page request and shows the loading footer at once.
			assertTrue(loading(list));
			waitFor(() -> posts(list) > 10);
			assertFalse(loading(list));
			int all = posts(list);
			// The last post listed belongs to member 1, the member who posted the eleven trips.
			assertEquals("1", post(list, all - 1).UserInfo.UserId);
			// a page shorter than 10 was the last one
			scrollToEnd(ptr(a));
			assertFalse(loading(list));
			assertEquals(all, posts(list));
			// A pull reloads from the first page, so the list drops back to 10 posts.
			pullDown(ptr(a));
			waitFor(() -> !ptr(a).isRefreshing());
			assertEquals(10, posts(list));
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void recreatedScreenShowsOneList() {
		// setup then recreate runs the activity through destroy and create, as a configuration
		// change does.
		ActivityController<MyPartnerListActivity> screen = Robolectric.buildActivity(MyPartnerListActivity.class).setup();
		// the phone is turned
		screen.recreate();
		ViewGroup box = (ViewGroup) screen.get().findViewById(R.id.my_partner_layout);
		waitFor(() -> box.getChildCount() > 0);
		// Exactly one child means the recreated screen did not add a second list next to the
		// restored one.
		assertEquals(1, box.getChildCount());
	}

	/** A finger taps the list's "loading more" footer. */
	static void tapFooter(ListView l) {
		// the last post at the top, the footer below it
		l.setSelection(l.getAdapter().getCount() - l.getFooterViewsCount() - 1);
		// Idling the main looper lets the selection's layout run, so the footer becomes a child
		// view.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the views currently on screen are searched; if none is a FooterView, the test
		// fails.
		for (int i = 0; i < l.getChildCount(); i++) {
			View v = l.getChildAt(i);
			if (v instanceof FooterView) {
				long t = SystemClock.uptimeMillis();
				// The tap lands at the centre of the footer.
				float x = v.getWidth() / 2f, y = (v.getTop() + v.getBottom()) / 2f;
				l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
				// One second of looper time lets the click handler and the request it starts run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return;
			}
		}
		throw new AssertionError("footer not shown");
	}

	@Test
	public void failedPageIsAskedAgain() {
		for (Activity a : elevenPostsInBothLists("重试翻页")) {
			ListView list = ptr(a).getRefreshableView();
			waitFor(() -> posts(list) > 0);
			// the next page fails: no network
			RequestQueue live = DestinationTest.networkDown();
			ShadowToast.reset();
			// Scrolling to the end asks for the next page, and the footer tap asks again; both
			// fail while the network is down.
			scrollToEnd(ptr(a));
			tapFooter(list);
			waitFor(() -> "网络连接已经断开，请检查".equals(ShadowToast.getTextOfLatestToast()));
			DestinationTest.networkUp(live);
			// After the failure the footer no longer shows as loading.
			assertFalse(loading(list));
			// With the network back, scrolling to the end asks for the failed page again, and the
			// footer hides when that page arrives.
			scrollToEnd(ptr(a));
			waitFor(() -> !loading(list));
			// the member's seeded post and the new ones, or the new ones found
			assertEquals(a instanceof MyPartnerListActivity ? 12 : 11, posts(list));
		}
	}
}
