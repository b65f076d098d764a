/*
 * Checks the bottom tabs of MainActivity and the back key. Each tab shows its own fragment and
 * hides the others. Back on any other tab returns to Home, and on Home two quick backs leave the
 * app. After a recreate, exactly one fragment is shown, and it is Home. shown and back are static
 * so that other tests can use them.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renrivik.activity.MainActivity;

/** The four tabs, back to Home, and two backs to leave. */
public class MainTabsTest extends AppTest {

	/** Whether the view of that id is on screen (its fragment shown). */
	static boolean shown(MainActivity activity, int id) {
		// This condition is always true, so the call checks nothing; any effect comes from waitFor
		// itself.
		waitFor(() -> true);
		return activity.findViewById(id) != null && activity.findViewById(id).isShown();
	}

	static void back(MainActivity activity) {
		// Only the down event is sent, and the assertions show that the activity acts on it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tabsSwitchAndBackLeavesFromHome() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(activity, R.id.home_list));
		activity.findViewById(R.id.main_group_layout).performClick();
		assertTrue(shown(activity, R.id.gra_show_info_rg));
		assertFalse(shown(activity, R.id.home_list));
		activity.findViewById(R.id.main_dest_layout).performClick();
		assertTrue(shown(activity, R.id.des_area_list));
		assertFalse(shown(activity, R.id.gra_show_info_rg));
		activity.findViewById(R.id.main_search_partner_layout).performClick();
		assertTrue(shown(activity, R.id.fra_user_version_layout));
		assertEquals("我的", ((TextView) activity.findViewById(R.id.content_title_tv)).getText().toString());
		// back on another tab returns Home
		back(activity);
		assertTrue(shown(activity, R.id.home_list));
		assertFalse(shown(activity, R.id.fra_user_version_layout));
		assertFalse(activity.isFinishing());
		// on Home: the first back asks, a second within 2 s leaves
		back(activity);
		assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The second back comes straight after the first, inside the window, so the activity
		// finishes.
		back(activity);
		assertTrue(activity.isFinishing());
	}

	/** Turned on 我的: one tab is shown again, Home, and switching hides it. */
	@Test
	public void recreatedShowsOneTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.main_search_partner_layout).performClick();
		waitFor(() -> true);
		main.recreate();
		waitFor(() -> true);
		int shown = 0;
		// Counts the fragments that are not hidden after the recreate. Exactly one must show, even
		// though 我的 was selected before.
		for (Fragment f : main.get().getFragmentManager().getFragments()) {
			shown += f.isHidden() ? 0 : 1;
		}
		assertEquals(1, shown);
		assertTrue(shown(main.get(), R.id.home_list));
		main.get().findViewById(R.id.main_group_layout).performClick();
		// Picking another tab must hide Home again.
		assertFalse(shown(main.get(), R.id.home_list));
	}
}
