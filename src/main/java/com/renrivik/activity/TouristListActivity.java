/*
 * Collects the tourists for an order and submits them before moving on to payment. The order
 * arrives as the "orderModel" extra. Tapping any row or either footer opens
 * FrequentTouristListActivity for a result, and onActivityResult replaces mAllLists with the
 * returned list, splits it by TouristType into the adult and child lists shown by two adapters,
 * and shows or hides each "incomplete" footer. The right-hand "next" action submits only when both
 * counts match the order; saveTouristInfo sends the fields as comma-joined strings, then opens
 * OrderPayActivity and closes this screen on success. Back presses ask for confirmation once any
 * tourist is chosen.
 */
package com.renrivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.renrivik.view.dialog.UpdateVersionDialog;

import java.util.ArrayList;

/**
 * 完善游客信息页面
 * 
 */
public class TouristListActivity extends BaseActivity {

	private OrderModel mOrderModel;

	private FullListView mAdultListView;
	private FullListView mChildListView;

	private BaseListAdapter<TouristModel> mAdultAdapter;
	private BaseListAdapter<TouristModel> mChildAdapter;

	private ArrayList<TouristModel> mAdultLists;
	private ArrayList<TouristModel> mChildLists;
	/**
	 * Every tourist returned by the picker, in the order returned; this is what gets submitted and
	 * what is passed back to the picker, while the two lists above are the subsets shown on
	 * screen.
	 */
	private ArrayList<TouristModel> mAllLists;

	private TextView mAdultNumTv;
	private TextView mChildNumTv;

	/**
	 * Track whether each footer is currently attached, so onActivityResult re-adds a footer only
	 * after it has been removed.
	 */
	private boolean mHaveChildFooter = true;
	private boolean mHaveAdultFooter = true;

	private View mChildFooterView;
	private View mAdultFooterView;

