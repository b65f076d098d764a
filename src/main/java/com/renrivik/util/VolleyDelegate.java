/*
 * Wraps a shared Volley queue so every app action goes out as one POST envelope holding the
 * parameters, the stored session, an MD5 signature of the sorted parameters, the app version and
 * location, and the JSON reply is routed to a ResponseCallback. Each instance serves one caller.
 * addRequest saves the action so it can be replayed. On a -301 session error the success listener
 * logs in again by the stored login type, stores the new session, then replays the saved request.
 * initVolley must run before any request is sent.
 */
package com.renrivik.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrivik.BaseApplication;
import com.renrivik.activity.LoginActivity;
import com.renrivik.model.NetError;
import com.renrivik.model.RequestModel;
import com.renrivik.model.UserModel;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.util.config.ConfigUtils;
import com.renrivik.util.encrypt.MD5Util;
import com.renrivik.view.dialog.LoginTextDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

/** 网络通讯管理类，对volley的一个封装 */
public class VolleyDelegate {
	/** 请求队列 */
	public static RequestQueue mRquestQueue;
	/**
	 * Copy of the caller's last request, kept so it can be resent after an automatic re-login;
	 * written only while mIsSaveRequest is true.
	 */
	private RequestModel mRequestModel = new RequestModel();
	private Request<?> mVolleyRequest;
	private ResponseCallback mCallBack;
	private Context mContext;
	/**
	 * One error object reused for every failure, so fields a path does not set keep their earlier
	 * values.
	 */
	private NetError mError = new NetError();
	/**
	 * Cleared while a login request is in flight, so that request does not overwrite the saved
	 * caller request.
	 */
	private boolean mIsSaveRequest = true;
	/**
	 * True while the pending request is an automatic login; it changes how the success listener
	 * reads errcode.
	 */
	private boolean mIsAutoLogin = false;

	/** 初始化volley */
	public static void initVolley(Context context) {
		// Static queue shared by all instances; addRequest sends nothing until it is set.
		mRquestQueue = Volley.newRequestQueue(context);
	}

	public void addRequest(Context context, ResponseCallback callBack,
			String action, JSONObject param) {
		// Caching defaults to on.
		addRequest(context, callBack, action, param, true);
	}

	public void addRequest(Context context, ResponseCallback callBack,
			String action, JSONObject param, boolean isCache) {
		if (mIsSaveRequest) {
			mRequestModel.Action = action;
			mRequestModel.CallBack = callBack;
			mRequestModel.IsCache = isCache;
			mRequestModel.ParamJSON = param;
		}
		// Context and callback are kept in fields because the listeners and login helpers use them
		// after the reply arrives.
		this.mContext = context;
		mCallBack = callBack;

		if (mRquestQueue == null) {
			new NullPointerException("请先初始化RequestQueue");
		} else {
			try {
				BaseApplication app = BaseApplication.getInstance();
				JSONObject paramJson = new JSONObject();
				paramJson.put("data", param);
				paramJson.put("session", getSessionStr(context));
				paramJson.put("action", action);
				// The signature covers only the data object, not envelope fields such as session
				// or location.
				paramJson.put("sign", getSignStr(param.toJSONString()));
				paramJson.put("version", DeviceUtil.getVersionName(context));
				paramJson.put("latitude", app.getLatitude());
				paramJson.put("longitude", app.getLongitude());
				paramJson.put("place", app.getCityName());
				mVolleyRequest = new JsonObjectRequest(Request.Method.POST,
						"http://api.example:8085/android/server", paramJson,
						mSuccessListener, mErrorListener, action);
				mVolleyRequest.setShouldCache(isCache);
				mRquestQueue.add(mVolleyRequest);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// getSignStr is the only step declaring this exception, and the caller learns of
				// it through onFail rather than a thrown error.
				mError.ErrorMsg = "请求参数错误";
				mCallBack.onFail(mError);
			}

		}

	}

