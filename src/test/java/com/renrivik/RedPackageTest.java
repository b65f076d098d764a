/*
 * Checks the red-packet screen: the usable tab it opens on, the unusable tab, the row contents,
 * and item clicks that open the route detail only for usable packets. bookWithCoupon places an
 * order for route 101 with the first coupon through CreateOrderTest's helpers, which uses one
 * packet up. eachTabReloadsOnResume uses that to show that resuming reloads whichever tab is
 * selected. The stub server is reset before each test, so the counts always start from the seeded
 * data.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renrivik.activity.CreateOrderActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.activity.RedPackageActivity;
import com.renrivik.view.dialog.InfoTipDialog;

import stubserver.StubServer;

/** My red packets, usable and unusable. */
public class RedPackageTest extends AppTest {

	@Before
	public void seed() {
		StubServer.reset();
	}

	static ListView list(RedPackageActivity a) {
		return (ListView) a.findViewById(R.id.red_package_list);
	}

	static int rows(RedPackageActivity a) {
		// Returns -1 while no adapter is set, so a wait for zero rows cannot pass before the first
		// load.
		return list(a).getAdapter() == null ? -1 : list(a).getAdapter().getCount();
	}

	static View row(RedPackageActivity a, int n) {
		// Builds a fresh row from the adapter instead of reading laid-out children, so the row's
		// position on screen does not matter.
		return list(a).getAdapter().getView(n, null, list(a));
	}

	/** Books route 101 with its first coupon, which uses that coupon up. */
	static void bookWithCoupon() {
		CreateOrderActivity form = CreateOrderTest.open("101");
		// The coupon price label starts with 共 once the coupons have loaded, and only then is the
		// first coupon picked.
		waitFor(() -> CreateOrderTest.text(form, R.id.red_package_price_tv).startsWith("共"));
		CreateOrderTest.pick(form, R.id.create_order_red_package_layout, 0);
		// The previous dialog is recorded, so the wait below needs a new InfoTipDialog and cannot
		// be met by an older one.
		Object before = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.create_order_submit_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof InfoTipDialog);
	}

	@Test
	public void myRedPacketsOpenTheirRoute() {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_search_partner_layout).performClick();
		waitFor(() -> main.findViewById(R.id.fra_user_red_package_layout) != null);
		main.findViewById(R.id.fra_user_red_package_layout).performClick();
		RedPackageActivity a = TouristTest.open(RedPackageActivity.class, nextStarted());
		waitFor(() -> rows(a) == 3);
		View second = row(a, 1);
		assertEquals("¥300", OrderListTest.text(second, R.id.red_package_visible_price_tv));
		assertEquals("川西环线·九寨沟黄龙6日自驾", OrderListTest.text(second, R.id.red_package_visible_product_title_tv));
		// Validity runs from five days ago to thirty days ahead, joined by 到, with LocalDate's ISO
		// year-month-day text.
		assertEquals(LocalDate.now().minusDays(5) + "到" + LocalDate.now().plusDays(30),
				OrderListTest.text(second, R.id.red_package_visible_product_date_tv));
		// Clicking the usable packet at position 1 opens route 101's detail.
		list(a).performItemClick(null, 1, 0);
		Intent route = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("101", route.getStringExtra("productInfo"));
		a.findViewById(R.id.red_package_invisible_rb).performClick();
		waitFor(() -> rows(a) == 2);
		assertEquals("¥200", OrderListTest.text(row(a, 0), R.id.red_package_invisible_price_tv));
		list(a).performItemClick(null, 1, 0);
		// A click on an unusable packet starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void eachTabReloadsOnResume() {
		login();
		ActivityController<RedPackageActivity> c = Robolectric.buildActivity(RedPackageActivity.class).setup();
		waitFor(() -> rows(c.get()) == 3);
		// The screen is paused while another screen books, as when the user leaves and comes back.
		c.pause();
		bookWithCoupon();
		c.resume();
		// Usable drops from 3 to 2 after resume, so resume reloads the usable tab.
		waitFor(() -> rows(c.get()) == 2);
		c.get().findViewById(R.id.red_package_invisible_rb).performClick();
		// Unusable now shows 3, so the seeded two plus the packet just used.
		waitFor(() -> rows(c.get()) == 3);
		c.pause();
		bookWithCoupon();
		c.resume();
		// With the unusable tab selected, resume reloads that tab: 3 becomes 4 after the second
		// booking.
		waitFor(() -> rows(c.get()) == 4);
	}

	@Test
	public void noUnusableShowsTip() {
		// The second user has one usable packet and no unusable ones.
		OrderListTest.loginSecond();
		RedPackageActivity a = Robolectric.buildActivity(RedPackageActivity.class).setup().get();
		waitFor(() -> rows(a) == 1);
		assertEquals(View.GONE, a.findViewById(R.id.red_package_tip_tv).getVisibility());
		a.findViewById(R.id.red_package_invisible_rb).performClick();
		waitFor(() -> rows(a) == 0);
		// The tip appears only when the selected tab has no rows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.red_package_tip_tv).getVisibility());
	}
}