	/**
	 * Request code that ties FrequentTouristListActivity's result to onActivityResult.
	 */
	private static final int ADD_TOURIST_INDEX = 1007;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_list);
		setTitleAndTipValue("完善游客信息");
		setContentRight("下一步", 0);
		mOrderModel = (OrderModel) getIntent().getSerializableExtra("orderModel");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {

		mChildLists = new ArrayList<TouristModel>();
		mAllLists = new ArrayList<TouristModel>();
		mAdultLists = new ArrayList<TouristModel>();

		mAdultListView = (FullListView) findViewById(R.id.tourist_list_adult_list);
		mChildListView = (FullListView) findViewById(R.id.tourist_list_child_list);
		mAdultNumTv = (TextView) findViewById(R.id.tourist_list_adult_num_tv);
		mChildNumTv = (TextView) findViewById(R.id.tourist_list_child_num_tv);

		mAdultAdapter = new BaseListAdapter<TouristModel>(mContext, mAdultLists, R.layout.item_tourist) {
			@Override
			public void getView(BaseViewHolder holder, TouristModel t) {
				holder.setText(R.id.item_tourist_name_tv, t.TouristName);
				holder.setText(R.id.item_tourist_sex_tv, t.TouristSex);
				holder.setText(R.id.item_tourist_id_tv, t.TouristId);
			}
		};
		mChildAdapter = new BaseListAdapter<TouristModel>(mContext, mChildLists, R.layout.item_tourist) {
			@Override
			public void getView(BaseViewHolder holder, TouristModel t) {
				holder.setText(R.id.item_tourist_name_tv, t.TouristName);
				holder.setText(R.id.item_tourist_sex_tv, t.TouristSex);
				holder.setText(R.id.item_tourist_id_tv, t.TouristId);
			}
		};

		// Both footers use the same layout and both open the picker; only their label differs.
		mAdultFooterView = LayoutInflater.from(mContext).inflate(R.layout.item_tourist_footer, null);
		((TextView) mAdultFooterView.findViewById(R.id.footer_tourist_add_tourist_tv)).setText("成人信息未完善");
		mAdultFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTourist();
			}
		});
		mAdultListView.addFooterView(mAdultFooterView);

		mChildFooterView = LayoutInflater.from(mContext).inflate(R.layout.item_tourist_footer, null);
		((TextView) mChildFooterView.findViewById(R.id.footer_tourist_add_tourist_tv)).setText("儿童信息未完善");
		mChildFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTourist();
			}
		});
		mChildListView.addFooterView(mChildFooterView);

		mAdultListView.setAdapter(mAdultAdapter);
		mChildListView.setAdapter(mChildAdapter);

		// 显示订单的成人和儿童人数
		mAdultNumTv.setText("成人（" + mOrderModel.AdultCount + "人）");
		mChildNumTv.setText("儿童（" + mOrderModel.ChildCount + "人）");

	}

	@Override
	public void onContentRight() {
		super.onContentRight();
		// Counts must match exactly, so both too few and too many tourists are refused; adults are
		// checked first, so only one message appears per tap.
		if (mAdultLists.size() != mOrderModel.AdultCount) { // 如果填写的人数和订单提交的人数不相同，提示用户填写
			ToastUtils.showMessage(mContext, "成人数量不足");
		} else if (mChildLists.size() != mOrderModel.ChildCount) {
			ToastUtils.showMessage(mContext, "儿童数量不足");
		} else {
			// 保存信息
			saveTouristInfo();
		}
	}

	private void saveTouristInfo() {
		JSONObject objParam = new JSONObject();
		objParam.put("code", mOrderModel.OrderId); // 预订单code
		int size = mAllLists.size(); // 所有的游客人数
		StringBuffer nameBuffer = new StringBuffer();
		StringBuffer categoryBuffer = new StringBuffer();
		StringBuffer certificateBuffer = new StringBuffer();
		StringBuffer cercodeBuffer = new StringBuffer();

		// Fields are joined with commas in the same order across the four strings, so the nth
		// entry of each belongs to the same tourist; e.g. tourists A (type 1) and B (type 2) give
		// name "A,B" and category "1,2".
		for (int i = 0; i < size; i++) {
			// The last item gets no trailing comma; an empty list leaves all four strings empty.
			if (i == size - 1) {
				nameBuffer.append(mAllLists.get(i).TouristName);
				categoryBuffer.append(mAllLists.get(i).TouristType);
				certificateBuffer.append(mAllLists.get(i).TouristIdType);
				cercodeBuffer.append(mAllLists.get(i).TouristId);
			} else {
				nameBuffer.append(mAllLists.get(i).TouristName + ",");
				categoryBuffer.append(mAllLists.get(i).TouristType + ",");
				certificateBuffer.append(mAllLists.get(i).TouristIdType + ",");
				cercodeBuffer.append(mAllLists.get(i).TouristId + ",");
			}
		}

		objParam.put("name", nameBuffer.toString());
		objParam.put("category", categoryBuffer.toString());
		objParam.put("certificate", certificateBuffer.toString());
		objParam.put("cercode", cercodeBuffer.toString());

		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderModel", mOrderModel);
				IntentUtil.redirect(mContext, OrderPayActivity.class, bundle);
				// Finishing here removes this screen from the back stack once payment opens.
				finish();
			}

			@Override
			public void onFail(NetError err) {
				// On failure the screen stays as it was, so the user can tap next again.
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				dismissProgressDialog();
			}
		}, "order-tourist", objParam);
	}

	@Override
	protected void initEvents() {
		mAdultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectTourist();
			}
		});
		mChildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectTourist();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_TOURIST_INDEX:// 添加游客
			if (resultCode == Activity.RESULT_OK) {
				mChildLists.clear();
				mAdultLists.clear();
				// The returned list replaces mAllLists; the displayed lists are cleared first and
				// rebuilt from it, so they never keep entries from an earlier pick.
				mAllLists = (ArrayList<TouristModel>) data.getSerializableExtra("touristList");
				int size = mAllLists.size();
				for (int i = 0; i < size; i++) {
					// Tourists whose TouristType is neither 1 nor 2 stay in mAllLists, and are
					// submitted, but appear in neither list.
					if (mAllLists.get(i).TouristType == 1) { // 成人
						mAdultLists.add(mAllLists.get(i));
					} else if (mAllLists.get(i).TouristType == 2) {// 儿童
						mChildLists.add(mAllLists.get(i));
					}
				}
				// Example with AdultCount 2: picking 2 adults removes the footer and clears the
				// flag; a later pick of 1 adult re-adds it once, because the flag is false.
				if (mAdultLists.size() == mOrderModel.AdultCount) { // 如果填写人数等于订单的人数，移除各自没有填写信息的view
					mAdultListView.removeFooterView(mAdultFooterView);
					mHaveAdultFooter = false;
				} else if (!mHaveAdultFooter) {
					mAdultListView.addFooterView(mAdultFooterView);
					mHaveAdultFooter = true;
				}
				if (mChildLists.size() == mOrderModel.ChildCount) {
					mChildListView.removeFooterView(mChildFooterView);
					mHaveChildFooter = false;
				} else if (!mHaveChildFooter) {
					mChildListView.addFooterView(mChildFooterView);
					mHaveChildFooter = true;
				}
				mChildAdapter.notifyDataSetChanged();
				mAdultAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 添加游客
	 */
	private void selectTourist() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderModel", mOrderModel);
		// The current selection goes back to the picker along with the order.
		bundle.putSerializable("touristList", mAllLists);
		IntentUtil.redirect(this, FrequentTouristListActivity.class, bundle, ADD_TOURIST_INDEX);
	}

	@Override
	public void onBackListener() {
		// Same rule as the hardware back key in dispatchKeyEvent.
		if (mAllLists.size() > 0) { // 已填写游客信息时先提示再退出
			exitDialog();
		} else {
			finish();
		}
	}

	/**
	 * 退出dialog提示
	 */
	private void exitDialog() {
		UpdateVersionDialog dialog = new UpdateVersionDialog(mContext);
		dialog.setTitle("退出提示");
		dialog.setContentTv("您已输入部分游客信息，如您现在退出，需您再次输入！");
		dialog.setButtonText("取消", "确定");
		// Confirm (onPreUpdate) closes the screen without saving; cancel does nothing here.
		dialog.setUpdateVersion(new UpdateVersionDialog.UpdateVersion() {

			@Override
			public void onPreUpdate() { // 确定退出
				finish();
			}

			@Override
			public void onCancelUpdate() {
			}
		});
		dialog.show();
	}

	/**
	 * 监听物理返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is acted on, so one press shows the dialog or finishes only
		// once; the return below skips the superclass for the back key, so default back handling
		// never runs and only this branch takes effect.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mAllLists.size() > 0) { // 已填写游客信息时先提示再退出
				exitDialog();
			} else {
				finish();
			}
		}
		// Other keys go on to the views as usual.
		return event.getKeyCode() != KeyEvent.KEYCODE_BACK && super.dispatchKeyEvent(event);
	}

}
