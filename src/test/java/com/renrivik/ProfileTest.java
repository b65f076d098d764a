/*
 * Drives the profile screens under Robolectric against the stub server. Each test opens
 * UpdateUserInfoActivity, either directly or from MainActivity's user page. It then uses helpers
 * that click a field and answer whatever dialog is latest, and checks both the screen and a fresh
 * reopen that reads the values back from the server. The avatar helper goes through the photo
 * popup and the activity-for-result request, writes a real JPEG where the request's EXTRA_OUTPUT
 * points, returns the results and waits for the stored head image address to change. The last test
 * routes a push intent through MainActivity into UpdateNickInfoActivity and checks its refusal and
 * its result extras.
 */
package com.renrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrivik.activity.MainActivity;
import com.renrivik.activity.UpdateNickInfoActivity;
import com.renrivik.activity.UpdateUserInfoActivity;
import com.renrivik.util.config.ConfigUserUtils;

import stubserver.StubServer;

/**
 * 修改个人资料（UpdateUserInfoActivity 及其对话框、拍照/相册裁剪上传头像）与经推送打开的 UpdateNickInfoActivity。
 */
public class ProfileTest extends AppTest {

	@Before
	@After
	public void freshServer() {
		StubServer.reset();
	}

	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** 打开个人资料并等 member-information 填好 */
	private UpdateUserInfoActivity open(Intent intent) {
		UpdateUserInfoActivity info = Robolectric.buildActivity(UpdateUserInfoActivity.class, intent).setup().get();
		// The phone field is empty until the member-information response is applied, so waiting on
		// it keeps the caller's assertions from racing the request.
		waitFor(() -> text(info, R.id.update_phone_tv).length() > 0);
		return info;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void edit(Activity a, int id, String value) {
		// Clicking the field opens an edit dialog, and the helper then types into the latest
		// dialog; it relies on the click showing a new dialog, or it would type into an older one.
		a.findViewById(id).performClick();
		// ShadowDialog.getLatestDialog returns the most recently shown dialog, which is why the
		// click must come first.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_dialog_et)).setText(value);
		d.findViewById(R.id.dialog_edit_complete_btn).performClick();
	}

	private void pick(Activity a, int id, int position) {
		a.findViewById(id).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// performItemClick needs a row view, so one is built from the adapter for that position,
		// and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private void date(Activity a, int year, int month, int day) {
		a.findViewById(R.id.update_birthday_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.dialog_select_date_picker)).updateDate(year, month, day);
		d.findViewById(R.id.dialog_select_complete_btn).performClick();
	}

	@Test
	public void editsAreSavedAndShown() {
		login();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// This layout switches MainActivity to the user page, whose views exist only after it is
		// created, hence the wait for the nickname view.
		main.get().findViewById(R.id.main_search_partner_layout).performClick();
		waitFor(() -> main.get().findViewById(R.id.fra_user_nick_name_tv) != null);
		main.get().findViewById(R.id.fra_user_nick_name_tv).performClick();
		// This intent that opened the profile is kept and reused for every reopen in the final
		// check.
		Intent intent = nextStarted();
		UpdateUserInfoActivity info = open(intent);
		// These are the stub server's seeded values for the logged-in user; the final check
		// expects each of them to be replaced.
		assertEquals("自驾达人", text(info, R.id.update_user_nick_name_tv));
		assertEquals("13800138000", text(info, R.id.update_phone_tv));
		assertEquals("lin@mail.example", text(info, R.id.update_email_tv));
		assertEquals("男", text(info, R.id.update_sex_tv));
		assertEquals("1990-1-5", text(info, R.id.update_birthday_tv));
		assertEquals("单身", text(info, R.id.update_marry_status_tv));
		assertEquals("工程师", text(info, R.id.update_job_type_tv));

		edit(info, R.id.update_user_nick_name_tv, "川西行者");
		// Sex position 1 and, below, marital status position 3 are expected back as 女 and 已婚 in
		// the final joined string.
		pick(info, R.id.update_sex_layout, 1);
		date(info, 1992, 2, 8);
		pick(info, R.id.update_marry_status_layout, 3);
		// Job type and email are edited by clicking their layouts, not their text views; the
		// helper clicks whatever id it is given.
		edit(info, R.id.update_job_type_layout, "设计师");
		edit(info, R.id.update_email_layout, "chuan@mail.example");
		assertEquals("川西行者", text(info, R.id.update_user_nick_name_tv));
		assertEquals("1992-3-8", text(info, R.id.update_birthday_tv));

		// 回到“我的”，头部显示新昵称
		info.finish();
		// The screen is stepped through pause, stop, restart, start and resume as a return to it
		// would do, and the header is read only after that.
		main.pause().stop().restart().start().resume();
		assertEquals("川西行者", ((TextView) main.get().findViewById(R.id.fra_user_nick_name_tv)).getText().toString());

		// 服务端已存下每一项：重开个人资料，直到各项都由 member-information 读回
		waitFor(() -> "川西行者 女 1992-3-8 已婚 设计师 chuan@mail.example".equals(fields(open(intent))));
	}

	/**
	 * Joins the nickname, sex, birthday, marital status, job and email with single spaces, in the
	 * same order as the expected string in editsAreSavedAndShown.
	 */
	private String fields(Activity a) {
		String s = text(a, R.id.update_user_nick_name_tv);
		for (int id : new int[] { R.id.update_sex_tv, R.id.update_birthday_tv, R.id.update_marry_status_tv,
				R.id.update_job_type_tv, R.id.update_email_tv }) {
			s += " " + text(a, id);
		}
		return s;
	}

