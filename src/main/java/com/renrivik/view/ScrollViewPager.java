/*
 * A ViewPager subclass whose XML-inflation constructor only forwards to ViewPager; it adds no
 * behaviour.
 */
package com.renrivik.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览ViewPager
 */
public class ScrollViewPager extends ViewPager {

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
