/*
 * Drives the route lists behind the product tabs under Robolectric. Each tab's pull-to-refresh
 * list is waited on until it fills, then scrolled to its end to page on, pulled to refresh, and
 * clicked by row and by tab, while the page and departure of the recorded requests are checked.
 * The static helpers are shared with other tests; list is the one that waits, so callers read rows
 * only after it returns. The @After hook resets the city a test may have picked, so later tests do
 * not start from it.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrivik.activity.DestSearchListActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.activity.ProductListActivity;
import com.renrivik.model.ProductInfo;

/** The route lists of 当地 by tab; the product list screen that hosts them. */
public class RouteListTest extends AppTest {

	/** The route ids that the list shows, in order. */
	static List<String> routes(ListView list) {
		// Rows whose item is not a ProductInfo are skipped, so the result holds route ids only, in
		// list order; a list with no such rows gives an empty result.
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof ProductInfo) {
				ids.add(((ProductInfo) list.getItemAtPosition(i)).ProductID);
			}
		}
		return ids;
	}

	/** The list of that id once it shows the given number of routes. */
	static PullToRefreshListView list(Activity activity, int id, int count) {
		// The view is looked up again on every check because the tab's list may not be inflated
		// yet. The wait ends only when the route count equals count exactly, so a list that has
		// already grown past it (12 when 10 is asked) never satisfies it.
		waitFor(() -> activity.findViewById(id) != null
				&& routes(((PullToRefreshListView) activity.findViewById(id)).getRefreshableView()).size() == count);
		return (PullToRefreshListView) activity.findViewById(id);
	}

	/** Scrolls to the last row (the puller's own footer can't be selected) and lets it rest. */
	static void scrollToEnd(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// getCount() - 2 aims at the last row the list can select, the one just above the puller's
		// footer.
		list.setSelection(list.getCount() - 2);
		// Setting the selection does not lay the list out at once, so this waits for the last
		// visible position to reach that row. The scroll listener is then told SCROLL_STATE_IDLE
		// directly, since no real fling happens under the test.
		waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2);
		((AbsListView.OnScrollListener) pull).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls the list down from its top and lets go. */
	static void pull(PullToRefreshListView pull) {
		// The pull only makes sense from the top, so row 0 is selected first.
		pull.getRefreshableView().setSelection(0);
		waitFor(() -> true);
		// One timestamp t serves as both down time and event time for every event of the gesture.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Drags from y=10 down to y=1500 in 20-pixel steps, 75 moves in all, a long drag well past
		// the list's top.
		for (int y = 20; y <= 1500; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		// The up event at the last y lets go of the pull.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1500, 0));
	}

	@After
	public void forgetCity() {
		BaseApplication.getInstance().setCity("");
	}

	@Test
	public void tabsPageRefreshAndOpenRoutes() {
		// The request log is taken before the screen is built, so requests sent during setup are
		// there for LocationTest.last to find too.
		List<JSONObject> sent = LocationTest.sent();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.main_group_layout).performClick();
		PullToRefreshListView china = list(activity, R.id.product_group_china_list, 10);
		ListView rows = china.getRefreshableView();
		// the last row loads the next page while pages are full
		scrollToEnd(china);
		// Page 1 was full at 10 rows, so scrolling to the end loads page 2 and the list grows to
		// 12. Page 2 brought only 2, so the second scroll asks for nothing and the last
		// route-china request still names page 2.
		list(activity, R.id.product_group_china_list, 12);
		scrollToEnd(china);
		waitFor(() -> true);
		assertEquals(2, LocationTest.last(sent, "route-china").getJSONObject("data").getIntValue("page"));
		// pull to refresh starts again at page 1
		pull(china);
		// The list drops back to 10 rows, so page 1 replaced the old rows rather than being added
		// to them.
		list(activity, R.id.product_group_china_list, 10);
		assertEquals(1, LocationTest.last(sent, "route-china").getJSONObject("data").getIntValue("page"));
		// a row opens route detail
		for (int i = 0; i < 2; i++) {
			// performItemClick positions count header rows, so route i of routes(rows) sits at the
			// header count plus i.
			int at = rows.getHeaderViewsCount() + i;
			rows.performItemClick(null, at, 0);
			Intent detail = nextStarted();
			assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
			// The detail intent carries the route id under the extra productInfo.
			assertEquals(routes(rows).get(i), detail.getStringExtra("productInfo"));
		}
		// the other tabs
		activity.findViewById(R.id.gra_ground_product_rb).performClick();
		assertEquals(3, routes(list(activity, R.id.product_group_ground_list, 3).getRefreshableView()).size());
		activity.findViewById(R.id.gra_abroad_product_rb).performClick();
		assertEquals("201", routes(list(activity, R.id.product_group_abroad_list, 3).getRefreshableView()).get(0));
		activity.findViewById(R.id.gra_all_product_rb).performClick();
		// The all-products tab shows a web view instead of a list; only the end of its last loaded
		// url is checked.
		waitFor(() -> activity.findViewById(R.id.custom_web_view) != null);
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.custom_web_view)).getLastLoadedUrl().endsWith("/wechat/index/subscribe"));
		// a start city picked on 当地 refreshes each list from it
		SelectCityTest.pick(activity, R.id.content_location_layout, "昆明");
		// rows still refers to the china list. After the pick it reloads to 10 routes starting
		// with 103, and the ground list, though not on screen, reloads too so that 303 comes
		// first.
		waitFor(() -> routes(rows).size() == 10 && routes(rows).get(0).equals("103"));
		assertEquals("昆明", LocationTest.last(sent, "route-china").getJSONObject("data").getString("departure"));
		waitFor(() -> routes(((PullToRefreshListView) activity.findViewById(R.id.product_group_ground_list)).getRefreshableView())
				.indexOf("303") == 0);
	}

	@Test
	public void productListHostsGroupAndSearch() {
		// MainActivity built with this intent goes on to start ProductListActivity, whose started
		// intent LaunchTest.started hands back to build that screen.
		Intent push = new Intent().putExtra("type", 1).putExtra("activityName", ProductListActivity.class.getName());
		// productType 3 opens the screen on the abroad tab, as the checked radio button shows.
		Robolectric.buildActivity(MainActivity.class, push.putExtra("productType", "3")).setup();
		ProductListActivity activity = Robolectric
				.buildActivity(ProductListActivity.class, LaunchTest.started(ProductListActivity.class)).setup().get();
		assertTrue(((RadioButton) activity.findViewById(R.id.gra_abroad_product_rb)).isChecked());
		list(activity, R.id.product_group_abroad_list, 3);
		activity.findViewById(R.id.gra_china_product_rb).performClick();
		list(activity, R.id.product_group_china_list, 10);
		// the search panel: close the search row, then the search icon
		activity.findViewById(R.id.search_delete_img).performClick();
		// Closing the search row brings back the first right-hand icon. That icon, not the second
		// one openPanel uses by default, opens the panel on this screen.
		assertTrue(activity.findViewById(R.id.content_right_fisrt_img).isShown());
		SearchTest.openPanel(activity, R.id.content_right_fisrt_img);
		((AdapterView<?>) activity.findViewById(R.id.search_hot_city_list)).performItemClick(null, 3, 0);
		SearchTest.settle();
		// Hot item 3 opens a DestSearchListActivity for 拉萨, and the panel closes behind it.
		assertEquals("拉萨", LaunchTest.started(DestSearchListActivity.class).getStringExtra("dest"));
		assertFalse(activity.findViewById(R.id.product_list_search_view).isShown());
		// another type opens on its own tab
		Robolectric.buildActivity(MainActivity.class, push.putExtra("productType", "2")).setup();
		activity = Robolectric.buildActivity(ProductListActivity.class, LaunchTest.started(ProductListActivity.class)).setup().get();
		assertTrue(((RadioButton) activity.findViewById(R.id.gra_ground_product_rb)).isChecked());
		list(activity, R.id.product_group_ground_list, 3);
	}
}
