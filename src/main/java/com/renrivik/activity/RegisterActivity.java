/*
 * Registers a new account by phone number, SMS code and password, then logs straight in with the
 * same credentials and closes. Tapping the code button validates the phone number, starts a
 * 120-second countdown and requests a code. A TimerTask decrements mCheckCount on the timer thread
 * and posts to mTimeHandler, which updates the button text on the main thread and restores the
 * button at zero through resetVerifyTv. The title bar's right action runs submitRegisterInfo,
 * whose success callback chains into login, which stores the returned session and user fields
 * through ConfigUserUtils before finishing.
 */
package com.renrivik.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.renrivik.util.encrypt.MD5Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Phone number field; its text is read again by the code request, the registration request and
     * the login request, so editing it between steps changes what each of them sends.
     */
    private EditText mPhoneEt;
    // 获取验证码
    private TextView mGetSmsCode;
    // 用户使用协议
    private TextView m_agreementTv;
    // 验证码框
    private EditText mVerifyCodeEt;
    // 新密码
    private EditText mNewPwdEt;
    // 确认密码
    private EditText mResurePwdEt;
    /**
     * Seconds left in the code countdown; written on the timer thread in MyBackTimerTask, read on
     * the main thread in mTimeHandler, and reset to 120 each time a code is requested.
     */
    private int mCheckCount = 120;
    /**
     * Created in initViews and recreated on demand in onClick, because resetVerifyTv cancels and
     * nulls it and a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer m_timer;
    /**
     * A cancelled TimerTask cannot be scheduled again either, so it is nulled on reset and rebuilt
     * lazily on the next code request.
     */
    private MyBackTimerTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        setTitleAndTipValue("用户注册");
        setContentRightTv("注册");

        initViews();
        initEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread so it no longer posts to the handler once the screen is gone;
        // m_timer is already null here if a reset has cancelled it.
        if (m_timer != null) {
            m_timer.cancel();
        }
    }

    @Override
    protected void initViews() {
        mPhoneEt = (EditText) findViewById(R.id.register_phone_et);
        mGetSmsCode = (TextView) findViewById(R.id.register_get_sms_code);
        m_agreementTv = (TextView) findViewById(R.id.register_agreement_tv);

        mVerifyCodeEt = (EditText) findViewById(R.id.register_verify_code);
        mNewPwdEt = (EditText) findViewById(R.id.set_pwd_new_pwd_et);
        mResurePwdEt = (EditText) findViewById(R.id.set_pwd_sure_pwd_et);

        m_timer = new Timer();
        mTask = new MyBackTimerTask();
    }

    @Override
    protected void initEvents() {
        mGetSmsCode.setOnClickListener(this);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(0xff, 0x8e, 0x8e));
        SpannableString spanStr = new SpannableString("点击注册，表示阅读并同意《用户使用协议》");
        // Offsets 12 to 20 cover the bracketed agreement title 《用户使用协议》 at the end of the
        // 20-character sentence, so only that part is tinted.
        spanStr.setSpan(colorSpan, 12, 20,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        m_agreementTv.setText(spanStr);
        // The whole sentence is clickable, not only the tinted part, and opens
        // UserProtocolActivity.
        m_agreementTv.setOnClickListener(this);
    }

    @Override
    public void onContentRight() {
        MobclickAgent.onEvent(mContext, "compRegister");
        submitRegisterInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.register_agreement_tv:
                IntentUtil.redirect(mContext, UserProtocolActivity.class);
                break;

            case R.id.register_get_sms_code:
                // Accepts exactly 11 digits beginning with 1, e.g. 13800000000; anything else
                // shows a toast and neither starts the countdown nor sends a request.
                if (!mPhoneEt.getText().toString().matches("^[1][0-9]{10}$")) {
                    ToastUtils.showMessage(mContext, "手机号码格式不正确");
                    return;
                }
                MobclickAgent.onEvent(mContext, "getCodeByRegister");
                if (m_timer == null) {
                    m_timer = new Timer();
                }
                if (mTask == null) {
                    mTask = new MyBackTimerTask();
                }
                // The button is disabled while counting so further taps cannot start a second
                // countdown; the first tick comes after one second, and after 120 ticks the
                // handler sees zero and restores the button.
                mCheckCount = 120;
                mGetSmsCode.setEnabled(false);
                mGetSmsCode.setText("重获验证码(" + mCheckCount + ")");
                mGetSmsCode.setTextColor(Color.GRAY);
                m_timer.schedule(mTask, 1000, 1000);
                // The request is sent only after the countdown has started; if it fails, onFail
                // undoes the countdown through resetVerifyTv.
                getSmsCodeStr();
                break;
        }
    }

    /**
     * Ends the countdown and re-enables the code button. Both task and timer are cancelled and
     * nulled so the next tap in onClick builds fresh ones.
     */
    private void resetVerifyTv() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        mGetSmsCode.setText("获取验证码");
        mGetSmsCode.setTextColor(Color.BLACK);
        mGetSmsCode.setEnabled(true);
    }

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
                // Resetting lets the user ask for a code again right away instead of waiting out
                // the remaining seconds.
                resetVerifyTv();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "member-checkmobile", objParam);
    }

    /**
     * submitRegisterInfo:(提交注册信息). <br/>
     */
    private void submitRegisterInfo() {
        String newPwdStr = mNewPwdEt.getText().toString();
        String resurePwdStr = mResurePwdEt.getText().toString();
        // Checks run in order and stop at the first failure: matching confirmation, then a length
        // of 6 to 16 characters of any kind, then a code of exactly six digits; e.g. "abc12" fails
        // the length check even when both fields match.
        if (!newPwdStr.equals(resurePwdStr)) {
            ToastUtils.showMessage(mContext, "密码不一致");
            return;
        }
        if (!newPwdStr.matches(".{6,16}")) {
            ToastUtils.showMessage(mContext, "密码格式不正确");
            return;
        }
        String codeStr = mVerifyCodeEt.getText().toString();
        if (!codeStr.matches("[0-9]{6}")) {
            ToastUtils.showMessage(mContext, "验证码输入错误");
            return;
        }

        JSONObject objParam = new JSONObject();
        objParam.put("mobile", mPhoneEt.getText().toString());
        objParam.put("code", codeStr);
        // The password goes into the registration request as typed, while login sends its MD5
        // digest.
        objParam.put("password", newPwdStr);

        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, "注册成功");
                // Login reuses the phone and password fields rather than anything from the
                // registration response.
                login();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "member-reg", objParam);

    }

    /**
     * login:(登录). <br/>
     */
    private void login() {
        JSONObject objParam = new JSONObject();
        objParam.put("mobile", mPhoneEt.getText().toString());
        // Reads the confirmation field, which equals the new-password field because
        // submitRegisterInfo compared them before registering.
        objParam.put("password", MD5Util.getEncryptDataByMD5(mResurePwdEt.getText().toString()));
        objParam.put("mobilecode", DeviceUtil.getUniqueCode(mContext));

        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                ConfigUserUtils.setLoginType(mContext, 1);
                // The response body is expected to hold a sessid string and a member object; the
                // member is mapped onto UserModel and its id, mobile, password, head image URL and
                // nickname are stored.
                JSONObject userObj = JSON.parseObject(result);
                ConfigUserUtils.setSession(mContext, userObj.getString("sessid"));
                UserModel userInfo = JSON.parseObject(userObj.getString("member"), UserModel.class);
                ConfigUserUtils.setUserId(mContext, userInfo.UserId);
                ConfigUserUtils.setUserName(mContext, userInfo.UserMobile);
                ConfigUserUtils.setUserPwd(mContext, userInfo.UserPwd);
                ConfigUserUtils.setHeadImgUrl(mContext, userInfo.HeadImg);
                ConfigUserUtils.setNickName(mContext, userInfo.NickName);
                ToastUtils.showMessage(mContext, "登录成功");
                // Closing here returns the user to the previous screen already logged in.
                finish();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "member-login", objParam);
    }


    /**
     * TimerTask执行子线程. <br/>
     */
    class MyBackTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so no view is touched here; the empty message
            // hands the UI update to mTimeHandler.
            mCheckCount--;
            mTimeHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Created during construction on the main thread with no explicit Looper, so handleMessage
     * runs on the UI thread and may change mGetSmsCode.
     */
    Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // At zero the countdown is torn down instead of showing 0; otherwise the button
                // shows the remaining seconds, e.g. 119 after the first tick.
                if (mCheckCount == 0) {
                    resetVerifyTv();
                } else {
                    mGetSmsCode.setText("重获验证码(" + mCheckCount + ")");
                }
            }
            super.handleMessage(msg);
        }
    };
}
