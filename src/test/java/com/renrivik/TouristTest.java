/*
 * Covers the traveller step between booking and payment, and the frequent-traveller list. newOrder
 * books route 103 and opens the traveller screen for the first order. That screen starts the
 * frequent-traveller picker for a result, and back() delivers the picker's result so the chosen
 * names appear. The static helpers are shared with other tests: tap() clicks and returns the next
 * started intent, and open() checks which screen an intent targets before building it. Every test
 * starts from a reset server and a logged-in user.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.renrivik.activity.AddTouristActivity;
import com.renrivik.activity.CreateOrderActivity;
import com.renrivik.activity.FrequentTouristListActivity;
import com.renrivik.activity.OrderListActivity;
import com.renrivik.activity.OrderPayActivity;
import com.renrivik.activity.TouristListActivity;
import com.renrivik.view.dialog.InfoTipDialog;
import com.renrivik.view.dialog.UpdateVersionDialog;

import stubserver.StubServer;

/** Travellers for an order, frequent travellers. */
public class TouristTest extends AppTest {

	@Before
	public void seed() {
		// The reset has to come before login so the login runs against fresh server data.
		StubServer.reset();
		login();
	}

	/** Books route 103 for the given counts and opens its travellers from the order list's 支付. */
	static TouristListActivity newOrder(int adults, int children) {
		CreateOrderActivity form = CreateOrderTest.open("103");
		// The loop assumes the form starts at two adults: it taps minus once for adults = 1 and
		// not at all for 2 or more.
		for (int i = 2; i > adults; i--)
			form.findViewById(R.id.create_order_sub_adult_img).performClick();
		// Children start at zero, so one tap per child.
		for (int i = 0; i < children; i++)
			form.findViewById(R.id.create_order_add_child_img).performClick();
		form.findViewById(R.id.create_order_submit_btn).performClick();
		// The InfoTipDialog shows that the submission went through; the new order is then row 0 of
		// the order list.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoTipDialog);
		return travellers(0);
	}

