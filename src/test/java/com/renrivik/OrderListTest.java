/*
 * Exercises the order list and order detail screens against the stub server's seeded orders.
 * Helpers reach the ListView inside the pull-to-refresh view and read rows through
 * HeaderViewListAdapter's wrapped adapter, so the indexes used here count orders only, without
 * header rows. button() taps a row's status button and returns the Intent the app started, and
 * orders() builds a list screen and waits until rows are bound. Tests cover row binding, rebinding
 * of a reused row view, reloading on pull and on resume, the empty-list layout, and the detail
 * screen's fields.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.OrderDetailActivity;
import com.renrivik.activity.OrderEstimateActivity;
import com.renrivik.activity.OrderListActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.activity.TouristListActivity;
import com.renrivik.model.OrderModel;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.view.dialog.InfoTipDialog;

import stubserver.StubServer;

/** My orders and an order's detail. */
public class OrderListTest extends AppTest {

	@Before
	public void seed() {
		StubServer.reset();
	}

	static ListView list(OrderListActivity a) {
		// The casts in count and row rely on this ListView wrapping its adapter in a
		// HeaderViewListAdapter, which ListView does when header or footer views are present; the
		// wrapped adapter counts orders only.
		return ((PullToRefreshListView) a.findViewById(R.id.order_list)).getRefreshableView();
	}

	static int count(OrderListActivity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
	}

	/** Row n as the list binds it. */
	static View row(OrderListActivity a, int n) {
		// Passing null as convertView makes the adapter inflate and bind a new view on every call,
		// so each call gives a fresh row; n is an order index, not a list position.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getView(n, null, list(a));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps row n's status button and returns the screen it opens. */
	static Intent button(OrderListActivity a, int n) {
		// The click goes to the listener the adapter attached while binding order n, and
		// nextStarted() reports the Intent that listener started.
		row(a, n).findViewById(R.id.order_pay_status_tv).performClick();
		return nextStarted();
	}

	static ActivityController<OrderListActivity> orders() {
		ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class).setup();
		// setup() carries the activity through create, start and resume, but the orders arrive
		// asynchronously, so the controller is returned only once at least one order is bound.
		waitFor(() -> count(c.get()) > 0);
		return c;
	}