	/** 给请求排序加密获得请求签名 */
	private static String getSignStr(String paramJson)
			throws UnsupportedEncodingException {
		// Re-parses the serialized data so keys and values can be read back as strings. Example:
		// {"b":"x y","a":"1"} sorts to a,b, joins with URL-encoded values to a=1&b=x+y, gets MD5
		// appended as a=1&b=x+yMD5, and that string is hashed.
		JSONObject dataJson = JSON.parseObject(paramJson);
		Set<String> keyDatas = dataJson.keySet();
		ArrayList<String> keyList = new ArrayList<String>();
		for (String key : keyDatas) {
			keyList.add(key);
		}
		String[] arrStrings = new String[keyList.size()];
		keyList.toArray(arrStrings);
		sortByLetter(arrStrings);
		int size = arrStrings.length;
		StringBuffer signData = new StringBuffer();
		for (int i = 0; i < size; i++) {
			String value = arrStrings[i]
					+ "="
					+ URLEncoder.encode(dataJson.getString(arrStrings[i]),
							"UTF-8");
			// No ampersand follows the last pair; an empty object leaves only the MD5 suffix to
			// hash.
			if (i != size - 1) {
				signData.append(value + "&");
			} else {
				signData.append(value);
			}
		}
		signData.append("MD5");
		return MD5Util.getEncryptDataByMD5(signData.toString());
	}

	private static void sortByLetter(String[] arrStrings) {
		// English collation compares letters before case, so key a sorts ahead of B, unlike plain
		// String ordering; the signature depends on this exact order.
		Collator comparator = Collator.getInstance(Locale.ENGLISH);
		Arrays.sort(arrStrings, comparator);
	}

	/** 获得session */
	private static String getSessionStr(Context context) {
		return ConfigUserUtils.getSession(context);
	}

