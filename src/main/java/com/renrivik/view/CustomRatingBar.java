/*
 * A five-star rating control. A tap on a star, or a call to setRatingStarNum, lights every star up
 * to that one and stores the count. Each setter repaints all five images, so moving from a higher
 * rating to a lower one turns the extra stars back to normal. getRatingCount reads the stored
 * count.
 */
package com.renrivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrivik.R;

/**
 * 水平星级评分
 */
public class CustomRatingBar extends LinearLayout implements View.OnClickListener{
    /**
     * Star images in order from first to fifth, assigned once in init.
     */
    private ImageView mImageOne,mImageTwo,mImageThree,mImageFour,mImageFive;
    /**
     * Stays 0 until a star is tapped or a value from 1 to 5 is set.
     */
    private int mRatingCount = 0;
    public CustomRatingBar(Context context) {
        super(context);
        init(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Inflating with this as root attaches the layout to this view, so every constructor ends with
     * the five stars in place and listening.
     */
    private void init(Context context) {
        View viewContainer = LayoutInflater.from(context).inflate(R.layout.rating_bar_item,this);
        mImageOne = (ImageView) viewContainer.findViewById(R.id.rating_bar_one_img);
        mImageTwo = (ImageView) viewContainer.findViewById(R.id.rating_bar_two_img);
        mImageThree = (ImageView) viewContainer.findViewById(R.id.rating_bar_three_img);
        mImageFour = (ImageView) viewContainer.findViewById(R.id.rating_bar_four_img);
        mImageFive = (ImageView) viewContainer.findViewById(R.id.rating_bar_five_img);
        // All five stars share this view as their listener, and onClick tells them apart by view
        // id.
        mImageFive.setOnClickListener(this);
        mImageFour.setOnClickListener(this);
        mImageOne.setOnClickListener(this);
        mImageThree.setOnClickListener(this);
        mImageTwo.setOnClickListener(this);
    }

    /**
     * Only 1 to 5 change anything: the if drops values above 5, and 0 or negatives match no case,
     * so the current rating stays. For example, setRatingStarNum(3) lights stars one to three and
     * sets the count to 3, while setRatingStarNum(7) leaves both unchanged.
     */
    public void setRatingStarNum(int num) {
        if (num <= 5) {
            switch (num) {
                case 1:
                    setRatingOneNum();
                    break;
                case 2:
                    setRatingTwoNum();
                    break;
                case 3:
                    setRatingThreeNum();
                    break;
                case 4:
                    setRatingFourNum();
                    break;
                case 5:
                    setRatingFiveNum();
                    break;
            }
        }
    }

    /**
     * A tap maps the star's id to the same setter that setRatingStarNum uses, so tapped and set
     * ratings end in the same state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rating_bar_one_img:
                setRatingOneNum();
                break;
            case R.id.rating_bar_two_img:
                setRatingTwoNum();
                break;
            case R.id.rating_bar_three_img:
                setRatingThreeNum();
                break;
            case R.id.rating_bar_four_img:
                setRatingFourNum();
                break;
            case R.id.rating_bar_five_img:
                setRatingFiveNum();
                break;
        }
    }

    /**
     * Returns a value from 0 to 5.
     */
    public int getRatingCount() {
        return mRatingCount;
    }

    /**
     * Each setter writes the count, then every one of the five images: select up to its number and
     * normal after it. For example, going from 4 to 1 turns stars two to four back to normal.
     */
    private void setRatingOneNum() {
        mRatingCount = 1;
        mImageOne.setImageResource(R.drawable.estimate_star_select);
        mImageTwo.setImageResource(R.drawable.estimate_star_normal);
        mImageThree.setImageResource(R.drawable.estimate_star_normal);
        mImageFour.setImageResource(R.drawable.estimate_star_normal);
        mImageFive.setImageResource(R.drawable.estimate_star_normal);
    }
    private void setRatingTwoNum() {
        mRatingCount = 2;
        mImageOne.setImageResource(R.drawable.estimate_star_select);
        mImageTwo.setImageResource(R.drawable.estimate_star_select);
        mImageThree.setImageResource(R.drawable.estimate_star_normal);
        mImageFour.setImageResource(R.drawable.estimate_star_normal);
        mImageFive.setImageResource(R.drawable.estimate_star_normal);
    }

    private void setRatingThreeNum() {
        mRatingCount = 3;
        mImageOne.setImageResource(R.drawable.estimate_star_select);
        mImageTwo.setImageResource(R.drawable.estimate_star_select);
        mImageThree.setImageResource(R.drawable.estimate_star_select);
        mImageFour.setImageResource(R.drawable.estimate_star_normal);
        mImageFive.setImageResource(R.drawable.estimate_star_normal);
    }

    private void setRatingFourNum() {
        mRatingCount = 4;
        mImageOne.setImageResource(R.drawable.estimate_star_select);
        mImageTwo.setImageResource(R.drawable.estimate_star_select);
        mImageThree.setImageResource(R.drawable.estimate_star_select);
        mImageFour.setImageResource(R.drawable.estimate_star_select);
        mImageFive.setImageResource(R.drawable.estimate_star_normal);
    }

    private void setRatingFiveNum() {
        mRatingCount = 5;
        mImageOne.setImageResource(R.drawable.estimate_star_select);
        mImageTwo.setImageResource(R.drawable.estimate_star_select);
        mImageThree.setImageResource(R.drawable.estimate_star_select);
        mImageFour.setImageResource(R.drawable.estimate_star_select);
        mImageFive.setImageResource(R.drawable.estimate_star_select);
    }


}
