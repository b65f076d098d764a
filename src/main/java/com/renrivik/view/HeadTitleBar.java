/*
 * A composite title bar inflated from one layout. It holds a content row (back arrow, title and
 * tip, location, start city, two icons and right-hand text) and a search row with an input field.
 * Setters switch parts of either row on or off, and showSearchBar and closeSearchBar swap which
 * row shows. Taps go to the ITitleBarListener given to setmTitleListener and are ignored without
 * one. showKeyBoard focuses the search field and raises the soft keyboard after a short delay.
 */
package com.renrivik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrivik.R;
import com.renrivik.view.bridge.ITitleBarListener;

import java.util.Timer;
import java.util.TimerTask;

public class HeadTitleBar extends LinearLayout implements View.OnClickListener {

    private ImageView mFirstImg;
    private ImageView mSecondImg;
    private ImageView mBackImg;
    private TextView mTitleValueTv;
    private TextView mSecondaryTitleTv;
    private TextView mContentRightTv;
    private TextView mContentStartCity;
    private LinearLayout mTitleValueLayout;
    private LinearLayout mContentRightLayout;
    private RelativeLayout mContentLayout;
    private LinearLayout mSearchLayout;
    private EditText mSearchContentEt;
    private ImageView mDeleteImg;
    private LinearLayout mLocationLayout;
    private TextView mLocationTv;
    private FrameLayout mHeadTitleLayout;
    /**
     * Optional; it may be set or replaced at any time and is read on every click.
     */
    private ITitleBarListener mTitleListener;

    public void setmTitleListener(ITitleBarListener mTitleListener) {
        this.mTitleListener = mTitleListener;
    }

    public HeadTitleBar(Context context) {
        super(context);
        init(context);
    }
    public HeadTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * All views are looked up before initEvents runs, because it registers this bar as the click
     * listener on several of them.
     */
    private void  init(Context context) {
        View barContainer = LayoutInflater.from(context).inflate(R.layout.view_head_title, this);
        mSearchLayout = (LinearLayout) barContainer.findViewById(R.id.head_search_layout);
        mContentLayout = (RelativeLayout) barContainer.findViewById(R.id.head_content_layout);
        mContentRightLayout = (LinearLayout) barContainer.findViewById(R.id.content_right_layout);
        mLocationLayout = (LinearLayout) barContainer.findViewById(R.id.content_location_layout);
        mHeadTitleLayout = (FrameLayout) barContainer.findViewById(R.id.head_title_layout);
        mTitleValueLayout = (LinearLayout) barContainer.findViewById(R.id.content_title_value_layout);
        mBackImg = (ImageView) barContainer.findViewById(R.id.content_back_img);
        mDeleteImg = (ImageView) barContainer.findViewById(R.id.search_delete_img);
        mFirstImg = (ImageView) barContainer.findViewById(R.id.content_right_fisrt_img);
        mSecondImg = (ImageView) barContainer.findViewById(R.id.content_right_second_img);
        mLocationTv = (TextView) barContainer.findViewById(R.id.content_locatin_city_tv);
        mTitleValueTv = (TextView) barContainer.findViewById(R.id.content_title_tv);
        mSecondaryTitleTv = (TextView) barContainer.findViewById(R.id.content_secondary_title_tv);
        mContentRightTv = (TextView) barContainer.findViewById(R.id.content_right_tv);
        mSearchContentEt = (EditText) barContainer.findViewById(R.id.search_input_content_et);
        mContentStartCity = (TextView) barContainer.findViewById(R.id.content_start_city_tv);
        initEvents();
    }

    /**
     * GONE removes the location area and also frees its space in the row.
     */
    public void setLocationLayoutStatus(boolean status) {
        if (status) {
            mLocationLayout.setVisibility(VISIBLE);
        } else {
            mLocationLayout.setVisibility(GONE);
        }
    }


    /**
     * Unlike setContentRight, this also hides the right icon layout, leaving the text as the only
     * right-hand item.
     */
    public void setContentRightTv(String text) {
        mContentRightTv.setText(text);
        mContentRightTv.setVisibility(VISIBLE);
        mContentRightLayout.setVisibility(GONE);
    }

    /**
     * Shows or removes the whole title and tip block.
     */
    public void  setTitleTvStatus(boolean status) {
        if (status) {
            mTitleValueLayout.setVisibility(VISIBLE);
        } else {
            mTitleValueLayout.setVisibility(GONE);
        }
    }

    /**
     * Every clickable part routes to onClick, which forwards by view id. The search field itself
     * is not registered here.
     */
    private void initEvents() {
        mLocationLayout.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mDeleteImg.setOnClickListener(this);
        mFirstImg.setOnClickListener(this);
        mSecondImg.setOnClickListener(this);
        mContentRightTv.setOnClickListener(this);
        mContentStartCity.setOnClickListener(this);
    }
    /**
     * addTextChangedListener adds rather than replaces, so each call stacks another watcher on the
     * search field.
     */
    public void setSearchEtListener(TextWatcher listener) {
        mSearchContentEt.addTextChangedListener(listener);
    }

    /**
     * The cursor moves to the end of the new text. A null value throws at value.length().
     */
    public void setSearchEtValue(String value) {
        mSearchContentEt.setText(value);
        mSearchContentEt.setSelection(value.length());
    }

