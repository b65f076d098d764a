/*
 * Lets the user submit a question about a product identified by the productId extra. The submit
 * button checks the length and hands the text to submitContent, which posts it and closes the page
 * on success.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.model.NetError;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;

/**
 * 我要提问页面
 */
public class AskQuestionActivity extends BaseActivity {
	
	private EditText mContentEt;
	private Button mSubmitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_question);
		setTitleAndTipValue("我要提问");
		initViews();
		initEvents();
		
	}

	@Override
	protected void initViews() {
		mContentEt=(EditText) findViewById(R.id.ask_question_content_et);
		mSubmitBtn=(Button) findViewById(R.id.ask_question_submit_btn);
	}

	@Override
	protected void initEvents() {
		mSubmitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = mContentEt.getText().toString();
				// Allowed length is 5 to 200 characters inclusive: 4 or 201 characters is refused,
				// 5 or 200 is accepted.
				if (content.length() > 200 || content.length() < 5) {
					ToastUtils.showMessage(mContext, "字数在5-200之间");
					return;
				}
				submitContent(content);
			}
		});
	}
	
	protected void submitContent(String content) {
		JSONObject objParam = new JSONObject();
		objParam.put("content", content);
		// The product id comes from the intent and is sent as id.
		objParam.put("id", getIntent().getStringExtra("productId"));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext,
				new ResponseCallback() {

					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						// Success closes the page with no message; on failure the text stays for
						// another try.
						AskQuestionActivity.this.finish();
					}

					@Override
					public void onFail(NetError err) {
						dismissProgressDialog();
						ToastUtils.showMessage(mContext, err.ErrorMsg);
					}
				}, "question-add", objParam);

	}

}
