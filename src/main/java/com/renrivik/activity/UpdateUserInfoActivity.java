/*
 * Shows and edits the user's profile. On creation it posts the stored user id to
 * member-information, fills the text views and head image from the reply, and caches the nickname
 * in ConfigUserUtils. Each tappable row opens a dialog; the picked value is shown at once, written
 * alone into the shared mObjParam and sent to member-update. A head-image change goes through a
 * bottom popup offering camera or gallery, then the crop callbacks, then an image upload whose
 * returned address is submitted as the new face.
 */
package com.renrivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.R;
import com.renrivik.model.NetError;
import com.renrivik.model.UserModel;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.AppConfig;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.util.img.ImageUploadUtil;
import com.renrivik.view.BoderCircleImage;
import com.renrivik.view.bridge.IEditInputListener;
import com.renrivik.view.bridge.ISelectDateListener;
import com.renrivik.view.bridge.ISelectItemListener;
import com.renrivik.view.dialog.EditTextDialog;
import com.renrivik.view.dialog.ListArrayDialog;
import com.renrivik.view.dialog.SelectDateDialog;
import com.renrivik.view.image.BasePhotoCropActivity;
import com.renrivik.view.image.CropHelper;
import com.renrivik.view.image.CropParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

/**
 * @ClassName: UpdateUserInfoActivity
 * @Description: 修改用户资料
 */
