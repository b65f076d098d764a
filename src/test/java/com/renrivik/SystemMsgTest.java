/*
 * Checks the system message screen against StubServer, reached from 我的 → 消息. Messages come in
 * pages of ten with a load-more footer, and pull-down refresh fetches page one again. Tapping a
 * message opens a route, destination or order screen by its kind, and delete removes it through
 * the server. The helpers read the list through its HeaderViewListAdapter, so counts leave out the
 * footer. The server is reset before and after each test so orders and deletions don't carry over.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.activity.DestSearchListActivity;
import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.OrderListActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.activity.SystemMsgActivity;
import com.renrivik.model.MsgInfo;
import com.renrivik.model.NetError;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;

import stubserver.StubServer;

/**
 * 系统消息：“我的”→消息，分页、下拉刷新与加载更多，侧滑删除，按类别打开线路、目的地或订单。
 */
public class SystemMsgTest extends AppTest {

	@Before
	@After
	public void freshServer() {
		StubServer.reset();
	}

	/**
	 * Holds the screen built most recently; each open() replaces it, so later lookups such as the
	 * no-data view refer to the last screen opened.
	 */
	private SystemMsgActivity activity;

	private ListView open(Intent intent) {
		activity = Robolectric.buildActivity(SystemMsgActivity.class, intent).setup().get();
		return (ListView) activity.findViewById(R.id.msg_list);
	}

	/** 消息条数（不含“加载更多”） */
	private ListAdapter msgs(ListView list) {
		// The list wraps its message adapter to add the footer; unwrapping gives the message rows
		// without it.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private View loadMore(ListView list) {
		// The last adapter position is the footer, and its first child is the load-more view that
		// is clicked and checked for visibility.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	private void delete(ListView list, int position) {
		// Binds a fresh row view for the position and clicks its delete area directly, with no
		// swipe gesture.
		msgs(list).getView(position, null, list).findViewById(R.id.delete_layout).performClick();
	}

	/** 下单：每单服务端发一条订单消息 */
	private void order() {
		// A one-element array lets the anonymous callback set a flag that the waitFor lambda can
		// read, because captured locals must be effectively final.
		boolean[] done = { false };
		JSONObject param = new JSONObject();
		param.put("orderman", "林小川");
		param.put("mobile", "13800138000");
		param.put("route_id", "103");
		param.put("adult", 1);
		param.put("child", 0);
		new VolleyDelegate().addRequest(RuntimeEnvironment.getApplication(), new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				done[0] = true;
			}

			@Override
			public void onFail(NetError netError) {
			}
		}, "order-add", param);
		// onFail leaves the flag false, so a failed order is never reported as done.
		waitFor(() -> done[0]);
	}

	private int find(ListView list, String id) {
		for (int i = 0; i < msgs(list).getCount(); i++) {
			if (((MsgInfo) msgs(list).getItem(i)).id.equals(id)) {
				return i;
			}
		}
		// -1 means the id is not among the loaded messages; the delete checks rely on this.
		return -1;
	}

	@Test
	public void pagedMessagesOpenAndDelete() {
		login();
		// The four messages this user has on a reset server plus seven order messages make eleven:
		// a full first page of ten and one more on page two.
		for (int i = 0; i < 7; i++) {
			order();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_search_partner_layout).performClick();
		// The message entry belongs to the 我的 tab, so it is waited for before the click.
		waitFor(() -> main.findViewById(R.id.fra_user_msg_layout) != null);
		main.findViewById(R.id.fra_user_msg_layout).performClick();
		ListView list = open(nextStarted());
		waitFor(() -> msgs(list).getCount() == 10);
		assertEquals(View.VISIBLE, loadMore(list).getVisibility());
		loadMore(list).performClick();
		waitFor(() -> msgs(list).getCount() == 11);
		// With all eleven messages loaded, the footer hides.
		assertEquals(View.GONE, loadMore(list).getVisibility());

		// 下拉刷新：重新取第 1 页
		long t = SystemClock.uptimeMillis();
		// A down event at y = 10 followed by an up event at y = 400 a moment later is a 390-pixel
		// downward drag. The list treats it as a refresh, so the count falls back from 11 to the
		// 10 on page one.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
		waitFor(() -> msgs(list).getCount() == 10);

		// ids and screens are paired by index: message 601 opens a route, 602 a destination and
		// 603 the order list.
		String[] ids = { "601", "602", "603" };
		String[] screens = { ProductDetailActivity.class.getName(), DestSearchListActivity.class.getName(),
				OrderListActivity.class.getName() };
		for (int i = 0; i < 3; i++) {
			int at = find(list, ids[i]);
			list.performItemClick(null, at, at);
			Intent next = nextStarted();
			assertEquals(screens[i], next.getComponent().getClassName());
			// The route message carries the route id as productInfo, and the destination message
			// carries the place name as dest.
			if (i == 0) {
				assertEquals("101", next.getStringExtra("productInfo"));
			} else if (i == 1) {
				assertEquals("云南", next.getStringExtra("dest"));
			}
		}

		delete(list, find(list, "602"));
		// The row is removed locally after the server confirms, so the count drops from 10 to 9
		// without a reload.
		waitFor(() -> msgs(list).getCount() == 9);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, find(list, "602"));
		// A new screen with no intent loads page one from the ten remaining messages; it is full
		// again but still lacks 602.
		ListView again = open(null);
		waitFor(() -> msgs(again).getCount() == 10);
		assertEquals(-1, find(again, "602"));
	}

	@Test
	public void failedDeleteAndEmptyList() throws InterruptedException {
		login();
		ListView list = open(null);
		// Both screens load the same four messages; stale keeps its copy while list deletes, which
		// sets up the refused delete below.
		ListView stale = open(null);
		waitFor(() -> msgs(list).getCount() == 4 && msgs(stale).getCount() == 4);
		delete(list, 0);
		waitFor(() -> msgs(list).getCount() == 3);
		// 连删两条，第二条在第一条的回复到来之前点下：留下的是没点的那条
		String kept = ((MsgInfo) msgs(list).getItem(2)).id;
		delete(list, 0);
		// Sleeps while the main looper is idle, for up to 15 seconds. It stops once the first
		// delete's reply is queued but not yet handled, so the next click at position 1 still
		// indexes the three-row list.
		for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		delete(list, 1);
		waitFor(() -> msgs(list).getCount() == 1);
		// With three rows a, b, c, deleting position 0 and then position 1 before the list updates
		// removes a and b, leaving c, the row read at index 2 earlier.
		assertEquals(kept, ((MsgInfo) msgs(list).getItem(0)).id);
		// 另一屏上已删的消息：服务端拒绝，列表不变
		delete(stale, 0);
		waitFor(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, msgs(stale).getCount());

		// 没有消息的用户：显示无数据
		ConfigUserUtils.clearUserInfo(RuntimeEnvironment.getApplication());
		// Logging in again with the QQ button switches to a user who has no messages.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_qq_tv).performClick();
		waitFor(login::isFinishing);
		ListView none = open(null);
		// activity now refers to the screen that open(null) just built, so noData is that screen's
		// view.
		View noData = activity.findViewById(R.id.msg_no_data_tv);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// While the no-data text is shown, the list itself is hidden.
		assertEquals(View.GONE, none.getVisibility());
	}
}
