/*
 * Binds PartnerInfo posts to list rows that show the author's head image, sex icon and nickname,
 * up to three square thumbnails, counts, location, release time and a date-prefixed event text.
 * The constructor sizes the thumbnails once from the screen width, and all rows share one
 * LayoutParams and one color span. getView recycles row views through a ViewHolder tag and resets
 * each bound field on every bind, click listeners included. ImageClickListener is created per bind
 * with the row position and opens either the author's UserInfoActivity or ShowImgActivity at the
 * tapped thumbnail.
 */
package com.renrivik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivik.BaseObjectListAdapter;
import com.renrivik.R;
import com.renrivik.activity.ShowImgActivity;
import com.renrivik.activity.UserInfoActivity;
import com.renrivik.model.ImgModel;
import com.renrivik.model.PartnerInfo;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.TimeUtil;
import com.renrivik.view.BoderCircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PartnerListAdapter extends BaseObjectListAdapter {
    /**
     * Display options for head images; mImgOptions below is used for the thumbnails.
     */
    private DisplayImageOptions mHeadoptions;
    private DisplayImageOptions mImgOptions;
    /**
     * Thumbnail side length in pixels, also used by addImageView.
     */
    private int mWidth;
    /**
     * A single LayoutParams object shared by every thumbnail view in every row, so changing it
     * changes all of them at once.
     */
    private LinearLayout.LayoutParams mParam;
    /**
     * One span reused for each row's date prefix; each bind attaches it to a new SpannableString.
     */
    private ForegroundColorSpan mDateColorSpan;

    public PartnerListAdapter(Context context, List<PartnerInfo> datas, DisplayImageOptions headOptions,
                              DisplayImageOptions imgOptions) {
        super(context, datas);
        this.mHeadoptions = headOptions;
        mWidth = DeviceUtil.getWindowWidth(mContext);
        // Subtracts 90 dp (90 times the density) from the window width and splits the rest three
        // ways: a 1080 px window at density 3 gives (1080 - 270) / 3 = 270 px per thumbnail.
        mWidth = (int) ((mWidth - 90 * DeviceUtil.getWindowDensity(mContext)) / 3);
        this.mImgOptions = imgOptions;
        mDateColorSpan = new ForegroundColorSpan(Color.rgb(0xff, 0x8e, 0x8e));
        mParam = new LinearLayout.LayoutParams(mWidth, mWidth);
        // Margins are raw pixels, not dp, so the 10 px left gap looks narrower on denser screens.
        mParam.setMargins(10, 0, 0, 0);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        PartnerInfo partnerInfo = (PartnerInfo) mDatas.get(position);
        // Child views are looked up and thumbnails sized only when a row is inflated; recycled
        // rows take the holder from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.partner_list_item, null, false);
            holder.mUserHeadImg = (BoderCircleImage) convertView.findViewById(R.id.item_user_head_img);

            holder.mOneImage = (ImageView) convertView.findViewById(R.id.item_one_image);
            holder.mTwoImage = (ImageView) convertView.findViewById(R.id.item_two_image);
            holder.mThreeImage = (ImageView) convertView.findViewById(R.id.item_three_image);
            holder.mOneImage.setLayoutParams(mParam);
            holder.mTwoImage.setLayoutParams(mParam);
            holder.mThreeImage.setLayoutParams(mParam);
            holder.mBrowseCountTv = (TextView) convertView.findViewById(R.id.item_browse_count_tv);
            holder.mEstimateCountTv = (TextView) convertView.findViewById(R.id.item_estimate_count_tv);
            holder.mLocationTv = (TextView) convertView.findViewById(R.id.item_user_location_tv);
            holder.mUserNameTv = (TextView) convertView.findViewById(R.id.item_user_nick_name_tv);
            holder.mEventContentTv = (TextView) convertView.findViewById(R.id.item_event_content_tv);
            holder.mShowTimeTv = (TextView) convertView.findViewById(R.id.item_show_time_tv);
            holder.mImagsLayout = (LinearLayout) convertView.findViewById(R.id.item_images_layout);
            holder.mSexImg = (ImageView) convertView.findViewById(R.id.item_user_sex_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Without UserInfo the head listener is cleared so a recycled row cannot open the previous
        // author's profile; the head image is not reloaded in that case.
        if (partnerInfo.UserInfo != null) {
            ImageLoader.getInstance().displayImage(partnerInfo.UserInfo.HeadImg, holder.mUserHeadImg, mHeadoptions);
            holder.mUserHeadImg.setOnClickListener(new ImageClickListener(position));
        } else {
            holder.mUserHeadImg.setOnClickListener(null);
        }
        // Thumbnail listeners are set on every bind, even on thumbnails hidden below.
        holder.mOneImage.setOnClickListener(new ImageClickListener(position));
        holder.mTwoImage.setOnClickListener(new ImageClickListener(position));
        holder.mThreeImage.setOnClickListener(new ImageClickListener(position));
        // An empty list hides all three slots. One or two images leave the remaining slots
        // INVISIBLE, so they keep their space and the shown thumbnails keep their positions. Three
        // or more images show only the first three.
        if (partnerInfo.ImgList.size() == 0) {
            holder.mOneImage.setVisibility(View.GONE);
            holder.mTwoImage.setVisibility(View.GONE);
            holder.mThreeImage.setVisibility(View.GONE);
        } else if (partnerInfo.ImgList.size() == 1) {
            ImageLoader.getInstance().displayImage(partnerInfo.ImgList.get(0).DefaultImageUrl, holder.mOneImage, mImgOptions);
            holder.mOneImage.setVisibility(View.VISIBLE);
            holder.mTwoImage.setVisibility(View.INVISIBLE);
            holder.mThreeImage.setVisibility(View.INVISIBLE);
        } else if (partnerInfo.ImgList.size() == 2) {
            ImageLoader.getInstance().displayImage(partnerInfo.ImgList.get(0).DefaultImageUrl, holder.mOneImage, mImgOptions);
            ImageLoader.getInstance().displayImage(partnerInfo.ImgList.get(1).DefaultImageUrl, holder.mTwoImage, mImgOptions);
            holder.mOneImage.setVisibility(View.VISIBLE);
            holder.mTwoImage.setVisibility(View.VISIBLE);
            holder.mThreeImage.setVisibility(View.INVISIBLE);
        } else {
            holder.mOneImage.setVisibility(View.VISIBLE);
            holder.mTwoImage.setVisibility(View.VISIBLE);
            holder.mThreeImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(partnerInfo.ImgList.get(0).DefaultImageUrl, holder.mOneImage, mImgOptions);
            ImageLoader.getInstance().displayImage(partnerInfo.ImgList.get(1).DefaultImageUrl, holder.mTwoImage, mImgOptions);
            ImageLoader.getInstance().displayImage(partnerInfo.ImgList.get(2).DefaultImageUrl, holder.mThreeImage, mImgOptions);
        }
        // Concatenating "" passes a String; if the count is an int, setText(int) would treat it as
        // a string resource ID instead.
        holder.mBrowseCountTv.setText(partnerInfo.BrowseCount + "");
        holder.mEstimateCountTv.setText(partnerInfo.EstimateCount + "");
        holder.mLocationTv.setText(partnerInfo.CurrentLoaction);
        // ReleaseTime must parse as a long, or Long.parseLong throws NumberFormatException.
        holder.mShowTimeTv.setText(TimeUtil.converTime(Long.parseLong(partnerInfo.ReleaseTime)));
        // The icon is hidden when the sex is unknown; a value other than the two matched strings
        // sets no image and keeps whatever icon the view already had.
        if (partnerInfo.UserInfo == null || partnerInfo.UserInfo.UserSex == null) {
            holder.mSexImg.setVisibility(View.GONE);
        } else {
            holder.mSexImg.setVisibility(View.VISIBLE);
            if ("女".equals(partnerInfo.UserInfo.UserSex)) {
                holder.mSexImg.setImageResource(R.drawable.icon_women);
            } else if ("男".equals(partnerInfo.UserInfo.UserSex)) {
                holder.mSexImg.setImageResource(R.drawable.icon_man);
            }
        }
        // Clearing both text and listener keeps a recycled row from showing or opening the
        // previous author.
        if (partnerInfo.UserInfo != null) {
            holder.mUserNameTv.setText(partnerInfo.UserInfo.NickName);
            holder.mUserNameTv.setOnClickListener(new ImageClickListener(position));
        } else {
            holder.mUserNameTv.setText("");
            holder.mUserNameTv.setOnClickListener(null);
        }
        // The start date, formatted with pattern "M月d日", is prepended to EventContent, and the
        // span colors only that prefix, from 0 up to startTime.length().
        String startTime = TimeUtil.getTime2String(Long.parseLong(partnerInfo.StartTime), "M月d日");
        SpannableString spanStr = new SpannableString(startTime + partnerInfo.EventContent);
        spanStr.setSpan(mDateColorSpan, 0, startTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mEventContentTv.setText(spanStr);
        return convertView;
    }

    class ViewHolder {
        BoderCircleImage mUserHeadImg;
        TextView mBrowseCountTv;
        TextView mEstimateCountTv;
        TextView mLocationTv;
        TextView mEventContentTv;
        TextView mShowTimeTv;
        TextView mUserNameTv;
        ImageView mOneImage, mTwoImage, mThreeImage;
        LinearLayout mImagsLayout;
        ImageView mSexImg;
    }

    /**
     * Builds a square, center-cropped ImageView with its own LayoutParams of the same size and
     * margin as mParam; its click handler does nothing.
     */
    private ImageView addImageView(int id) {
        ImageView imgView = new ImageView(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mWidth, mWidth);
        param.setMargins(10, 0, 0, 0);

        imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setLayoutParams(param);
        return imgView;
    }

    /**
     * Holds the row position captured at bind time; one class handles head, nickname and thumbnail
     * clicks and tells them apart by view ID.
     */
    class ImageClickListener implements View.OnClickListener {
        private int position;

        public ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            PartnerInfo partner = (PartnerInfo) mDatas.get(position);
            // Copied into an ArrayList because putSerializable needs a Serializable type, which
            // the List interface is not.
            ArrayList<ImgModel> imageLists = new ArrayList<ImgModel>();
            imageLists.addAll(partner.ImgList);
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                // Head and nickname listeners are only set when UserInfo was non-null at bind
                // time, so UserInfo is used here without a check.
                case R.id.item_user_head_img:
                    bundle.putString("uid", partner.UserInfo.UserId);
                    IntentUtil.redirect(mContext, UserInfoActivity.class, bundle);
                    break;
                case R.id.item_user_nick_name_tv:
                    bundle.putString("uid", partner.UserInfo.UserId);
                    IntentUtil.redirect(mContext, UserInfoActivity.class, bundle);
                    break;
                // Each thumbnail passes the whole list plus its own slot index, 0, 1 or 2, under
                // "position".
                case R.id.item_one_image:
                    bundle.putSerializable("imagelist", imageLists);
                    bundle.putInt("position", 0);
                    IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);
                    break;
                case R.id.item_two_image:
                    bundle.putSerializable("imagelist", imageLists);
                    bundle.putInt("position", 1);
                    IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);
                    break;
                case R.id.item_three_image:
                    bundle.putSerializable("imagelist", imageLists);
                    bundle.putInt("position", 2);
                    IntentUtil.redirect(mContext, ShowImgActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    }
}
