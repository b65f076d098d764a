// Stand-in for EaseUI 2.x's EaseChatFragment: a plain support Fragment that names the conversation (arguments chatType, userId).
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class EaseChatFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setText("会话：" + args.getString("userId") + "（chatType " + args.getInt("chatType") + "）");
		return view;
	}
}