	@Test
	public void emptyBadEmailAndFutureBirthdayAreRefused() {
		login();
		UpdateUserInfoActivity info = open(null);
		// An empty nickname is refused with a toast, and the edit dialog stays showing instead of
		// closing.
		edit(info, R.id.update_user_nick_name_tv, "");
		assertEquals("信息不可为空", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// An address without a dotted domain is refused, and the displayed email keeps its seeded
		// value.
		edit(info, R.id.update_email_layout, "chuan@mail");
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
		assertEquals("lin@mail.example", text(info, R.id.update_email_tv));

		// A birthday one year ahead ends up as today's date. The month is shifted by one because
		// Calendar.MONTH is zero-based, and no part is zero-padded, which matches the 1992-3-8
		// form.
		Calendar today = Calendar.getInstance();
		date(info, today.get(Calendar.YEAR) + 1, 0, 1);
		assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
				+ today.get(Calendar.DAY_OF_MONTH), text(info, R.id.update_birthday_tv));

		// Reopening shows the seeded nickname and email, so none of the refused values reached the
		// server.
		UpdateUserInfoActivity again = open(null);
		assertEquals("自驾达人", text(again, R.id.update_user_nick_name_tv));
		assertEquals("lin@mail.example", text(again, R.id.update_email_tv));
	}

	/** 头像：拍照后裁剪，或相册选图裁剪，上传后发 member-update face */
	private String face(UpdateUserInfoActivity info, int item, boolean camera) throws IOException {
		// Clicking the head image shows a popup, and picking an item must also dismiss it, as the
		// next assertion checks.
		info.findViewById(R.id.update_user_head_img).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
		assertFalse(popup.isShowing());
		IntentForResult pickIt = shadowOf(info).getNextStartedActivityForResult();
		// The camera is requested with code 128 and the gallery with 129.
		assertEquals(camera ? 128 : 129, pickIt.requestCode);
		// 相机或裁剪程序把图片写到 EXTRA_OUTPUT
		android.net.Uri out = pickIt.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// Writes a real 32×32 JPEG at the path the app chose, so the result handling finds an
		// image file there, as if the camera or crop had written it.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// The address is recorded before the result is delivered, so the wait below can only pass
		// once a new upload has replaced it.
		String before = ConfigUserUtils.getHeadImageUrl(app());
		// The result carries null data, so the app has to read the image from the EXTRA_OUTPUT
		// file rather than from the returned intent.
		shadowOf(info).receiveResult(pickIt.intent, Activity.RESULT_OK, null);
		if (camera) {
			// On the camera path the app then starts a crop request, whose result is returned with
			// an empty intent.
			IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
			assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
			shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		}
		// A changed head image address means the upload and the member-update call have both
		// completed.
		waitFor(() -> !ConfigUserUtils.getHeadImageUrl(app()).equals(before));
		return ConfigUserUtils.getHeadImageUrl(app());
	}

	@Test
	public void faceFromCameraAndGalleryIsUploaded() throws IOException {
		login();
		UpdateUserInfoActivity info = open(null);
		String camera = face(info, R.id.select_photo_take_tv, true);
		assertTrue(camera.startsWith("http://server.example:8085/uploads/"));
		String gallery = face(info, R.id.select_photo_abumb_tv, false);
		// The gallery upload yields a different address from the camera upload, so every upload
		// gets its own name.
		assertNotEquals(camera, gallery);
		info.findViewById(R.id.update_user_head_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_photo_cancel_tv).performClick();
		// Cancelling from the popup starts no activity for result.
		assertEquals(null, shadowOf(info).getNextStartedActivityForResult());

		// 服务端存下的头像：下次登录带回
		ConfigUserUtils.clearUserInfo(app());
		login();
		assertEquals(gallery, ConfigUserUtils.getHeadImageUrl(app()));
	}

	/** 推送带 activityName 打开，昵称和签名都填时返回二者 */
	@Test
	public void pushedNickInfoReturnsBothValues() {
		// MainActivity with type 1 starts the activity named in activityName and passes nickname
		// and signstr on to it.
		Intent push = new Intent(app(), MainActivity.class).putExtra("type", 1)
				.putExtra("activityName", UpdateNickInfoActivity.class.getName())
				.putExtra("nickname", "自驾达人").putExtra("signstr", "生活在别处");
		Robolectric.buildActivity(MainActivity.class, push).setup();
		UpdateNickInfoActivity nick = Robolectric.buildActivity(UpdateNickInfoActivity.class, nextStarted()).setup().get();
		EditText nickEt = (EditText) nick.findViewById(R.id.update_nick_et);
		EditText signEt = (EditText) nick.findViewById(R.id.update_sign_et);
		assertEquals("自驾达人", nickEt.getText().toString());
		assertEquals("生活在别处", signEt.getText().toString());
		// With the signature empty, submit is refused and the screen stays open.
		signEt.setText("");
		nick.findViewById(R.id.update_submit_btn).performClick();
		assertFalse(nick.isFinishing());
		nickEt.setText("川西行者");
		signEt.setText("在路上");
		nick.findViewById(R.id.update_submit_btn).performClick();
		assertTrue(nick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
		// The signature is returned under signvalue, although it came in under signstr.
		assertEquals("川西行者", shadowOf(nick).getResultIntent().getStringExtra("nickname"));
		assertEquals("在路上", shadowOf(nick).getResultIntent().getStringExtra("signvalue"));
	}
}
