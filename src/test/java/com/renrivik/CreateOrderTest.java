/*
 * Tests the order form reached from a route's detail screen. open loads ProductDetailActivity for
 * a route id, waits for its title, taps 预定 and builds the CreateOrderActivity it starts. The
 * form's total is checked after each change of date, adult or child count and coupon; then the
 * order is submitted and the order list is checked. A guest verifies the phone by SMS code, which
 * the test reads back from StubServer, and submitting signs that account in. Refusals come as
 * toasts. StubServer is reset before each test, so used coupons and placed orders don't carry
 * over.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivik.activity.CreateOrderActivity;
import com.renrivik.activity.OrderListActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.view.dialog.InfoTipDialog;

import stubserver.StubServer;

/** Booking a route from its detail's 预定. */
public class CreateOrderTest extends AppTest {

	@Before
	public void seed() {
		StubServer.reset();
	}

	/** The route's detail, loaded, then 预定 into the order form. */
	static CreateOrderActivity open(String route) {
		// The route id travels as a plain string extra.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productInfo", route);
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
		// A non-empty title marks the detail as loaded before 预定 is tapped.
		waitFor(() -> text(detail, R.id.detail_title_tv).length() > 0);
		detail.findViewById(R.id.detail_order_btn).performClick();
		return Robolectric.buildActivity(CreateOrderActivity.class, nextStarted()).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks row n of the bottom popup that the view opens (dates or coupons). */
	static void pick(Activity a, int id, int n) {
		a.findViewById(id).performClick();
		// The latest popup shown by the application; dates and coupons both list their rows under
		// the same calendar list id.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The shadow's performItemClick takes a row position, so n counts from 0.
		shadowOf((ListView) popup.findViewById(R.id.popup_detail_calendar_list)).performItemClick(n);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bookWithDateCountsAndCoupon() {
		login();
		CreateOrderActivity a = open("101");
		assertEquals("川西环线·九寨沟黄龙6日自驾", text(a, R.id.create_order_product_name_tv));
		assertEquals("林小川", text(a, R.id.create_order_name_et));
		assertEquals("13800138000", text(a, R.id.create_order_phone_et));
		assertEquals("2人", text(a, R.id.create_order_adult_count_tv));
		assertEquals("0人", text(a, R.id.create_order_child_count_tv));
		// Two adults on the first date: 2 × 2980 = 5960.
		assertEquals("合计：5960元", text(a, R.id.create_order_sum_price_tv));
		// Coupons load separately from the form; 共3个 means three are available.
		waitFor(() -> text(a, R.id.red_package_price_tv).equals("共3个"));
		pick(a, R.id.create_order_select_date_layout, 1);
		// Date row 1 costs 3080 a head: 2 × 3080 = 6160.
		assertEquals("合计：6160元", text(a, R.id.create_order_sum_price_tv));
		pick(a, R.id.create_order_red_package_layout, 1);
		assertEquals("￥300", text(a, R.id.red_package_price_tv));
		// Coupon row 1 takes 300: 6160 − 300 = 5860.
		assertEquals("合计：5860元", text(a, R.id.create_order_sum_price_tv));
		a.findViewById(R.id.create_order_add_child_img).performClick();
		assertEquals("1人", text(a, R.id.create_order_child_count_tv));
		// A child adds 1490: 6160 + 1490 − 300 = 7350.
		assertEquals("合计：7350元", text(a, R.id.create_order_sum_price_tv));
		a.findViewById(R.id.create_order_red_package_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_detail_cancel_red_package).performClick();
		// Dropping the coupon restores the full 7650.
		assertEquals("合计：7650元", text(a, R.id.create_order_sum_price_tv));
		pick(a, R.id.create_order_red_package_layout, 0);
		// Coupon row 0 takes 100: 7650 − 100 = 7550, the amount the order list must then show.
		assertEquals("合计：7550元", text(a, R.id.create_order_sum_price_tv));
		a.findViewById(R.id.create_order_submit_btn).performClick();
		// A successful submit answers with an InfoTipDialog, whose confirm button leads to the
		// order list.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoTipDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_info_btn).performClick();
		Intent next = nextStarted();
		assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
		waitFor(() -> list.findViewById(R.id.order_price_tv) != null);
		assertEquals("¥7550", text(list, R.id.order_price_tv));
	}

	@Test
	public void guestCodeClaimsCouponsAndSignsIn() {
		// No login: the form is filled in as a guest.
		CreateOrderActivity a = open("103");
		// Route 103 shows 随时出发 in place of a departure date; 4760 is 2 × 2380.
		assertEquals("随时出发", text(a, R.id.create_order_depart_date_tv));
		assertEquals("合计：4760元", text(a, R.id.create_order_sum_price_tv));
		((EditText) a.findViewById(R.id.create_order_name_et)).setText("周青");
		((EditText) a.findViewById(R.id.create_order_phone_et)).setText("13900139000");
		a.findViewById(R.id.create_order_get_sms_code).performClick();
		// The button turns into a 180-second countdown as soon as it is tapped, before the server
		// answers.
		assertEquals("重获验证码(180)", text(a, R.id.create_order_get_sms_code));
		// StubServer records the code it sent to the number, so the test can type it in.
		waitFor(() -> StubServer.smsCode("13900139000") != null);
		((EditText) a.findViewById(R.id.create_order_sms_code)).setText(StubServer.smsCode("13900139000"));
		// Once the code is entered, the guest's coupons load: one here.
		waitFor(() -> text(a, R.id.red_package_price_tv).equals("共1个"));
		pick(a, R.id.create_order_red_package_layout, 0);
		// That coupon takes 80: 4760 − 80 = 4680.
		assertEquals("合计：4680元", text(a, R.id.create_order_sum_price_tv));
		a.findViewById(R.id.create_order_submit_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoTipDialog);
		// Submitting signs the guest in, storing user id 2 and a session.
		assertEquals("2", ConfigUserUtils.getUserId(a));
		assertNotNull(ConfigUserUtils.getSession(a));
	}

	@Test
	public void refusesFullDateWrongPhoneAndUntickedTerms() {
		login();
		CreateOrderActivity a = open("102");
		// The adult count stops at 1: two taps from 2 leave 1.
		a.findViewById(R.id.create_order_sub_adult_img).performClick();
		a.findViewById(R.id.create_order_sub_adult_img).performClick();
		assertEquals("1人", text(a, R.id.create_order_adult_count_tv));
		// Date row 3 is the full day 28 days ahead; the form accepts it with the (已满) mark and
		// only refuses it at submit.
		pick(a, R.id.create_order_select_date_layout, 3);
		assertEquals(java.time.LocalDate.now().plusDays(28) + "(已满)", text(a, R.id.create_order_depart_date_tv));
		a.findViewById(R.id.create_order_submit_btn).performClick();
		assertEquals("团期全部已满", toast());
		// Back to an open date, then a ten-digit number starting with 2 is refused.
		pick(a, R.id.create_order_select_date_layout, 0);
		((EditText) a.findViewById(R.id.create_order_phone_et)).setText("2380013800");
		a.findViewById(R.id.create_order_submit_btn).performClick();
		assertEquals("请输入正确的电话号码", toast());
		((EditText) a.findViewById(R.id.create_order_phone_et)).setText("13800138000");
		// The terms start ticked, so this click unticks them.
		a.findViewById(R.id.detail_term_check).performClick();
		a.findViewById(R.id.create_order_submit_btn).performClick();
		assertEquals("请选中条款声明", toast());
	}

	@Test
	public void guestRefusesShortPhoneAndBadCode() {
		CreateOrderActivity a = open("101");
		((EditText) a.findViewById(R.id.create_order_phone_et)).setText("1390013900");
		a.findViewById(R.id.create_order_get_sms_code).performClick();
		assertEquals("手机号码格式不正确", toast());
		((EditText) a.findViewById(R.id.create_order_phone_et)).setText("13900139000");
		((EditText) a.findViewById(R.id.create_order_sms_code)).setText("12345");
		a.findViewById(R.id.create_order_submit_btn).performClick();
		assertEquals("请输入正确的验证码", toast());
		a.findViewById(R.id.create_order_get_sms_code).performClick();
		waitFor(() -> StubServer.smsCode("13900139000") != null);
		((EditText) a.findViewById(R.id.create_order_sms_code)).setText("000000".equals(StubServer.smsCode("13900139000")) ? "111111" : "000000");
		a.findViewById(R.id.create_order_submit_btn).performClick();
		// The server's refusal comes back asynchronously, so its toast is waited for; the guest
		// stays signed out, with an empty user id.
		waitFor(() -> "验证码错误".equals(toast()));
		assertEquals("", ConfigUserUtils.getUserId(a));
	}
}
