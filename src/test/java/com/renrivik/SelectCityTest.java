/*
 * Tests the start-city picker, SelectProvinceActivity: its first row shows the located city, the
 * letter bar jumps the list, and a pick returns to the caller as an activity result. That result
 * relabels the caller and sets the place of its later requests. pick is the helper other tests
 * share. It clicks the caller's label and checks the for-result start, then builds the picker from
 * that intent, clicks the city row and hands the picker's result code and intent back.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.SelectProvinceActivity;
import com.renrivik.model.ProvinceInfo;

/** The start-city picker. */
public class SelectCityTest extends AppTest {

	/** The row of that position as the list shows it. */
	static TextView row(ListView list, int position) {
		// Builds a new row view from the adapter instead of reading a laid-out child, so rows off
		// screen can be read as well.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.prov_list_tv);
	}

	/** The position of the city of that name. */
	static int position(ListView list, String name) {
		// Starts at 1 because row 0 is the located-city label, not a city; a name not in the list
		// fails the test with that name.
		for (int i = 1; i < list.getCount(); i++) {
			if (((ProvinceInfo) list.getItemAtPosition(i)).ProvinceName.equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	/** Opens the picker from the activity's city label, picks the city and hands the result back. */
	static void pick(Activity from, int label, String city) {
		from.findViewById(label).performClick();
		ShadowActivity.IntentForResult open = shadowOf(from).getNextStartedActivityForResult();
		// The picker must be started for a result with request code 1001.
		assertEquals(1001, open.requestCode);
		SelectProvinceActivity screen = Robolectric.buildActivity(SelectProvinceActivity.class, open.intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.province_list);
		// The pick happens through the row view's own click, after which the picker finishes.
		row(list, position(list, city)).performClick();
		assertTrue(screen.isFinishing());
		// The caller receives the picker's result code and intent as if the picker had returned.
		shadowOf(from).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		waitFor(() -> true);
	}

	@After
	public void forgetCity() {
		BaseApplication.getInstance().setCity("");
	}

	@Test
	public void listsCitiesJumpsByLetterAndPicks() {
		List<JSONObject> sent = LocationTest.sent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.content_location_layout).performClick();
		SelectProvinceActivity screen = Robolectric
				.buildActivity(SelectProvinceActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.province_list);
		assertEquals("定位城市：成都", row(list, 0).getText().toString());
		assertEquals("西宁", row(list, position(list, "西宁")).getText().toString());
		// touching H on the letter bar jumps to the first H city
		View letters = screen.findViewById(R.id.province_letter);
		// The bar has 27 equal slots, '#' and then A to Z, and H is at index 8. So y = 8.5 ×
		// height / 27, the middle of the H slot.
		float y = ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('H') + 0.5f) * letters.getHeight() / 27;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		waitFor(() -> true);
		// The first visible row is an H city and the row above is a G city, so the jump lands on
		// the first H.
		assertEquals("H", ((ProvinceInfo) list.getItemAtPosition(list.getFirstVisiblePosition())).ProvinceChar);
		assertEquals("G", ((ProvinceInfo) list.getItemAtPosition(list.getFirstVisiblePosition() - 1)).ProvinceChar);
		// a pick becomes the label and the place of later requests
		pick(main, R.id.content_location_layout, "西宁");
		assertEquals("西宁", ((TextView) main.findViewById(R.id.content_locatin_city_tv)).getText().toString());
		main.findViewById(R.id.main_dest_layout).performClick();
		// Opening destinations sends a destination-index request whose place is the picked city.
		assertEquals("西宁", LocationTest.last(sent, "destination-index").getString("place"));
		pick(main, R.id.content_location_layout, "昆明");
		assertEquals("昆明", ((TextView) main.findViewById(R.id.content_locatin_city_tv)).getText().toString());
		// A new picker shows the last pick as the located city.
		SelectProvinceActivity again = Robolectric.buildActivity(SelectProvinceActivity.class).setup().get();
		assertEquals("定位城市：昆明", row((ListView) again.findViewById(R.id.province_list), 0).getText().toString());
	}
}
