/*
 * Tests a partner post's detail screen, opened the way a push notification opens it, through
 * PartnerListTest.viaPush. open() waits until the post's content text has arrived. send() types
 * into the comment box and taps send. comment() sends and then waits for both the success toast
 * and the reloaded comment list to hold the new text. row() binds a fresh view for the comment
 * found by its text. Tests cover comments and replies, collecting and uncollecting, the
 * empty-comment refusal with back handling, a tap while comments reload, and an id with no post.
 */
package com.renrivik;

import static com.renrivik.PartnerListTest.extra;
import static com.renrivik.PartnerListTest.viaPush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivik.activity.PartnerDetailActivity;
import com.renrivik.activity.ShowImgActivity;
import com.renrivik.activity.UserInfoActivity;
import com.renrivik.model.EstimateInfo;

/** A partner post: detail, comments and replies, collect. */
public class PartnerDetailTest extends AppTest {

	static PartnerDetailActivity open(String id) {
		// The post id travels as the partnerInfo extra on the push Intent.
		PartnerDetailActivity a = viaPush(PartnerDetailActivity.class, "partnerInfo", id);
		TextView content = (TextView) a.findViewById(R.id.partner_detail_event_content_tv);
		// The content view is filled only after the post loads, so an empty text means the reply
		// has not arrived yet.
		waitFor(() -> content.length() > 0);
		return a;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(PartnerDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void send(PartnerDetailActivity a, String text) {
		((EditText) a.findViewById(R.id.partner_detail_estimate_content_et)).setText(text);
		a.findViewById(R.id.partiner_detail_send_content_tv).performClick();
	}

	/** The row of the comment with this text, or null. */
	static View row(ListView list, String text) {
		// Searches the adapter's items rather than the visible children, so a comment scrolled off
		// screen is still found; the match is on EstimateContent, the comment's text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(((EstimateInfo) list.getAdapter().getItem(i)).EstimateContent)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	/** Sends a comment and waits for the reloaded list to show it. */
	static View comment(PartnerDetailActivity a, ListView list, String text) {
		// Toasts are cleared first so a 发布成功 left over from an earlier comment cannot end the wait
		// early.
		ShadowToast.reset();
		send(a, text);
		// Both conditions are needed: the toast comes when the send succeeds, while the row
		// appears only after the comment list reloads.
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && row(list, text) != null);
		return row(list, text);
	}

	@Test
	public void commentReplyCollect() {
		login();
		PartnerDetailActivity a = open("801");
		assertEquals("自驾达人", text(a, R.id.partner_detail_user_nick_name_tv));
		assertEquals("成都", text(a, R.id.partner_detail_user_location_tv));
		assertTrue(text(a, R.id.partner_detail_event_content_tv).endsWith("费用AA。"));
		// Post 801 shows a second image, clicked at the end of this test, but its third image view
		// stays INVISIBLE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.partner_detail_three_image).getVisibility());
		ViewGroup route = (ViewGroup) a.findViewById(R.id.partner_detail_route_layout);
		// The route layout holds one child per stop, and the second child's text reads 黄龙.
		assertEquals("黄龙", text(route.getChildAt(1), R.id.item_text));
		ListView list = (ListView) a.findViewById(R.id.partner_detail_list);
		// At least two comments must load first, one of them the comment replied to below.
		waitFor(() -> list.getCount() >= 2);

		// Tapping 评论 shows the input layout; a successful comment hides it again, as checked after
		// the send.
		a.findViewById(R.id.partner_detail_estimate_tv).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.partner_detail_estimate_layout).getVisibility());
		View row = comment(a, list, "同去，我有车");
		assertEquals("自驾达人", text(row, R.id.item_estimate_nick_name_tv));
		assertEquals(View.GONE, a.findViewById(R.id.partner_detail_estimate_layout).getVisibility());
		// the reply arrow of 背包客阿青's comment
		row(list, "我想一起去！怎么联系你？").findViewById(R.id.item_estimate_reply_tv).performClick();
		row = comment(a, list, "加我微信");
		// Once the reply arrow has been tapped, the next comment goes out as a reply, and its row
		// text is prefixed with 回复 and the replied author's nickname.
		assertEquals("回复背包客阿青:加我微信", text(row, R.id.item_estimate_content_tv));
		// The reply's head image opens UserInfoActivity for uid 1, the same member whose head
		// image on the post opens it further down.
		row.findViewById(R.id.item_estimate_head_img).performClick();
		assertEquals("1", extra(UserInfoActivity.class, "uid"));

		ImageView collect = (ImageView) a.findViewById(R.id.content_right_fisrt_img);
		collect.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// getCreatedFromResId reports which drawable resource the image was set from, so the
		// collected state is read from the icon.
		assertEquals(R.drawable.icon_collect_success, shadowOf(collect.getDrawable()).getCreatedFromResId());
		// opened again, the post shows as collected and is removed with its collect id
		PartnerDetailActivity again = open("801");
		ImageView collected = (ImageView) again.findViewById(R.id.content_right_fisrt_img);
		assertEquals(R.drawable.icon_collect_success, shadowOf(collected.getDrawable()).getCreatedFromResId());
		collected.performClick();
		waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		// Opening the post a third time confirms that the uncollect reached the server, since the
		// icon is set from freshly loaded data.
		ImageView reopened = (ImageView) open("801").findViewById(R.id.content_right_fisrt_img);
		assertEquals(R.drawable.icon_collect_fail, shadowOf(reopened.getDrawable()).getCreatedFromResId());

		// The earlier screen, again, is still built, so its clicks still start screens; the second
		// image opens ShowImgActivity at position 1.
		again.findViewById(R.id.partner_detail_user_head_img).performClick();
		assertEquals("1", extra(UserInfoActivity.class, "uid"));
		again.findViewById(R.id.partner_detail_two_image).performClick();
		assertEquals("1", extra(ShowImgActivity.class, "position"));
	}

