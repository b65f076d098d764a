/*
 * Runs the app from LaunchActivity and lets it move on to MainActivity, then prints what the home
 * tab shows. It passes over started intents until it reaches the one for MainActivity, waits for
 * the launch screen to finish, and builds MainActivity from that intent. Once the home list holds
 * data rows, it prints whether the banner is visible and one line per route.
 */
package com.renrivik;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renrivik.activity.LaunchActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.model.ProductInfo;

/**
 * The start (README: mvn test -Dtest=Start): runs the app from LaunchActivity against the server stand-in,
 * lets the splash pass into MainActivity and prints what the home tab shows.
 */
public class Start extends AppTest {

	@Test
	public void start() {
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
		Intent main = nextStarted();
		// Any other screen the launch step starts is skipped; the loop stops at the first intent
		// aimed at MainActivity.
		while (!main.getComponent().getClassName().equals(MainActivity.class.getName())) {
			main = nextStarted();
		}
		waitFor(() -> launch.get().isFinishing());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.home_list);
		// The adapter count includes header and footer views, so data has arrived only when the
		// count exceeds their sum; with one header and one footer that needs at least 3.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		View banner = activity.findViewById(R.id.home_adv_bv);
		System.out.println("Home tab: banner " + (banner.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header, footer and non-route rows are not ProductInfo and are left out of the
			// printout.
			if (item instanceof ProductInfo) {
				ProductInfo p = (ProductInfo) item;
				// The cast drops any fractional part of the price.
				System.out.println("  route " + p.ProductID + " " + p.ProductName + " ¥" + (int) p.ProductPrice + " 出发城市：" + p.DepartureLoc);
			}
		}
	}
}
