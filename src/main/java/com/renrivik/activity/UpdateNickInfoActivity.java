/*
 * Lets the user edit a nickname and a signature, prefilled from the launching intent's nickname
 * and signstr extras, and returns the edited values to the caller. Pressing submit sends them back
 * under nickname and signvalue with RESULT_OK, but only when both fields are non-empty.
 */
package com.renrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renrivik.BaseActivity;
import com.renrivik.R;

public class UpdateNickInfoActivity extends BaseActivity {

	private EditText mNickNameEt;
	private EditText mSignValueEt;
	private Button mSubmitBtn;
	private String mNickNameStr;
	private String mSignValueStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nick_info);
		
		initViews();
		initEvents();
		
	}

	@Override
	protected void initViews() {
		setTitleAndTipValue("信息修改");
		mNickNameEt=(EditText) findViewById(R.id.update_nick_et);
		mSignValueEt=(EditText) findViewById(R.id.update_sign_et);
		// getExtras() must be non-null, so the launching intent has to carry extras; a missing key
		// leaves its field empty.
		mNickNameEt.setText(getIntent().getExtras().getString("nickname"));
		mSignValueEt.setText(getIntent().getExtras().getString("signstr"));
		mSubmitBtn=(Button) findViewById(R.id.update_submit_btn);
	}

	@Override
	protected void initEvents() {
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setResultInfo();
			}
		});
	}
	
	private void setResultInfo(){
		mNickNameStr = mNickNameEt.getText().toString();
		mSignValueStr = mSignValueEt.getText().toString();
		// If either field is empty nothing happens: no message is shown and the activity stays
		// open. The signature goes back under signvalue, not signstr.
		if(!mNickNameStr.equals("") && !mSignValueStr.equals("")){
			Intent data = new Intent();
			data.putExtra("nickname", mNickNameStr);
			data.putExtra("signvalue", mSignValueStr);
			setResult(RESULT_OK, data);
			finish();
		}
		
	}

}
