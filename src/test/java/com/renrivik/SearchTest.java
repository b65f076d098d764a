/*
 * Tests the destination search panel: typed search over the synced place dictionary, the hot-city
 * and history lists, and a pick made inside the destination results screen. syncDictionary runs
 * the splash and its sync service until the service stops itself. openPanel clicks a title bar
 * icon, lets the slide finish and waits for hot cities; type sets the search box and returns the
 * result list. Tests sync first when typed search is needed, then open the panel, then type or
 * click.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.activity.DestSearchListActivity;
import com.renrivik.activity.LaunchActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.SyncAddressInfoService;
import com.renrivik.model.db.Location;
import com.renrivik.util.config.ConfigUtils;

/** Destination dictionary, search panel. */
public class SearchTest extends AppTest {

	/** Lets the panel's slide finish, as a user would wait for it. */
	static void settle() {
		// Advances the main looper's clock by 400 ms, running every task due in that time, so a
		// slide of that length or less has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** Runs the dictionary sync that the splash starts, and lets the splash pass into MainActivity. */
	static void syncDictionary() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// A one-slot array lets the lambda store the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] sync = new Intent[1];
		// Each check takes the next started service off the queue, so other services are consumed
		// and passed over until the sync service shows up.
		waitFor(() -> (sync[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& sync[0].getComponent().getClassName().equals(SyncAddressInfoService.class.getName()));
		ServiceController<SyncAddressInfoService> service = Robolectric
				.buildService(SyncAddressInfoService.class, sync[0]).create().startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		waitFor(launch::isFinishing);
	}

	/** Opens the search panel with the title bar's search icon; the panel's view, once loaded. */
	static View openPanel(Activity activity) {
		// The default icon is content_right_second_img; ProductListActivity callers pass the first
		// icon instead.
		return openPanel(activity, R.id.content_right_second_img);
	}

	static View openPanel(Activity activity, int icon) {
		activity.findViewById(icon).performClick();
		settle();
		// The panel counts as loaded only once the hot-city list exists and holds at least one
		// item.
		waitFor(() -> activity.findViewById(R.id.search_hot_city_list) != null
				&& ((AdapterView<?>) activity.findViewById(R.id.search_hot_city_list)).getCount() > 0);
		return activity.findViewById(R.id.search_scroll_view);
	}

	/** Types into the title bar's search box; the local result list. */
	static AdapterView<?> type(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.search_input_content_et)).setText(text);
		return (AdapterView<?>) activity.findViewById(R.id.search_list);
	}

	@Test
	public void typedSearchFindsSyncedPlaces() {
		syncDictionary();
		// A second sync must replace the stored places rather than add to them; the single 大理
		// match below shows this.
		syncDictionary();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View panel = openPanel(activity);
		AdapterView<?> found = type(activity, "dali");
		// the second sync replaced the table rather than adding to it
		assertEquals(1, found.getCount());
		assertEquals("大理", ((Location) found.getItemAtPosition(0)).getName());
		// While results are shown the panel is hidden; clearing the text shows it again.
		assertEquals(View.GONE, panel.getVisibility());
		// An apostrophe inside the typed text still finds 丽江.
		found = type(activity, "丽'江");
		assertEquals("丽江", ((Location) found.getItemAtPosition(0)).getName());
		assertEquals(0, type(activity, "zzz").getCount());
		type(activity, "");
		assertEquals(View.VISIBLE, panel.getVisibility());
		type(activity, "lasa").performItemClick(null, 0, 0);
		assertEquals("拉萨", LaunchTest.started(DestSearchListActivity.class).getStringExtra("dest"));
	}

	@Test
	public void hotPickKeepsHistoryUntilCleared() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		openPanel(activity);
		AdapterView<?> hot = (AdapterView<?>) activity.findViewById(R.id.search_hot_city_list);
		// Opening a destination from a hot city also closes the panel, as the next check shows.
		hot.performItemClick(null, 1, 0);
		settle();
		assertEquals("稻城亚丁", LaunchTest.started(DestSearchListActivity.class).getStringExtra("dest"));
		assertFalse(activity.findViewById(R.id.home_search_view).isShown());
		openPanel(activity);
		hot.performItemClick(null, 0, 0);
		settle();
		openPanel(activity);
		hot.performItemClick(null, 1, 0);
		settle();
		// Three picks with item 1 chosen twice leave two history entries, so a repeated pick adds
		// no duplicate.
		assertEquals(2, com.alibaba.fastjson.JSON.parseArray(ConfigUtils.getHistoryList(activity)).size());
		// a new screen shows the kept history; 清除历史 empties it
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		openPanel(again);
		AdapterView<?> history = (AdapterView<?>) again.findViewById(R.id.search_history_list);
		assertEquals(2, history.getCount());
		history.performItemClick(null, 1, 0);
		assertEquals("九寨沟", LaunchTest.started(DestSearchListActivity.class).getStringExtra("dest"));
		openPanel(again);
		again.findViewById(R.id.search_delete_history_tv).performClick();
		// Clearing empties both the on-screen list and the stored history.
		assertEquals(0, history.getCount());
		assertEquals("", ConfigUtils.getHistoryList(again));
	}

	@Test
	public void pickInDestSearchReloadsInPlace() {
		syncDictionary();
		List<JSONObject> sent = LocationTest.sent();
		DestSearchListActivity activity = Robolectric
				.buildActivity(DestSearchListActivity.class, new Intent().putExtra("dest", "云南")).setup().get();
		openPanel(activity);
		// Empties the queue of started activities so the assertNull below sees only what the pick
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		type(activity, "lasa").performItemClick(null, 0, 0);
		// Inside DestSearchListActivity a pick sends a route-search request for the new
		// destination and retitles this screen instead of starting another.
		waitFor(() -> "拉萨".equals(LocationTest.last(sent, "route-search").getJSONObject("data").getString("destination")));
		assertEquals("拉萨", ((TextView) activity.findViewById(R.id.content_title_tv)).getText().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(activity.findViewById(R.id.head_content_layout).isShown());
	}
}
