/*
 * Drives the partner-post screen end to end under Robolectric. The tests set a departure date, add
 * photos, publish, and then find the post again in the member's own list. The camera is simulated
 * by writing a JPEG to the file the app requested, and the album by a provider that answers with a
 * file path. Helpers reach the photo grid through its adapter, where the last tile is the add tile
 * (isClick true) while fewer than three photos are present. The tests wait for each photo tile's
 * url to become non-null before going on.
 */
package com.renrivik;

import static com.renrivik.PartnerListTest.follow;
import static com.renrivik.PartnerListTest.posts;
import static com.renrivik.PartnerListTest.ptr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivik.activity.AddPartnerTripActivity;
import com.renrivik.activity.MyPartnerListActivity;
import com.renrivik.model.PartnerInfo;
import com.renrivik.model.PhotoInfo;
import com.renrivik.util.TimeUtil;

/** Publishing a partner post with a date, a text and photos from the camera or the album. */
public class AddPartnerTripTest extends AppTest {

	/** The phone's gallery: answers the picked image's file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set before each album pick. It is static because Robolectric creates the provider
		 * instance itself.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row holds one value, so this answers a query that asks for exactly one column,
			// whatever its name.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void jpeg(String path) throws IOException {
		// Missing parent folders are created first, so the path the app asked for can be written.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.add_partner_grid_view);
	}

	static PhotoInfo tile(Activity a, int i) {
		return (PhotoInfo) grid(a).getAdapter().getItem(i);
	}

	static int tiles(Activity a) {
		return grid(a).getAdapter().getCount();
	}

	static void tap(Activity a, int i, int id) {
		GridView g = grid(a);
		// Builds a fresh row view for tile i and clicks its child with the given id, so the click
		// runs through the adapter's own listeners.
		g.getAdapter().getView(i, null, g).findViewById(id).performClick();
	}

	/** Taps the add tile (the last) and picks the camera or the album in its popup; gives the started request. */
	static Intent choose(Activity a, int choice) {
		tap(a, tiles(a) - 1, R.id.item_img_add_img);
		// The choice is clicked inside the most recent popup window, the one the add tile opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice)
				.performClick();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** Takes a photo: the camera writes it where the app asked; gives the new photo's tile. */
	static PhotoInfo camera(Activity a) throws IOException {
		Intent take = choose(a, R.id.select_photo_take_tv);
		jpeg(((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(take, Activity.RESULT_OK, null);
		// When the last tile is the add tile, the new photo sits just before it. With three photos
		// there is no add tile, so the new photo is last. For example, one photo gives tiles
		// [photo, add], so the result is index 0.
		return tile(a, tiles(a) - (tile(a, tiles(a) - 1).isClick ? 2 : 1));
	}

	static Intent album(Activity a) throws IOException {
		// The file lives under DCIM on external storage, so the app reads a real file at the path
		// the provider returns.
		Gallery.path = Environment.getExternalStorageDirectory() + "/DCIM/trip.jpg";
		jpeg(Gallery.path);
		Robolectric.setupContentProvider(Gallery.class, "media");
		return choose(a, R.id.select_photo_abumb_tv);
	}

	static void publish(AddPartnerTripActivity a, String text) {
		((EditText) a.findViewById(R.id.add_partner_trip_info_tv)).setText(text);
		a.findViewById(R.id.content_right_tv).performClick();
	}

	/** The member's post with this text, as the "我的寻伴" list shows it. */
	static PartnerInfo mine(String text) {
		ListView list = ptr(Robolectric.buildActivity(MyPartnerListActivity.class).setup().get()).getRefreshableView();
		// The list loads asynchronously, so the search waits until at least one post is shown.
		waitFor(() -> posts(list) > 0);
		for (int i = 0; i < posts(list); i++) {
			if (text.equals(PartnerListTest.post(list, i).EventContent)) {
				return PartnerListTest.post(list, i);
			}
		}
		throw new AssertionError("not listed: " + text);
	}

	@Test
	public void publish() throws IOException {
		login();
		MyPartnerListActivity my = Robolectric.buildActivity(MyPartnerListActivity.class).setup().get();
		my.findViewById(R.id.content_right_second_img).performClick();
		AddPartnerTripActivity a = follow(AddPartnerTripActivity.class);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 20);
		a.findViewById(R.id.add_partner_depart_time_tv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.dialog_select_date_picker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.dialog_select_complete_btn).performClick();
		// The time is given in seconds, as the division by 1000 shows. The "yyyy-M-d" pattern has
		// no leading zeros, matching the date field's text.
		String date = TimeUtil.getTime2String(day.getTimeInMillis() / 1000, "yyyy-M-d");
		assertEquals(date, ((TextView) a.findViewById(R.id.add_partner_depart_time_tv)).getText().toString());

		PhotoInfo one = camera(a);
		// Waits for the first upload to finish before adding the second photo, so the tile order
		// is fixed.
		waitFor(() -> one.url != null);
		Intent pick = album(a);
		// Gallery answers every query with the same path, so the id in this URI does not change
		// the result.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Index 1, because the camera photo is at 0 and the add tile has moved to 2.
		PhotoInfo two = tile(a, 1);
		waitFor(() -> two.url != null);
		// Two photos plus the add tile.
		assertEquals(3, tiles(a));
		publish(a, "周末去千岛湖，求拼车");
		waitFor(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		PartnerInfo post = mine("周末去千岛湖，求拼车");
		// StartTime is read back as seconds and formatted the same way, so it must match the
		// chosen day.
		assertEquals(date, TimeUtil.getTime2String(Long.parseLong(post.StartTime), "yyyy-M-d"));
		assertEquals(2, post.ImgList.size());
		// ImgList follows the order of the tiles.
		assertEquals(one.url, post.ImgList.get(0).BigImageUrl);
		assertEquals(two.url, post.ImgList.get(1).BigImageUrl);
	}

	@Test
	public void removedPhotosLeaveThePost() throws IOException {
		login();
		AddPartnerTripActivity a = Robolectric.buildActivity(AddPartnerTripActivity.class).setup().get();
		PhotoInfo[] p = new PhotoInfo[3];
		for (int i = 0; i < 3; i++) {
			PhotoInfo t = p[i] = camera(a);
			waitFor(() -> t.url != null);
		}
		// three photos: no add tile
		assertEquals(3, tiles(a));
		assertFalse(tile(a, 2).isClick);
		// Deleting the middle photo leaves p[0], p[2] and the add tile.
		tap(a, 1, R.id.item_img_delete);
		// the add tile is back
		assertEquals(3, tiles(a));
		assertTrue(tile(a, 2).isClick);
		// a photo removed while it still uploads
		PhotoInfo late = camera(a);
		// Index 2 is the late photo, and removing it brings the add tile back.
		tap(a, 2, R.id.item_img_delete);
		// The upload finishes after the removal, and the post must still leave that photo out.
		waitFor(() -> late.url != null);
		assertEquals(3, tiles(a));
		publish(a, "三张照片删两张");
		waitFor(a::isFinishing);

		PartnerInfo post = mine("三张照片删两张");
		assertEquals(2, post.ImgList.size());
		assertEquals(p[0].url, post.ImgList.get(0).BigImageUrl);
		assertEquals(p[2].url, post.ImgList.get(1).BigImageUrl);
	}

	@Test
	public void refusals() throws IOException {
		login();
		AddPartnerTripActivity a = Robolectric.buildActivity(AddPartnerTripActivity.class).setup().get();
		publish(a, "");
		assertEquals("寻伴详情不可为空", ShadowToast.getTextOfLatestToast());
		// The refusal keeps the screen open.
		assertFalse(a.isFinishing());
		// the camera came back without a photo
		shadowOf(a).receiveResult(choose(a, R.id.select_photo_take_tv), Activity.RESULT_CANCELED, null);
		// Only the add tile remains.
		assertEquals(1, tiles(a));
		// an album photo while the SD card is gone
		Intent pick = album(a);
		// Storage is removed after the pick started but before its result arrives, so the app
		// meets the missing card while handling the result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("sd卡不可用", ShadowToast.getTextOfLatestToast());
		// No tile is added.
		assertEquals(1, tiles(a));
	}
}
