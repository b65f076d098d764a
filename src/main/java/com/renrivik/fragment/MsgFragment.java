/*
 * Messages screen with two rows, system messages and customer-service chat. Each tap first checks
 * the stored user id: an empty id sends the user to LoginActivity for a result, otherwise the
 * matching screen opens. The chat row also starts an EaseMob chat login in the background.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.renrivik.BaseFragment;
import com.renrivik.R;
import com.renrivik.activity.CustomServiceActivity;
import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.SystemMsgActivity;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.util.encrypt.MD5Util;

/**
 * 首页：消息板块
 */
public class MsgFragment extends BaseFragment {

	private LinearLayout mSystemMsgLayout ;//系统消息
	private LinearLayout mCustomServiceLayout ;//客服聊天

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fra_msg, container, false);
		initViews(view);
		initEvents();
		return view;
	}

	@Override
	public void initViews(View view) {
		mSystemMsgLayout = (LinearLayout) view
				.findViewById(R.id.fra_system_msg_layout);
		mCustomServiceLayout = (LinearLayout) view
				.findViewById(R.id.fra_custom_service_layout);
	}

	@Override
	public void initEvents() {
		mSystemMsgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty stored user id counts as logged out; the bundle's type and the request
				// code 1002 tell this login result apart from the chat row's 1003.
				if ("".equals(ConfigUserUtils.getUserId(mContext))) {//未登录
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					IntentUtil.redirect(getActivity(), LoginActivity.class,
							bundle, 1002);
				} else {
					IntentUtil.redirect(mContext, SystemMsgActivity.class);
				}
			}
		});
		mCustomServiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals(ConfigUserUtils.getUserId(mContext))) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 2);
					IntentUtil.redirect(getActivity(), LoginActivity.class,
							bundle, 1003);
				} else {
					//登陆环信
					loginEaseMob(ConfigUserUtils.getUserName(mContext));
					IntentUtil.redirect(mContext, CustomServiceActivity.class);
				}
			}
		});
	}
	
	private void loginEaseMob(String mobile){
		EMChatManager.getInstance().login(mobile,
				MD5Util.getEncryptDataByMD5(mobile), new EMCallBack() {
					@Override
					public void onSuccess() {
						// The success callback posts the loading of groups and conversations onto
						// the UI thread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					// Errors and progress are ignored, so a failed chat login shows nothing to the
					// user.
					@Override
					public void onError(int code, String message) {

					}
				});
	}
}
