/*
 * Opens ReceiveRedPackageActivity with the push intent built by CalendarTest from a route set up
 * in the test, and checks that its WebView loaded the route's acurl. It also checks that the page
 * served there calls the bridge method with the route id. The test then calls the login JavaScript
 * interface by reflection as that page would, and expects the screen to finish and the order form
 * to open on the same route.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.webkit.WebView;

import com.renrivik.activity.CreateOrderActivity;
import com.renrivik.activity.ReceiveRedPackageActivity;
import com.renrivik.model.ProductInfo;

/** The red-packet page (push route) and its page's call into the order form. */
public class RedPacketPageTest extends AppTest {

	@Test
	public void pageCallOpensOrderForm() throws Exception {
		ProductInfo p = CalendarTest.route("103", "大理洱海·丽江古城5日自驾");
		// With costmode 2 and a modenote, the expected total of 4760 is twice the adult cost of
		// 2380.
		p.costmode = 2;
		p.modenote = "随时出发";
		p.adultcost = 2380;
		p.acurl = "http://server.example:8085/route/redpacket?id=103";
		ReceiveRedPackageActivity r = Robolectric
				.buildActivity(ReceiveRedPackageActivity.class, CalendarTest.push(ReceiveRedPackageActivity.class, p)).setup().get();
		WebView web = (WebView) r.findViewById(R.id.baseweb_webview);
		assertEquals(p.acurl, shadowOf(web).getLastLoadedUrl());
		// Fetches the page from the stub server, to check that it really calls startFunction with
		// id 103, the call the test makes below.
		try (InputStream in = new URL(p.acurl).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("window.login.startFunction('103')"));
		}
		Object login = shadowOf(web).getJavascriptInterface("login");
		// getMethod finds the public method, and setAccessible lets invoke run it even if the
		// declaring class is not public.
		Method start = login.getClass().getMethod("startFunction", String.class);
		start.setAccessible(true);
		start.invoke(login, "103");
		// Starting the order finishes the red-packet screen.
		assertTrue(r.isFinishing());
		CreateOrderActivity a = Robolectric.buildActivity(CreateOrderActivity.class, nextStarted()).setup().get();
		assertEquals("大理洱海·丽江古城5日自驾", CreateOrderTest.text(a, R.id.create_order_product_name_tv));
		assertEquals("合计：4760元", CreateOrderTest.text(a, R.id.create_order_sum_price_tv));
	}
}