	private Response.Listener<JSONObject> mSuccessListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// A reply without errcode is reported as a failure in the else branch.
			if (response.containsKey("errcode")) {
				int result = response.getInteger("errcode");
				// Codes above 1 count as success. For an automatic login, data carries the new
				// session id and member record, which are stored before the saved caller request
				// is replayed, so the caller's callback sees only the replayed result.
				if (result > 1) {
					if (mIsAutoLogin) {
						mIsAutoLogin = false;
						mIsSaveRequest = true;
						JSONObject userObj = JSON.parseObject(response
								.getString("data"));
						ConfigUserUtils.setSession(mContext,
								userObj.getString("sessid"));
						UserModel userInfo = JSON.parseObject(
								userObj.getString("member"), UserModel.class);
						ConfigUserUtils.setUserId(mContext, userInfo.UserId);
						// A user without a mobile number is stored under the open id as user name.
						if ("".equals(userInfo.UserMobile)
								|| userInfo.UserMobile == null) {
							ConfigUserUtils.setUserName(mContext,
									ConfigUtils.getOpenId(mContext));
						} else {
							ConfigUserUtils.setUserName(mContext,
									userInfo.UserMobile);
						}

						ConfigUserUtils.setHeadImgUrl(mContext,
								userInfo.HeadImg);
						ConfigUserUtils.setNickName(mContext,
								userInfo.NickName);
						ConfigUserUtils.setUserPwd(mContext, userInfo.UserPwd);
						// The flags were reset first, so this replay is saved again and its reply
						// takes the normal success branch.
						addRequest(mContext, mRequestModel.CallBack,
								mRequestModel.Action, mRequestModel.ParamJSON,
								mRequestModel.IsCache);
					} else {
						mCallBack.onSuccess(response.getString("data"));
					}

				} else if (result < 0) {
					// -301 marks an expired session.
					if (result == -301) {
						// 会话失效：未登录则提示登录，否则按登录方式自动重新登录
						if (ConfigUserUtils.getUserId(mContext).equals("")) {
							// With no stored user id the login dialog is shown, and the caller
							// still gets onFail with the server message.
							LoginTextDialog dialog = new LoginTextDialog(mContext);
							dialog.show();
							mError.ErrorMsg = response.getString("errmsg");
							mError.ErrorCode = result;
							mCallBack.onFail(mError);
						} else {
							// The login type picks the mobile and password, WeChat or QQ helper
							// below; any other value sends nothing and the caller gets no
							// callback.
							if (ConfigUserUtils.getLoginType(mContext) == 1) {
								sendLoginRequest();
							} else if (ConfigUserUtils.getLoginType(mContext) == 2) {
								sendWebChatLoginRequest();
							} else if (ConfigUserUtils.getLoginType(mContext) == 3) {
								sendQQLoginRequest();
							}
						}

					} else {
						// When the failing reply answers an automatic login, stored user info is
						// cleared, the caller gets onFail and the login screen opens.
						if (mIsAutoLogin) {
							ConfigUserUtils.clearUserInfo(mContext);
							mError.ErrorMsg = "请先登录";
							mError.ErrorCode = response.getInteger("errcode");
							mCallBack.onFail(mError);
							IntentUtil.redirect(mContext, LoginActivity.class);
						} else {
							mError.ErrorMsg = response.getString("errmsg");
							mError.ErrorCode = response.getInteger("errcode");
							mCallBack.onFail(mError);
						}

					}
				}
			} else {
				mError.ErrorMsg = "无errcode此返回值";
				mCallBack.onFail(mError);
			}
		}
	};

	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtils.i("异常" + error.getMessage());
			// A status code means the server answered: any 4xx is reported as a disconnected
			// network, every other status as a connection failure.
			if (error.networkResponse != null) {
				String errorCode = String
						.valueOf(error.networkResponse.statusCode);
				if (errorCode.startsWith("4")) {
					mError.ErrorCode = 0;
					mError.ErrorMsg = "网络已断开，请检查网络";
					mCallBack.onFail(mError);
				} else {
					mError.ErrorCode = 0;
					mError.ErrorMsg = "网络连接失败";
					mCallBack.onFail(mError);
				}
			} else {
				// Without a status, the simple class name of the Volley error picks the message;
				// an unlisted type leaves the previous failure's message in mError.
				String errorStr = error.getClass().getName();
				errorStr = errorStr.substring(errorStr.lastIndexOf(".") + 1);
				if (errorStr.equals("TimeoutError")) {
					mError.ErrorMsg = "网络连接超时";
				} else if (errorStr.equals("ServerError")) {
					mError.ErrorMsg = "服务已暂停，请稍候";
				} else if (errorStr.equals("NoConnectionError")) {
					mError.ErrorMsg = "网络连接已经断开，请检查";
				} else if (errorStr.equals("ParseError")) {
					mError.ErrorMsg = "数据返回JSON解析错误";
				} else if (errorStr.equals("NetworkError")) {
					mError.ErrorMsg = "网络异常，请稍候重试";
				} else if (errorStr.equals("JSONException")) {
					mError.ErrorMsg = "JSON参数异常";
				}
				mError.ErrorCode = 0;
				mCallBack.onFail(mError);
			}
		}
	};

	private void sendLoginRequest() {
		// Saving is turned off before addRequest so the caller's request stays in mRequestModel
		// for the replay; the login reuses the caller's callback.
		mIsSaveRequest = false;
		mIsAutoLogin = true;
		JSONObject objParam = new JSONObject();
		objParam.put("mobile", ConfigUserUtils.getUserName(mContext));
		objParam.put("password", ConfigUserUtils.getUserPwd(mContext));
		objParam.put("mobilecode", DeviceUtil.getUniqueCode(mContext));
		addRequest(mContext, mCallBack, "member-login", objParam);
	}

	private void sendWebChatLoginRequest() {
		// Same flag sequence as sendLoginRequest, sending the stored access token and open id.
		mIsSaveRequest = false;
		mIsAutoLogin = true;
		JSONObject objParam = new JSONObject();
		objParam.put("token", ConfigUtils.getAccessToken(mContext));
		objParam.put("openid", ConfigUtils.getOpenId(mContext));
		objParam.put("mobilecode", DeviceUtil.getUniqueCode(mContext));
		addRequest(mContext, mCallBack, "member-wechat_login", objParam);
	}

	private void sendQQLoginRequest() {
		// Same flag sequence as sendLoginRequest, sending the stored access token and open id.
		mIsSaveRequest = false;
		mIsAutoLogin = true;
		JSONObject objParam = new JSONObject();
		objParam.put("token", ConfigUtils.getAccessToken(mContext));
		objParam.put("openid", ConfigUtils.getOpenId(mContext));
		objParam.put("mobilecode", DeviceUtil.getUniqueCode(mContext));
		addRequest(mContext, mCallBack, "member-qq_login", objParam);
	}

	public void cancel() {
		// Cancels only the most recent request this instance queued, which after a re-login is the
		// login or the replay rather than the first request.
		mVolleyRequest.cancel();
	}

}
