/*
 * Hosts four bottom tabs (home, group, destination, user center) as fragments in
 * main_fragment_layout. Each fragment is created on first use and afterwards only shown or hidden,
 * and mCurrentFra holds the layout id of the visible tab. Tab taps, the home fragment's index
 * callback and the back key all go through the show methods: they reset every tab's look,
 * highlight one tab, add or show its fragment, hide the previous one and record the new id. The
 * title's city label is fed from the cached city, the location broadcast and the province picker.
 * The title search icon opens an overlay backed by a SearchFragment.
 */
package com.renrivik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivik.BaseActivity;
import com.renrivik.BaseApplication;
import com.renrivik.R;
import com.renrivik.fragment.DestinationFragment;
import com.renrivik.fragment.GroupFragment;
import com.renrivik.fragment.HomeFragment;
import com.renrivik.fragment.SearchFragment;
import com.renrivik.fragment.UserCenterFragment;
import com.renrivik.util.AppUpdateUtil;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.view.HomeSearchMenuView;
import com.renrivik.view.bridge.ISearchEditChanged;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, TextWatcher, HomeFragment.IActionIndex {

	private LinearLayout mHomeLayout;
	private LinearLayout mDestLayout;
	private LinearLayout mSearchPartnerLayout;
	private LinearLayout mGroupLayout;
	private ImageView mHomeImg;
	private ImageView mDestImg;
	private ImageView mSearchPartnerImg;
	private ImageView mGroupImg;
	private TextView mHomeTv;
	private TextView mDestTv;
	private TextView mSearchPartnerTv;
	private TextView mGroupTv;
	private FragmentManager mFraMan;
	private HomeFragment mHomeFra;
	private Fragment mSearchFra;
	private DestinationFragment mDestFra;
	private UserCenterFragment mUserCenterFra;
	private GroupFragment mGroupFra;
	/**
	 * Layout id of the visible tab. It is 0 until the first showHomeFragment, so that first call
	 * to hideCurrentFra matches no case and hides nothing.
	 */
	private int mCurrentFra;
	// 消费触摸事件的遮挡视图
	private View mTouchView;
	// 分类：查找视图
	private HomeSearchMenuView mSearchView;
	private String mKeyWord;
	/**
	 * Time of the back press that last showed the exit toast. Because it starts at 0, the first
	 * back press on home always shows the toast instead of exiting.
	 */
	private long mFirstClickTime;
	/**
	 * Set through setSearchEditChanged and told of every change to the title search text. While it
	 * is null, the text is only kept in mKeyWord.
	 */
	private ISearchEditChanged mSearchEditChanged;
	/**
	 * Public value that onProductClickListener writes just before showing the group tab. It starts
	 * at 1.
	 */
	public int mGroupType = 1;

	// 修改出发城市
	public interface UpdateStartCity {
		public void onUpdateCityListener(String city);
	}

	/**
	 * May be null. It is only told of a new start city when the province picker returns while the
	 * group tab is visible.
	 */
	public UpdateStartCity mUpdateStartCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 各页碎片由本页自己建立、显示和隐藏：重建时不恢复旧碎片，以免与新建的碎片叠在一起
		super.onCreate(null);
		setContentView(R.layout.activity_main);

		// 动态注册并订阅我们的广播
		IntentFilter filter_dynamic = new IntentFilter();// 创建IntentFilter对象
		// The receiver puts the locationCity extra of this action into the title label. It is
		// registered once per onCreate and unregistered in onDestroy.
		filter_dynamic.addAction("com.location.success");
		registerReceiver(dynamicReceiver, filter_dynamic);

		// 重建（旋转、进程恢复）时意图里仍是同一条推送，只在首次创建时处理
		if (savedInstanceState == null) {
			handleNotification();
		}
		// Views must be found before initEvents attaches listeners and before any show method
		// changes tab icons.
		initViews();
		initEvents();
		AppUpdateUtil.UpdateExecute(mContext, false);
		setLocationLayoutStatus(true);
		setCityValue(BaseApplication.getInstance().getCityName());
		setTitleTvStatus(false);
		// Passes this activity, which implements TextWatcher, so typing in the title search box
		// reaches onTextChanged and beforeTextChanged.
		setSearchEtListener(this);
		// The manager must be set before showHomeFragment begins a transaction on it. Home is
		// always the starting tab.
		mFraMan = getFragmentManager();
		showHomeFragment();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets handleNotification, which reads getIntent, see the new
		// extras instead of the launch ones.
		setIntent(intent);
		handleNotification();
	}

	private void handleNotification() {
		if (getIntent().getExtras() != null) {
			// A missing type reads as 0 and matches neither branch, so an ordinary launch does
			// nothing here.
			int type = getIntent().getExtras().getInt("type");
			if (type == 1) {
				try {
					// Type 1 opens the activity whose class name is in activityName and hands it
					// all the extras. An unknown name only prints the stack trace, and the main
					// screen stays.
					IntentUtil.redirect(this,Class.forName(getIntent().getStringExtra("activityName")),getIntent().getExtras());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else if (type == 2) {
				int status = getIntent().getExtras().getInt("status");
				if (status == 1) {
					// Type 2 with status 1 needs a logged-in user. An empty user id opens
					// LoginActivity as request 1005, and a successful result for that request
					// continues to the red package screen.
					if (ConfigUserUtils.getUserId(mContext).equals("")) {
						ToastUtils.showMessage(mContext, "请先登录");
						Bundle bundle = new Bundle();
						bundle.putInt("type",1);
						IntentUtil.redirect(this, LoginActivity.class, bundle,1005);
					} else {
						IntentUtil.redirect(mContext, RedPackageActivity.class);
					}
				}
			}
		}
	}

	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.location.success")) {
				String city = intent.getStringExtra("locationCity");
				// 在textview中显示
				setCityValue(city);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen always closes the search bar. The home, group and destination
		// tabs also restore the title's search icon; the user-center tab keeps the title that
		// onClick gave it.
		switch (mCurrentFra) {
		case R.id.main_home_layout:
			closeSearchBar();
			setFirstImgVisible(false);
			setSecondImg(R.drawable.icon_search);
			break;
		case R.id.main_group_layout:
			closeSearchBar();
			setFirstImgVisible(false);
			setSecondImg(R.drawable.icon_search);
			break;
		case R.id.main_dest_layout:
			closeSearchBar();
			setFirstImgVisible(false);
			setSecondImg(R.drawable.icon_search);
			break;
		case R.id.main_search_partner_layout:
			closeSearchBar();
			break;
		default:
			break;
		}

	}

	@Override
	public void onSearchDelete() {
		super.onSearchDelete();
		// Does nothing while mSearchView.isMoving is set. Otherwise it closes the overlay and puts
		// the cached city back in the title.
		if (!mSearchView.isMoving) {
			hideDeleteImg();
			if (mSearchView.isShow()) {
				mSearchView.dismiss();
			}
			setCityValue(BaseApplication.getInstance().getCityName());
			closeSearchBar();
		}
	}

	@Override
	public void onSelectCity() {
		IntentUtil.redirect(this, SelectProvinceActivity.class, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 is the province picker started by onSelectCity. The chosen city is cached
		// in BaseApplication and shown in the title; it is passed to mUpdateStartCity only when
		// the group tab is visible.
		if (requestCode == 1001
				&& resultCode == Activity.RESULT_OK) {
			String startCity = data
					.getStringExtra("province");
			BaseApplication.getInstance().setCity(startCity);
			setCityValue(startCity);
			if (mCurrentFra == R.id.main_group_layout) {
				if (mUpdateStartCity != null) {
					mUpdateStartCity.onUpdateCityListener(startCity);
				}
			}
		} else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			IntentUtil.redirect(mContext, SystemMsgActivity.class);
		} else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
			IntentUtil.redirect(mContext, CustomServiceActivity.class);
		} else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
			IntentUtil.redirect(mContext, OrderListActivity.class);
		} else if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
			IntentUtil.redirect(mContext, RedPackageActivity.class);
		} else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
			IntentUtil.redirect(mContext, CollectListActivity.class);
		}
	}

	public void setUpdateStartCity(UpdateStartCity mUpdateStartCity) {
		this.mUpdateStartCity = mUpdateStartCity;
	}

	@Override
	protected void initViews() {
		mGroupLayout = (LinearLayout) findViewById(R.id.main_group_layout);
		mSearchPartnerLayout = (LinearLayout) findViewById(R.id.main_search_partner_layout);
		mDestLayout = (LinearLayout) findViewById(R.id.main_dest_layout);
		mHomeLayout = (LinearLayout) findViewById(R.id.main_home_layout);
		mGroupImg = (ImageView) findViewById(R.id.main_group_img);
		mSearchPartnerImg = (ImageView) findViewById(R.id.main_search_partner_img);
		mDestImg = (ImageView) findViewById(R.id.main_dest_img);
		mHomeImg = (ImageView) findViewById(R.id.main_home_img);
		mGroupTv = (TextView) findViewById(R.id.main_group_tv);
		mSearchPartnerTv = (TextView) findViewById(R.id.main_search_partner_tv);
		mDestTv = (TextView) findViewById(R.id.main_dest_tv);
		mHomeTv = (TextView) findViewById(R.id.main_home_tv);
		mSearchView = (HomeSearchMenuView) findViewById(R.id.home_search_view);
		mTouchView = findViewById(R.id.main_touch_view);
	}

	@Override
	protected void initEvents() {
		mGroupLayout.setOnClickListener(this);
		mSearchPartnerLayout.setOnClickListener(this);
		mDestLayout.setOnClickListener(this);
		mTouchView.setOnTouchListener(this);
		mHomeLayout.setOnClickListener(this);

	}

	private void setSearchFragment() {
		FragmentTransaction tra = mFraMan.beginTransaction();
		// The SearchFragment is created once, with classType 1, in its own container. Later opens
		// only show that same instance.
		if (mSearchFra == null) {
			mSearchFra = new SearchFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("classType", 1);
			mSearchFra.setArguments(bundle);
			tra.add(R.id.main_search_frament_layout, mSearchFra);
		} else {
			tra.show(mSearchFra);
		}
		tra.commit();
	}

	@Override
	public void onClick(View v) {
		// This transaction is handed to the show method for the tapped tab and is committed only
		// when the tab actually changes.
		FragmentTransaction tra = mFraMan.beginTransaction();
		switch (v.getId()) {
		// 首页
		case R.id.main_home_layout:
			closeSearchBar();
			setFirstImgVisible(false);
			setLocationLayoutStatus(true);
			setTitleTvStatus(false);
			setSecondImg(R.drawable.icon_search);
			// Tapping the visible tab only refreshes the title. The guard also keeps
			// hideCurrentFra from hiding the fragment that was just shown.
			if (mCurrentFra != R.id.main_home_layout) {
				showHomeFragment();
			}
			break;
		// 当地
		case R.id.main_group_layout:
			closeSearchBar();
			setSecondImg(R.drawable.icon_search);
			if (mCurrentFra != R.id.main_group_layout) {
				showGroupFrag(tra);
			}
			setLocationLayoutStatus(true);
			setTitleTvStatus(false);
			break;
		// 产品
		case R.id.main_dest_layout:
			closeSearchBar();
			setFirstImgVisible(false);
			setLocationLayoutStatus(true);
			setTitleTvStatus(false);
			setSecondImg(R.drawable.icon_search);
			if (mCurrentFra != R.id.main_dest_layout) {
				showDestFrag(tra);
			}
			break;
		// 我的
		case R.id.main_search_partner_layout:
			closeSearchBar();
			setFirstImgVisible(false);
			// The user-center tab hides both title images and the back image, and replaces the
			// location label with a plain title.
			setSecondImgVisible(false);
			hideBackImg();
			setTitleAndTipValue("我的");
			setLocationLayoutStatus(false);
			setTitleTvStatus(true);
			if (mCurrentFra != R.id.main_search_partner_layout) {
				showUserCenterFrag(tra);
			}
			break;

		}
	}

	// 首页
	private void showHomeFragment() {
		// Unlike the other show methods, this one begins and commits its own transaction, so
		// onCreate and the back key can call it directly.
		setDefault();
		mHomeImg.setImageResource(R.drawable.main_home_pressed);
		mHomeTv.setTextColor(getResources().getColor(R.color.orange));
		FragmentTransaction tra = mFraMan.beginTransaction();
		if (mHomeFra == null) {
			mHomeFra = new HomeFragment();
			mHomeFra.setmActionIndex(this);
			tra.add(R.id.main_fragment_layout, mHomeFra);
		} else {
			tra.show(mHomeFra);
		}
		// Hiding runs after the add or show but before mCurrentFra changes, so it hides the tab
		// being left. Example: going from group to home shows mHomeFra, hides mGroupFra, then sets
		// mCurrentFra to main_home_layout.
		hideCurrentFra(tra);
		mCurrentFra = R.id.main_home_layout;
		tra.commit();
	}

	// 产品
	private void showDestFrag(FragmentTransaction tra) {
		setDefault();
		mDestImg.setImageResource(R.drawable.main_dest_pressed);
		mDestTv.setTextColor(getResources().getColor(R.color.orange));
		if (mDestFra == null) {
			mDestFra = new DestinationFragment();
			tra.add(R.id.main_fragment_layout, mDestFra);
		} else {
			tra.show(mDestFra);
		}
		hideCurrentFra(tra);
		mCurrentFra = R.id.main_dest_layout;
		tra.commit();
	}

	// 我的
	private void showUserCenterFrag(FragmentTransaction tra) {
		setDefault();
		mSearchPartnerImg.setImageResource(R.drawable.main_owner_selected);
		mSearchPartnerTv.setTextColor(getResources().getColor(R.color.orange));
		if (mUserCenterFra == null) {
			mUserCenterFra = new UserCenterFragment();
			tra.add(R.id.main_fragment_layout, mUserCenterFra);
		} else {
			tra.show(mUserCenterFra);
		}
		hideCurrentFra(tra);
		mCurrentFra = R.id.main_search_partner_layout;
		tra.commit();
	}

	// 当地
	private void showGroupFrag(FragmentTransaction tra) {
		setDefault();
		mGroupImg.setImageResource(R.drawable.main_group_pressed);
		mGroupTv.setTextColor(getResources().getColor(R.color.orange));
		if (mGroupFra == null) {
			mGroupFra = new GroupFragment();
			tra.add(R.id.main_fragment_layout, mGroupFra);
		} else {
			tra.show(mGroupFra);
		}
		hideCurrentFra(tra);
		mCurrentFra = R.id.main_group_layout;
		tra.commit();
	}

	/**
	 * Resets all four tabs to the normal icon and light gray text, so after a show method exactly
	 * one tab is highlighted.
	 */
	private void setDefault() {
		mGroupImg.setImageResource(R.drawable.main_group_normal);
		mSearchPartnerImg.setImageResource(R.drawable.main_owner_normal);
		mDestImg.setImageResource(R.drawable.main_dest_normal);
		mHomeImg.setImageResource(R.drawable.main_home_normal);
		mGroupTv.setTextColor(getResources().getColor(R.color.light_gray));
		mSearchPartnerTv.setTextColor(getResources()
				.getColor(R.color.light_gray));
		mDestTv.setTextColor(getResources().getColor(R.color.light_gray));
		mHomeTv.setTextColor(getResources().getColor(R.color.light_gray));
	}

	private void hideCurrentFra(FragmentTransaction tra) {
		switch (mCurrentFra) {
		case R.id.main_home_layout:
			tra.hide(mHomeFra);
			break;
		case R.id.main_group_layout:
			tra.hide(mGroupFra);
			break;
		case R.id.main_dest_layout:
			tra.hide(mDestFra);
			break;
		case R.id.main_search_partner_layout:
			tra.hide(mUserCenterFra);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dynamicReceiver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back press never reaches super. While the search overlay is showing, the press is
		// swallowed. On any tab other than home, the press switches to home.
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!mSearchView.isShow()) {
				if (mCurrentFra != R.id.main_home_layout) {
					showHomeFragment();
					result = true;
				} else {
					long secondTime = System.currentTimeMillis();
					// Example: a press at 10000 ms after a start value of 0 shows the toast and
					// stores 10000. A second press at 11500 ms (gap 1500) finishes the activity,
					// while a press at 12500 ms (gap 2500) toasts again.
					if (secondTime - mFirstClickTime > 2000) {
						Toast.makeText(mContext, "再次点击退出应用", Toast.LENGTH_SHORT)
								.show();
						mFirstClickTime = secondTime;
						result = false;
					} else {
						finish();
						result = false;
					}
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			result = super.dispatchKeyEvent(event);
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		switch (v.getId()) {
		case R.id.main_touch_view:
			// Consuming every event on main_touch_view, including the down event, keeps touches
			// from reaching the views beneath it.
			result = true;
			break;
		}
		return result;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mKeyWord = s.toString();
		if (mSearchEditChanged != null) {
			mSearchEditChanged.onEditChanged(s, start, before, count);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		mKeyWord = s.toString();
		if (mSearchEditChanged != null) {
			// Forwards the text as it was before the edit through the same callback, with before
			// fixed at 0 and count as the span about to be replaced.
			mSearchEditChanged.onEditChanged(s, start, 0, count);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onSecondImgListener() {
		// The search icon opens the overlay, the delete image, the search bar and the
		// SearchFragment, then raises the keyboard.
		if (!mSearchView.isMoving) {
			if (!mSearchView.isShow()) {
				mSearchView.show();
			}
			showDeleteImg();
			showSearchBar();
			setSearchFragment();
			showKeyBoard();
		}
	}

	public void setSearchEditChanged(ISearchEditChanged mSearchEditChanged) {
		this.mSearchEditChanged = mSearchEditChanged;
	}

	@Override
	public void onProductClickListener(int type) {
		// Callback from HomeFragment: the type is stored before the group tab is shown in a fresh
		// transaction.
		mGroupType = type;
		FragmentTransaction tra = mFraMan.beginTransaction();
		showGroupFrag(tra);
	}

}