    /**
     * Removes the whole bar frame, including both rows, and nothing here shows it again.
     */
    public void setTitleBarGone() {
        mHeadTitleLayout.setVisibility(GONE);
    }
    /**
     * These two methods always leave exactly one of the search row and the content row visible.
     */
    public void showSearchBar() {
        mSearchLayout.setVisibility(VISIBLE);
        mContentLayout.setVisibility(GONE);
    }

    public void closeSearchBar() {
        mSearchLayout.setVisibility(GONE);
        mContentLayout.setVisibility(VISIBLE);
    }

    public void hideBackImg() {
        mBackImg.setVisibility(GONE);
    }

    public void showDeleteImg() {
    }

    public void hideDeleteImg() {
    }
    /**
     * Both arguments are required; a null one throws before anything changes. An empty string
     * keeps the current text, so setTitleAndTipValue("", "Tip") keeps the title and shows the tip.
     * The tip view is made visible here but never hidden.
     */
    public void setTitleAndTipValue(String title,String tip) {
        if (title == null || tip == null) {
            throw new NullPointerException("TextView can't bu null");
        }

        if (! title.equals("")) {
            mTitleValueTv.setText(title);
        }
        if (! tip.equals("")) {
            mSecondaryTitleTv.setVisibility(VISIBLE);
            mSecondaryTitleTv.setText(tip);
        }
    }

    /**
     * The icon is made visible as well as set, so setFirstImgVisible(false) is the way to hide it
     * again.
     */
    public void setFirstImg(int resoured) {
        mFirstImg.setVisibility(VISIBLE);
        mFirstImg.setImageResource(resoured);
    }
    public void setSecondImg(int resoured) {
        mSecondImg.setVisibility(VISIBLE);
        mSecondImg.setImageResource(resoured);
    }
    public void setFirstImgVisible(boolean isVisible) {
        if (isVisible) {
            mFirstImg.setVisibility(VISIBLE);
        } else {
            mFirstImg.setVisibility(GONE);
        }
    }
    public void setSecondImgVisible(boolean isVisible) {
        if (isVisible) {
            mSecondImg.setVisibility(VISIBLE);
        } else {
            mSecondImg.setVisibility(GONE);
        }
    }
    /**
     * A resource of 0 keeps the current background and a null text keeps the current text; the
     * view is shown either way. The right icon layout is left unchanged.
     */
    public void setContentRight(String text,int resoured) {
        if (resoured != 0) {
            mContentRightTv.setBackgroundResource(resoured);
        }
        if (text != null) {
            mContentRightTv.setText(text);
        }
        mContentRightTv.setVisibility(VISIBLE);
    }
    /**
     * Same as setContentRightTv, except that the right icon layout is left unchanged.
     */
    public void setSearchRight(String text) {
        mContentRightTv.setText(text);
        mContentRightTv.setVisibility(VISIBLE);
    }

    public void setCityValue(String text) {
        mLocationTv.setText(text);
    }
    /**
     * icon must be a drawable resource id; it is drawn at the right end of the start-city text.
     */
    public void setStartCity(String name,int icon) {
        mContentStartCity.setVisibility(VISIBLE);
        mContentStartCity.setText(name);
        Drawable drawable = getResources().getDrawable(icon);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // setCompoundDrawables uses the bounds already set on the drawable, which is why they were
        // set to its minimum size just above.
        mContentStartCity.setCompoundDrawables(null, null, drawable, null);
    }
    /**
     * Both the start-city text and the location area lead to onSelectCity.
     */
    @Override
    public void onClick(View v) {
        if (mTitleListener != null) {
            switch (v.getId()) {
                case R.id.content_back_img:
                    mTitleListener.onBackListener();
                    break;
                case R.id.content_start_city_tv:
                case R.id.content_location_layout:
                    mTitleListener.onSelectCity();
                    break;
                case R.id.content_right_fisrt_img:
                    mTitleListener.onFirstImgListener();
                    break;
                case R.id.content_right_second_img:
                    mTitleListener.onSecondImgListener();
                    break;
                case R.id.content_right_tv:
                    mTitleListener.onContentRight();
                    break;
                case R.id.search_delete_img:
                    mTitleListener.onSearchDelete();
                    break;
            }
        }
    }

    /**
     * Sets the single editor-action listener, replacing any earlier one. This is how the
     * keyboard's action key reaches the caller.
     */
    public void setSearchEditListener(TextView.OnEditorActionListener listener) {
        mSearchContentEt.setOnEditorActionListener(listener);
    }

    /**
     * Makes the search field unfocusable; showKeyBoard turns focus back on, including in touch
     * mode.
     */
    public void closeFocus() {
        mSearchContentEt.setFocusable(false);
    }
    /**
     * Focus is turned on and requested first, so the soft keyboard has a focused field to attach
     * to when the timer fires.
     */
    public void showKeyBoard() {
        mSearchContentEt.setFocusable(true);
        mSearchContentEt.setFocusableInTouchMode(true);
        mSearchContentEt.requestFocus();
        //搜索框逻辑
        final Timer timer = new Timer();
        // Each call starts a new Timer, which ends after its one run. After 500 ms, showSoftInput
        // runs on the Timer's thread, once the focus request above has had time to take effect.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mSearchContentEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchContentEt, 0);
                timer.cancel();
            }
        }, 500);

    }
}
