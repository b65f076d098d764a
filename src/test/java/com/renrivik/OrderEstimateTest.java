/*
 * Drives the rating screen for an order. Each test resets the stub server and logs in. rate() then
 * builds the order list, taps the second row's status button and builds the OrderEstimateActivity
 * that tap started. One test picks stars, writes a comment, submits, and checks that the list row
 * then reads 已评价. The other submits with no comment and checks that the screen refuses and stays
 * open.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;

import android.widget.EditText;

import com.renrivik.activity.OrderEstimateActivity;
import com.renrivik.activity.OrderListActivity;

import stubserver.StubServer;

/** Rating an order from the list's 评价. */
public class OrderEstimateTest extends AppTest {

	@Before
	public void seed() {
		StubServer.reset();
		login();
	}

	static OrderEstimateActivity rate() {
		return TouristTest.open(OrderEstimateActivity.class, OrderListTest.button(OrderListTest.orders().get(), 1));
	}

	@Test
	public void rateSendsStarsAndComment() {
		OrderEstimateActivity a = rate();
		assertEquals("大理洱海·丽江古城5日自驾", CreateOrderTest.text(a, R.id.order_estimate_title_tv));
		assertEquals("出发时间：随时出发", CreateOrderTest.text(a, R.id.order_estimate_departure_tv));
		a.findViewById(R.id.rating_bar_four_img).performClick();
		((EditText) a.findViewById(R.id.order_estimate_content_et)).setText("领队很专业");
		a.findViewById(R.id.order_estimate_submit_btn).performClick();
		// The screen finishes asynchronously after submitting, so the test waits for isFinishing
		// before reading the toast and rebuilding the list from the server.
		waitFor(a::isFinishing);
		assertEquals("评价成功", CreateOrderTest.toast());
		// A freshly built list loads the orders again, so the status shown for order 1 comes from
		// the server after rating, not from the old rows.
		OrderListActivity list = OrderListTest.orders().get();
		assertEquals("已评价", OrderListTest.text(OrderListTest.row(list, 1), R.id.order_status_tv));
	}

	@Test
	public void emptyCommentRefused() {
		OrderEstimateActivity a = rate();
		a.findViewById(R.id.rating_bar_five_img).performClick();
		a.findViewById(R.id.order_estimate_submit_btn).performClick();
		assertEquals("评论不可为空", CreateOrderTest.toast());
		assertFalse(a.isFinishing());
	}
}
