/*
 * Lets a user book a product: it shows a product chosen elsewhere, lets them pick a departure
 * date, adult and child counts and an optional coupon, keeps the shown total up to date, and posts
 * the order. The product comes in through the static field that setProductInfo fills before the
 * screen opens, and initEvents reads it to seed prices, contact fields and the date label. Users
 * with no stored user id must request an SMS code first. A Timer thread counts down 180 seconds
 * and a Handler shows each tick on the UI thread. Typing six code digits also fetches that phone's
 * coupons. A successful order without login saves the returned session and member data.
 */
package com.renrivik.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.model.DayInfo;
import com.renrivik.model.NetError;
import com.renrivik.model.ProductInfo;
import com.renrivik.model.RedPackageModel;
import com.renrivik.model.UserModel;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.view.dialog.InfoTipDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @category 创建产品预定订单
 */
public class CreateOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mProductTitleTv, mDepartDateTv;
	/**
	 * Static so setProductInfo can set it before any instance exists; it stays set across
	 * instances until replaced.
	 */
	private static ProductInfo mProductInfo;
	/**
	 * Label text for the departure; for costmode 1 it is also sent as the order's date.
	 */
	private String mDepartTime;
	private ImageView mAdultAddImg, mAdultSubImg, mChildAddImg, mChildSubImg;
	private TextView mAdultNumTv, mChildNumTv, mOrderPrice, mPackagePriceTv,
			mGetCodeTv, mSelectDateTv;
	private Button mSubmitOrderBtn;
	private EditText mNameEt, mPhoneEt, mSmsCodeEt;
	/**
	 * mIsFull starts at -1, meaning no day data, while DayInfo.isfull gives 0 or 1. Adults start
	 * at 2 and children at 0. setPrice always recomputes mTotalPrice, so values assigned to it
	 * elsewhere are replaced on the next setPrice call.
	 */
	private int mAdultCount = 2, mAdultPrice, mIsFull = -1, mChildCount = 0,
			mChildPrice, mTotalPrice;
	private RelativeLayout mFeeLayout, mOrderLayout;
	private LinearLayout mTermLayout, mRedPackageLayout, mSelectDateLayout,
			mRedVisibleLayout;
	/**
	 * Coupon now applied; null means none, and setPrice subtracts its cost when present.
	 */
	private RedPackageModel mSelectedPackageModel;
	private CheckBox mTermCheckBox;
	/**
	 * Mirrors the terms checkbox and starts true, so submission passes this check unless the user
	 * unticks it.
	 */
	private boolean mTermChecked = true;
	/**
	 * Anchor and dimming views handed to both popup helpers.
	 */
	private View bottomView, maskView;
	private PopupWindow mPopupWindow, mRedPackagePopupWindow;
	private ForegroundColorSpan mRedSpan;
	/**
	 * Filled by either coupon request; both only append, so the SMS-code path clears it before
	 * refetching.
	 */
	private ArrayList<RedPackageModel> mPackageLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		setTitleAndTipValue("产品预订");
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any running countdown so ticks no longer post updates for a finished screen.
		if (mBackTimer != null) {
			mBackTimer.cancel();
		}
	}

	@Override
	protected void initViews() {
		// One span instance is shared by every "(已满)" label that initEvents and the date picker
		// build.
		mRedSpan = new ForegroundColorSpan(Color.rgb(255, 75, 6));
		mPackageLists = new ArrayList<RedPackageModel>();
		mSubmitOrderBtn = (Button) findViewById(R.id.create_order_submit_btn);
		mNameEt = (EditText) findViewById(R.id.create_order_name_et);
		mPhoneEt = (EditText) findViewById(R.id.create_order_phone_et);
		mProductTitleTv = (TextView) findViewById(R.id.create_order_product_name_tv);
		mDepartDateTv = (TextView) findViewById(R.id.create_order_depart_date_tv);
		mOrderPrice = (TextView) findViewById(R.id.create_order_sum_price_tv);
		mAdultAddImg = (ImageView) findViewById(R.id.create_order_add_adult_img);
		mAdultSubImg = (ImageView) findViewById(R.id.create_order_sub_adult_img);
		mChildAddImg = (ImageView) findViewById(R.id.create_order_add_child_img);
		mChildSubImg = (ImageView) findViewById(R.id.create_order_sub_child_img);
		mAdultNumTv = (TextView) findViewById(R.id.create_order_adult_count_tv);
		mChildNumTv = (TextView) findViewById(R.id.create_order_child_count_tv);
		mTermLayout = (LinearLayout) findViewById(R.id.detail_term_layout);
		mTermCheckBox = (CheckBox) findViewById(R.id.detail_term_check);
		mFeeLayout = (RelativeLayout) findViewById(R.id.detail_fee_layout);
		mOrderLayout = (RelativeLayout) findViewById(R.id.detail_order_layout);
		mSelectDateTv = (TextView) findViewById(R.id.create_order_select_date);
		mSelectDateLayout = (LinearLayout) findViewById(R.id.create_order_select_date_layout);
		maskView = findViewById(R.id.create_order_mask_view);
		bottomView = findViewById(R.id.create_order_bottom);
		mGetCodeTv = (TextView) findViewById(R.id.create_order_get_sms_code);
		mSmsCodeEt = (EditText) findViewById(R.id.create_order_sms_code);
		mRedPackageLayout = (LinearLayout) findViewById(R.id.create_order_red_package_layout);
		mRedVisibleLayout = (LinearLayout) findViewById(R.id.red_package_layout);
		mPackagePriceTv = (TextView) findViewById(R.id.red_package_price_tv);
		// Only users with no stored user id see the SMS code field and button; logged-in users
		// submit without a code.
		if ("".equals(ConfigUserUtils.getUserId(mContext))) {
			mGetCodeTv.setVisibility(View.VISIBLE);
			mSmsCodeEt.setVisibility(View.VISIBLE);
		}
		// Created here but nothing is scheduled until the get-code button is tapped.
		mBackTimer = new Timer();
		mBackTimerTask = new MyBackTimerTask();
	}

	/**
	 * Call this instead of starting the activity directly: initEvents reads mProductInfo at once,
	 * so it must be set before the redirect.
	 */
	public static void setProductInfo(Context context,
			ProductInfo productInfo) {
		CreateOrderActivity.mProductInfo = productInfo;
		IntentUtil.redirect(context, CreateOrderActivity.class);
	}

	/**
	 * Cancels the countdown and drops both objects, so the next get-code tap builds a fresh Timer
	 * and task, then re-enables the button with its default text.
	 */
	private void resetVerifyTv() {
		if (mBackTimerTask != null) {
			mBackTimerTask.cancel();
			mBackTimerTask = null;
		}

		if (mBackTimer != null) {
			mBackTimer.cancel();
			mBackTimer = null;
		}
		mGetCodeTv.setText("获取验证码");
		mGetCodeTv.setTextColor(Color.BLACK);
		mGetCodeTv.setEnabled(true);
	}

	@Override
	protected void initEvents() {
		mNameEt.setText(mProductInfo.linkman);
		mPhoneEt.setText(mProductInfo.linkman_mobile);
		// Moves the cursor to the end of the prefilled name; the phone field gets the same
		// treatment below.
		mNameEt.setSelection(mProductInfo.linkman.length());
		// Daily pricing: takes prices and the full flag from the day marked isSelect. If several
		// are marked, the last one wins; if none is, prices stay 0 and mDepartTime stays null.
		if (mProductInfo.costmode == 1) {
			int len = mProductInfo.dailys.size();
			for (int i = 0; i < len; i++) {
				if (mProductInfo.dailys.get(i).isSelect == 1) {
					mDepartTime = mProductInfo.dailys.get(i).DateInfo;
					mAdultPrice = mProductInfo.dailys.get(i).AdultPrice;
					mChildPrice = mProductInfo.dailys.get(i).ChildPrice;
					mIsFull = mProductInfo.dailys.get(i).isfull;
				}
			}
		} else if (mProductInfo.costmode == 2) {
			// Fixed pricing: the int casts drop any fraction, modenote serves as the date text,
			// and mIsFull stays -1.
			mDepartTime = mProductInfo.modenote;
			mAdultPrice = (int) mProductInfo.adultcost;
			mChildPrice = (int) mProductInfo.childcost;
		}
		mPhoneEt.setSelection(mProductInfo.linkman_mobile.length());
		mTotalPrice = mAdultCount * mAdultPrice + mChildCount * mChildPrice;
		setPrice();
		if (mIsFull == 0) {
			mDepartDateTv.setText(mDepartTime);
		} else if (mIsFull == 1) {
			String value = mDepartTime + "(已满)";
			SpannableString span = new SpannableString(value);
			// Colors only the two characters inside the brackets: for "X(已满)", length 5, the span
			// runs from 2 to 4.
			span.setSpan(mRedSpan, value.length() - 3, value.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mDepartDateTv.setText(span);
		} else {
			mDepartDateTv.setText(mDepartTime);
		}
		// The date label always replaces the "select date" prompt, since a date is known from the
		// product.
		mSelectDateTv.setVisibility(View.GONE);
		mDepartDateTv.setVisibility(View.VISIBLE);
		mSubmitOrderBtn.setOnClickListener(this);
		mSelectDateTv.setOnClickListener(this);
		mAdultAddImg.setOnClickListener(this);
		mAdultSubImg.setOnClickListener(this);
		mGetCodeTv.setOnClickListener(this);
		mChildAddImg.setOnClickListener(this);
		mChildSubImg.setOnClickListener(this);
		mProductTitleTv.setText(mProductInfo.ProductName);
		mTermLayout.setOnClickListener(this);
		mFeeLayout.setOnClickListener(this);
		mOrderLayout.setOnClickListener(this);
		mSelectDateLayout.setOnClickListener(this);
		mRedPackageLayout.setOnClickListener(this);
		mTermCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mTermChecked = isChecked;
						mTermCheckBox.setChecked(isChecked);
					}
				});
		// A logged-in user's coupons are fetched at once; others get them after entering a
		// six-character code.
		if (!ConfigUserUtils.getUserId(mContext).equals(""))
			getRedPackageWithLogined();
		mSmsCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires whenever the text becomes exactly six characters, so editing back to six
				// fetches again; clearing first keeps the list from holding duplicates.
				if (s.length() == 6) {
					mPackageLists.clear();
					getRedPackageNoLogin();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Fetches the coupons for this route for the logged-in user, parses each array element into a
	 * RedPackageModel, then shows the count as "共N个" and reveals the coupon row. Failure is
	 * ignored, so the row stays hidden.
	 */
	private void getRedPackageWithLogined() {
		JSONObject objParam = new JSONObject();
		objParam.put("route_id", mProductInfo.ProductID);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				JSONArray arrays = JSON.parseArray(result);
				int len = arrays.size();
				for (int i = 0; i < len; i++) {
					mPackageLists.add(JSON.parseObject(arrays.getString(i),
							RedPackageModel.class));
				}
				if (mPackageLists.size() > 0) {
					mPackagePriceTv.setText("共" + mPackageLists.size() + "个");
					mRedVisibleLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(NetError err) {
			}
		}, "coupon-index", objParam);
	}

	/**
	 * Same flow as the logged-in fetch, but names the user by the typed phone and SMS code.
	 */
	private void getRedPackageNoLogin() {
		JSONObject objParam = new JSONObject();
		objParam.put("route_id", mProductInfo.ProductID);
		objParam.put("mobile", mPhoneEt.getText().toString());
		objParam.put("code", mSmsCodeEt.getText().toString());
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				JSONArray arrays = JSON.parseArray(result);
				int len = arrays.size();
				for (int i = 0; i < len; i++) {
					mPackageLists.add(JSON.parseObject(arrays.getString(i),
							RedPackageModel.class));
				}
				if (mPackageLists.size() > 0) {
					mPackagePriceTv.setText("共" + mPackageLists.size() + "个");
					mRedVisibleLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(NetError err) {
			}
		}, "coupon-auth_get_coupon", objParam);
	}

	private void setPrice() {
		// Example: 2 adults at 100, 1 child at 50 and a coupon costing 30 give 2*100 + 1*50 - 30 =
		// 220.
		mTotalPrice = mAdultCount * mAdultPrice + mChildCount * mChildPrice - (mSelectedPackageModel == null ? 0 : mSelectedPackageModel.cost);
		String priceInfo = "合计：" + mTotalPrice + "元";
		SpannableString spanString = new SpannableString(priceInfo);
		// 24 times the screen density gives the pixel size of 24dp for the amount.
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) (24 * DeviceUtil
				.getWindowDensity(mContext)));
		// "合计：" is three characters and "元" is the last one, so only the number is enlarged:
		// "合计：220元" has length 7 and the span covers 3 to 6.
		spanString.setSpan(sizeSpan, 3, priceInfo.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mOrderPrice.setText(spanString);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_order_select_date:
		case R.id.create_order_select_date_layout:
			// The date picker opens only for daily-priced products. Tapping a day copies its
			// prices and full flag, relabels the date and recomputes the total.
			if (mProductInfo.costmode == 1) {
				mPopupWindow = ToastUtils.showPopupWindow(mContext, bottomView,
						maskView, mProductInfo.dailys,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								DayInfo dayInfo = mProductInfo.dailys
										.get(position);
								mChildPrice = dayInfo.ChildPrice;
								mAdultPrice = dayInfo.AdultPrice;
								mDepartTime = dayInfo.DateInfo;
								mIsFull = dayInfo.isfull;
								if (mIsFull == 0) {
									mDepartDateTv.setText(mDepartTime);
								} else if (mIsFull == 1) {
									String value = mDepartTime + "(已满)";
									SpannableString span = new SpannableString(
											value);
									span.setSpan(
											mRedSpan,
											value.length() - 3,
											value.length() - 1,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									mDepartDateTv.setText(span);
								}
								// Clears every isSelect flag before marking the tapped day, so
								// exactly one day is marked when the picker reopens.
								int size = mProductInfo.dailys.size();
								for (int i = 0; i < size; i++) {
									mProductInfo.dailys.get(i).isSelect = 0;
								}
								mProductInfo.dailys.get(position).isSelect = 1;
								setPrice();
								mPopupWindow.dismiss();
							}
						});
			}
			break;
		case R.id.create_order_add_adult_img:
			mAdultCount += 1;
			mTotalPrice = mAdultCount * mAdultPrice + mChildCount * mChildPrice;
			setPrice();
			mAdultNumTv.setText(mAdultCount + "人");
			break;
		case R.id.create_order_sub_adult_img:
			// Adults never go below 1 through this button, and children never below 0 through
			// theirs.
			if (mAdultCount > 1) {
				mAdultCount -= 1;
				mTotalPrice = mAdultCount * mAdultPrice + mChildCount
						* mChildPrice;
				setPrice();
				mAdultNumTv.setText(mAdultCount + "人");
			}
			break;
		case R.id.create_order_add_child_img:
			mChildCount += 1;
			mTotalPrice = mAdultCount * mAdultPrice + mChildCount * mChildPrice;
			setPrice();
			mChildNumTv.setText(mChildCount + "人");
			break;
		case R.id.create_order_sub_child_img:
			if (mChildCount >= 1) {
				mChildCount -= 1;
				mTotalPrice = mAdultCount * mAdultPrice + mChildCount
						* mChildPrice;
				setPrice();
				mChildNumTv.setText(mChildCount + "人");
			}
			break;
		case R.id.create_order_get_sms_code:
			// Only length is checked here; submission applies the stricter pattern.
			if (mPhoneEt.getText().toString().trim().length() != 11) {
				ToastUtils.showMessage(mContext, "手机号码格式不正确");
				return;
			}
			if (mBackTimer == null) {
				mBackTimer = new Timer();
			}
			if (mBackTimerTask == null) {
				mBackTimerTask = new MyBackTimerTask();
			}
			// Restarts at 180 and disables the button, so it can't be tapped again until
			// resetVerifyTv runs.
			mCheckCount = 180;
			mGetCodeTv.setEnabled(false);
			mGetCodeTv.setText("重获验证码(" + mCheckCount + ")");
			mGetCodeTv.setTextColor(Color.GRAY);
			// First tick after one second and then every second; after 180 ticks mCheckCount
			// reaches 0 and the handler resets the button.
			mBackTimer.schedule(mBackTimerTask, 1000, 1000);
			getSmsCodeStr();
			break;
		case R.id.create_order_red_package_layout:
			// The coupon popup opens only once a fetch has returned at least one coupon.
			if (mPackageLists.size() != 0) {
				mRedPackagePopupWindow = ToastUtils.showRedPackagePopupWindow(
						mContext, bottomView, maskView, mPackageLists,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Picking a coupon replaces any earlier one; setPrice then derives
								// the total from the counts and the new coupon's cost.
								if (mSelectedPackageModel != null) {
									mTotalPrice += mSelectedPackageModel.cost;
								}
								mSelectedPackageModel = (RedPackageModel) parent
										.getAdapter().getItem(position);
								// The coupon kept is the list entry at the tapped position.
								mSelectedPackageModel = mPackageLists
										.get(position);
								mPackagePriceTv.setText("￥"
										+ mSelectedPackageModel.cost);
								mTotalPrice -= mSelectedPackageModel.cost;
								setPrice();
								mRedPackagePopupWindow.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The clear action works only when a coupon is selected; it
								// restores the "共N个" count label.
								if (mSelectedPackageModel != null) {
									mTotalPrice += mSelectedPackageModel.cost;
									mSelectedPackageModel = null;
									setPrice();
									mPackagePriceTv.setText("共"
											+ mPackageLists.size() + "个");
									mRedPackagePopupWindow.dismiss();
								}
							}
						});
			}
			break;
		case R.id.detail_term_layout:
			// Each of these three rows opens a content page, passing the product's matching URL
			// field under the key that page reads.
			Bundle termsBun = new Bundle();
			termsBun.putString("termsurl", mProductInfo.constract);
			IntentUtil.redirect(mContext, TermsContentActivity.class, termsBun);
			break;
		case R.id.detail_fee_layout:
			Bundle feeBun = new Bundle();
			feeBun.putString("feeResquireUrl", mProductInfo.FeeDes);
			IntentUtil.redirect(mContext, FeeRequireActivity.class, feeBun);
			break;
		case R.id.detail_order_layout:
			Bundle paramBundle = new Bundle();
			paramBundle.putString("orderResquireUrl", mProductInfo.TradeInfo);
			IntentUtil.redirect(mContext, OrderRequireActivity.class,
					paramBundle);
			break;
		case R.id.create_order_submit_btn:
			// The analytics event is logged before validation, so taps that fail a check are
			// counted too.
			MobclickAgent.onEvent(mContext, "createOrder");
			submitOrderInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server to text a code to the typed phone. On failure the countdown is reset so the
	 * user can retry at once, and the server's message is shown.
	 */
	private void getSmsCodeStr() {
		JSONObject objParam = new JSONObject();
		objParam.put("mobile", mPhoneEt.getText().toString());
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				ToastUtils.showMessage(mContext, "验证码已经发送");
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				resetVerifyTv();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "order-sendcode", objParam);
	}

	/**
	 * Checks run in order and the first failing one shows a toast and returns: full date, zero
	 * adults, phone pattern, terms, then the SMS code for users not logged in.
	 */
	private void submitOrderInfo() {
		if (mProductInfo.costmode == 1 && mIsFull == 1) {
			ToastUtils.showMessage(mContext, "团期全部已满");
			return;
		}
		String nameStr = mNameEt.getText().toString().trim();
		String phoneStr = mPhoneEt.getText().toString().trim();
		if (mAdultCount == 0) {
			ToastUtils.showMessage(mContext, "成人数不可为0");
			return;
		}
		// matches needs the whole string to fit: a "1" followed by ten digits, eleven in all.
		if (!phoneStr.matches("^[1]{1}[0-9]{10}")) {
			ToastUtils.showMessage(mContext, "请输入正确的电话号码");
			return;
		}
		if (!mTermChecked) {
			ToastUtils.showMessage(mContext, "请选中条款声明");
			return;
		}
		if (ConfigUserUtils.getUserId(mContext).equals("")
				&& mSmsCodeEt.getText().toString().length() != 6) {
			ToastUtils.showMessage(mContext, "请输入正确的验证码");
			return;
		}
		JSONObject paramJson = new JSONObject();
		paramJson.put("orderman", nameStr);
		paramJson.put("mobile", phoneStr);
		paramJson.put("route_id", mProductInfo.ProductID);
		// Only daily-priced orders send a date; fixed-priced ones leave it out.
		if (mProductInfo.costmode == 1)
			paramJson.put("date", mDepartTime);
		paramJson.put("adult", mAdultCount);
		paramJson.put("child", mChildCount);
		if (mSelectedPackageModel != null)
			paramJson.put("coupon", mSelectedPackageModel.id);
		// 未登录创建订单
		if ("".equals(ConfigUserUtils.getUserId(mContext))) {
			// Anonymous orders carry the device code and the SMS code in place of a session.
			paramJson.put("mobilecode", DeviceUtil.getUniqueCode(mContext));
			paramJson.put("code", mSmsCodeEt.getText().toString());
		}
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// This check reads the login state from before submission. The response then holds
				// "sessid" and "member", and storing them lets the app treat the user as logged in
				// from now on.
				if ("".equals(ConfigUserUtils.getUserId(mContext))) {
					JSONObject userObj = JSON.parseObject(result);
					ConfigUserUtils.setSession(mContext,
							userObj.getString("sessid"));
					UserModel userInfo = JSON.parseObject(
							userObj.getString("member"), UserModel.class);
					ConfigUserUtils.setUserId(mContext, userInfo.UserId);
					ConfigUserUtils
							.setUserName(mContext, userInfo.UserMobile);
					ConfigUserUtils.setUserPwd(mContext, userInfo.UserPwd);
					ConfigUserUtils.setHeadImgUrl(mContext, userInfo.HeadImg);
					ConfigUserUtils.setNickName(mContext, userInfo.NickName);
				}

				InfoTipDialog dialog = new InfoTipDialog(mContext);
				dialog.setTitle("信息提示");
				dialog.setContentTv("订单提交成功，我们正在确认您的订单信息，您稍候可在我的订单里查看订单状态");
				// Confirming opens the order list and closes this screen.
				dialog.setSureInfo(new InfoTipDialog.SureInfo() {

					@Override
					public void onSure() {
						IntentUtil.redirect(mContext, OrderListActivity.class);
						finish();
					}
				});
				dialog.show();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "order-add", paramJson, false);
	}

	private Timer mBackTimer;
	private MyBackTimerTask mBackTimerTask;
	private int mCheckCount = 180;
	/**
	 * Built as a field on the thread that creates the activity, so timer ticks reach the views
	 * through the UI thread.
	 */
	Handler mTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// At zero the button is reset; otherwise it shows the seconds left, e.g. 179 after
				// the first tick.
				if (mCheckCount == 0) {
					resetVerifyTv();
				} else {
					mGetCodeTv.setText("重获验证码(" + mCheckCount + ")");
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the Timer's own thread, so it only decrements the counter and posts a message,
	 * leaving all view work to mTimeHandler.
	 */
	class MyBackTimerTask extends TimerTask {
		@Override
		public void run() {
			mCheckCount -= 1;
			mTimeHandler.sendEmptyMessage(0);
		}
	}
}
