/*
 * Tests paying an order. payScreen() books route 103 for one adult through the tourist screens and
 * opens the pay screen. pay() types an amount and picks a way in the pay-type dialog. result()
 * waits for the screen that paid to finish, then opens the result screen it started. Alipay goes
 * through PayTask, whose answer a test can set and the @After clears, while UnionPay starts
 * PayActivity, whose answer is handed back to the screen that started it. Tests cover the strings
 * passed to each way, amount checks, partial then full payment, and the failure screen's buttons.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.renrivik.activity.FrequentTouristListActivity;
import com.renrivik.activity.OrderListActivity;
import com.renrivik.activity.OrderPayActivity;
import com.renrivik.activity.PayResultActivity;
import com.renrivik.activity.TouristListActivity;
import com.renrivik.model.OrderModel;
import com.renrivik.view.dialog.SelectPayTypeDialog;
import com.unionpay.uppay.PayActivity;

import stubserver.StubServer;

/** Paying an order, the pay result. */
public class PayTest extends AppTest {

	@Before
	public void seed() {
		StubServer.reset();
		login();
	}

	@After
	public void unpaid() {
		// paidInFullOrInPart sets a static answer on PayTask; clearing it here keeps that answer
		// from carrying into later tests.
		PayTask.setAnswerForTest(null);
	}

	/** A booking of route 103 for one adult, its traveller given: the pay screen (¥2380 unpaid). */
	static OrderPayActivity payScreen() {
		TouristListActivity t = TouristTest.newOrder(1, 0);
		// The first adult row's pick screen is opened, the first frequent tourist is ticked and
		// confirmed, and the choice is handed back to the tourist list, whose confirm starts the
		// pay screen.
		Intent pick = TouristTest.tap(TouristTest.row(t, R.id.tourist_list_adult_list, 0));
		FrequentTouristListActivity f = TouristTest.frequent(pick, 2);
		TouristTest.tick(f, 0);
		TouristTest.right(f);
		TouristTest.back(f, t, pick);
		TouristTest.right(t);
		return TouristTest.open(OrderPayActivity.class, nextStarted());
	}

	/** Types the amount, taps 立即支付 and picks a way in the dialog; null when no dialog opened. */
	static SelectPayTypeDialog pay(OrderPayActivity a, String amount, int way) {
		// The last dialog shown before the tap is remembered; if it is still the latest
		// afterwards, the amount was refused and no pay-type dialog opened, so null is returned.
		Object before = ShadowDialog.getLatestDialog();
		((EditText) a.findViewById(R.id.may_pay_money_et)).setText(amount);
		a.findViewById(R.id.order_pay_btn).performClick();
		if (ShadowDialog.getLatestDialog() == before)
			return null;
		SelectPayTypeDialog d = (SelectPayTypeDialog) ShadowDialog.getLatestDialog();
		// way is the id of the pay-way layout inside the dialog.
		d.findViewById(way).performClick();
		return d;
	}

