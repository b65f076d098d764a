/*
 * Shows a product's questions, each with its first reply, and lets a logged-in user ask a new one.
 * initViews creates mQuestionLists and an adapter that draws that same list, and initEvents sends
 * taps on the empty-state tip or the ask button to onClick. Each onStart empties the list and
 * calls initData, which requests page 1 (10 items) of "question-lists" for the "productId"
 * argument and appends the parsed results. Anything that changes mQuestionLists must call
 * mAdapter.notifyDataSetChanged afterwards.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseFragment;
import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.activity.AskQuestionActivity;
import com.renrivik.activity.LoginActivity;
import com.renrivik.model.NetError;
import com.renrivik.model.QuestionModel;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.TimeUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.view.FullListView;

import java.util.ArrayList;

/**
 * 描述:问答
 * 
 * 
 */
public class DetailQuestionFragment extends BaseFragment implements
		View.OnClickListener {
	private FullListView mQuestionListView;
	private TextView mPutForwardQuestionTv;
	private ArrayList<QuestionModel> mQuestionLists;
	private BaseListAdapter<QuestionModel> mAdapter;
	private RelativeLayout mContentLayout;
	private TextView mQuestionNoDataTip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_question_list, container, false);
		initViews(view);
		initEvents();
		return view;
	}

	@Override
	public void initViews(View view) {
		// The adapter keeps this exact list, so later clear and addAll calls on it change what is
		// shown. Assigning a new list to the field would leave the adapter on the old one.
		mQuestionLists = new ArrayList<QuestionModel>();
		mQuestionNoDataTip = (TextView) view.findViewById(R.id.fra_question_tip);
		mQuestionListView = (FullListView) view.findViewById(R.id.fra_question_list);
		// Converts 10 density-independent units to pixels, e.g. density 2.0 gives 20 px and
		// density 1.5 gives 15 px; the cast drops any fraction.
		mQuestionListView.setDividerHeight((int)(10 * DeviceUtil.getWindowDensity(mContext)));
		mQuestionListView.setSelector(R.color.transparent);
		mPutForwardQuestionTv = (TextView) view.findViewById(R.id.fra_question_put_tv);
		mContentLayout = (RelativeLayout) view.findViewById(R.id.fra_question_layout);
		mAdapter = new BaseListAdapter<QuestionModel>(mContext, mQuestionLists, R.layout.item_question_list) {
			@Override
			public void getView(BaseViewHolder holder, QuestionModel t) {
				LinearLayout layout = (LinearLayout) holder.getView(R.id.answer_layout);
				// Only the first reply is drawn. Both branches set the visibility because rows are
				// recycled and might still show an earlier question's reply.
				if(t.answer.size() > 0){
					holder.setText(R.id.item_answer_content_tv, t.answer.get(0).ReplyContent);
					// The header reads as the reply author, two spaces, the time as "MM-dd HH:mm",
					// then "回复：".
					holder.setText(R.id.item_question_answer_user_name, t.answer.get(0).ReplyPeople + "  " + 
							TimeUtil.getTime2String(t.answer.get(0).ReplyTime, "MM-dd HH:mm") + "回复：");
					layout.setVisibility(View.VISIBLE);
				}else{
					layout.setVisibility(View.GONE);
				}
				holder.setText(R.id.item_question_content_tv, t.question);
				// Setting an empty name when member is null clears any text left over from a
				// recycled row.
				if(t.member != null){
					holder.setText(R.id.item_question_user_name, t.member.NickName);
				}else{
					holder.setText(R.id.item_question_user_name, "");
				}
			}
		};
		mQuestionListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Emptying the list before reloading means each onStart, such as returning from
		// AskQuestionActivity, shows a fresh first page instead of appending it to the previous
		// one.
		mQuestionLists.clear();
		mAdapter.notifyDataSetChanged();
		initData();
	}

	@Override
	public void initEvents() {
		mQuestionNoDataTip.setOnClickListener(this);
		mPutForwardQuestionTv.setOnClickListener(this);
	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("route_id", getArguments().getString("productId"));
		objParam.put("page", 1);
		objParam.put("pagesize", 10);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				JSONArray arrays = JSON.parseArray(result);
				int len = arrays.size();
				ArrayList<QuestionModel> tempLists = new ArrayList<QuestionModel>();
				for(int i = 0; i < len; i++){
					// Each array element is turned back into a JSON string and then parsed into a
					// QuestionModel.
					tempLists.add(JSON.parseObject(arrays.getString(i), QuestionModel.class));
				}
				mQuestionLists.addAll(tempLists);
				// The empty check runs on the whole list after appending. Zero results show the
				// tip and hide the content, and the tip can also be tapped to ask a question.
				if(mQuestionLists.size() > 0){
					mQuestionNoDataTip.setVisibility(View.GONE);
					mContentLayout.setVisibility(View.VISIBLE);
				}else{
					mQuestionNoDataTip.setVisibility(View.VISIBLE);
					mContentLayout.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				// On failure only a toast is shown; the list stays empty from onStart and the
				// visibility of the views is unchanged.
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}

		}, "question-lists", objParam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fra_question_put_tv:
		case R.id.fra_question_tip:
			// Both the ask button and the empty tip lead here. If the stored user id is empty, the
			// user is prompted and sent to LoginActivity instead of the ask screen.
			if("".equals(ConfigUserUtils.getUserId(mContext))){
				ToastUtils.showMessage(mContext, "请先登录");
				IntentUtil.redirect(mContext, LoginActivity.class);
			}else{
				Bundle bundle = new Bundle();
				// Passes on the same productId so the new question is tied to the product this
				// list shows.
				bundle.putString("productId", getArguments().getString("productId"));
				IntentUtil.redirect(mContext, AskQuestionActivity.class, bundle);
			}
			break;

		default:
			break;
		}
	}
}
