/*
 * Wraps a full-size ViewPager and advances it one page every three seconds, using a Handler task
 * that posts itself again each time it runs. The adapter is set from outside. The task reads the
 * page count on every run, so it keeps working when an adapter is set or replaced later.
 */
package com.renrivik.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renrivik.adapter.ImagePageAdapter;

/**
 * 自动轮播的广告Banner
 */
public class BannerView extends FrameLayout {

    private static final int SCROLL_DELAY = 3000;
    private ViewPager mViewPager;
    private Handler mHandler = new Handler();
    private Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // With no adapter the count is zero, so the task only reschedules itself.
            int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
            if (count > 1) {
                // The modulo wraps the last page back to the first, for example page 4 of 5 goes
                // to page 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            mHandler.postDelayed(this, SCROLL_DELAY);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerAdapter(ImagePageAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    /**
     * 每隔3秒翻到下一页, 重复调用只保留一个计时
     */
    public void startAutoScroll() {
        // Removing the pending task first leaves exactly one scheduled, so repeated calls do not
        // make the pages turn faster.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, SCROLL_DELAY);
    }
}
