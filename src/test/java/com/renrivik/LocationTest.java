/*
 * Checks how a location fix reaches the city label and the fields of every request. The fix comes
 * from the stub.location system property. sent records each request body and last waits for the
 * newest one of an action; HomeTest reuses both. The after-hook clears the property, the stored
 * location and the city, so that nothing carries into the next test.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.activity.LaunchActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.util.VolleyDelegate;

/** The location fix, the city label and the place sent with every request. */
public class LocationTest extends AppTest {

	/** Every envelope the app sends from now on, as the server receives it. */
	static List<JSONObject> sent() {
		// A copy-on-write list, so last() can iterate while the listener adds to it without a
		// ConcurrentModificationException.
		List<JSONObject> list = new CopyOnWriteArrayList<JSONObject>();
		// Each finished request's body is parsed as UTF-8 JSON. The listener is never removed, so
		// it stays on the shared queue.
		VolleyDelegate.mRquestQueue.addRequestFinishedListener(r -> {
			try {
				list.add(JSON.parseObject(new String(r.getBody(), StandardCharsets.UTF_8)));
			} catch (Exception e) {
				// A body that is not JSON becomes an AssertionError in whichever thread runs the
				// listener.
				throw new AssertionError(e);
			}
		});
		return list;
	}

	/** The last envelope of that action, waiting for it. */
	static JSONObject last(List<JSONObject> sent, String action) {
		// A one-element array lets the lambda write its result. A later envelope of the same
		// action overwrites an earlier one, so the newest wins.
		JSONObject[] found = new JSONObject[1];
		waitFor(() -> {
			for (JSONObject o : sent) {
				if (action.equals(o.getString("action"))) {
					found[0] = o;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@After
	public void forgetLocation() {
		System.clearProperty("stub.location");
		BaseApplication.mLocation = null;
		// The city must be reset along with the location, or the next test's label could come from
		// this one.
		BaseApplication.getInstance().setCity("");
	}

	@Test
	public void fixSetsCityLabelAndRequestPlace() {
		// The fields are latitude, longitude, province, city and address. 西宁市 is shown as 西宁 in
		// the label.
		System.setProperty("stub.location", "36.62,101.78,青海省,西宁市,青海省西宁市城中区");
		List<JSONObject> sent = sent();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView label = (TextView) activity.findViewById(R.id.content_locatin_city_tv);
		waitFor(() -> "西宁".equals(label.getText().toString()));
		// Switching to this tab sends route-china, which must carry the fix.
		activity.findViewById(R.id.main_group_layout).performClick();
		JSONObject china = last(sent, "route-china");
		assertEquals("36.62", china.getString("latitude"));
		assertEquals("101.78", china.getString("longitude"));
		assertEquals("西宁", china.getString("place"));
	}

	@Test
	public void fixDuringSplashShowsInLabel() {
		System.setProperty("stub.location", "36.06,103.83,甘肃省,兰州市,甘肃省兰州市城关区张掖路");
		Robolectric.buildActivity(LaunchActivity.class).setup();
		Intent main = LaunchTest.started(MainActivity.class);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals("兰州", ((TextView) activity.findViewById(R.id.content_locatin_city_tv)).getText().toString());
	}

	@Test
	public void noFixFallsBackToChengdu() {
		List<JSONObject> sent = sent();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("成都", ((TextView) activity.findViewById(R.id.content_locatin_city_tv)).getText().toString());
		JSONObject home = last(sent, "route-competitive");
		// Without a fix, latitude is sent empty and place falls back to 成都.
		assertEquals("", home.getString("latitude"));
		assertEquals("成都", home.getString("place"));
		// a fix without an address is no fix either
		System.setProperty("stub.location", "30.6,104.0,四川省,成都市,");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(null, BaseApplication.mLocation);
	}
}
