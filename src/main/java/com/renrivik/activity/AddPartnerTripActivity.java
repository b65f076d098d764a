/*
 * Composes and publishes a travel-partner post with a departure date, a text description and up to
 * three photos. The grid adapter renders mImgLists, where taken or picked photos sit ahead of a
 * tappable add tile. Tapping that tile opens a bottom popup whose choices route back into onClick
 * to launch the camera or album. onActivityResult scales the returned image, starts its upload and
 * inserts it into the grid straight away, while the upload callback fills in the photo's URL. The
 * right title action runs savePartnerInfo, which collects the URLs present at that moment and
 * posts them with the date and text.
 */
package com.renrivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.model.NetError;
import com.renrivik.model.PhotoInfo;
import com.renrivik.util.FileUtils;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.img.ImageUploadUtil;
import com.renrivik.util.img.PhotoUtils;
import com.renrivik.view.FullGridView;
import com.renrivik.view.bridge.ISelectDateListener;
import com.renrivik.view.dialog.SelectDateDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 添加发贴信息页面
 */
public class AddPartnerTripActivity extends BaseActivity implements
		OnClickListener {

	private TextView mDepartTimeEt;
	private EditText mTripInfoEt;
	private FullGridView mGridView;
	private BaseListAdapter<PhotoInfo> mAdapter;
	/**
	 * Grid data: photos in the order added, followed by the add tile while fewer than three photos
	 * are shown.
	 */
	private ArrayList<PhotoInfo> mImgLists;
	private PopupWindow mPopupWindow;
	private Calendar mCalendar;
	/**
	 * Holds the capture path between launching the camera and its result, and then the re-saved
	 * image path handed to the upload.
	 */
	private String mCameraImagePath;
	private ArrayList<String> mImgAddressList;
	/**
	 * Number of photos in the grid; addImgView uses it to insert each new photo just before the
	 * add tile, and deleting a photo lowers it.
	 */
	private int mImgCount = 0;
	/**
	 * Departure date sent as started, formatted year-month-day without zero padding.
	 */
	private String mDepartDateStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_partner_trip);
		setTitleAndTipValue("发起寻伴游");
		setContentRightTv("发布");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mCalendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1: March 5 becomes ...-3-5.
		mDepartDateStr = mCalendar.get(Calendar.YEAR) + "-"
				+ (mCalendar.get(Calendar.MONTH) + 1) + "-"
				+ mCalendar.get(Calendar.DAY_OF_MONTH);
		mImgAddressList = new ArrayList<String>();
		mDepartTimeEt = (TextView) findViewById(R.id.add_partner_depart_time_tv);
		mDepartTimeEt.setText(mDepartDateStr);
		mTripInfoEt = (EditText) findViewById(R.id.add_partner_trip_info_tv);
		mImgLists = new ArrayList<PhotoInfo>();
		// The add tile is not deletable and is the only clickable image, so tapping it is what
		// opens the photo source popup.
		PhotoInfo photo = new PhotoInfo();
		photo.imgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.addphoto_button_pressed);
		photo.isShowDel = false;
		photo.isClick = true;
		mImgLists.add(photo);
		mGridView = (FullGridView) findViewById(R.id.add_partner_grid_view);
		mAdapter = new BaseListAdapter<PhotoInfo>(mContext, mImgLists,
				R.layout.item_img) {
			@Override
			public void getView(final BaseViewHolder holder,
					final PhotoInfo t) {
				ImageView imageView = (ImageView) holder
						.getView(R.id.item_img_add_img);
				ImageView delImg = (ImageView) holder
						.getView(R.id.item_img_delete);
				// Visibility is set in both branches because grid item views are reused between
				// tiles.
				if (t.isShowDel) {
					delImg.setVisibility(View.VISIBLE);
				} else {
					delImg.setVisibility(View.GONE);
				}
				delImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each photo keeps its own URL, so only the tile is removed. The
						// placeholder dropped at three photos comes back.
						mImgLists.remove(holder.getPosition());
						// The contains check keeps a single add tile when one is already in the
						// list.
						if (!mImgLists.contains(photo)) {
							mImgLists.add(photo);
						}
						// Keeps the count in step with the photos left, so addImgView inserts the
						// next photo at the right index.
						mImgCount--;
						mAdapter.notifyDataSetChanged();
					}
				});
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the add tile reacts; tapping a photo does nothing.
						if (t.isClick) {
							showPopupWindowBottom();
						}
					}
				});
				imageView.setImageBitmap(t.imgBitmap);
			}
		};
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		mDepartTimeEt.setOnClickListener(this);
	}

	/**
	 * @method 显示弹出框
	 * @return void
	 */
	private void showPopupWindowBottom() {

		// A new popup is inflated on each tap; mPopupWindow keeps the latest so onClick can
		// dismiss it after a choice.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.select_photo_type_item, null);

		TextView takePhotoTv = (TextView) view
				.findViewById(R.id.select_photo_take_tv);
		TextView abumbPhotoTv = (TextView) view
				.findViewById(R.id.select_photo_abumb_tv);
		TextView cancelTv = (TextView) view
				.findViewById(R.id.select_photo_cancel_tv);

		// All three options are handled by this activity's onClick.
		takePhotoTv.setOnClickListener(this);
		abumbPhotoTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);

		// Full-screen size, shown at the bottom relative to the bottom view.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		mPopupWindow.showAtLocation(
				(View)findViewById(R.id.add_partner_update_bottom), Gravity.BOTTOM, 0,
				0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_partner_depart_time_tv:
			SelectDateDialog dialog = new SelectDateDialog(mContext);
			dialog.setTitle("请选择出发日期");
			// The dialog starts from the last chosen date held in mCalendar.
			dialog.setCalendar(mCalendar);
			dialog.setmSelectDateListener(new ISelectDateListener() {

				@Override
				public void onSelectData(int year, int month, int day) {
					// month is treated as zero-based, as storing it straight into Calendar.MONTH
					// shows, so only the displayed string adds one.
					mDepartDateStr = year + "-" + (month + 1) + "-" + day;
					mDepartTimeEt.setText(mDepartDateStr);
					mCalendar.set(Calendar.YEAR, year);
					mCalendar.set(Calendar.MONTH, month);
					mCalendar.set(Calendar.DAY_OF_MONTH, day);
				}
			});
			dialog.show();

			break;
		case R.id.select_photo_take_tv:
			// Remembers where the capture will be written; the camera case in onActivityResult
			// reads it.
			mCameraImagePath = PhotoUtils.takePicture(this);
			mPopupWindow.dismiss();
			break;
		case R.id.select_photo_abumb_tv:
			PhotoUtils.selectPhoto(this);
			mPopupWindow.dismiss();
			break;
		case R.id.select_photo_cancel_tv:
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void onContentRight() {
		savePartnerInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;

		switch (requestCode) {

		// 相册
		case 0:
			// Album result: needs a returned URI and external storage, otherwise it returns
			// quietly or with a toast.
			if (data != null && resultCode == Activity.RESULT_OK) {
				if (data.getData() == null) {
					return;
				}
				if (!FileUtils.isSdcardExist()) {
					ToastUtils.showMessage(mContext, "sd卡不可用");
					return;
				}
				Uri uri = data.getData();

				String[] proj = { MediaStore.Images.Media.DATA };

				// The media store DATA column gives the file path behind the URI; only the first
				// row is used.
				Cursor cursor = managedQuery(uri, proj, null, null, null);

				if (cursor != null) {

					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					if (cursor.getCount() > 0 && cursor.moveToFirst()) {

						String path = cursor.getString(column_index);

						// Decodes the file scaled to the screen size, then saves that copy for
						// upload.
						bitmap = PhotoUtils.createBitmap(path, mScreenWidth,
								mScreenHeight);
						mCameraImagePath = PhotoUtils.savePhotoToSDCard(bitmap);
						// 图片上传
						final PhotoInfo info = new PhotoInfo();
						ImageUploadUtil util = new ImageUploadUtil();
						util.uploadPic(mContext, new ResponseCallback() {

							@Override
							public void onSuccess(String url) {
								// The URL stays with its photo, whenever the upload completes.
								info.url = url;
								PhotoUtils.deleteImageFile();
							}

							@Override
							public void onFail(NetError err) {
								ToastUtils.showMessage(mContext, err.ErrorMsg);
							}
						}, mCameraImagePath);
						// The photo is counted and shown whether or not the upload succeeds; if
						// onFail runs, info.url stays null and savePartnerInfo leaves the photo
						// out.
						mImgCount++;
						addImgView(info, bitmap);
					}
				}
			}
			break;

		// 拍照
		case 1:

			// Camera result: proceeds only if the capture path was recorded before the camera
			// launched.
			if (resultCode == Activity.RESULT_OK && mCameraImagePath != null) {
				bitmap = PhotoUtils.createBitmap(mCameraImagePath, mScreenWidth,
						mScreenHeight);
				mCameraImagePath = PhotoUtils.savePhotoToSDCard(bitmap);
				// 图片上传
				final PhotoInfo info = new PhotoInfo();
				ImageUploadUtil util = new ImageUploadUtil();
				util.uploadPic(mContext, new ResponseCallback() {

					@Override
					public void onSuccess(String url) {
						info.url = url;
						PhotoUtils.deleteImageFile();
					}

					@Override
					public void onFail(NetError err) {
						ToastUtils.showMessage(mContext, err.ErrorMsg);
					}
				}, mCameraImagePath);
				mImgCount++;
				addImgView(info, bitmap);
			}
			// Cleared in every camera outcome so a later result cannot reuse a stale path.
			mCameraImagePath = null;
			break;
		}

	}

	/**
	 * @method 添加显示图片
	 * @param bitmap
	 *            void
	 */
	private void addImgView(PhotoInfo info, Bitmap bitmap) {
		info.imgBitmap = bitmap;
		info.isClick = false;
		info.isShowDel = true;
		// Inserting at mImgCount - 1 places the new photo after earlier photos and before the add
		// tile. Example: with two photos the list is [p1, p2, tile]; the third makes mImgCount 3
		// and is inserted at index 2, giving four items, so index 3 (the tile) is removed, leaving
		// three photos and no add tile.
		mImgLists.add(mImgCount - 1, info);
		if (mImgLists.size() > 3) {
			mImgLists.remove(3);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * @method 保存寻伴游信息
	 * @return void
	 */
	private void savePartnerInfo() {
		// Recorded before validation, so taps that then fail the check count too.
		MobclickAgent.onEvent(mContext, "addPartner");
		String tripInfoStr = mTripInfoEt.getText().toString();
		// Only an exactly empty field is refused.
		if (tripInfoStr.equals("")) {
			ToastUtils.showMessage(mContext, "寻伴详情不可为空");
			return;
		}
		JSONObject objParam = new JSONObject();
		objParam.put("started", mDepartDateStr);
		objParam.put("content", tripInfoStr);
		// The URLs of the shown photos in grid order. A photo still uploading has none yet.
		mImgAddressList.clear();
		// The add tile has no url, so it is skipped along with photos whose upload failed or has
		// not finished.
		for (PhotoInfo info : mImgLists) {
			if (info.url != null) {
				mImgAddressList.add(info.url);
			}
		}
		StringBuffer pathStr = new StringBuffer();
		int len = mImgAddressList.size();
		// Joins with commas and no trailing separator: urls a, b, c give "a,b,c"; none give an
		// empty string.
		for (int i = 0; i < len; i++) {
			if (i == len - 1) {
				pathStr.append(mImgAddressList.get(i));
			} else {
				pathStr.append(mImgAddressList.get(i) + ",");
			}
		}
		objParam.put("photos", pathStr.toString());
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "发布成功");
				// The page closes only after the server accepts the post; on failure the form
				// stays filled for another try.
				finish();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "trip-add", objParam);
	}
}
