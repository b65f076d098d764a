/*
 * Changes the account password. The user enters the old password, a new one and a confirmation,
 * and submitInfo checks them before posting to the server. On success the MD5 digest of the new
 * password is stored in the local user config and the screen closes; on failure the server's error
 * text is shown as a toast. A progress dialog stays up for the whole request and is dismissed in
 * both callbacks.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.model.NetError;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.util.encrypt.MD5Util;

public class UpdatePwdActivity extends BaseActivity {

	private EditText mOldPwdEt;
	private EditText mNewPwdEt;
	private EditText mResurePwdEt;
	private Button mSureBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		
		initViews();
		initEvents();
		
	}

	@Override
	protected void initViews() {
		setTitleAndTipValue("修改密码");
		mOldPwdEt=(EditText) findViewById(R.id.update_pwd_old_pwd_et);
		mNewPwdEt=(EditText) findViewById(R.id.update_pwd_new_pwd_et);
		mResurePwdEt=(EditText) findViewById(R.id.update_pwd_resure_pwd_et);
		mSureBtn=(Button) findViewById(R.id.update_pwd_sure_btn);
	}

	@Override
	protected void initEvents() {
		mSureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitInfo();
			}
		});
		
	}
	
	protected void submitInfo() {
		String oldPwdStr = mOldPwdEt.getText().toString();
		// Declared final so the success callback can capture it and store its digest.
		final String newPwdStr = mNewPwdEt.getText().toString();
		String resurePwdStr = mResurePwdEt.getText().toString();
		// Checks run in this order: any empty field, then old equal to new, then confirmation
		// different from new. A request is sent only when all three pass.
		if(!oldPwdStr.equals("") && !newPwdStr.equals("") && !resurePwdStr.equals("")){
			if(oldPwdStr.equals(newPwdStr)){
				ToastUtils.showMessage(mContext, "旧密码和新密码不可一致");
			}else if(!resurePwdStr.equals(newPwdStr)){
				ToastUtils.showMessage(mContext, "确认密码和新密码不一致");
			}else{
				// The request body carries both passwords under oldpassword and newpassword for
				// the member-setpassword action.
				JSONObject objParam = new JSONObject();
				objParam.put("oldpassword", oldPwdStr);
				objParam.put("newpassword", newPwdStr);
				showProgressDialog();
				new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
					
					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						ToastUtils.showMessage(mContext, "密码修改成功");
						// The local copy is the digest from MD5Util, not the text the user typed.
						ConfigUserUtils.setUserPwd(mContext, MD5Util.getEncryptDataByMD5(newPwdStr));
						finish();
					}
					
					@Override
					public void onFail(NetError err) {
						dismissProgressDialog();
						ToastUtils.showMessage(mContext, err.ErrorMsg);
					}
				}, "member-setpassword", objParam);
			}
		}else{
			ToastUtils.showMessage(mContext, "必填信息不可为空");
		}
	}

}
