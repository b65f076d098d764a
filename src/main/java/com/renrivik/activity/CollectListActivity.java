/*
 * Hosts the favourites list as one CollectGroupFragment in collect_list_fra, reusing a fragment
 * the manager already holds instead of adding a second one on top.
 */
package com.renrivik.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.fragment.CollectGroupFragment;

/**
 * 我的收藏界面
 */
public class CollectListActivity extends BaseActivity {
    private FragmentManager mFragMan;
    private CollectGroupFragment mCollectGroupFra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state goes to the base class, so the fragment manager can restore the fragment
        // that initViews then looks up by container id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
        initViews();
        initEvents();
    }

    /**
     * A recreated screen finds the fragment that the system restored and shows it; a new screen
     * adds a fresh CollectGroupFragment.
     */
    @Override
    protected void initViews() {
        setTitleAndTipValue("我的收藏");
        mFragMan = getFragmentManager();
        FragmentTransaction tra = mFragMan.beginTransaction();
        // Looking up by container id first keeps a restored fragment from being covered by a
        // duplicate.
        mCollectGroupFra = (CollectGroupFragment) mFragMan.findFragmentById(R.id.collect_list_fra);
        if (mCollectGroupFra == null) {
            mCollectGroupFra = new CollectGroupFragment();
            tra.add(R.id.collect_list_fra, mCollectGroupFra);
        } else {
            tra.show(mCollectGroupFra);
        }
        tra.commit();
    }

    @Override
    protected void initEvents() {

    }

    private void hideCurrentFra(FragmentTransaction tra) {

    }

}
