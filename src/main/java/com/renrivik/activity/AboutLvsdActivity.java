/*
 * Static about screen that sets its title and layout; both init hooks are empty, so it wires no
 * views or events.
 */
package com.renrivik.activity;

import android.os.Bundle;

import com.renrivik.BaseActivity;
import com.renrivik.R;

/**
 * 关于趣自驾页面
 */
public class AboutLvsdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndTipValue("关于趣自驾");
		setContentView(R.layout.activity_lvsd);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

}
