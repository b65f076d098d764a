/*
 * Tests the destinations tab and the search results it leads to. Hot destinations and leaf areas
 * open DestSearchListActivity with the destination name, and areas with sub-areas open
 * AreaListActivity. The ids sent in destination-index requests are read back through LocationTest.
 * Search results come ten to a page through RouteListTest's helpers, reload on pull, and follow a
 * picked start city, which also becomes the application's city; forgetCity clears it after each
 * test. networkDown and networkUp swap VolleyDelegate's static queue for one that fails every
 * request, to check that a failed next page is asked for again.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrivik.activity.AreaListActivity;
import com.renrivik.activity.DestSearchListActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.view.FooterView;

/** Destinations tab and sub-areas, destination search results. */
public class DestinationTest extends AppTest {

	/** The area row of that position as the list shows it. */
	static TextView area(ListView list, int position) {
		// A fresh row view for that position, so the text and drawables are read without
		// scrolling.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.area_item_name);
	}

	/** Opens the sub-areas of the area at that position; the screen once loaded. */
	static AreaListActivity subAreas(ListView areas, int position, int count) {
		// Tapping an area with sub-areas starts AreaListActivity; the screen is built from that
		// intent and counts as loaded once its list holds the expected number of rows.
		areas.performItemClick(null, position, 0);
		AreaListActivity screen = Robolectric.buildActivity(AreaListActivity.class, LaunchTest.started(AreaListActivity.class))
				.setup().get();
		waitFor(() -> ((ListView) screen.findViewById(R.id.area_list)).getCount() == count);
		return screen;
	}

	static DestSearchListActivity search(String dest) {
		// Only the dest extra is needed; buildActivity supplies the class.
		return Robolectric.buildActivity(DestSearchListActivity.class, new Intent().putExtra("dest", dest)).setup().get();
	}

	@After
	public void forgetCity() {
		// A picked start city is stored in the application, so it is cleared to keep it out of
		// later tests.
		BaseApplication.getInstance().setCity("");
	}

