/*
 * Shows the album screen: it lays out activity_my_abumb, sets the title and wires no events.
 */
package com.renrivik.activity;

import android.os.Bundle;

import com.renrivik.BaseActivity;
import com.renrivik.R;

/*我的相册*/
public class MyAbumbActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_abumb);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleAndTipValue("我的相册");
	}

	@Override
	protected void initEvents() {

	}

}