	@Test
	public void ordersFromMyTabOpenTheirScreens() {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_search_partner_layout).performClick();
		// The order entry is looked up again after the tab click and is only clicked once it
		// exists.
		waitFor(() -> main.findViewById(R.id.fra_user_order_layout) != null);
		main.findViewById(R.id.fra_user_order_layout).performClick();
		// The list is built from the Intent the order entry started, so it runs with whatever
		// extras the app put there.
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, nextStarted()).setup().get();
		waitFor(() -> count(a) == 3);
		View first = row(a, 0);
		assertEquals("D0001", text(first, R.id.order_num_tv));
		assertEquals("待支付", text(first, R.id.order_status_tv));
		assertEquals("支付", text(first, R.id.order_pay_status_tv));
		assertEquals("￥5960.0", text(first, R.id.order_item_payed_price_tv));
		assertEquals("成人2个儿童0个", text(first, R.id.order_person_num_tv));
		// The status button's label follows the order's state: 支付 for the unpaid D0001, 评价 for the
		// second order, 查看订单 for the third, and each label opens a different screen below.
		assertEquals("评价", text(row(a, 1), R.id.order_pay_status_tv));
		assertEquals("查看订单", text(row(a, 2), R.id.order_pay_status_tv));
		assertEquals(TouristListActivity.class.getName(), button(a, 0).getComponent().getClassName());
		assertEquals(OrderEstimateActivity.class.getName(), button(a, 1).getComponent().getClassName());
		Intent view = button(a, 2);
		assertEquals(OrderDetailActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("D0003", ((OrderModel) view.getSerializableExtra("orderModel")).OrderId);
		// performItemClick takes a list position, so the header count is added: header count plus
		// 1 is the second order, D0002, which opens the detail screen from the row itself rather
		// than from its button.
		list(a).performItemClick(null, list(a).getHeaderViewsCount() + 1, 0);
		view = nextStarted();
		assertEquals(OrderDetailActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("D0002", ((OrderModel) view.getSerializableExtra("orderModel")).OrderId);
	}

	@Test
	public void recycledRowShowsItsOwnCoupon() {
		login();
		OrderListActivity a = orders().get();
		// Order 0 has no coupon, so this row's coupon layout is GONE; the same view is then handed
		// back as convertView for order 2, which has one.
		View recycled = row(a, 0);
		assertEquals(View.GONE, recycled.findViewById(R.id.item_order_red_package_layout).getVisibility());
		ListView l = list(a);
		View again = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(2, recycled, l);
		// Rebinding must switch the coupon layout back to VISIBLE and set order 2's amount,
		// otherwise a reused view would keep order 0's hidden state.
		assertEquals(View.VISIBLE, again.findViewById(R.id.item_order_red_package_layout).getVisibility());
		assertEquals("￥100.0", text(again, R.id.order_list_red_package_amount_tv));
	}

	@Test
	public void reloadsOnPullAndResume() {
		login();
		ActivityController<OrderListActivity> c = orders();
		// Rating the second order changes its status on the server only; the open list keeps its
		// old rows until it reloads.
		OrderEstimateActivity rate = Robolectric.buildActivity(OrderEstimateActivity.class, button(c.get(), 1)).setup().get();
		((EditText) rate.findViewById(R.id.order_estimate_content_et)).setText("很好");
		rate.findViewById(R.id.order_estimate_submit_btn).performClick();
		waitFor(rate::isFinishing);
		// a pull calls the list's refresh listener, the activity
		c.get().onRefresh((PullToRefreshListView) c.get().findViewById(R.id.order_list));
		// Both the count and the new status are awaited, because the reload replaces the rows
		// asynchronously; once rated, the order's button reads 查看订单.
		waitFor(() -> count(c.get()) == 3 && text(row(c.get(), 1), R.id.order_status_tv).equals("已评价"));
		assertEquals("查看订单", text(row(c.get(), 1), R.id.order_pay_status_tv));
		// While the list is paused a new order for route 103 is submitted; the test waits for the
		// InfoTipDialog the submit shows before resuming the list.
		c.pause();
		CreateOrderTest.open("103").findViewById(R.id.create_order_submit_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoTipDialog);
		c.resume();
		// the list scrolls before the reload answers
		list(c.get()).scrollListBy(list(c.get()).getHeight());
		// A count of four shows that the reload on resume picked up the order made while paused,
		// even though the list was scrolled before the reply came.
		waitFor(() -> count(c.get()) == 4);
	}

	/** Logs in through LoginActivity's screen as the seed's second member (no orders, one coupon). */
	static void loginSecond() {
		// This member's credentials are typed into the real login screen, so the stored user id
		// comes from the login reply.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_name_et)).setText("13900139000");
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("abc123");
		login.findViewById(R.id.login_submit_tv).performClick();
		// The login is complete once the stored user id reads "2"; until then getUserId keeps
		// being polled.
		waitFor(() -> ConfigUserUtils.getUserId(login).equals("2"));
	}

	@Test
	public void noOrdersShowsNoDataLayout() {
		loginSecond();
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		// With no orders the list view is hidden and the no-data layout shown; the wait covers the
		// asynchronous load.
		waitFor(() -> a.findViewById(R.id.order_list_no_data_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.order_list).getVisibility());
	}

	@Test
	public void detailShowsOrderAndOpensRoute() {
		login();
		OrderListActivity a = orders().get();
		// n takes only 0 and 2, so the unpaid first order and the finished third order are opened
		// and checked against their expected values.
		for (int n = 0; n < 3; n += 2) {
			list(a).performItemClick(null, list(a).getHeaderViewsCount() + n, 0);
			OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, nextStarted()).setup().get();
			String[] want = n == 0 ? new String[] { "D0001", "待支付", "川西环线·九寨沟黄龙6日自驾", "5960元", "2位", "0位", "101" }
					: new String[] { "D0003", "已完成", "桂林阳朔漓江4日自驾", "1780元", "1位", "0位", "110" };
			assertEquals(want[0], CreateOrderTest.text(d, R.id.order_detail_id_tv));
			assertEquals(want[1], CreateOrderTest.text(d, R.id.order_detail_status_tv));
			assertEquals(want[2], CreateOrderTest.text(d, R.id.order_detail_title_tv));
			assertEquals(want[3], CreateOrderTest.text(d, R.id.order_detail_price_tv));
			assertEquals(want[4], CreateOrderTest.text(d, R.id.order_detail_adult_num_tv));
			assertEquals(want[5], CreateOrderTest.text(d, R.id.order_detail_child_num_tv));
			// Both orders carry the same contact name and phone line.
			assertEquals("林小川    13800138000", CreateOrderTest.text(d, R.id.order_detail_contact_phone));
			d.findViewById(R.id.order_detail_img).performClick();
			Intent route = nextStarted();
			assertEquals(ProductDetailActivity.class.getName(), route.getComponent().getClassName());
			// The detail image opens the product screen with the order's route id as the
			// productInfo extra: 101 for D0001, 110 for D0003.
			assertEquals(want[6], route.getStringExtra("productInfo"));
		}
	}
}
