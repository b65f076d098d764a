/*
 * Checks the home tab of MainActivity against served data: the banner pager, the paged route list,
 * row taps and the four category buttons. It also checks the web page that a banner opens and its
 * share action. scrollToEnd and tapBanner are static so that other tests can reuse them. Views
 * fill in from replies, so every read of them is guarded by a wait.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.activity.DestSearchListActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.activity.WebActivity;
import com.renrivik.model.AdvModel;
import com.renrivik.model.ProductInfo;

/** Home page, banner web page. */
public class HomeTest extends AppTest {

	/** Scrolls the list to its end and lets it come to rest, as a fling would. */
	static void scrollToEnd(AbsListView list) {
		// Selecting the last row moves the list there. The list is then told, through its own
		// OnScrollListener cast, that scrolling stopped; the class must implement that interface
		// or the cast throws ClassCastException.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps the banner page of that position. */
	static Intent tapBanner(MainActivity activity, int position) {
		// The banner view holds its ViewPager as its first child, and the pager is reached only
		// through that position.
		ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.home_adv_bv)).getChildAt(0);
		PagerAdapter pages = pager.getAdapter();
		((View) pages.instantiateItem(pager, position)).performClick();
		return nextStarted();
	}

	@Test
	public void bannersCategoriesAndPagedList() {
		List<JSONObject> sent = LocationTest.sent();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.home_list);
		// 12 rows means the header at 0, 10 routes from the first page and a footer. The pager
		// adapter must exist before tapBanner can ask it for pages.
		waitFor(() -> list.getCount() == 12 && ((ViewGroup) activity.findViewById(R.id.home_adv_bv)).getChildAt(0) != null
				&& ((ViewPager) ((ViewGroup) activity.findViewById(R.id.home_adv_bv)).getChildAt(0)).getAdapter() != null);
		// banners: route detail, destination search, web page
		assertEquals("101", tapBanner(activity, 0).getStringExtra("productInfo"));
		Intent search = tapBanner(activity, 1);
		assertEquals(DestSearchListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("云南", search.getStringExtra("dest"));
		Intent web = tapBanner(activity, 2);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("夏日自驾季", ((AdvModel) web.getSerializableExtra("imgInfo")).title);
		// rows open route detail; header and footer rows do nothing
		list.performItemClick(null, 2, 0);
		Intent detail = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((ProductInfo) list.getItemAtPosition(2)).ProductID, detail.getStringExtra("productInfo"));
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, list.getCount() - 1, 0);
		// Clicks on the header and on the footer at the last position start nothing, so the queue
		// stays empty.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// the list pages by 10 while pages are full
		scrollToEnd(list);
		// Going from 12 to 14 rows means page 2 brought only 2 routes. That is fewer than 10, so
		// the list is no longer full.
		waitFor(() -> list.getCount() == 14);
		assertEquals(2, LocationTest.last(sent, "route-competitive").getJSONObject("data").getIntValue("page"));
		// A second scroll to the end must not load again: the count stays 14 because the last page
		// was short.
		scrollToEnd(list);
		waitFor(() -> true);
		assertEquals(14, list.getCount());
		// the four category buttons open 当地 on their tab
		int[][] buttons = { { R.id.home_china_tv, R.id.gra_china_product_rb }, { R.id.home_abroad_tv, R.id.gra_abroad_product_rb },
				{ R.id.home_ground_tv, R.id.gra_ground_product_rb }, { R.id.home_custom_tv, R.id.gra_all_product_rb } };
		// Each pair is a home button and the radio button it must check. The home tab is picked
		// again first, so every button is tapped from the home screen.
		for (int[] b : buttons) {
			activity.findViewById(R.id.main_home_layout).performClick();
			waitFor(() -> list.isShown());
			activity.findViewById(b[0]).performClick();
			waitFor(() -> activity.findViewById(b[1]) != null && activity.findViewById(b[1]).isShown());
			assertTrue(((RadioButton) activity.findViewById(b[1])).isChecked());
		}
	}

	@Test
	public void bannerPageLoadsAndShares() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.home_adv_bv)).getChildAt(0) != null
				&& ((ViewPager) ((ViewGroup) main.findViewById(R.id.home_adv_bv)).getChildAt(0)).getAdapter() != null);
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, tapBanner(main, 2)).setup().get();
		assertEquals("夏日自驾季", ((TextView) activity.findViewById(R.id.content_title_tv)).getText().toString());
		WebView web = (WebView) activity.findViewById(R.id.baseweb_webview);
		assertEquals("http://server.example:8085/activity/summer", shadowOf(web).getLastLoadedUrl());
		// The page loads the banner's own address with JavaScript turned on.
		assertTrue(web.getSettings().getJavaScriptEnabled());
		activity.findViewById(R.id.content_right_second_img).performClick();
		// The share is read from the log under the OnekeyShare tag, so the check is a substring
		// match on the logged message.
		String share = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(share, share.contains("title=夏日自驾季") && share.contains("url=http://server.example:8085/activity/summer")
				&& share.contains("text=精选线路限时优惠"));
	}
}