	/** The UnionPay stand-in's screen runs and its answer goes back to the screen that started it. */
	static void unionPay(Activity from, String tn) {
		Intent start = nextStarted();
		assertEquals(PayActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(tn, start.getStringExtra("tn"));
		PayActivity up = Robolectric.buildActivity(PayActivity.class, start).setup().get();
		// The PayActivity's result is delivered to from, the screen that started it.
		TouristTest.back(up, from, start);
	}

	static PayResultActivity result(Activity from) {
		// The screen that paid finishes after the payment answer, and its last started Intent is
		// the result screen.
		waitFor(from::isFinishing);
		return TouristTest.open(PayResultActivity.class, nextStarted());
	}

	static String text(Activity a, int id) {
		return CreateOrderTest.text(a, id);
	}

	@Test
	public void alipayAndUnionPayHandOnTheServersString() {
		OrderPayActivity a = payScreen();
		// The order totals ¥2380 with nothing paid, so the whole amount is due and prefilled in
		// the amount field.
		assertEquals("¥2380", text(a, R.id.order_total_price_tv));
		assertEquals("¥0", text(a, R.id.order_payed_price_tv));
		assertEquals("¥2380", text(a, R.id.order_pay_price_tv));
		assertEquals("2380", text(a, R.id.may_pay_money_et));
		pay(a, "2000", R.id.dialog_alipy_pay_layout);
		PayResultActivity r = result(a);
		String code = ((OrderModel) a.getIntent().getSerializableExtra("orderModel")).OrderId;
		// PayTask logs the order string it was given: out_trade_no is the order id, the subject is
		// the route title and total_fee is the 2000 typed, not the total; with no answer set the
		// log reads not paid.
		assertTrue(ShadowLog.getLogsForTag("PayTask").get(0).msg.matches("pay \\(not paid\\): out_trade_no=\"" + code + "\"&subject=\"大理洱海·丽江古城5日自驾\"&total_fee=\"2000\""));
		assertEquals("支付宝支付", text(r, R.id.pay_success_title));
		assertEquals("支付遇到问题\n您可以选择其它支付方式", text(r, R.id.pay_success_tip_tv));
		// The unpaid order is the list's first row, so its status button reopens the pay screen.
		OrderPayActivity again = TouristTest.open(OrderPayActivity.class, OrderListTest.button(OrderListTest.orders().get(), 0));
		pay(again, "100", R.id.dialog_yin_pay_layout);
		// The UnionPay tn is TN, the order id, a dash and the amount, for example ending in -100
		// here.
		unionPay(again, "TN" + code + "-100");
		r = result(again);
		assertEquals("银联快捷支付", text(r, R.id.pay_success_title));
		assertEquals("其它方式支付", text(r, R.id.pay_success_pay_tv));
		OrderPayActivity third = TouristTest.open(OrderPayActivity.class, OrderListTest.button(OrderListTest.orders().get(), 0));
		pay(third, "100", R.id.dialog_wei_xin_pay_layout);
		// The WeChat way only shows a toast and leaves the pay screen open.
		assertEquals("正在研发，敬请期待", CreateOrderTest.toast());
		assertFalse(third.isFinishing());
	}

	@Test
	public void refusesEmptySmallAndTooLargeAmounts() {
		OrderPayActivity a = payScreen();
		// The amounts are checked in this order: empty, below 1, and 2381, one more than the 2380
		// total.
		String[][] cases = { { "", "支付金额不可为空" }, { "0", "支付金额不能小于1" }, { "2381", "输入金额大于总金额" } };
		for (String[] c : cases) {
			// null means no pay-type dialog opened, so each amount was refused before any payment.
			assertEquals(null, pay(a, c[0], R.id.dialog_alipy_pay_layout));
			assertEquals(c[1], CreateOrderTest.toast());
		}
		assertFalse(a.isFinishing());
	}

	@Test
	public void paidInFullOrInPart() {
		// This answer makes PayTask report the payments below as paid.
		PayTask.setAnswerForTest("resultStatus={9000};memo={};result={}");
		OrderPayActivity a = payScreen();
		pay(a, "1000", R.id.dialog_alipy_pay_layout);
		PayResultActivity r = result(a);
		// Paying 1000 of 2380 leaves 1380 unpaid, so the unpaid row stays visible.
		assertEquals("本次支付￥1000", text(r, R.id.pay_success_tip_tv));
		assertEquals("￥1000.0", text(r, R.id.pay_success_payed_price_tv));
		assertEquals("￥1380.0", text(r, R.id.pay_success_unpay_price_tv));
		assertEquals(View.VISIBLE, r.findViewById(R.id.pay_success_unpay_price_layout).getVisibility());
		// Paying again finishes the result screen and starts a pay screen showing the updated
		// amounts.
		r.findViewById(R.id.pay_success_pay_tv).performClick();
		assertTrue(r.isFinishing());
		a = TouristTest.open(OrderPayActivity.class, nextStarted());
		assertEquals("¥1000", text(a, R.id.order_payed_price_tv));
		assertEquals("¥1380", text(a, R.id.order_pay_price_tv));
		assertEquals("1380", text(a, R.id.may_pay_money_et));
		// Paying the remaining 1380 completes the order: 2380 paid, with the unpaid and pay-again
		// rows hidden.
		pay(a, "1380", R.id.dialog_alipy_pay_layout);
		r = result(a);
		assertEquals("支付完成", text(r, R.id.pay_success_tip_tv));
		assertEquals("￥2380.0", text(r, R.id.pay_success_payed_price_tv));
		assertEquals(View.GONE, r.findViewById(R.id.pay_success_unpay_price_layout).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.pay_success_layout).getVisibility());
		// Confirming the finished payment opens the order list.
		r.findViewById(R.id.pay_success_sure_tv).performClick();
		assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void failureOffersAnotherWayAndTheOrderList() {
		OrderPayActivity a = payScreen();
		pay(a, "500", R.id.dialog_alipy_pay_layout);
		PayResultActivity r = result(a);
		// A failed payment records nothing: ¥0.0 paid and ¥2380.0 unpaid, and only paying again is
		// offered, not confirming.
		assertEquals("￥0.0", text(r, R.id.pay_success_payed_price_tv));
		assertEquals("￥2380.0", text(r, R.id.pay_success_unpay_price_tv));
		assertEquals(View.GONE, r.findViewById(R.id.pay_success_sure_tv).getVisibility());
		// Paying again from the result screen opens the pay-type dialog straight away, and
		// choosing UnionPay starts PayActivity from r.
		r.findViewById(R.id.pay_success_pay_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yin_pay_layout).performClick();
		String code = ((OrderModel) a.getIntent().getSerializableExtra("orderModel")).OrderId;
		// The tn ends in -500, the amount typed on the pay screen, since this result screen pays
		// that same amount again.
		unionPay(r, "TN" + code + "-500");
		// r itself finishes and starts a new result screen for the UnionPay attempt.
		r = result(r);
		assertEquals("银联快捷支付", text(r, R.id.pay_success_title));
		assertEquals("支付遇到问题\n您可以选择其它支付方式", text(r, R.id.pay_success_tip_tv));
		// Returning to the order list both starts OrderListActivity and finishes the result
		// screen.
		r.findViewById(R.id.pay_success_return_order_list).performClick();
		assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(r.isFinishing());
	}
}
