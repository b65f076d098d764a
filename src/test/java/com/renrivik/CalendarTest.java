/*
 * Tests the price calendar screen. Each test reaches it the way the app does: it starts
 * MainActivity with a push request, builds the CalendarActivity that MainActivity then starts, and
 * waits for the calendar rows from the server. Cells are found by date rather than by position, so
 * the tests hold whatever weekday today is. A priced day closes the calendar and leads to the
 * order form with that date and total. Unpriced and full days give a toast and leave the calendar
 * open.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivik.activity.CalendarActivity;
import com.renrivik.activity.CreateOrderActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.model.CalendarRowData;
import com.renrivik.model.ProductInfo;

/** The price calendar, opened through MainActivity's push route with a ProductInfo. */
public class CalendarTest extends AppTest {

	/**
	 * Starts MainActivity with type 1, the target screen's class name and the product, and checks
	 * that the next activity it starts is that screen; the returned intent carries what
	 * MainActivity passed on.
	 */
	static Intent push(Class<?> screen, ProductInfo product) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1)
				.putExtra("activityName", screen.getName()).putExtra("productInfo", product);
		Robolectric.buildActivity(MainActivity.class, i).setup();
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * A minimal product for the calendar: an id and a name, costmode 1 and empty contact fields,
	 * with everything else left at its default.
	 */
	static ProductInfo route(String id, String name) {
		ProductInfo p = new ProductInfo();
		p.ProductID = id;
		p.ProductName = name;
		p.costmode = 1;
		p.linkman = "";
		p.linkman_mobile = "";
		return p;
	}

	/** The calendar cell of the day that is n days from today. */
	static TextView day(CalendarActivity c, int n) {
		// LocalDate.toString gives the yyyy-MM-dd form that each slot's DateInfo is compared
		// against.
		String date = LocalDate.now().plusDays(n).toString();
		ListView list = (ListView) c.findViewById(R.id.calendar_list);
		for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
			CalendarRowData row = (CalendarRowData) list.getAdapter().getItem(pos);
			// Each row holds a week of seven day slots; slot i maps to the view id row_tv1 + i,
			// which relies on the seven cell ids being consecutive.
			for (int i = 0; i < 7; i++) {
				if (date.equals(row.DayInfoValue[i].DateInfo)) {
					// getView with no recycled view builds a fresh row for that position, so the
					// cell can be read or clicked without scrolling the list.
					return (TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.row_tv1 + i);
				}
			}
		}
		throw new AssertionError("no cell for " + date);
	}

	static CalendarActivity calendar(ProductInfo p) {
		CalendarActivity c = Robolectric.buildActivity(CalendarActivity.class, push(CalendarActivity.class, p)).setup().get();
		ListView list = (ListView) c.findViewById(R.id.calendar_list);
		// The adapter is empty until the server's calendar arrives.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return c;
	}

	@Test
	public void pickedPricedDayOpensOrderForm() {
		// Each week gets a fresh calendar. The total is two adults at 2880 + 100 × week each: 2 ×
		// 2980 = 5960 for week 1 and 2 × 3080 = 6160 for week 2.
		for (int week = 1; week <= 2; week++) {
			CalendarActivity c = calendar(route("101", "川西环线·九寨沟黄龙6日自驾"));
			day(c, 7 * week).performClick();
			// A priced day closes the calendar as it opens the order form.
			assertTrue(c.isFinishing());
			CreateOrderActivity a = Robolectric.buildActivity(CreateOrderActivity.class, nextStarted()).setup().get();
			assertEquals(LocalDate.now().plusDays(7 * week).toString(), CreateOrderTest.text(a, R.id.create_order_depart_date_tv));
			assertEquals("合计：" + 2 * (2880 + 100 * week) + "元", CreateOrderTest.text(a, R.id.create_order_sum_price_tv));
		}
	}

	@Test
	public void unpricedAndFullDaysRefused() {
		CalendarActivity c = calendar(route("102", "稻城亚丁·香格里拉7日自驾"));
		LocalDate today = LocalDate.now();
		ListView list = (ListView) c.findViewById(R.id.calendar_list);
		// Position 0 renders the month title: the year, 年, then the month without a leading zero,
		// then 月.
		assertEquals(today.getYear() + "年" + today.getMonthValue() + "月",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.calendar_title)).getText().toString());
		// A priced cell shows the day of month, a newline and the price; a full day shows 已满 in
		// place of the price.
		assertEquals(today.plusDays(7).getDayOfMonth() + "\n￥3580", day(c, 7).getText().toString());
		assertEquals(today.plusDays(28).getDayOfMonth() + "\n已满", day(c, 28).getText().toString());
		// Tomorrow carries no price for this route, so the click only raises a toast.
		day(c, 1).performClick();
		assertEquals("你选中日期无价格", CreateOrderTest.toast());
		day(c, 28).performClick();
		assertEquals("此路线当日游客已满", CreateOrderTest.toast());
		// Neither refused click closes the screen.
		assertTrue(!c.isFinishing());
	}
}
