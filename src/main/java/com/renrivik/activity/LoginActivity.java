/*
 * Signs a user in by one of three routes: mobile or email plus password, WeChat through ShareSDK,
 * or QQ through the Tencent SDK. Each route ends in a server request whose success result goes to
 * setUserInfo. WeChat runs from authorize through the PlatformActionListener callbacks into login,
 * which posts MSG_LOGIN so handleMessage runs wechatLogin. QQ runs from Tencent.login through
 * onActivityResult into BaseUiListener, which calls qqLogin directly. The openid and access token
 * are shared through mOpenId and mAccessToken and mirrored in ConfigUtils. setUserInfo stores the
 * session and profile, signs into EaseMob chat and finishes the activity.
 */
package com.renrivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.model.NetError;
import com.renrivik.model.UserModel;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.util.config.ConfigUtils;
import com.renrivik.util.encrypt.MD5Util;
import com.mob.tools.utils.UIHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener,
		Handler.Callback {

	private EditText mUserNameEt;
	private EditText mPwdEt;
	private TextView mRegisterTv;
	private TextView mFindPwdTv;
	private TextView mSubmitTv;
	private TextView mWebChatTv;
	private TextView mQqTv;

	/**
	 * Set by the ShareSDK or QQ callbacks and read by wechatLogin, qqLogin and setUserInfo; login
	 * refills it from ConfigUtils when it is null or empty.
	 */
	private String mOpenId;
	private String mAccessToken;

	private Tencent mTencent;
	private BaseUiListener mLoginListener;

	// 验证成功
	private static final int MSG_USERID_FOUND = 1;
	// 登录
	private static final int MSG_LOGIN = 2;
	// 取消
	private static final int MSG_AUTH_CANCEL = 3;
	// 错误
	private static final int MSG_AUTH_ERROR = 4;
	// 完成
	private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitleAndTipValue("登录");
		// ShareSDK is initialised before the views so the WeChat button can use
		// ShareSDK.getPlatform as soon as it is clicked.
		ShareSDK.initSDK(this);
		initViews();
		initEvents();
	}

	/**
	 * 初始化布局
	 */
	@Override
	protected void initViews() {
		mUserNameEt = (EditText) findViewById(R.id.login_user_name_et);
		mPwdEt = (EditText) findViewById(R.id.login_pwd_et);
		mRegisterTv = (TextView) findViewById(R.id.login_register_tv);
		mFindPwdTv = (TextView) findViewById(R.id.login_find_pwd);
		String registerTip = "还没有账号？点击立即注册";
		SpannableString spanString = new SpannableString(registerTip);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		// The tip has 12 characters, so the span from index 8 to 12 colours only the last four,
		// the "立即注册" link text, red.
		spanString.setSpan(colorSpan, 8, registerTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mRegisterTv.setText(spanString);
		mSubmitTv = (TextView) findViewById(R.id.login_submit_tv);
		mWebChatTv = (TextView) findViewById(R.id.login_webchat_tv);
		mQqTv = (TextView) findViewById(R.id.login_qq_tv);
		// Created here, before initEvents, because the QQ button and onActivityResult both pass
		// this single listener to the Tencent SDK.
		mLoginListener = new BaseUiListener();
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		// Only an 11-character stored name, the length of a mobile number, is prefilled; a stored
		// email or openid is left out of the field.
		if (ConfigUserUtils.getUserName(mContext).length() == 11) {
			mUserNameEt.setText(ConfigUserUtils.getUserName(mContext));
		}
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		mRegisterTv.setOnClickListener(this);
		mFindPwdTv.setOnClickListener(this);
		mSubmitTv.setOnClickListener(this);
		mWebChatTv.setOnClickListener(this);
		mQqTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_find_pwd:
			IntentUtil.redirect(mContext, FindPwdActivity.class);
			break;
		// 提交登录信息
		case R.id.login_submit_tv:
			//友盟统计自定义事件
			MobclickAgent.onEvent(mContext, "userLogin");
			submitLoginInfo();
			break;
		// 注册
		case R.id.login_register_tv:
			IntentUtil.redirect(mContext, RegisterActivity.class);
			// The register screen replaces this one, while find-password is stacked above it and
			// returns here.
			finish();
			break;
		case R.id.login_qq_tv://腾讯qq登录
			if (mTencent == null) {
				return;
			}
			// With a session that is still valid, the click does nothing; a login request is made
			// only when no valid session exists.
			if (!mTencent.isSessionValid()) {
				mTencent.login(this, "all", mLoginListener);
			}
			break;
		case R.id.login_webchat_tv:
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.SSOSetting(true);
			// Any stored WeChat account is cleared first, so each click asks for authorization
			// again rather than reusing a cached user.
			wechat.removeAccount(true);
			ShareSDK.removeCookieOnAuthorize(true);
			authorize(new Wechat(mContext));
			break;
		default:
			break;
		}
	}

	/**
	 * If the platform already holds a valid authorization with a user id, the user-info request is
	 * skipped and login runs at once; otherwise showUser starts authorization, and its result
	 * comes back through onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	/**
	 * 提交登录信息
	 */
	private void submitLoginInfo() {
		//手机号码
		String userNameStr = mUserNameEt.getText().toString();
		//密码
		String pwdStr = mPwdEt.getText().toString();
		// String.matches needs the whole string to match, so a mobile must be exactly 11 digits
		// starting with 1, e.g. "13800000000"; any text holding "@" is accepted as an email
		// without further checks.
		if (!userNameStr.matches("^[1]{1}[0-9]{10}") && userNameStr.indexOf("@") == -1) {
			ToastUtils.showMessage(mContext, "请输入正确的手机号码或邮箱");
		} else if (!pwdStr.matches("[0-9a-zA-Z._-]{6,20}")) {
			ToastUtils.showMessage(mContext, "请输入6-20密码");
		} else {
			final JSONObject objParam = new JSONObject();
			objParam.put("mobile", userNameStr);
			// Only the MD5 digest of the password is sent, never the plain text.
			objParam.put("password", MD5Util.getEncryptDataByMD5(pwdStr));
			objParam.put("mobilecode", DeviceUtil.getUniqueCode(mContext));
			showProgressDialog();
			new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					// 1: 账号登录
					ConfigUserUtils.setLoginType(mContext, 1);
					setUserInfo(result);
				}
				@Override
				public void onFail(NetError err) {
					dismissProgressDialog();
					ToastUtils.showMessage(mContext, err.ErrorMsg);
				}
			}, "member-login", objParam);
		}
	}
	
	/**
	 * 环信登录
	 */
	private void loginEaseMob(final String mobile) {
		// The chat password is the MD5 digest of the same user name passed as the first argument.
		EMChatManager.getInstance().login(mobile, MD5Util.getEncryptDataByMD5(mobile), new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				// The SDK callback may arrive off the UI thread, so loading is posted with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 注意：第一次登陆的时候内存中还没有conversation和group
						// 需要把会话列表和群组加载到内存中
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
					}
				});
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
			}
		});
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info action counts as a finished WeChat authorization; other actions are
		// ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			mAccessToken = platform.getDb().getToken();
			ConfigUtils.setAccessToken(mContext, mAccessToken);
			mOpenId = platform.getDb().getUserId();
			ConfigUtils.setOpenId(mContext, mOpenId);
			// The token and openid are stored in fields and in ConfigUtils before login, which
			// reads them back when building the request.
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// The stack trace is printed for every action, while the error message is sent only for
		// the user-info action.
		t.printStackTrace();
	}

	/**
	 * The plat name is carried as msg.obj, and the userId and userInfo arguments are not read; the
	 * request uses only mOpenId and mAccessToken.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		if ("".equals(mOpenId) || mOpenId == null) {
			mOpenId = ConfigUtils.getOpenId(mContext);
		}
		if ("".equals(mAccessToken) || mAccessToken == null) {
			mAccessToken = ConfigUtils.getAccessToken(mContext);
		}
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		// Posting through UIHandler moves the network request out of the SDK callback and onto the
		// handler's thread.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only MSG_LOGIN is acted on; the found, cancel, error and complete messages fall through
		// without any effect.
		switch (msg.what) {
		case MSG_LOGIN:
			wechatLogin();
			break;
		}
		return false;
	}

	/**
	 * 微信登录
	 */
	private void wechatLogin() {
		final JSONObject objParam = new JSONObject();
		objParam.put("openid", mOpenId);
		objParam.put("token", mAccessToken);
		objParam.put("mobilecode", DeviceUtil.getUniqueCode(mContext));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// 2: 微信登录
				ConfigUserUtils.setLoginType(mContext, 2);
				setUserInfo(result);
			}
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "登录错误" + err.ErrorMsg);
			}
		}, "member-wechat_login", objParam);
	}
	
	/**
	 * QQ登录
	 */
	private void qqLogin() {
		final JSONObject objParam = new JSONObject();
		objParam.put("openid", mOpenId);
		objParam.put("token", mAccessToken);
		objParam.put("mobilecode", DeviceUtil.getUniqueCode(mContext));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// 3: QQ登录
				ConfigUserUtils.setLoginType(mContext, 3);
				setUserInfo(result);
			}
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "登录错误" + err.ErrorMsg);
			}
		}, "member-qq_login", objParam);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 腾讯登录回调的请求码
		if (requestCode == 11101 || requestCode == 10102) {
			// Only these two request codes are forwarded to the Tencent SDK, which then calls
			// mLoginListener; every result still reaches the superclass.
			Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class BaseUiListener implements IUiListener {
		
		@Override
		public void onCancel() {
			ToastUtils.showMessage(mContext, "取消");
		}

		@Override
		public void onComplete(Object response) {
			// The response is parsed from its string form, and its "openid" and "access_token"
			// keys supply the values for qqLogin.
			JSONObject json = JSON.parseObject(response.toString());
			mOpenId = json.getString("openid");
			mAccessToken = json.getString("access_token");
			ConfigUtils.setOpenId(mContext, mOpenId);
			ConfigUtils.setAccessToken(mContext, mAccessToken);
			qqLogin();
		}

		@Override
		public void onError(UiError e) {
		}
	}

	/**
	 * 设置用户信息
	 */
	private void setUserInfo(String result) {
		ToastUtils.showMessage(mContext, "登录成功");
		JSONObject userObj = JSON.parseObject(result);
		ConfigUserUtils.setSession(mContext, userObj.getString("sessid"));
		// The "member" field is itself a JSON string, parsed a second time into UserModel.
		UserModel userInfo = JSON.parseObject(userObj.getString("member"), UserModel.class);
		//用户ID
		ConfigUserUtils.setUserId(mContext,userInfo.UserId);
		//用户名
		if (ConfigUserUtils.getLoginType(mContext) == 1) {
			ConfigUserUtils.setUserName(mContext, userInfo.UserMobile);
		}else if(ConfigUserUtils.getLoginType(mContext) == 2 
				|| ConfigUserUtils.getLoginType(mContext) == 3){
			ConfigUserUtils.setUserName(mContext, mOpenId);
		}
		//密码
		ConfigUserUtils.setUserPwd(mContext, userInfo.UserPwd);
		//头像
		ConfigUserUtils.setHeadImgUrl(mContext,userInfo.HeadImg);
		//昵称
		ConfigUserUtils.setNickName(mContext,userInfo.NickName);
		//环信登陆
		loginEaseMob(ConfigUserUtils.getUserName(mContext));
		
		//判断界面回退方式
		if (getIntent().getExtras() != null) {
			int type = getIntent().getExtras().getInt("type");
			if (type == 1) {
				setResult(Activity.RESULT_OK);
			}
		}
		finish();
	}
}
