/*
 * Binds EstimateInfo entries to rows of an estimate list, recycling row views through a ViewHolder
 * stored as the view's tag. Each bind shows the author's head image, nickname, time and content,
 * and formats the content as a colored reply when AnswerUserInfo is set. A tap on the head image
 * opens UserInfoActivity for that author. A tap on the reply view is handed to the IReplyListener
 * set with setmReplyListener, if there is one.
 */
package com.renrivik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivik.BaseObjectListAdapter;
import com.renrivik.R;
import com.renrivik.activity.UserInfoActivity;
import com.renrivik.model.EstimateInfo;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.TimeUtil;
import com.renrivik.view.BoderCircleImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PartnerEstimateAdapter extends BaseObjectListAdapter {
    /**
     * May stay null, in which case clicks on the reply view are ignored.
     */
    private IReplyListener mReplyListener;

    public PartnerEstimateAdapter(Context context, List<EstimateInfo> datas) {
        super(context, datas);
    }
    public void setmReplyListener(IReplyListener mReplyListener) {
        this.mReplyListener = mReplyListener;
    }
    /**
     * HTML template: the first %s is drawn in #6cc9b6 and the second in #000000; Html.fromHtml
     * turns the font tags into colored spans.
     */
    private String format_string = "<font color=\"#6cc9b6\">%s</font><font color=\"#000000\">%s</font>";
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        EstimateInfo estimateInfo = (EstimateInfo) mDatas.get(position);
        // A view is inflated and its children looked up only when none is recycled; a recycled
        // view reuses the holder from its tag, so every field below must be set again on every
        // bind.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.partner_estimate_item, null, false);
            holder.mHeadImg = (BoderCircleImage) convertView.findViewById(R.id.item_estimate_head_img);
            holder.mUserNickNameTv = (TextView) convertView.findViewById(R.id.item_estimate_nick_name_tv);
            holder.mEstimateContentTv = (TextView) convertView.findViewById(R.id.item_estimate_content_tv);
            holder.mEstimateTime = (TextView) convertView.findViewById(R.id.item_estimate_time_tv);
            holder.mEstimateReplyTv = (TextView) convertView.findViewById(R.id.item_estimate_reply_tv);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(estimateInfo.UserInfo.HeadImg, holder.mHeadImg, mOptions);
        // A new listener per bind carries the current position, so a recycled view never reports
        // the row it showed before.
        holder.mHeadImg.setOnClickListener(new ClickListener(position));
        holder.mUserNickNameTv.setText(estimateInfo.UserInfo.NickName);
        if(estimateInfo.AnswerUserInfo==null){
            holder.mEstimateContentTv.setText(estimateInfo.EstimateContent);
        }else{
            // A reply renders as the label in the first color, followed by the answered user's
            // nickname, a colon and the content in black.
            holder.mEstimateContentTv.setText(Html.fromHtml(String.format(format_string, "回复",estimateInfo.AnswerUserInfo.NickName+":"+estimateInfo.EstimateContent)));
        }
        // EstimateTime must parse as a long; Long.parseLong throws NumberFormatException on null
        // or non-numeric text.
        holder.mEstimateTime.setText(TimeUtil.getTime2String(Long.parseLong(estimateInfo.EstimateTime), "MM-dd HH:mm"));
        holder.mEstimateReplyTv.setOnClickListener(new ClickListener(position));
        return convertView;
    }

    class ViewHolder {
        BoderCircleImage mHeadImg;
        TextView mUserNickNameTv;
        TextView mEstimateContentTv;
        TextView mEstimateTime;
        TextView mEstimateReplyTv;
    }

    /**
     * One listener class serves both clickable views and tells them apart by view ID, using the
     * position captured at bind time.
     */
    class ClickListener implements View.OnClickListener {
        private int postion;

        public ClickListener(int postion) {
            this.postion = postion;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_estimate_head_img:
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", ((EstimateInfo) mDatas.get(postion)).UserInfo.UserId);
                    IntentUtil.redirect(mContext, UserInfoActivity.class, bundle);
                    break;
                // Any view other than the head image, here the reply view, counts as a reply
                // request.
                default:
                    EstimateInfo estimateInfo = (EstimateInfo) mDatas.get(this.postion);
                    if (null != mReplyListener) {
                        mReplyListener.onReply(estimateInfo);
                    }
                    break;
            }
        }

    }

    /**
     * @Description : 点击回复Listener
     */
    public interface IReplyListener {
        /**
         * Receives the EstimateInfo of the row whose reply view was tapped.
         */
        public void onReply(EstimateInfo info);
    }
}
