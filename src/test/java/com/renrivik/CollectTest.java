/*
 * Tests the favourites screens. A member's favourite routes open their detail. Cancelling removes
 * rows until a no-data layout replaces the list, and a cancel the server refuses keeps its row. A
 * recreated screen shows a single list, and the saved-post adapter shows four photos correctly in
 * a reused row. StubServer is reset before and after each test, so favourites added or removed
 * here don't reach other tests. Favourites are changed through the app's own VolleyDelegate,
 * waiting for its success callback. List rows are built straight from the adapter to reach their
 * cancel buttons.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.activity.CollectListActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.adapter.CollectPartnerAdapter;
import com.renrivik.model.NetError;
import com.renrivik.model.response.CollectGroupRes;
import com.renrivik.model.response.CollectPartnerRes;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;

import stubserver.StubServer;

/**
 * 我的收藏：“我的”→收藏，收藏的线路打开详情，取消收藏，全部取消后显示无数据。
 */
public class CollectTest extends AppTest {

	/**
	 * Reset on both sides, so each test starts from the seeded data and leaves it that way for
	 * whatever runs next.
	 */
	@Before
	@After
	public void freshServer() {
		StubServer.reset();
	}

	/** 经 app 的请求类发一个收藏动作（线路详情页的收藏按钮也发它） */
	private void send(String action, String id) {
		// One-cell flag set by the success callback and read by waitFor; a failure leaves it
		// false, so the wait ends in a timeout.
		boolean[] done = { false };
		JSONObject param = new JSONObject();
		param.put("id", id);
		// Goes through the app's real request path with the given action name and an id parameter,
		// just as the detail screen's button would.
		new VolleyDelegate().addRequest(RuntimeEnvironment.getApplication(), new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				done[0] = true;
			}

			@Override
			public void onFail(NetError netError) {
			}
		}, action, param);
		waitFor(() -> done[0]);
	}

	private ListView openList(Intent intent) {
		CollectListActivity a = Robolectric.buildActivity(CollectListActivity.class, intent).setup().get();
		// The list view is not there right after setup, so the lookup is repeated until it
		// appears.
		waitFor(() -> a.findViewById(R.id.collect_group_list) != null);
		return (ListView) a.findViewById(R.id.collect_group_list);
	}

	private void cancel(ListView list, int position) {
		// A freshly built row for that position carries the adapter's cancel handler, so the click
		// needs no scrolling.
		list.getAdapter().getView(position, null, list).findViewById(R.id.collect_group_cancel_collect_tv).performClick();
	}

	private String route(ListView list, int position) {
		return ((CollectGroupRes) list.getAdapter().getItem(position)).ProductModel.ProductID;
	}

	@Test
	public void collectionsOpenRoutesAndCancel() {
		login();
		// With the seeded favourite, the list then holds two routes: 102 first, then 101.
		send("collection-route_add", "101");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This tab brings up the view holding the favourites entry, which is waited for before it
		// is clicked.
		main.findViewById(R.id.main_search_partner_layout).performClick();
		waitFor(() -> main.findViewById(R.id.fra_user_collect_layout) != null);
		main.findViewById(R.id.fra_user_collect_layout).performClick();
		Intent intent = nextStarted();
		ListView list = openList(intent);
		waitFor(() -> list.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			// Each row opens the route detail with the product id as a string extra named
			// productInfo.
			list.performItemClick(null, i, i);
			Intent detail = nextStarted();
			assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(route(list, i), detail.getStringExtra("productInfo"));
		}
		assertEquals("102", route(list, 0));

		// Cancelling row 0 shrinks the list to one row, confirms with a toast and moves 101 up;
		// the no-data layout stays hidden while any row remains.
		cancel(list, 0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("101", route(list, 0));
		View noData = ((View) list.getParent()).findViewById(R.id.collect_group_no_data_layout);
		assertEquals(View.GONE, noData.getVisibility());
		// Cancelling the last row hides the list and shows the no-data layout.
		cancel(list, 0);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		// Reopening with the same intent reloads from the server, which now has no favourites, so
		// the new screen shows no data too.
		ListView again = openList(intent);
		View none = ((View) again.getParent()).findViewById(R.id.collect_group_no_data_layout);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
	}

	@Test
	public void failedCancelKeepsTheRow() {
		login();
		// Built without extras; the seeded member has one favourite.
		ListView list = openList(null);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// 已在别处取消的收藏
		send("collection-route_remove", "751");
		// The server no longer has that favourite, so the cancel fails with the server's message
		// and the row stays.
		cancel(list, 0);
		waitFor(() -> "收藏不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void recreatedScreenShowsOneList() {
		login();
		ActivityController<CollectListActivity> screen = Robolectric.buildActivity(CollectListActivity.class).setup();
		// the phone is turned
		screen.recreate();
		// After recreation the container must hold exactly one child; a second would mean the list
		// was added again on top of the restored one.
		ViewGroup box = (ViewGroup) screen.get().findViewById(R.id.collect_list_fra);
		waitFor(() -> box.getChildCount() > 0);
		assertEquals(1, box.getChildCount());
	}

	@Test
	public void savedPostWithFourPhotosInARecycledRow() {
		List<CollectPartnerRes> saved = new ArrayList<CollectPartnerRes>();
		// Two saved posts, one with no photos and one with four. Row 0 is built first and its view
		// is reused for row 1, so any photo slot hidden for the first post has to be shown again
		// for the second.
		for (String photos : new String[] { "[]", "[{},{},{},{}]" }) {
			saved.add(JSON.parseObject("{id:1,trip:{added:0,started:0,member:{},photos:" + photos + "}}",
					CollectPartnerRes.class));
		}
		CollectPartnerAdapter adapter = new CollectPartnerAdapter(RuntimeEnvironment.getApplication(), saved,
				R.layout.collect_partner_item);
		// Null listeners, since no cancel is clicked here.
		adapter.setCancelCollectListener(null, null, null);
		// A plain FrameLayout serves only as the parent passed to getView.
		ViewGroup list = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, list);
		adapter.getView(1, row, list);
		// With four photos, the first three photo slots must all be visible.
		for (int id : new int[] { R.id.collect_partner_one_image, R.id.collect_partner_two_image,
				R.id.collect_partner_three_image }) {
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		}
	}
}