public class UpdateUserInfoActivity extends BasePhotoCropActivity implements
		View.OnClickListener {

	// 请求码
	private static final int REQUEST_NICK_INFO = 1001;
	private BoderCircleImage mHeadImg;
	private TextView mNickNameTv;
	private LinearLayout mEmailLayout;
	private LinearLayout mSexLayout;
	private LinearLayout mBirthdayLayout;
	private LinearLayout mMarryStatusLayout;
	private LinearLayout mJobTypeLayout;
	private TextView mPhontTv;
	private TextView mEmailTv;
	private TextView mSexTv;
	private TextView mBirthdayTv;
	private TextView mMarryStatusTv;
	private TextView mJobTypeTv;
	private RelativeLayout mUpdatePwdLayout;

	/**
	 * Stays null until member-information succeeds with a non-null body; it is read only inside
	 * that success callback.
	 */
	private UserModel mUserInfo;
	// 更新的数据
	private JSONObject mObjParam = new JSONObject();
	/**
	 * Rebuilt on every head-image tap. The camera, gallery and cancel ids belong to views inside
	 * this popup, so whenever onClick sees them, this field has already been set.
	 */
	private PopupWindow mPopupWindow;

	/**
	 * The same instance is returned by getCropParams. Its uri is the file the camera writes to,
	 * and the gallery intent is built from the whole object.
	 */
	private CropParams mCropParams = new CropParams();
	/**
	 * Created in initViews and handed to the date dialog as its starting date. It is updated after
	 * each pick, so reopening the dialog starts at the last chosen birthday.
	 */
	private Calendar mCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndTipValue("个人资料");
		setContentView(R.layout.activity_update_user_info);
		// initViews must run before initEvents, because initEvents attaches listeners to these
		// views and initData, called from it, writes into them.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mCalendar = Calendar.getInstance();
		mHeadImg = (BoderCircleImage) findViewById(R.id.update_user_head_img);
		mNickNameTv = (TextView) findViewById(R.id.update_user_nick_name_tv);
		mEmailLayout = (LinearLayout) findViewById(R.id.update_email_layout);
		mSexLayout = (LinearLayout) findViewById(R.id.update_sex_layout);
		mBirthdayLayout = (LinearLayout) findViewById(R.id.update_birthday_layout);
		mMarryStatusLayout = (LinearLayout) findViewById(R.id.update_marry_status_layout);
		mJobTypeLayout = (LinearLayout) findViewById(R.id.update_job_type_layout);
		mPhontTv = (TextView) findViewById(R.id.update_phone_tv);
		mEmailTv = (TextView) findViewById(R.id.update_email_tv);
		mSexTv = (TextView) findViewById(R.id.update_sex_tv);
		mBirthdayTv = (TextView) findViewById(R.id.update_birthday_tv);
		mMarryStatusTv = (TextView) findViewById(R.id.update_marry_status_tv);
		mJobTypeTv = (TextView) findViewById(R.id.update_job_type_tv);
		mUpdatePwdLayout = (RelativeLayout) findViewById(R.id.update_pwd_layout);
	}

	@Override
	protected void initEvents() {
		// Every listener is this activity, and onClick tells the sources apart by view id.
		mHeadImg.setOnClickListener(this);
		mEmailLayout.setOnClickListener(this);
		mSexLayout.setOnClickListener(this);
		mBirthdayLayout.setOnClickListener(this);
		mMarryStatusLayout.setOnClickListener(this);
		mJobTypeLayout.setOnClickListener(this);
		mUpdatePwdLayout.setOnClickListener(this);
		mNickNameTv.setOnClickListener(this);
		/* 初始化数据 */
		initData();
	}

	/**
	 * @Description: 初始化数据
	 */
	private void initData() {
		// The request body holds only the user id. The progress dialog shown next is dismissed in
		// both callbacks, so it cannot be left on screen by either outcome.
		JSONObject objParam = new JSONObject();
		objParam.put("id", ConfigUserUtils.getUserId(mContext));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				if (null != result) {
					// A null body leaves every view unchanged and mUserInfo still null.
					mUserInfo = JSON.parseObject(result, UserModel.class);
					// 昵称
					mNickNameTv.setText(mUserInfo.NickName);
					// Cached so that UserCenterActivity shows this nickname when it next resumes.
					ConfigUserUtils.setNickName(mContext, mUserInfo.NickName);
					// 手机号
					mPhontTv.setText(mUserInfo.UserMobile);
					// Email
					mEmailTv.setText(mUserInfo.UserEmail);
					// 性别
					mSexTv.setText(mUserInfo.UserSex);
					// 生日
					mBirthdayTv.setText(mUserInfo.Birthday);
					// 婚姻状态
					mMarryStatusTv.setText(mUserInfo.MarriageStatus);
					// 职业
					mJobTypeTv.setText(mUserInfo.UserProfession);
					// 头像
					ImageLoader.getInstance().displayImage(mUserInfo.HeadImg,
							mHeadImg,
							configImageLoader(R.drawable.user_head_default));
				}
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				dismissProgressDialog();
			}
		}, "member-information", objParam);
	}

	/**
	 * @Description: 上传数据
	 */
	private void submitUpdateData() {
		// Sends whatever mObjParam holds at call time. Every caller clears it first and puts only
		// the edited key, or nickname plus sign for the activity result, so each request carries
		// one change. The reply is only printed. On failure a toast appears, but the view keeps
		// the new value.
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				System.out.println(result);
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "member-update", mObjParam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_user_head_img:
			// 显示选择头像
			showPopupWindowBottom();
			break;
		case R.id.update_user_nick_name_tv:
			// 修改 昵称
			EditTextDialog nickDialog = new EditTextDialog(mContext);
			nickDialog.setTitle("请输入您的昵称");
			// The dialog is prefilled with the nickname now shown, and the edited text comes back
			// through onInputContent.
			nickDialog.setContentEt(mNickNameTv.getText().toString());
			nickDialog.setmEidtInputListener(new IEditInputListener() {

				@Override
				public void onInputContent(String str) {
					mObjParam.clear();
					mObjParam.put("nickname", str);
					mNickNameTv.setText(str);
					ConfigUserUtils.setNickName(mContext, str);
					submitUpdateData();
				}
			});
			nickDialog.show();
			break;
		case R.id.update_sex_layout:
			// 选择性别
			ListArrayDialog sexDialog = new ListArrayDialog(mContext);
			sexDialog.setTitle("请选择您性别");
			sexDialog.setData(AppConfig.SEX_INFO);
			sexDialog.setmSelectItemListener(new ISelectItemListener() {

				@Override
				public void onSelectData(String value, int postion) {
					mSexTv.setText(value);
					mObjParam.clear();
					mObjParam.put("sex", value);
					submitUpdateData();
				}
			});
			sexDialog.show();
			break;
		case R.id.update_birthday_layout:
			// 选择生日
			SelectDateDialog dateDialog = new SelectDateDialog(mContext);
			dateDialog.setTitle("请选择出生日期");
			dateDialog.setCalendar(mCalendar);
			// 设置日期的边界
			Calendar calendar = Calendar.getInstance();
			// Now is passed as the maximum date of the dialog.
			dateDialog.setMaxDate(calendar);
			dateDialog.setmSelectDateListener(new ISelectDateListener() {

				@Override
				public void onSelectData(int year, int month, int day) {
					mCalendar.set(Calendar.YEAR, year);
					mCalendar.set(Calendar.MONTH, month);
					mCalendar.set(Calendar.DAY_OF_MONTH, day);
					// month is zero-based, as the Calendar.MONTH set above shows, hence the +1.
					// For example, year 1990, month 0, day 5 gives "1990-1-5", with no zero
					// padding.
					String value = year + "-" + (month + 1) + "-" + day;
					mBirthdayTv.setText(value);
					mObjParam.clear();
					mObjParam.put("birthday", value);
					submitUpdateData();
				}
			});

			dateDialog.show();
			break;
		case R.id.update_marry_status_layout:
			// 选择婚姻状态
			ListArrayDialog marryDialog = new ListArrayDialog(mContext);
			marryDialog.setTitle("请选择婚姻状态");
			marryDialog.setData(AppConfig.MARRY_STATUS);
			marryDialog.setmSelectItemListener(new ISelectItemListener() {

				@Override
				public void onSelectData(String value, int postion) {
					mMarryStatusTv.setText(value);
					mObjParam.clear();
					mObjParam.put("marriage", value);
					submitUpdateData();
				}
			});
			marryDialog.show();
			break;
		case R.id.update_job_type_layout:
			// 输入工作岗位
			EditTextDialog jobDialog = new EditTextDialog(mContext);
			jobDialog.setTitle("请输入您的职业");
			jobDialog.setContentEt(mJobTypeTv.getText().toString());
			jobDialog.setmEidtInputListener(new IEditInputListener() {

				@Override
				public void onInputContent(String str) {
					mJobTypeTv.setText(str);
					mObjParam.clear();
					mObjParam.put("career", str);
					submitUpdateData();
				}
			});
			jobDialog.show();
			break;
		case R.id.update_email_layout:
			EditTextDialog dialog = new EditTextDialog(mContext);
			dialog.setTitle("请输入您的邮箱地址");
			dialog.setContentEt(mEmailTv.getText().toString());
			dialog.setmEidtInputListener(new IEditInputListener() {

				@Override
				public void onInputContent(String str) {
					if (str.matches(".{1,}@.{1,}\\..{1,}")) {
						mEmailTv.setText(str);
						mObjParam.clear();
						mObjParam.put("email", str);
						submitUpdateData();
					} else {
						ToastUtils.showMessage(mContext, "请输入正确的邮箱");
					}
				}
			});
			dialog.show();
			break;
		case R.id.update_pwd_layout:
			// 修改密码界面
			IntentUtil.redirect(mContext, UpdatePwdActivity.class);
			break;
		case R.id.select_photo_take_tv:
			// 启动拍照,并保存到临时文件
			Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
			startActivityForResult(intent,
					CropHelper.REQUEST_CAMERA);
			mPopupWindow.dismiss();
			break;
		case R.id.select_photo_abumb_tv:
			// 从相册中选取
			startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams),
					CropHelper.REQUEST_GALLERY);
			mPopupWindow.dismiss();
			break;
		case R.id.select_photo_cancel_tv:
			mPopupWindow.dismiss();
			break;
		}
	}

	/**
	 * @Description: 显示PopoupWindow
	 */
	private void showPopupWindowBottom() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.select_photo_type_item, null);
		TextView takePhotoTv = (TextView) view
				.findViewById(R.id.select_photo_take_tv);
		TextView abumbPhotoTv = (TextView) view
				.findViewById(R.id.select_photo_abumb_tv);
		TextView cancelTv = (TextView) view
				.findViewById(R.id.select_photo_cancel_tv);
		takePhotoTv.setOnClickListener(this);
		abumbPhotoTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);

		// Full-screen in both directions, shown at the bottom gravity against the update_bottom
		// view, with no offset.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.showAtLocation((View)findViewById(R.id.update_bottom),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		if(uri!=null && !"".equals(uri)){
			// The cropped bitmap is shown before the upload starts, so the head image changes on
			// screen even when the upload then fails.
			mHeadImg.setImageBitmap(CropHelper.decodeUriAsBitmap(this, uri));
			new ImageUploadUtil().uploadPic(mContext, new ResponseCallback() {

				@Override
				public void onSuccess(String result) {
					// The upload reply is taken as the new head image address. It is cached
					// locally for UserCenterActivity and sent as face.
					ConfigUserUtils.setHeadImgUrl(mContext, result);
					mObjParam.clear();
					mObjParam.put("face",result);
					submitUpdateData();
				}

				@Override
				public void onFail(NetError err) {
					ToastUtils.showMessage(mContext, err.ErrorMsg);
				}
			}, uri.getPath());
		}	else {
			ToastUtils.showMessage(mContext, "你选择的图片地址获取失败");
		}
	}

	@Override
	public void onCropCancel() {

	}

	@Override
	public void onCropFailed(String message) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is called for every request code; only REQUEST_NICK_INFO is handled here.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_NICK_INFO:
			if (resultCode == Activity.RESULT_OK && null != data) {
				// 获取昵称和签名
				String nickNameStr = data.getStringExtra("nickname");
				// getStringExtra returns null for an absent extra. Both values are sent together
				// in one request, nickname and sign.
				String signStr = data.getStringExtra("signvalue");
				ConfigUserUtils.setNickName(mContext, nickNameStr);
				mNickNameTv.setText(nickNameStr);
				mObjParam.clear();
				mObjParam.put("nickname", nickNameStr);
				mObjParam.put("sign", signStr);
				submitUpdateData();
			}
			break;

		}
	}
}
