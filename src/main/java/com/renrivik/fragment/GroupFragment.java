/*
 * Hosts four product-list child fragments (China, nearby, abroad, all) in list_fragment_layout and
 * switches between them with a radio group. mCurrentFra holds the radio id of the child on screen.
 * Each show method adds its child the first time or shows it again, hides the current child, and
 * commits the transaction. showFragment picks the tab on creation and each time the fragment is
 * unhidden, onCheckedChanged handles taps, and start-city changes from MainActivity are passed to
 * the children that have been created.
 */
package com.renrivik.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrivik.BaseFragment;
import com.renrivik.R;
import com.renrivik.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:
 * 
 *         产品首页，负责各路线列表界面的切换
 */
public class GroupFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, MainActivity.UpdateStartCity {

	/**
	 * 国内游
	 */
	private RadioButton mChinaProductRb;
	/**
	 * 周边
	 */
	private RadioButton mGroundProductRb;
	/**
	 * 出境
	 */
	private RadioButton mAbroadProductRb;
	/**
	 * 全部
	 */
	private RadioButton mAllProductRb;

	/**
	 * 当前选中的路线查询界面
	 */
	private int mCurrentFra;
	/**
	 * fragment管理类
	 */
	private FragmentManager mFraMan;
	/**
	 * 国内路线
	 */
	private ProductChinaListFragment mChinaFra;
	/**
	 * 周边出游
	 */
	private ProductGroundListFragment mGroundFra;
	/**
	 * 出境路线
	 */
	private ProductAbroadListFragment mAbroadFra;
	/**
	 * 全部路线
	 */
	private ProductAllListFragment mAllFra;
	/**
	 * 产品组
	 */
	private RadioGroup mProductGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_group, container, false);
		// The children are added through this same manager, so they sit beside this fragment in
		// the host's fragment manager rather than in a child manager.
		mFraMan = getFragmentManager();
		initViews(view);
		initEvents();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("路线"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("路线"); 
	}

	@Override
	public void initViews(View view) {
		mAllProductRb = (RadioButton) view.findViewById(R.id.gra_all_product_rb);
		mChinaProductRb = (RadioButton) view.findViewById(R.id.gra_china_product_rb);
		mGroundProductRb = (RadioButton) view.findViewById(R.id.gra_ground_product_rb);
		mAbroadProductRb = (RadioButton) view.findViewById(R.id.gra_abroad_product_rb);
		mProductGroup = (RadioGroup) view.findViewById(R.id.gra_show_info_rg);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Picking the tab again on unhide lets the activity change mGroupType while this fragment
		// is hidden and have it take effect when the fragment is shown.
		if(!hidden){
			showFragment();
		}
	}

	/**
	 * Picks the tab from the activity's mGroupType (in another host, the productType argument): 1
	 * China, 2 nearby, 3 abroad, 4 all. Any other value leaves the tab unchanged. This fragment
	 * then registers with MainActivity for start-city updates.
	 */
	private void showFragment() {
		FragmentTransaction tra = mFraMan.beginTransaction();
		MainActivity activity = getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
		// Outside MainActivity, a missing or non-numeric "productType" string makes parseInt throw
		// NumberFormatException.
		int type = activity != null ? activity.mGroupType : Integer.parseInt(getArguments().getString("productType"));
		if(type == 4){
			mAllProductRb.setChecked(true);
			showAllFra(tra);
			mCurrentFra = R.id.gra_all_product_rb;
		}else if(type == 1){
			mChinaProductRb.setChecked(true);
			showChinaFra(tra);
			mCurrentFra = R.id.gra_china_product_rb;
		}else if(type == 2){
			mGroundProductRb.setChecked(true);
			showGroundFra(tra);
			mCurrentFra = R.id.gra_ground_product_rb;
		}else if(type == 3){
			mAbroadProductRb.setChecked(true);
			showAbroadFra(tra);
			mCurrentFra = R.id.gra_abroad_product_rb;
		}
		if (activity != null) activity.setUpdateStartCity(this);
	}
	
	@Override
	public void initEvents() {
		showFragment();
		// The listener is attached after the first showFragment, so the first setChecked does not
		// trigger onCheckedChanged. Later, on unhide, setChecked does trigger it: onCheckedChanged
		// switches the child and updates mCurrentFra, and the show call that follows sees that tab
		// as current and leaves its transaction uncommitted.
		mProductGroup.setOnCheckedChangeListener(this);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Re-selecting the tab already shown does nothing.
		if (mCurrentFra != checkedId) {
			FragmentTransaction tra = mFraMan.beginTransaction();
			switch (checkedId) {
			case R.id.gra_china_product_rb:
				showChinaFra(tra);
				break;
			case R.id.gra_ground_product_rb:
				showGroundFra(tra);
				break;
			case R.id.gra_abroad_product_rb:
				showAbroadFra(tra);
				break;
			case R.id.gra_all_product_rb:
				showAllFra(tra);
				break;
			}
			// mCurrentFra changes only after the show method runs, because hideCurrentFra inside
			// it must still see the outgoing tab.
			mCurrentFra = checkedId;
		}
	}

	private void showAbroadFra(FragmentTransaction tra) {
		if (mCurrentFra != R.id.gra_abroad_product_rb) {
			// Unlike the other three show methods, this one also creates a new child when the old
			// one is detached.
			if (mAbroadFra == null || mAbroadFra.isDetached()) {
				mAbroadFra = new ProductAbroadListFragment();
				tra.add(R.id.list_fragment_layout, mAbroadFra);
			} else {
				tra.show(mAbroadFra);
			}
			// At the first switch mCurrentFra is still 0, which matches no case in hideCurrentFra,
			// so nothing is hidden.
			hideCurrentFra(tra);
			// Each show method commits the transaction it is given, so callers must pass a newly
			// begun one each time.
			tra.commit();
		}
	}

	private void showGroundFra(FragmentTransaction tra) {
		if (mCurrentFra != R.id.gra_ground_product_rb) {
			if (mGroundFra == null) {
				mGroundFra = new ProductGroundListFragment();
				tra.add(R.id.list_fragment_layout, mGroundFra);
			} else {
				tra.show(mGroundFra);
			}
			hideCurrentFra(tra);
			tra.commit();
		}
	}

	/**
	 * 显示国内路线的Fragment
	 * 
	 * @param tra
	 */
	private void showChinaFra(FragmentTransaction tra) {
		if (mCurrentFra != R.id.gra_china_product_rb) {
			if (mChinaFra == null) {
				mChinaFra = new ProductChinaListFragment();
				tra.add(R.id.list_fragment_layout, mChinaFra);
			} else {
				tra.show(mChinaFra);
			}
			hideCurrentFra(tra);
			tra.commit();
		}
	}

	private void showAllFra(FragmentTransaction tra) {
		if (mCurrentFra != R.id.gra_all_product_rb) {
			if (mAllFra == null) {
				mAllFra = new ProductAllListFragment();
				tra.add(R.id.list_fragment_layout, mAllFra);
			} else {
				tra.show(mAllFra);
			}
			hideCurrentFra(tra);
			tra.commit();
		}
	}

	private void hideCurrentFra(FragmentTransaction tra) {
		// Every id reached here was set only after its fragment was created by a show method, so
		// the fragment being hidden already exists.
		switch (mCurrentFra) {
		case R.id.gra_china_product_rb:
			tra.hide(mChinaFra);
			break;
		case R.id.gra_ground_product_rb:
			tra.hide(mGroundFra);
			break;
		case R.id.gra_abroad_product_rb:
			tra.hide(mAbroadFra);
			break;
		case R.id.gra_all_product_rb:
			tra.hide(mAllFra);
			break;
		}
	}

	@Override
	public void onUpdateCityListener(String cityName) {
		// Only children that have been created are refreshed with the new city name.
		if(mChinaFra != null){
			mChinaFra.refreshData(cityName);
		}
		if(mGroundFra != null){
			mGroundFra.refreshData(cityName);
		}
		if(mAbroadFra != null){
			mAbroadFra.refreshData(cityName);
		}
		if(mCurrentFra == R.id.gra_all_product_rb){
			
		}
		
	}
}