	@Test
	public void areasHotAndSubAreas() {
		// Taken before the tab opens, so the tab's own requests are included.
		List<JSONObject> sent = LocationTest.sent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_dest_layout).performClick();
		// The tab is loaded once the area list exists with two areas and the hot grid has six
		// entries.
		waitFor(() -> main.findViewById(R.id.des_area_list) != null
				&& ((ListView) main.findViewById(R.id.des_area_list)).getCount() == 2
				&& ((AdapterView<?>) main.findViewById(R.id.dest_grid_view)).getCount() == 6);
		// The first load asks for id 0, read as an int.
		assertEquals(0, LocationTest.last(sent, "destination-index").getJSONObject("data").getIntValue("id"));
		ListView areas = (ListView) main.findViewById(R.id.des_area_list);
		assertEquals("国内", area(areas, 0).getText().toString());
		// Index 2 of the compound drawables is the right-hand one; 国内 has one set there.
		assertNotNull(area(areas, 0).getCompoundDrawables()[2]);
		AdapterView<?> hot = (AdapterView<?>) main.findViewById(R.id.dest_grid_view);
		hot.performItemClick(null, 1, 0);
		assertEquals("云南", LaunchTest.started(DestSearchListActivity.class).getStringExtra("dest"));
		hot.performItemClick(null, 3, 0);
		assertEquals("九寨沟", LaunchTest.started(DestSearchListActivity.class).getStringExtra("dest"));
		// areas with sub-areas open their list
		AreaListActivity abroad = subAreas(areas, 1, 3);
		assertEquals("境外", ((TextView) abroad.findViewById(R.id.content_title_tv)).getText().toString());
		// The abroad area's request carries id 2, read as a string.
		assertEquals("2", LocationTest.last(sent, "destination-index").getJSONObject("data").getString("id"));
		((ListView) abroad.findViewById(R.id.area_list)).performItemClick(null, 1, 0);
		assertEquals("新西兰", LaunchTest.started(DestSearchListActivity.class).getStringExtra("dest"));
		AreaListActivity china = subAreas(areas, 0, 6);
		((ListView) china.findViewById(R.id.area_list)).performItemClick(null, 0, 0);
		assertEquals("四川", LaunchTest.started(DestSearchListActivity.class).getStringExtra("dest"));
	}

	@Test
	public void searchPagesRefreshesAndTakesStartCity() {
		List<JSONObject> sent = LocationTest.sent();
		DestSearchListActivity activity = search("自驾");
		// Waits for the first page of ten routes.
		PullToRefreshListView list = RouteListTest.list(activity, R.id.dest_search_product_list, 10);
		JSONObject first = LocationTest.last(sent, "route-search").getJSONObject("data");
		assertEquals("自驾", first.getString("destination"));
		assertEquals(10, first.getIntValue("pagesize"));
		// With no city chosen, departure is 成都.
		assertEquals("成都", first.getString("departure"));
		assertEquals("自驾", ((TextView) activity.findViewById(R.id.content_title_tv)).getText().toString());
		assertEquals("成都", ((TextView) activity.findViewById(R.id.content_start_city_tv)).getText().toString());
		// paging while pages are full
		RouteListTest.scrollToEnd(list);
		// A second page of seven makes 17 rows, and page 2 is the one asked for.
		RouteListTest.list(activity, R.id.dest_search_product_list, 17);
		assertEquals(2, LocationTest.last(sent, "route-search").getJSONObject("data").getIntValue("page"));
		RouteListTest.scrollToEnd(list);
		// That page held fewer than ten, so the next scroll asks for nothing; a condition that is
		// already true just idles the looper once, and the last page stays 2.
		waitFor(() -> true);
		assertEquals(2, LocationTest.last(sent, "route-search").getJSONObject("data").getIntValue("page"));
		// pull to refresh
		RouteListTest.pull(list);
		// Pull to refresh reloads page 1 alone: ten rows again.
		RouteListTest.list(activity, R.id.dest_search_product_list, 10);
		// rows open route detail
		ListView rows = list.getRefreshableView();
		for (int i = 0; i < 2; i++) {
			// Header rows come before the data, so positions are offset by the header count.
			rows.performItemClick(null, rows.getHeaderViewsCount() + i, 0);
			Intent detail = LaunchTest.started(ProductDetailActivity.class);
			assertEquals(RouteListTest.routes(rows).get(i), detail.getStringExtra("productInfo"));
		}
		// a start city reloads from it and becomes the app's city
		SelectCityTest.pick(activity, R.id.content_start_city_tv, "西宁");
		// The reload from 西宁 is done when ten rows show, starting with route 105.
		waitFor(() -> RouteListTest.routes(rows).size() == 10 && RouteListTest.routes(rows).get(0).equals("105"));
		assertEquals("西宁", LocationTest.last(sent, "route-search").getJSONObject("data").getString("departure"));
		assertEquals("西宁", ((TextView) activity.findViewById(R.id.content_start_city_tv)).getText().toString());
		assertEquals("西宁", BaseApplication.getInstance().getCityName());
	}

	/** Takes the network down until the returned queue is put back: each request fails as with no connection. */
	static RequestQueue networkDown() {
		// The live queue is kept and handed back. The replacement has no cache, and its network
		// throws NoConnectionError for every request, so each request ends in its error listener.
		// It is started so requests are actually processed.
		RequestQueue live = VolleyDelegate.mRquestQueue;
		VolleyDelegate.mRquestQueue = new RequestQueue(new NoCache(), request -> {
			throw new NoConnectionError();
		});
		VolleyDelegate.mRquestQueue.start();
		return live;
	}

	/** The network is back: the live queue that networkDown handed out serves again. */
	static void networkUp(RequestQueue live) {
		// Stops the failing queue's threads before restoring the queue that networkDown returned;
		// the caller must pass that same queue back.
		VolleyDelegate.mRquestQueue.stop();
		VolleyDelegate.mRquestQueue = live;
	}

	@Test
	public void failedNextPageIsAskedAgainAndItsFooterOpensNothing() {
		DestSearchListActivity activity = search("自驾");
		PullToRefreshListView list = RouteListTest.list(activity, R.id.dest_search_product_list, 10);
		ListView rows = list.getRefreshableView();
		// Walks back from the last position until a FooterView row is found.
		int at = rows.getCount() - 1;
		while (!(rows.getAdapter().getView(at, null, rows) instanceof FooterView)) {
			at--;
		}
		ViewGroup footer = (ViewGroup) rows.getAdapter().getView(at, null, rows);
		RequestQueue live = networkDown();
		RouteListTest.scrollToEnd(list);
		// a tap on the loading footer while page 2 loads
		assertEquals(View.VISIBLE, footer.getChildAt(0).getVisibility());
		rows.performItemClick(footer, at, 0);
		// Tapping the footer starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The failed request hides the loading view again.
		waitFor(() -> footer.getChildAt(0).getVisibility() == View.GONE);
		networkUp(live);
		// Collected once the network is back, so the last route-search is the retry.
		List<JSONObject> sent = LocationTest.sent();
		RouteListTest.scrollToEnd(list);
		RouteListTest.list(activity, R.id.dest_search_product_list, 17);
		// The retry asks for page 2 again rather than moving on to page 3.
		assertEquals(2, LocationTest.last(sent, "route-search").getJSONObject("data").getIntValue("page"));
	}

	@Test
	public void noResultShowsNoData() {
		DestSearchListActivity activity = search("火星");
		View noData = activity.findViewById(R.id.dest_search_no_data_layout);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// isShown is false when the list or one of its parents is not visible.
		assertFalse(activity.findViewById(R.id.dest_search_product_list).isShown());
	}
}
