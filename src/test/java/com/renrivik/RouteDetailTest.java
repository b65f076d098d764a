/*
 * Covers the route detail screen reached from the home list, from an order review and directly by
 * id. It checks the date popup, the trip tab and its image viewer, booking, routes with no free
 * dates, an unknown route, collecting across two screens, sharing and the notes web pages. The
 * static helpers open, text, started and url are shared: QuestionTest imports open and started.
 * Every opener waits for a non-empty title, so the tests can assume the detail has loaded.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivik.activity.CreateOrderActivity;
import com.renrivik.activity.FeeRequireActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.OrderEstimateActivity;
import com.renrivik.activity.OrderListActivity;
import com.renrivik.activity.OrderRequireActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.activity.ShowImgActivity;
import com.renrivik.activity.TermsContentActivity;
import com.renrivik.model.ImgModel;
import com.renrivik.model.OrderModel;
import com.renrivik.model.ProductInfo;
import com.renrivik.model.TravelDetailInfo;
import com.renrivik.view.dialog.LoginTextDialog;

/** Route detail, collect and share, the notes pages. */
public class RouteDetailTest extends AppTest {

	/** The route detail as a list opens it: the route id under "productInfo". */
	static ProductDetailActivity open(Intent intent) {
		// A wrong target activity fails here, instead of in later view lookups.
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.detail_title_tv).length() > 0);
		return a;
	}

	static ProductDetailActivity open(String id) {
		return open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productInfo", id));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int icon(ProductDetailActivity a) {
		ImageView img = (ImageView) a.findViewById(R.id.content_right_fisrt_img);
		// Returns the resource id the title icon was created from, so collected and not-collected
		// states can be compared by drawable id.
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	static <T> T started(Class<T> cls) {
		Intent next = nextStarted();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Raw cast: the class is checked against the started intent first, then the activity is
		// built and set up from that intent.
		return (T) Robolectric.buildActivity((Class) cls, next).setup().get();
	}

	@Test
	public void detailFromHomeListPicksDateShowsTripAndBooks() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// Waits until the adapter holds more rows than its headers and footers, meaning real items
		// have arrived.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		int pos = 0;
		// Skips items that are not ProductInfo and stops at route 101. The loop has no bound, so
		// it relies on that route being listed.
		while (!(list.getAdapter().getItem(pos) instanceof ProductInfo) || !"101".equals(((ProductInfo) list.getAdapter().getItem(pos)).ProductID)) {
			pos++;
		}
		list.performItemClick(null, pos, 0);
		ProductDetailActivity a = open(nextStarted());
		assertEquals("川西环线·九寨沟黄龙6日自驾", text(a, R.id.detail_title_tv));
		assertEquals("出发城市：成都", text(a, R.id.detail_depture_city_tv));
		assertEquals("满意度：98%", text(a, R.id.detail_estimate_tv));
		assertEquals("¥2980/起", text(a, R.id.detail_price_tv));
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.product_detail_route_layout)).getChildCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.product_detail_heart_layout)).getChildCount());
		assertTrue(text(a, R.id.detail_calendar_price_tv).endsWith("成人/2980  儿童/1490"));
		// Logged out, the route shows as not collected.
		assertEquals(R.drawable.icon_collect_fail, icon(a));
		WebView profile = (WebView) a.findViewById(R.id.profile_web_view);
		assertEquals("http://server.example:8085/route/profile?id=101", shadowOf(profile).getLastLoadedUrl());

		// the date popup: the full fourth date, then the second
		a.findViewById(R.id.detail_calendar_price_tv).performClick();
		ListView dates = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_detail_calendar_list);
		// Four dates are offered, and the fourth is full; picking it marks the label (已满).
		assertEquals(4, dates.getAdapter().getCount());
		dates.performItemClick(null, 3, 0);
		assertTrue(text(a, R.id.detail_calendar_price_tv).endsWith("(已满)"));
		a.findViewById(R.id.detail_calendar_price_tv).performClick();
		dates = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_detail_calendar_list);
		dates.performItemClick(null, 1, 0);
		// The picked date is the label's first space-separated word, and booking must carry it on.
		String date = text(a, R.id.detail_calendar_price_tv).split(" ")[0];

		// 行程: every day shows; the second day's second image opens the viewer on it
		a.findViewById(R.id.detail_trip_rb).performClick();
		waitFor(() -> a.findViewById(R.id.detail_trip_list) != null);
		ExpandableListView trip = (ExpandableListView) a.findViewById(R.id.detail_trip_list);
		waitFor(() -> trip.getExpandableListAdapter().getGroupCount() == 3);
		// The first day starts expanded, so flat position 2 is the second day. After it expands,
		// the rows are D1, its child, D2, its child, D3, which is why child 3 holds the second
		// day's images and child 4 is titled D3.
		trip.performItemClick(null, 2, 1);
		waitFor(() -> trip.isGroupExpanded(1));
		// Every row is laid out, so getChildAt can reach any of them.
		assertEquals(trip.getCount(), trip.getChildCount());
		assertEquals("D3", ((TextView) trip.getChildAt(4).findViewById(R.id.trip_group_title_tv)).getText().toString());
		trip.getChildAt(3).findViewById(R.id.trip_child_two_img).performClick();
		Intent show = nextStarted();
		ArrayList<ImgModel> imgs = (ArrayList<ImgModel>) show.getSerializableExtra("imagelist");
		assertEquals("http://server.example:8085/img/trip101-3-big.png", imgs.get(show.getIntExtra("position", -1)).BigImageUrl);
		// The viewer opens on the clicked image, the second of two.
		assertEquals("2/2", text(Robolectric.buildActivity(ShowImgActivity.class, show).setup().get(), R.id.show_img_ptv_page));
		// a day without a first image: its second image still opens the viewer on itself
		((TravelDetailInfo) trip.getExpandableListAdapter().getGroup(1)).ImageDesOne = null;
		trip.getChildAt(3).findViewById(R.id.trip_child_two_img).performClick();
		show = nextStarted();
		imgs = (ArrayList<ImgModel>) show.getSerializableExtra("imagelist");
		assertEquals("http://server.example:8085/img/trip101-3-big.png", imgs.get(show.getIntExtra("position", -1)).BigImageUrl);

		// 预定 books the date picked
		a.findViewById(R.id.detail_order_btn).performClick();
		CreateOrderActivity order = started(CreateOrderActivity.class);
		assertEquals(date, text(order, R.id.create_order_depart_date_tv));
	}

	@Test
	public void detailFromOrderReviewShowsModeNoteAndBooks() {
		login();
		// the list's loading header and footer are rows too: wait for the orders themselves
		OrderListActivity orders = OrderListTest.orders().get();
		ListAdapter rows = ((HeaderViewListAdapter) OrderListTest.list(orders).getAdapter()).getWrappedAdapter();
		int n = 0;
		// Finds the first order with status 30, the one whose status button opens the review.
		while (((OrderModel) rows.getItem(n)).OrderStatus != 30) {
			n++;
		}
		OrderListTest.row(orders, n).findViewById(R.id.order_pay_status_tv).performClick();
		OrderEstimateActivity review = started(OrderEstimateActivity.class);
		review.findViewById(R.id.order_estimate_layout).performClick();
		ProductDetailActivity a = open(nextStarted());
		assertEquals("大理洱海·丽江古城5日自驾", text(a, R.id.detail_title_tv));
		// A flexible-date route shows its mode note and both prices instead of a date, and booking
		// uses the note as the departure date.
		assertEquals("随时出发 2380/成人 1200/儿童", text(a, R.id.detail_calendar_price_tv));
		a.findViewById(R.id.detail_order_btn).performClick();
		assertEquals("随时出发", text(started(CreateOrderActivity.class), R.id.create_order_depart_date_tv));
	}

	@Test
	public void bookingRefusesWithoutFreeDatesAndUnknownRouteFails() {
		// Route 401 has no dates and route 402 has only full ones; booking is refused for both,
		// and nothing is started.
		ProductDetailActivity none = open("401");
		assertEquals("暂无团期", text(none, R.id.detail_calendar_price_tv));
		none.findViewById(R.id.detail_order_btn).performClick();
		assertEquals("暂无团期", ShadowToast.getTextOfLatestToast());
		ProductDetailActivity full = open("402");
		full.findViewById(R.id.detail_order_btn).performClick();
		assertEquals("团期全部已满", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The unknown route's refusal comes from the server, so it is waited for.
		Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("productInfo", "999")).setup();
		waitFor(() -> "线路不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectUncollectAndShare() {
		login();
		ProductDetailActivity a = open("105");
		// Collecting flips the icon once the server confirms.
		a.findViewById(R.id.content_right_fisrt_img).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_collect_success, icon(a));
		// a second screen of the same route sees it collected; removing it there first makes the removal here fail
		ProductDetailActivity b = open("105");
		assertEquals(R.drawable.icon_collect_success, icon(b));
		b.findViewById(R.id.content_right_fisrt_img).performClick();
		waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_collect_fail, icon(b));
		a.findViewById(R.id.content_right_fisrt_img).performClick();
		// The icon flips before the server answers, and it goes back to collected when the server
		// reports the collection missing; a new screen sees the route as not collected.
		assertEquals(R.drawable.icon_collect_fail, icon(a));
		waitFor(() -> "收藏不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_collect_success, icon(a));
		assertEquals(R.drawable.icon_collect_fail, icon(open("105")));

		b.findViewById(R.id.content_right_second_img).performClick();
		// Sharing is checked from the first log entry under the share tag, which holds the link
		// and the text joined by semicolons.
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared.contains("url=http://app.example:8085/wechat/index/detail?id=105"));
		assertTrue(shared.contains("text=沿途风景绝美;行程轻松不赶路;地道当地美食"));
	}

	@Test
	public void collectLoggedOutBringsLoginPrompt() {
		ProductDetailActivity a = open("101");
		a.findViewById(R.id.content_right_fisrt_img).performClick();
		// Logged out, collecting shows a login prompt and the icon stays unchanged; confirming the
		// prompt opens LoginActivity.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginTextDialog);
		assertEquals(R.drawable.icon_collect_fail, icon(a));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_login_btn).performClick();
		assertEquals("com.renrivik.activity.LoginActivity", nextStarted().getComponent().getClassName());
	}

	@Test
	public void notesPagesLoadTheirUrls() {
		login();
		ProductDetailActivity a = open("102");
		// The fee and notice pages load per-route addresses, and the order form reaches the
		// contract and the same fee page.
		a.findViewById(R.id.detail_fee_require_tv).performClick();
		assertEquals("http://server.example:8085/route/fee?id=102", url(started(FeeRequireActivity.class)));
		a.findViewById(R.id.detail_order_require_tv).performClick();
		assertEquals("http://server.example:8085/route/notice?id=102", url(started(OrderRequireActivity.class)));
		a.findViewById(R.id.detail_order_btn).performClick();
		CreateOrderActivity order = started(CreateOrderActivity.class);
		order.findViewById(R.id.detail_term_layout).performClick();
		assertEquals("http://server.example:8085/route/contract?id=102", url(started(TermsContentActivity.class)));
		order.findViewById(R.id.detail_fee_layout).performClick();
		assertEquals("http://server.example:8085/route/fee?id=102", url(started(FeeRequireActivity.class)));
	}

	/**
	 * Every notes page shows the same WebView id, and this returns the address it last loaded.
	 */
	static String url(BaseWebActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.baseweb_webview)).getLastLoadedUrl();
	}
}
