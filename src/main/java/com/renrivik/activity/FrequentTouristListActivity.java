/*
 * Lets the user tick frequent travellers for a booking and returns the ticked ones to the calling
 * screen. The extras supply the current selection ("touristList") and an OrderModel whose
 * AdultCount and ChildCount cap the choice. initData loads the full list from "member-linkman" and
 * pre-ticks rows whose id matches the selection. The checkboxes write isCheck back into
 * mTouristModelLists. Confirm and back both run setResult, which rebuilds the selection, counts
 * adults and children by TouristType, and returns RESULT_OK only within the limits. Adding or
 * editing opens AddTouristActivity; a RESULT_OK from it saves the ticks and reloads the list, so
 * the reload re-ticks them.
 */
package com.renrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.model.NetError;
import com.renrivik.model.OrderModel;
import com.renrivik.model.TouristModel;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.FullListView;

import java.util.ArrayList;

public class FrequentTouristListActivity extends BaseActivity{

	/**
	 * Request codes for AddTouristActivity: editing an existing tourist (sent with type 1) and
	 * adding a new one (sent with type 2).
	 */
	private static final int UPDATE_TOURIST = 1006;
	private static final int ADD_TOURIST = 10005;
	/**
	 * mSelectTouristLists starts as the caller's selection and is overwritten with the ticked
	 * rows. mTouristModelLists holds the full server list, and its isCheck flags drive the
	 * checkboxes.
	 */
	private ArrayList<TouristModel> mSelectTouristLists;
	private ArrayList<TouristModel> mTouristModelLists;
	private FullListView mFrequentListView;
	private TextView mAddTouristTv;
	private BaseListAdapter<TouristModel> mFrequentAdapter ;
	private OrderModel mOrderModel;
	private TextView mPersonNumTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frequent_tourist);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleAndTipValue("完善游客信息");
		setContentRight("确定",0);
		Bundle bundle = getIntent().getExtras();
		mSelectTouristLists = (ArrayList<TouristModel>) bundle.getSerializable("touristList");
		mOrderModel = (OrderModel) bundle.getSerializable("orderModel");
		mTouristModelLists = new ArrayList<TouristModel>();
		mFrequentListView = (FullListView) findViewById(R.id.fre_list_info);
		mAddTouristTv = (TextView) findViewById(R.id.fre_add_tourist_tv);
		mPersonNumTv = (TextView)findViewById(R.id.fre_list_num_tv);
		// The limits shown here are the same AdultCount and ChildCount that setResult enforces.
		mPersonNumTv.setText("可以添加"+mOrderModel.AdultCount+"位成人"+mOrderModel.ChildCount+"位儿童");
		mFrequentAdapter = new BaseListAdapter<TouristModel>(mContext, mTouristModelLists,
				R.layout.item_fre_tourist) {
			@Override
			public void getView(final BaseViewHolder holder, TouristModel t) {
				CheckBox checkBox = (CheckBox) holder.getView(R.id.item_fre_select_check);
				if(t.isCheck){
					checkBox.setChecked(true);
				}else{
					checkBox.setChecked(false);
				}
				holder.setText(R.id.item_fre_name_tv, t.TouristName);
				// TouristType 1 labels the row as an adult and 2 as a child; any other value
				// writes no type label.
				if(t.TouristType ==1){
					holder.setText(R.id.item_fre_type_tv, "成人");
				}else if(t.TouristType ==2){
					holder.setText(R.id.item_fre_type_tv, "儿童");
				}
				holder.setText(R.id.item_fre_id_tv, t.TouristId);
			
				ImageView updateImg= (ImageView) holder.getView(R.id.item_fre_update_img);
			    // The listener reads the row index from the holder at tap time rather than
			    // capturing t, and stores the tick in the backing list so that setResult and
			    // reloads see it.
			    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						mTouristModelLists.get(holder.getPosition()).isCheck = isChecked;
						mFrequentAdapter.notifyDataSetChanged();
					}
				});
			    updateImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The edit screen gets this row's model and type 1; a RESULT_OK from it
						// triggers a full reload in onActivityResult.
						bundle.putSerializable("tourist", mTouristModelLists.get(holder.getPosition()));
						bundle.putInt("type", 1);
						IntentUtil.redirect(FrequentTouristListActivity.this, AddTouristActivity.class, bundle, UPDATE_TOURIST);
					}
				});
			}
		};

		mFrequentListView.setAdapter(mFrequentAdapter);
		mFrequentAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onContentRight() {
		super.onContentRight();
		setResult();
	}
	
	/**
	 * [ 把数据返回到预定界面 ]<br/>
	 */
	private void setResult(){
		// The passed-in list is emptied first and refilled from the ticked rows, so even a
		// rejected attempt leaves it holding the current ticks.
		mSelectTouristLists.clear();
		int currentAdultNum = 0;
		int currentChildNum = 0;
		int size = mTouristModelLists.size();
        for(int i=0;i<size;i++){
        	if(mTouristModelLists.get(i).isCheck){
        		mSelectTouristLists.add(mTouristModelLists.get(i));
        		if(mTouristModelLists.get(i).TouristType == 1){
        			currentAdultNum++;
        		}else if(mTouristModelLists.get(i).TouristType == 2){
        			currentChildNum++;
        		}
        		
        	}
        }
        // Adults are checked before children, so only the adult message shows when both limits are
        // exceeded. For example, with AdultCount 2 and three adults ticked, 3 > 2 gives a toast
        // and the screen stays open; the list is returned only within both limits.
        if(currentAdultNum > mOrderModel.AdultCount){
        	ToastUtils.showMessage(mContext, "成人数量过多");
        }else if(currentChildNum > mOrderModel.ChildCount){
        	ToastUtils.showMessage(mContext, "儿童数量过多");
        }else{
        	Intent intent = new Intent();
    		Bundle bundle = new Bundle();
    		bundle.putSerializable("touristList", mSelectTouristLists);
    		intent.putExtras(bundle);
    		setResult(RESULT_OK, intent);
    		finish();
        }
	}
	/**
	 * Back runs the same validation, so leaving with too many travellers ticked is refused until
	 * some ticks are removed.
	 */
	@Override
	 public void onBackListener() {
		setResult();
	}

	@Override
	protected void initEvents() {
		mAddTouristTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				IntentUtil.redirect(FrequentTouristListActivity.this, AddTouristActivity.class, bundle, ADD_TOURIST);
			}
		});
		initData();
	}
	
	private void initData(){
		// The request is sent with an empty parameter object.
		JSONObject objParam = new JSONObject();
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				 JSONArray arrays=JSON.parseArray(result);
	             int size=arrays.size();
	             int len = mSelectTouristLists.size();
	             // mTouristModelLists must be empty when this runs, because get(i) must be the
	             // item just added at index i; onActivityResult clears it before each reload. Each
	             // new row is ticked if its id equals the id of any entry in mSelectTouristLists.
	             for(int i=0;i<size;i++){
	            	 mTouristModelLists.add(JSON.parseObject(arrays.getString(i),TouristModel.class));
	            	 for(int j=0;j<len;j++){
	            	 	 if(mTouristModelLists.get(i).id.equals(mSelectTouristLists.get(j).id)){
	            	 		 mTouristModelLists.get(i).isCheck = true;
	            	 	 }
	            	 }
	             }
	             mFrequentAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				dismissProgressDialog();
			}
		}, "member-linkman", objParam);
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The ticks made on this screen are what the reload keeps.
		if(resultCode == RESULT_OK){
			// This runs for any request code that returns RESULT_OK, before the list is cleared
			// below.
			mSelectTouristLists.clear();
			for(TouristModel t : mTouristModelLists){
				if(t.isCheck) mSelectTouristLists.add(t);
			}
		}
		switch (requestCode) {
		case UPDATE_TOURIST:
			// Editing and adding both reload the whole list from the server rather than updating a
			// single row.
			if(resultCode == RESULT_OK){
				mTouristModelLists.clear();
				mFrequentAdapter.notifyDataSetChanged();
				initData();
			}
			break;
		case ADD_TOURIST:
			if(resultCode == RESULT_OK){
				mTouristModelLists.clear();
				mFrequentAdapter.notifyDataSetChanged();
				initData();
			}
			break;
		default:
			break;
		}
	}
}
