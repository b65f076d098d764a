/*
 * Adds a new tourist or edits an existing one, chosen by the type extra, then saves it on the
 * server. initViews fills the form from the passed TouristModel when editing, or starts a blank
 * adult entry. The type row opens a dialog that sets TouristType from the chosen position.
 * Confirming checks that the age derived from the ID number fits the adult or child type and that
 * the name is long enough. It then sends either the edit or the add request and returns RESULT_OK
 * on success.
 */
package com.renrivik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.model.NetError;
import com.renrivik.model.TouristModel;
import com.renrivik.util.CheckCardIdUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.bridge.ISelectItemListener;
import com.renrivik.view.dialog.ListArrayDialog;

/**
 * 添加游客信息或者编辑游客信息页面
 */
public class AddTouristActivity extends BaseActivity implements OnClickListener {

	private EditText mTouristNameEt;
	private EditText mTouristCardIdEt;
	private int updateType;// 1 为编辑  2为 添加
	private TouristModel mTouristModel;
	private LinearLayout mUpdateTypeLayout;
	private TextView mTouristType;
	/**
	 * Dialog options; position 0 maps to TouristType 1 (adult) and 1 to 2 (child), so the order
	 * must stay.
	 */
	private String[] mDatas={"成人","儿童"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tourist);
		setTitleAndTipValue("添加游客信息");
		setContentRight("确定", 0);
		// Defaults to add mode when no type extra is given.
		updateType=getIntent().getIntExtra("type", 2);
		initViews();
		initEvents();
	}
	
	@Override
	public void onContentRight() {
		super.onContentRight();
		String idCard=mTouristCardIdEt.getText().toString();
		int age=CheckCardIdUtil.getAgeByIdCard(idCard);
		// Sixteen and over must not be marked as child and under sixteen must not be marked as
		// adult; for example, age 10 with type 1 is refused.
		if(age>=16){
			if(mTouristModel.TouristType==2){
				ToastUtils.showMessage(mContext, "乘客类型选择错误");
				return;
			}
		}else{
			if(mTouristModel.TouristType==1){
				ToastUtils.showMessage(mContext, "乘客类型选择错误");
				return;
			}
		}
		String name=mTouristNameEt.getText().toString();
		// The trimmed name needs at least two characters, so a one-character name is refused; the
		// untrimmed text is what gets stored.
		if(name.trim().length()<=1){
			ToastUtils.showMessage(mContext, "姓名格式不正确");
		}else{
			// Values are written into the model only after both checks pass.
			mTouristModel.TouristId=idCard;
			mTouristModel.TouristName=name;
			if(updateType==1){
				updateTourist();
			}else if(updateType==2){
				saveTourist();
			}
		}
		
	}
	
	/**
	 * @method 更新游客信息
	 *
	 * @return void
	 */
	private void updateTourist(){
		JSONObject objParam=new JSONObject();
		// Edit sends the existing id; the add request omits it.
		objParam.put("id", mTouristModel.id);
		objParam.put("name", mTouristModel.TouristName);
		objParam.put("category", mTouristModel.TouristType);
		// certificate is sent as 1 in both requests, with the ID number carried in cercode.
		objParam.put("certificate", 1);
		objParam.put("cercode", mTouristModel.TouristId);
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "修改成功");
				// RESULT_OK lets an activity that started this one for a result see that the
				// tourist changed.
				setResult(Activity.RESULT_OK);
				finish();
			}
			
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "member-linkman_edit", objParam);
	}
	
	/**
	 * @method 保存联系人和游客信息
	 *
	 * @return void
	 */
	private void saveTourist(){
		JSONObject objParam=new JSONObject();
		objParam.put("name", mTouristModel.TouristName);
		objParam.put("category", mTouristModel.TouristType);
		objParam.put("certificate", 1);
		objParam.put("cercode", mTouristModel.TouristId);
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "保存成功");
				setResult(Activity.RESULT_OK);
				finish();
			}
			
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "member-linkman_add", objParam);
	}

	@Override
	protected void initViews() {
		mUpdateTypeLayout=(LinearLayout) findViewById(R.id.add_tourist_update_type_layout);
		mTouristNameEt=(EditText) findViewById(R.id.add_tourist_name_et);
		mTouristCardIdEt=(EditText) findViewById(R.id.add_tourist_id_et);
		mTouristType=(TextView) findViewById(R.id.add_tourist_type_tv);
		if(updateType==1){
			// Edit mode reads the tourist extra; its name and ID must be non-null, since their
			// lengths place the cursor at the end of each field.
			mTouristModel=(TouristModel) getIntent().getSerializableExtra("tourist");
			mTouristNameEt.setText(mTouristModel.TouristName);
			mTouristNameEt.setSelection(mTouristModel.TouristName.length());
			mTouristCardIdEt.setText(mTouristModel.TouristId);
			mTouristCardIdEt.setSelection(mTouristModel.TouristId.length());
			// Any type other than 1 is labelled as child.
			if(mTouristModel.TouristType==1){
				mTouristType.setText("成人");
			}else{
				mTouristType.setText("儿童");
			}
		}else{
			// New entries default to adult, so the label and the model agree before any choice.
			mTouristModel=new TouristModel();
			mTouristType.setText("成人");
			mTouristModel.TouristType=1;
		}
	}

	@Override
	protected void initEvents() {
		mUpdateTypeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ListArrayDialog dialog=new ListArrayDialog(mContext);
				dialog.setData(mDatas);
				dialog.setTitle("选择乘客类型");
				dialog.setmSelectItemListener(new ISelectItemListener() {
					
					@Override
					public void onSelectData(String value, int postion) {
						mTouristType.setText(value);
						// position + 1 turns the list index into the 1 or 2 type code.
						mTouristModel.TouristType=postion+1;
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

}
