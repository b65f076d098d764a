/*
 * Shows the current user's partner-trip list by hosting one SearchPartnerFragment in
 * my_partner_layout, whose memberId argument is the logged-in user's id. The title's second image
 * opens AddPartnerTripActivity.
 */
package com.renrivik.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.fragment.SearchPartnerFragment;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.config.ConfigUserUtils;

/*我的寻伴*/
public class MyPartnerListActivity extends BaseActivity {
	private Fragment mSearchPartnerFra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_partner);
		setTitleAndTipValue("我的寻伴");
		initViews();
		FragmentManager fraMan = getFragmentManager();
		FragmentTransaction tra = fraMan.beginTransaction();
		// Reuses a fragment the manager already holds after recreation, so only one instance ever
		// sits in the container. Only a new fragment gets the memberId argument.
		mSearchPartnerFra = fraMan.findFragmentById(R.id.my_partner_layout);
		if (mSearchPartnerFra == null) {
			mSearchPartnerFra = new SearchPartnerFragment();
			Bundle bundle = new Bundle();
			bundle.putString("memberId",
					ConfigUserUtils.getUserId(mContext));
			mSearchPartnerFra.setArguments(bundle);
			tra.add(R.id.my_partner_layout, mSearchPartnerFra);
		} else {
			tra.show(mSearchPartnerFra);
		}
		tra.commit();
	}

	@Override
	protected void initViews() {
		// The add icon in the title is what onSecondImgListener responds to.
		setSecondImg(R.drawable.ic_add_part);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	public void onSecondImgListener() {
		IntentUtil.redirect(mContext, AddPartnerTripActivity.class);
	}
}
