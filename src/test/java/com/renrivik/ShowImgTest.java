/*
 * Opens partner 801's detail and taps its second image to reach the full-screen viewer. It checks
 * that the page counter follows the pager and that tapping a page closes the viewer with the zoom
 * exit animation.
 */
package com.renrivik;

import static com.renrivik.PartnerListTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivik.activity.ShowImgActivity;

/** The full-screen image viewer. */
public class ShowImgTest extends AppTest {

	@Test
	public void pagesRoundAndClosesOnTap() {
		PartnerDetailTest.open("801").findViewById(R.id.partner_detail_two_image).performClick();
		ShowImgActivity a = follow(ShowImgActivity.class);
		TextView counter = (TextView) a.findViewById(R.id.show_img_ptv_page);
		assertEquals("2/2", counter.getText().toString());
		ViewPager pager = (ViewPager) a.findViewById(R.id.show_img_view_pager);
		// Item 2 shows "1/2" and item 3 shows "2/2", so the counter wraps after the second image
		// instead of following the raw item index.
		pager.setCurrentItem(2);
		assertEquals("1/2", counter.getText().toString());
		pager.setCurrentItem(3);
		assertEquals("2/2", counter.getText().toString());
		// getChildAt(0) has nothing to return until the pager has laid out a page, so this waits
		// for that first.
		waitFor(() -> pager.getChildCount() > 0);
		((ViewGroup) pager.getChildAt(0)).findViewById(R.id.img_item_img).performClick();
		assertTrue(a.isFinishing());
		assertEquals(R.anim.zoom_exit, shadowOf(a).getPendingTransitionExitAnimationResourceId());
	}
}
