/*
 * Checks under Robolectric what a member's profile screen shows and what its taps start. Each test
 * opens UserInfoActivity for a uid and waits until that uid's answer has filled the views. It then
 * reads texts, drawables and adapter rows, or clicks them and inspects the activity started next.
 * The expectations for uids 1 and 2 rest on the data the server returns for them.
 */
package com.renrivik;

import static com.renrivik.PartnerListTest.extra;
import static com.renrivik.PartnerListTest.follow;
import static com.renrivik.PartnerListTest.viaPush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.PartnerDetailActivity;
import com.renrivik.activity.ShowImgActivity;
import com.renrivik.activity.UserInfoActivity;
import com.renrivik.model.ImgModel;
import com.renrivik.model.NetError;
import com.renrivik.model.PartnerInfo;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;

/** A member's public profile with the member's posts. */
public class UserInfoTest extends AppTest {

	/**
	 * Returns only once the nick name text is non-empty and the post list has at least one row, so
	 * callers can read filled views without waiting again. It therefore suits only members with at
	 * least one post.
	 */
	static UserInfoActivity open(String uid) {
		UserInfoActivity a = viaPush(UserInfoActivity.class, "uid", uid);
		ListView list = (ListView) a.findViewById(R.id.user_info_partner_list);
		waitFor(() -> ((TextView) a.findViewById(R.id.user_info_nick_name)).length() > 0
				&& list.getAdapter().getCount() > 0);
		return a;
	}

	/**
	 * Throws ClassCastException if id names a view that is not a TextView, and
	 * NullPointerException if a has no view with that id.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void profile() {
		UserInfoActivity a = open("2");
		assertEquals("背包客阿青", text(a, R.id.user_info_nick_name));
		assertEquals("去远方", text(a, R.id.user_info_sign_tv));
		assertEquals("设计师", text(a, R.id.user_info_birth_marrage_pos));
		ImageView sex = (ImageView) a.findViewById(R.id.user_info_sex_img);
		// The icon is compared by the resource id that Robolectric recorded when it built the
		// drawable from a resource.
		assertEquals(R.drawable.icon_women, shadowOf(sex.getDrawable()).getCreatedFromResId());
		ListView list = (ListView) a.findViewById(R.id.user_info_partner_list);
		// Member 2 has exactly two posts, and the second shows no first image, so that view is
		// GONE rather than empty.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("昆明", ((TextView) row.findViewById(R.id.user_item_user_location_tv)).getText().toString());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.user_item_one_image)
				.getVisibility());
		// The position argument chooses the post, not the row view passed in, so position 1 starts
		// the detail for 803 and position 0 the detail for 802.
		list.performItemClick(row, 1, 1);
		assertEquals("803", extra(PartnerDetailActivity.class, "partnerInfo"));
		list.performItemClick(row, 0, 0);
		assertEquals("802", extra(PartnerDetailActivity.class, "partnerInfo"));
		row.findViewById(R.id.user_item_one_image).performClick();
		ShowImgActivity img = follow(ShowImgActivity.class);
		ArrayList<ImgModel> shown = (ArrayList<ImgModel>) img.getIntent().getSerializableExtra("imagelist");
		assertEquals("http://server.example:8085/img/post802-1-big.png", shown.get(0).BigImageUrl);
		// The head photo opens the same viewer with a one-image list, so the page label reads 1/1.
		a.findViewById(R.id.user_info_head_img).performClick();
		img = follow(ShowImgActivity.class);
		shown = (ArrayList<ImgModel>) img.getIntent().getSerializableExtra("imagelist");
		assertEquals("http://server.example:8085/img/face2.png", shown.get(0).BigImageUrl);
		assertEquals("1/1", text(img, R.id.show_img_ptv_page));
		a.findViewById(R.id.user_info_back_img).performClick();
		assertEquals(true, a.isFinishing());
	}

	@Test
	public void memberWithoutPhotoOrSign() {
		// a WeChat sign-in makes a member who filled nothing in
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_webchat_tv).performClick();
		waitFor(() -> !ConfigUserUtils.getUserId(login).equals(""));
		// One post is needed because open waits for at least one row in the post list.
		PartnerListTest.post("第一次寻伴，没有头像");
		UserInfoActivity a = open(ConfigUserUtils.getUserId(login));
		ImageView head = (ImageView) a.findViewById(R.id.user_info_head_img);
		assertNotNull(head.getDrawable());
		assertEquals(R.drawable.user_head_default, shadowOf(head.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, a.findViewById(R.id.user_info_sign_tv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.user_info_sex_img).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.user_info_partner_list);
		View row = list.getAdapter().getView(0, null, list);
		// The detail screen fills its content separately, so its avatar is checked only after the
		// content text has arrived. It must have some drawable even for a member without a photo.
		list.performItemClick(row, 0, 0);
		PartnerDetailActivity detail = follow(PartnerDetailActivity.class);
		TextView content = (TextView) detail.findViewById(R.id.partner_detail_event_content_tv);
		waitFor(() -> content.length() > 0);
		ImageView avatar = (ImageView) detail.findViewById(R.id.partner_detail_user_head_img);
		assertNotNull(avatar.getDrawable());
	}

	@Test
	public void unknownMember() {
		// open is not used here because it waits for a name and a post that uid 999 never gets.
		// The latest dialog marks the end of loading, and the wait throws if no dialog was shown.
		UserInfoActivity a = viaPush(UserInfoActivity.class, "uid", "999");
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		a.findViewById(R.id.user_info_head_img).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Looks a post up by its EventContent, because the test does not fix the order of a member's
	 * posts. A null EventContent never matches, and a missing text fails with an AssertionError.
	 */
	static int find(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(((PartnerInfo) list.getAdapter().getItem(i)).EventContent)) {
				return i;
			}
		}
		throw new AssertionError("not listed: " + text);
	}

	@Test
	public void fourPhotosInARecycledRow() {
		login();
		PartnerListTest.post("没有照片的寻伴");
		// a post with four photos, as the server may hold one
		JSONObject param = new JSONObject();
		param.put("started", "2030-1-1");
		param.put("content", "四张照片的寻伴");
		param.put("photos", "http://server.example:8085/img/p1.png,http://server.example:8085/img/p2.png,"
				+ "http://server.example:8085/img/p3.png,http://server.example:8085/img/p4.png");
		// The one-element array lets the callback set a flag that the lambda below reads. onFail
		// leaves it false, so a failed add never ends the wait.
		boolean[] done = { false };
		new VolleyDelegate().addRequest(RuntimeEnvironment.getApplication(), new ResponseCallback() {
			public void onSuccess(String result) {
				done[0] = true;
			}

			public void onFail(NetError err) {
			}
		}, "trip-add", param);
		waitFor(() -> done[0]);
		UserInfoActivity a = open("1");
		ListView list = (ListView) a.findViewById(R.id.user_info_partner_list);
		// The photo-less row is built first and then passed as convertView for the four-photo
		// post, as a ListView does when it recycles rows. The first three image views must then be
		// VISIBLE again, so binding has to undo the GONE left by the photo-less post.
		View row = list.getAdapter().getView(find(list, "没有照片的寻伴"), null, list);
		list.getAdapter().getView(find(list, "四张照片的寻伴"), row, list);
		for (int id : new int[] { R.id.user_item_one_image, R.id.user_item_two_image, R.id.user_item_three_image }) {
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		}
	}
}