	static TouristListActivity travellers(int row) {
		// Builds the traveller screen from the intent that the order row's pay button would start.
		return Robolectric.buildActivity(TouristListActivity.class, OrderListTest.button(OrderListTest.orders().get(), row)).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls, Intent i) {
		// Fails at once if the click led to a different screen than the one the test expects.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Row n of a list as its adapter binds it (past the rows: its footer). */
	static View row(Activity a, int list, int n) {
		ListView l = (ListView) a.findViewById(list);
		// Binds a fresh view with no convertView. On an empty traveller list, n = 0 is the footer,
		// which tap(row(..., 0)) clicks to start picking.
		return l.getAdapter().getView(n, null, l);
	}

	static int rows(Activity a, int list) {
		ListView l = (ListView) a.findViewById(list);
		// Subtracts footers so the result counts traveller rows alone.
		return l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	static Intent tap(View v) {
		v.performClick();
		return nextStarted();
	}

	/** Passes the finished screen's result back to the one that started it with request. */
	static void back(Activity from, Activity to, Intent request) {
		assertTrue(from.isFinishing());
		// Hands the finished screen's result code and data to the receiving screen under the
		// original request intent, as the system would on return.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static FrequentTouristListActivity frequent(Intent pick, int rows) {
		FrequentTouristListActivity f = open(FrequentTouristListActivity.class, pick);
		// Waits for the server's frequent-traveller list to reach the expected number of rows
		// before any row is ticked.
		waitFor(() -> rows(f, R.id.fre_list_info) == rows);
		return f;
	}

	static void tick(Activity f, int... rows) {
		// Each tap toggles the row's checkbox, so ticking a row a second time clears it.
		for (int n : rows)
			row(f, R.id.fre_list_info, n).findViewById(R.id.item_fre_select_check).performClick();
	}

	static void right(Activity a) {
		// content_right_tv is the title bar's right-hand confirm action on every screen that uses
		// it here.
		a.findViewById(R.id.content_right_tv).performClick();
	}

	/** Fills AddTouristActivity and taps 确定; type is the chooser's row (0 成人, 1 儿童) or -1 to keep it. */
	static void fill(AddTouristActivity add, String name, String id, int type) {
		if (type >= 0) {
			add.findViewById(R.id.add_tourist_update_type_layout).performClick();
			// The type chooser is a dialog list; clicking its row sets the type shown on the form.
			shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(type);
		}
		((EditText) add.findViewById(R.id.add_tourist_name_et)).setText(name);
		((EditText) add.findViewById(R.id.add_tourist_id_et)).setText(id);
		right(add);
	}

	@Test
	public void travellersSentThenPay() {
		TouristListActivity t = newOrder(1, 1);
		assertEquals("成人（1人）", CreateOrderTest.text(t, R.id.tourist_list_adult_num_tv));
		assertEquals("儿童（1人）", CreateOrderTest.text(t, R.id.tourist_list_child_num_tv));
		// The empty adult list's footer opens the picker for a result; pick is kept so back() can
		// answer it.
		Intent pick = tap(row(t, R.id.tourist_list_adult_list, 0));
		FrequentTouristListActivity f = frequent(pick, 2);
		// The picker's header shows how many of each kind may still be added, taken from the
		// order's counts.
		assertEquals("可以添加1位成人1位儿童", CreateOrderTest.text(f, R.id.fre_list_num_tv));
		// Row 0 is an adult and row 1 a child, so these two ticks fill both quotas of one.
		tick(f, 0, 1);
		right(f);
		back(f, t, pick);
		assertEquals(1, ((ListView) t.findViewById(R.id.tourist_list_adult_list)).getAdapter().getCount());
		assertEquals("林小川", OrderListTest.text(row(t, R.id.tourist_list_adult_list, 0), R.id.item_tourist_name_tv));
		assertEquals("林朵朵", OrderListTest.text(row(t, R.id.tourist_list_child_list, 0), R.id.item_tourist_name_tv));
		// Confirming with full counts opens payment and closes the traveller screen, and the
		// order's button now leads to payment.
		right(t);
		open(OrderPayActivity.class, nextStarted());
		assertTrue(t.isFinishing());
		assertEquals(OrderPayActivity.class.getName(), OrderListTest.button(OrderListTest.orders().get(), 0).getComponent().getClassName());
	}

	@Test
	public void refusesShortCountsAndAsksBeforeLeaving() {
		TouristListActivity t = newOrder(1, 1);
		// Confirming with no travellers picked is refused, and adults are checked first.
		right(t);
		assertEquals("成人数量不足", CreateOrderTest.toast());
		Intent pick = tap(row(t, R.id.tourist_list_child_list, 0));
		FrequentTouristListActivity f = frequent(pick, 2);
		// Ticking row 0 adds an adult only, so the next confirm fails on the children.
		tick(f, 0);
		right(f);
		back(f, t, pick);
		right(t);
		assertEquals("儿童数量不足", CreateOrderTest.toast());
		// Because travellers were entered, back asks first: dialog_update_next_btn keeps the
		// screen open and dialog_update_btn leaves it.
		for (int button : new int[] { R.id.dialog_update_next_btn, R.id.dialog_update_btn }) {
			t.findViewById(R.id.content_back_img).performClick();
			UpdateVersionDialog ask = (UpdateVersionDialog) ShadowDialog.getLatestDialog();
			assertEquals("您已输入部分游客信息，如您现在退出，需您再次输入！",
					((android.widget.TextView) ask.findViewById(R.id.dialog_update_content_tv)).getText().toString());
			ask.findViewById(button).performClick();
			assertEquals(button == R.id.dialog_update_btn, t.isFinishing());
		}
		// A fresh screen for the same order has nothing entered, so back closes it without asking.
		TouristListActivity none = travellers(0);
		none.findViewById(R.id.content_back_img).performClick();
		assertTrue(none.isFinishing());
	}

	@Test
	public void frequentTravellersAddEditAndTick() {
		// Without newOrder, row 0 is an order the reset server already holds, with two adults and
		// no children.
		TouristListActivity t = travellers(0);
		assertEquals("成人（2人）", CreateOrderTest.text(t, R.id.tourist_list_adult_num_tv));
		Intent pick = tap(row(t, R.id.tourist_list_adult_list, 0));
		FrequentTouristListActivity f = frequent(pick, 2);
		assertEquals("可以添加2位成人0位儿童", CreateOrderTest.text(f, R.id.fre_list_num_tv));
		tick(f, 0);
		Intent add = tap(f.findViewById(R.id.fre_add_tourist_tv));
		AddTouristActivity a = open(AddTouristActivity.class, add);
		// -1 keeps the form's default type, which the edit below shows as 成人.
		fill(a, "林大川", "110105198001011234", -1);
		waitFor(a::isFinishing);
		assertEquals("保存成功", CreateOrderTest.toast());
		back(a, f, add);
		// The saved traveller is added as row 2, and the earlier tick on row 0 survives the
		// reload.
		waitFor(() -> rows(f, R.id.fre_list_info) == 3);
		// the tick made before adding stays
		assertTrue(((CheckBox) row(f, R.id.fre_list_info, 0).findViewById(R.id.item_fre_select_check)).isChecked());
		// The row's edit image opens the same form filled with that traveller's data.
		Intent edit = tap(row(f, R.id.fre_list_info, 2).findViewById(R.id.item_fre_update_img));
		a = open(AddTouristActivity.class, edit);
		assertEquals("林大川", CreateOrderTest.text(a, R.id.add_tourist_name_et));
		assertEquals("成人", CreateOrderTest.text(a, R.id.add_tourist_type_tv));
		fill(a, "林大山", "110105198001011234", -1);
		waitFor(a::isFinishing);
		assertEquals("修改成功", CreateOrderTest.toast());
		back(a, f, edit);
		waitFor(() -> rows(f, R.id.fre_list_info) == 3);
		assertEquals("林大山", OrderListTest.text(row(f, R.id.fre_list_info, 2), R.id.item_fre_name_tv));
		tick(f, 2);
		right(f);
		back(f, t, pick);
		// Rows 0 and 2 were ticked, so the order now lists two adults, with the edited name
		// second.
		assertEquals(2, ((ListView) t.findViewById(R.id.tourist_list_adult_list)).getAdapter().getCount());
		assertEquals("林大山", OrderListTest.text(row(t, R.id.tourist_list_adult_list, 1), R.id.item_tourist_name_tv));
	}

	@Test
	public void refusesBadTravellerAndTooMany() {
		TouristListActivity t = newOrder(1, 0);
		Intent pick = tap(row(t, R.id.tourist_list_adult_list, 0));
		FrequentTouristListActivity f = frequent(pick, 2);
		Intent add = tap(f.findViewById(R.id.fre_add_tourist_tv));
		AddTouristActivity a = open(AddTouristActivity.class, add);
		// A one-character name is refused before the type is checked.
		fill(a, "林", "110105198001011234", -1);
		assertEquals("姓名格式不正确", CreateOrderTest.toast());
		// This ID is refused as a child, and the chooser's choice stays on the form.
		fill(a, "林大川", "110105198001011234", 1);
		assertEquals("乘客类型选择错误", CreateOrderTest.toast());
		assertEquals("儿童", CreateOrderTest.text(a, R.id.add_tourist_type_tv));
		// The other ID is refused as an adult; neither refusal saves or closes the form.
		fill(a, "林大川", "510104201505061242", 0);
		assertEquals("乘客类型选择错误", CreateOrderTest.toast());
		assertFalse(a.isFinishing());
		// -1 keeps the type chosen in the last call, 成人, which matches this ID, so the save
		// succeeds.
		fill(a, "林大川", "110105198001011234", -1);
		waitFor(a::isFinishing);
		back(a, f, add);
		waitFor(() -> rows(f, R.id.fre_list_info) == 3);
		// Two adults are ticked against a quota of one, so confirming is refused.
		tick(f, 0, 2);
		right(f);
		assertEquals("成人数量过多", CreateOrderTest.toast());
		// Row 2 is unticked and child row 1 ticked; with no children allowed, even the back button
		// is refused and the picker stays open.
		tick(f, 2, 1);
		f.findViewById(R.id.content_back_img).performClick();
		assertEquals("儿童数量过多", CreateOrderTest.toast());
		assertFalse(f.isFinishing());
	}
}
