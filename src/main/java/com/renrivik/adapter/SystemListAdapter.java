/*
 * Shows the messages in a swipeable list. Each row is inflated from one layout and filled with the
 * message's content and formatted time, and it can be dragged from the right to reveal a delete
 * layout. Tapping delete closes the swipe and posts the message id to "message-remove". On success
 * the message is dropped from the list and the view redraws; on failure only the server's error
 * text is shown. The constructor keeps the caller's list object as it is, so the adapter and its
 * caller work on the same rows.
 */
package com.renrivik.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrivik.R;
import com.renrivik.model.MsgInfo;
import com.renrivik.model.NetError;
import com.renrivik.util.TimeUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.view.swipe.BaseSwipeAdapter;
import com.renrivik.view.swipe.DragEdge;
import com.renrivik.view.swipe.ShowMode;
import com.renrivik.view.swipe.ZSwipeItem;

import java.util.List;

public class SystemListAdapter extends BaseSwipeAdapter {
	/**
	 * This is the caller's list instance. getCount, getItem and fillValues all read it, and a
	 * successful delete removes from it.
	 */
	private List<MsgInfo> mDatas;
	private Activity mContext;

	public SystemListAdapter(Activity context, List<MsgInfo> lists) {
		mDatas = lists;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public MsgInfo getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so the ids of later rows shift down by one when a
		// row is removed.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Tells the swipe base class which child of the inflated row is the swipe container; it
		// has to match the id looked up at the top of fillValues.
		return R.id.item_msg_swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		// Inflated with attachToRoot false, so the parent's layout params are applied but the row
		// is not added to the parent here.
		return mContext.getLayoutInflater().inflate(R.layout.item_msg_list, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// The show mode and drag edge are set again on every bind rather than once, because
		// convertView may be a row that was already bound.
		final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.item_msg_swipe);
		swipeItem.setShowMode(ShowMode.PullOut);
		swipeItem.setDragEdge(DragEdge.Right);

		LinearLayout deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
		// 界面赋值
		final MsgInfo msg = mDatas.get(position);
		TextView contentTv = (TextView) convertView.findViewById(R.id.item_msg_content_tv);
		contentTv.setText(msg.content);
		TextView timeTv = (TextView) convertView.findViewById(R.id.item_msg_time_tv);
		// The added value goes through TimeUtil with a pattern that runs from year down to
		// seconds.
		timeTv.setText(TimeUtil.getTime2String(msg.added, "yyyy-MM-dd HH:mm:ss"));

		deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is closed before the request starts, so it is back in its normal state
                // whether the delete then succeeds or fails.
                swipeItem.close();
                deleteMsg(msg.id,msg);

            }
        });
	}
	
	/**
	 * Only the id goes to the server; msg is captured so the success handler can remove that exact
	 * object from mDatas.
	 */
	private void deleteMsg(String id,final MsgInfo msg){
        JSONObject objParam = new JSONObject();
        objParam.put("id", id);

        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
            	ToastUtils.showMessage(mContext, "删除成功");
            	// The row is removed only after the server confirms, by the message itself, since
            	// the rows may have moved since bind time.
            	mDatas.remove(msg);
            	notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                // A failure removes nothing, and the row stays in the list, already closed.
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "message-remove", objParam);
	}
}
