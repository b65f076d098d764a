/*
 * Covers questions under Robolectric: the question tab of ProductDetailActivity,
 * AskQuestionActivity's length check, the logged-out prompts, and QuestionListActivity opened the
 * way a push opens it. questionList sends a push intent through MainActivity and skips any started
 * intents until the list activity appears. The paging test first seeds eleven questions by calling
 * question-add through VolleyDelegate. It then checks loading the next page on scroll, going back
 * to page one on resume, and pull-to-refresh.
 */
package com.renrivik;

import static com.renrivik.RouteDetailTest.open;
import static com.renrivik.RouteDetailTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrivik.activity.AskQuestionActivity;
import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.ProductDetailActivity;
import com.renrivik.activity.QuestionListActivity;
import com.renrivik.model.NetError;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;

/** Questions: the 问答 tab, AskQuestionActivity and QuestionListActivity (push route). */
public class QuestionTest extends AppTest {

	/**
	 * Scans only the rows the list has laid out and returns the first whose question text matches,
	 * or null. A question scrolled out of view is not found, so callers wrap it in waitFor.
	 */
	static View questionRow(ListView list, String question) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (question.equals(text(row, R.id.item_question_content_tv))) {
				return row;
			}
		}
		return null;
	}

	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void questionTabShowsAnswersAndAsks() {
		login();
		ActivityController<ProductDetailActivity> detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("productInfo", "101")).setup();
		ProductDetailActivity a = detail.get();
		// A non-empty title means the detail has loaded; the question tab is switched to only
		// after that.
		waitFor(() -> RouteDetailTest.text(a, R.id.detail_title_tv).length() > 0);
		a.findViewById(R.id.detail_question_rb).performClick();
		// The question list exists only after the tab's page is created, so its lookup is waited
		// for.
		waitFor(() -> a.findViewById(R.id.fra_question_list) != null);
		ListView list = (ListView) a.findViewById(R.id.fra_question_list);
		waitFor(() -> questionRow(list, "请问儿童需要带身份证吗？") != null);
		View row = questionRow(list, "请问儿童需要带身份证吗？");
		assertEquals("背包客阿青", text(row, R.id.item_question_user_name));
		assertEquals("儿童携带户口本原件即可。", text(row, R.id.item_answer_content_tv));
		// A regex checks the answerer line, so the test does not depend on when the answer was
		// made: the name, two spaces, two two-digit pairs joined by a dash, a two-digit time, then
		// 回复：.
		assertTrue(text(row, R.id.item_question_answer_user_name).matches("客服小旅  \\d\\d-\\d\\d \\d\\d:\\d\\d回复："));
		// The login tip stays hidden for a logged-in user.
		assertEquals(View.GONE, a.findViewById(R.id.fra_question_tip).getVisibility());

		a.findViewById(R.id.fra_question_put_tv).performClick();
		AskQuestionActivity ask = started(AskQuestionActivity.class);
		EditText content = (EditText) ask.findViewById(R.id.ask_question_content_et);
		// Builds 201 characters, one over the limit. Together with the four-character 加油方便, one
		// under the minimum of five, this probes both ends of the 5-200 rule.
		StringBuilder tooLong = new StringBuilder();
		while (tooLong.length() < 201) {
			tooLong.append('路');
		}
		for (String refused : new String[] { "加油方便", tooLong.toString() }) {
			content.setText(refused);
			ask.findViewById(R.id.ask_question_submit_btn).performClick();
			assertEquals("字数在5-200之间", ShadowToast.getTextOfLatestToast());
			assertTrue(!ask.isFinishing());
		}
		// Five characters, the smallest accepted length.
		content.setText("加油方便吗");
		ask.findViewById(R.id.ask_question_submit_btn).performClick();
		waitFor(() -> ask.isFinishing());
		// back on the route: the tab reloads and shows the new question
		detail.pause().stop().restart().start().resume();
		waitFor(() -> questionRow(list, "加油方便吗") != null);
	}

	@Test
	public void askingLoggedOutOpensLogin() {
		ProductDetailActivity a = open("104");
		a.findViewById(R.id.detail_question_rb).performClick();
		// Logged out, the tab shows the tip and hides the question layout.
		waitFor(() -> a.findViewById(R.id.fra_question_tip) != null
				&& a.findViewById(R.id.fra_question_tip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.fra_question_layout).getVisibility());
		a.findViewById(R.id.fra_question_tip).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		QuestionListActivity q = Robolectric.buildActivity(QuestionListActivity.class, questionList("104")).setup().get();
		waitFor(() -> q.findViewById(R.id.question_tip).getVisibility() == View.VISIBLE);
		// On the list screen, the title bar's right-hand button also leads to login when logged
		// out.
		q.findViewById(R.id.content_right_tv).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** QuestionListActivity as the push route opens it: MainActivity with type 1 and its class name. */
	static Intent questionList(String id) {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1)
				.putExtra("activityName", QuestionListActivity.class.getName()).putExtra("productId", id);
		Robolectric.buildActivity(MainActivity.class, push).setup();
		Intent next = nextStarted();
		// Skips any other activity MainActivity starts first and returns the intent for
		// QuestionListActivity.
		while (!next.getComponent().getClassName().equals(QuestionListActivity.class.getName())) {
			next = nextStarted();
		}
		return next;
	}

	@Test
	public void questionListPagesRefreshesAndAsks() {
		login();
		// A one-element array, so the callbacks can count completions from inside the anonymous
		// class.
		int[] added = { 0 };
		// Eleven questions for route 107. The first page is expected to hold ten, so the eleventh
		// forces a second page.
		for (int i = 0; i < 11; i++) {
			JSONObject q = new JSONObject();
			q.put("content", "第" + i + "个问题：可以带宠物吗");
			q.put("id", "107");
			new VolleyDelegate().addRequest(RuntimeEnvironment.getApplication(), new ResponseCallback() {
				@Override
				public void onSuccess(String result) {
					added[0]++;
				}

				@Override
				public void onFail(NetError err) {
				}
			}, "question-add", q);
		}
		// The list is opened only after all eleven adds have succeeded, so the first page is
		// already full.
		waitFor(() -> added[0] == 11);
		ActivityController<QuestionListActivity> c = Robolectric.buildActivity(QuestionListActivity.class, questionList("107")).setup();
		QuestionListActivity q = c.get();
		PullToRefreshListView ptr = (PullToRefreshListView) q.findViewById(R.id.question_list);
		ListView list = ptr.getRefreshableView();
		waitFor(() -> questions(list) == 10);
		// scrolling to the end loads the next page
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(list.getHeight());
		}
		((AbsListView.OnScrollListener) ptr).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> questions(list) > 10);
		// coming back (e.g. from asking) shows the first page again
		c.pause().resume();
		// the list scrolls before the reload answers
		list.scrollListBy(-list.getHeight());
		waitFor(() -> questions(list) == 10);
		// pulling down from the top refreshes page 1
		while (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0) {
			list.scrollListBy(-list.getHeight());
		}
		// A synthetic drag at x 100 from y 0 to 600 in 20-pixel steps, one down event followed by
		// thirty moves.
		for (int y = 0; y <= 600; y += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 600, 0));
		assertTrue(ptr.isRefreshing());
		waitFor(() -> !ptr.isRefreshing());
		// Refreshing replaces the rows with page one, so the count returns to ten rather than
		// growing.
		assertEquals(10, questions(list));

		q.findViewById(R.id.content_right_tv).performClick();
		Intent ask = nextStarted();
		assertEquals(AskQuestionActivity.class.getName(), ask.getComponent().getClassName());
		// Asking from the list passes the route id on to AskQuestionActivity.
		assertEquals("107", ask.getStringExtra("productId"));
	}

	/**
	 * Counts only the wrapped adapter's items, leaving out the header and footer the list adds,
	 * and assumes the list adapter is a HeaderViewListAdapter.
	 */
	static int questions(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