	@Test
	public void emptyCommentAndBack() {
		login();
		PartnerDetailActivity a = open("802");
		a.findViewById(R.id.partner_detail_estimate_tv).performClick();
		send(a, "");
		assertEquals("评论不可为空", ShadowToast.getTextOfLatestToast());
		// refused before sending: the input stays open
		assertEquals(View.VISIBLE, a.findViewById(R.id.partner_detail_estimate_layout).getVisibility());
		// back closes the open input first, then the screen
		a.onBackPressed();
		// The first back only hides the open input and leaves the screen running.
		assertEquals(View.GONE, a.findViewById(R.id.partner_detail_estimate_layout).getVisibility());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** A finger taps the list at this point. */
	static boolean tap(ListView list, float x, float y) {
		// DOWN and UP carry the same time and point, which makes an instant tap on whatever row
		// lies there.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// Always returns true, so the tap can be chained with && at the end of a waitFor
		// condition.
		return true;
	}

	@Test
	public void listTouchedWhileCommentsReload() {
		login();
		PartnerDetailActivity a = open("801");
		ListView list = (ListView) a.findViewById(R.id.partner_detail_list);
		waitFor(() -> list.getChildCount() >= 2);
		// The first visible row is kept before the reload, so its size and position can still be
		// used afterward.
		View first = list.getChildAt(0);
		a.findViewById(R.id.partner_detail_estimate_tv).performClick();
		send(a, "我也去");
		// the first row is tapped once the comment is sent, before the reloaded comments come back
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())
				&& tap(list, first.getWidth() / 2f, first.getBottom() - 2));
		// The tap during the reload must not stop the new comment from appearing.
		waitFor(() -> row(list, "我也去") != null);
	}

	@Test
	public void missingPost() {
		// No login happens here; for id 999 the screen only toasts that the post does not exist.
		PartnerDetailActivity a = PartnerListTest.viaPush(PartnerDetailActivity.class, "partnerInfo", "999");
		waitFor(() -> "该寻伴信息不存在".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.partner_detail_user_head_img).performClick();
		a.findViewById(R.id.partner_detail_one_image).performClick();
		// With no post loaded, the head and image clicks must start nothing;
		// getNextStartedActivity returns null when nothing was started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
