/*
 * Hosts a GroupFragment for the "productType" from the launching intent, plus a search overlay
 * opened from the title bar's first image. The search fragment is created once with classType 2
 * and only shown again on later opens. While search is open, this activity watches the search
 * field and forwards each text change to the ISearchEditChanged set through setSearchEditChanged.
 * Both search handlers do nothing while the search view's isMoving is set.
 */
package com.renrivik.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.fragment.GroupFragment;
import com.renrivik.fragment.SearchFragment;
import com.renrivik.view.HomeSearchMenuView;
import com.renrivik.view.bridge.ISearchEditChanged;

public class ProductListActivity extends BaseActivity implements TextWatcher ,OnTouchListener{
	private HomeSearchMenuView mSearchView;
	private ISearchEditChanged mSearchEditChanged;
	private View mTouchView;
	private FragmentManager mFraMan;
	private Fragment mSearchFra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 碎片由本页自己建立：重建时不恢复旧碎片，以免与新建的碎片叠在一起
		super.onCreate(null);
		setContentView(R.layout.activity_product_list);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mSearchView = (HomeSearchMenuView) findViewById(R.id.product_list_search_view);
		mTouchView = findViewById(R.id.product_list_touch_view);
		setFirstImg(R.drawable.icon_search);
		showSearchBar();
		String type = this.getIntent().getExtras().getString("productType");
		FragmentManager fraMan = getFragmentManager();
		GroupFragment frag = new GroupFragment();
		FragmentTransaction tra = fraMan.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("productType", type);
		frag.setArguments(bundle);
		// The fragment is added rather than replaced; since no saved state is restored, this is
		// the only GroupFragment in the container.
		tra.add(R.id.product_list_layout, frag);
		tra.commit();

	}

	@Override
	protected void initEvents() {
		mTouchView.setOnTouchListener(this);
	}

	@Override
	public void onSearchDelete() {
		super.onSearchDelete();
		// Calls that arrive while isMoving is set are ignored, so closing cannot overlap an open
		// in progress.
		if (!mSearchView.isMoving) {
			if (mSearchView.isShow()) {
				mSearchView.dismiss();

			}
			hideDeleteImg();
			closeSearchBar();
		}
	}

	@Override
	public void onFirstImgListener() {
		super.onFirstImgListener();
		if (!mSearchView.isMoving) {
			if (!mSearchView.isShow()) {
				mSearchView.show();
			}
			showDeleteImg();
			showSearchBar();
			setSearchFragment();
			// This activity becomes the search field's TextWatcher on every open, so text changes
			// reach onTextChanged.
			setSearchEtListener(this);		}
	}
	
	private void setSearchFragment() {
		mFraMan = this.getFragmentManager();
		FragmentTransaction tra = mFraMan.beginTransaction();
		// The first open adds the fragment; later opens only show the same instance, so its state
		// is kept.
		if (mSearchFra == null) {
			mSearchFra = new SearchFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("classType", 2);
			mSearchFra.setArguments(bundle);
			tra.add(R.id.product_list_search_view, mSearchFra);
		} else {
			tra.show(mSearchFra);
		}
		tra.commit();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// No listener is required: changes made before one is registered are dropped.
		if (mSearchEditChanged != null) {
			mSearchEditChanged.onEditChanged(s, start, before, count);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}
	
	public void setSearchEditChanged(ISearchEditChanged mSearchEditChanged) {
		this.mSearchEditChanged = mSearchEditChanged;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swallow touches on the overlay view
		switch (v.getId()) {
		case R.id.product_list_touch_view:
			return true;

		default:
			return false;
		}
	}

}
