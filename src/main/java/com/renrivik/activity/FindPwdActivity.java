/*
 * Runs a password reset screen: the user enters a phone number, asks for an SMS code, then enters
 * the code and a new password twice and confirms with the title bar's right button. Asking for a
 * code starts a 120-second countdown. A java.util.Timer ticks on its own thread and posts to
 * mTimeHandler, which updates the button label on the main thread. At zero, or when the code
 * request fails, resetVerifyTv cancels and nulls the timer and task, and onClick builds new ones
 * on the next request. Confirming checks the form locally and then posts it to
 * "member-resetpassword".
 */
package com.renrivik.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.model.NetError;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText mPhoneEt;
	private EditText mPwdEt;
	private EditText mResurePwdEt;
	private EditText mCodeEt;
	private TextView mGetCodeTv;
	/**
	 * mBackTimer and mBackTimerTask are set to null by resetVerifyTv because a cancelled Timer or
	 * TimerTask cannot be scheduled again; onClick creates new ones whenever they are null.
	 */
	private Timer mBackTimer;
	private MyBackTimerTask mBackTimerTask;
	
	/**
	 * Seconds left in the resend countdown. It is decremented on the Timer thread, read on the
	 * main thread by mTimeHandler, and reset to 120 on each code request.
	 */
	private int mCheckCount = 120;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_find_pwd);
        setTitleAndTipValue("找回密码");
        setContentRightTv("确定");
        initViews();
        initEvents();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer may already be null after a finished countdown. Cancelling stops further ticks
		// from reaching this screen's views after it is destroyed.
		if (mBackTimer != null) {
			mBackTimer.cancel();
		}
	}

	@Override
	protected void initViews() {
		mPhoneEt = (EditText)findViewById(R.id.find_pwd_phone_et);
		mGetCodeTv = (TextView)findViewById(R.id.find_pwd_get_sms_code);
		mCodeEt = (EditText)findViewById(R.id.find_pwd_verify_code);
		mPwdEt = (EditText)findViewById(R.id.find_pwd_new_pwd_et);
		mResurePwdEt = (EditText)findViewById(R.id.find_pwd_sure_pwd_et);
		
		mBackTimer = new Timer();
		mBackTimerTask = new MyBackTimerTask();
	}
	@Override
	protected void initEvents() {
		mGetCodeTv.setOnClickListener(this);
	}
	
	@Override
	public void onContentRight() {
		findPwd();
	}
	/**
	 * Created as a field on the main thread, so its messages run there and may change views, which
	 * the Timer thread cannot do. Starting from 120, the ticks show 119 down to 1, and the 120th
	 * tick, about two minutes in, restores the button.
	 */
	Handler mTimeHandler = new Handler() {  
        public void handleMessage(Message msg) {   
                switch (msg.what) {    
                case 0:   
                	if(mCheckCount == 0){
                		resetVerifyTv();
                	}else{
                		mGetCodeTv.setText("重获验证码("+mCheckCount+")");
                	}
                    break;   
                }   
                super.handleMessage(msg);  
        }
	};

	class MyBackTimerTask extends TimerTask{

		@Override
		public void run() {
			mCheckCount--;
			mTimeHandler.sendEmptyMessage(0);
		}
		
	}
	
	/**
	 * Ends the countdown and re-enables the code button; called when the count reaches zero and
	 * when the code request fails.
	 */
	private void resetVerifyTv(){
		if(mBackTimerTask!=null){
			mBackTimerTask.cancel();
			mBackTimerTask = null;
		}
		if(mBackTimer!=null){
			mBackTimer.cancel();
			mBackTimer = null;
		}
		
		
		mGetCodeTv.setText("获取验证码");
		mGetCodeTv.setTextColor(Color.BLACK);
		mGetCodeTv.setEnabled(true);
	}
	
	private void findPwd(){
		String newPwdStr = mPwdEt.getText().toString();
		String resurePwdStr = mResurePwdEt.getText().toString();
		// Equality is checked before length, so mismatched entries report the mismatch even if
		// both are too short.
		if(!newPwdStr.equals(resurePwdStr)){
			ToastUtils.showMessage(mContext, "密码不一致");
			return;
		}else if(!newPwdStr.matches(".{6,16}")){
			ToastUtils.showMessage(mContext, "密码格式不正确");
			return;
		}
		String codeStr = mCodeEt.getText().toString();
		// The code must be exactly six digits; letters or five digits are rejected before any
		// request is made.
		if(!codeStr.matches("[0-9]{6}")){
			ToastUtils.showMessage(mContext, "验证码输入错误");
			return;
		}
		JSONObject objParam = new JSONObject();
		objParam.put("mobile", mPhoneEt.getText().toString());
		objParam.put("code", codeStr);
		objParam.put("password", newPwdStr);
		showProgressDialog();
		// On success the screen closes; on failure the server's ErrorMsg is shown and the form
		// stays filled in for a retry.
		new VolleyDelegate().addRequest(mContext, new ResponseCallback(){

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "修改密码成功，请登录");
				finish();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				
			}
			
		}, "member-resetpassword", objParam);
		
		
	}
	
	private void getSmsCodeStr(){
		JSONObject objParam = new JSONObject();
		objParam.put("mobile", mPhoneEt.getText().toString());
		new VolleyDelegate().addRequest(mContext, new ResponseCallback(){

			@Override
			public void onSuccess(String result) {
				ToastUtils.showMessage(mContext, "验证码已经发送");
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				// Re-enabling the button lets the user ask for a new code at once instead of
				// waiting out the countdown.
				resetVerifyTv();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
			
		}, "member-forget", objParam);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pwd_get_sms_code:
			// Only 11 digits starting with 1 are accepted. The countdown starts before the request
			// is sent, and the disabled button blocks repeat requests while it runs.
			if(mPhoneEt.getText().toString().matches("^[1][0-9]{10}$")){
				MobclickAgent.onEvent(mContext, "getCodeByRegister");
				if(mBackTimer == null){
					mBackTimer = new Timer();
				}
				if(mBackTimerTask == null){
					mBackTimerTask = new MyBackTimerTask();
				}
				
				mCheckCount = 120;
				mGetCodeTv.setEnabled(false);
				mGetCodeTv.setText("重获验证码("+mCheckCount+")");
				mGetCodeTv.setTextColor(Color.GRAY);
				// The first tick comes after one second, then one every second.
				mBackTimer.schedule(mBackTimerTask, 1000, 1000);
				getSmsCodeStr();
			}else{
				ToastUtils.showMessage(mContext, "手机号码格式不正确");
			}
			break;
		}
		
	}

	
}
