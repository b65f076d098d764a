/*
 * Measures with an AT_MOST height close to the largest size a MeasureSpec can hold, so the list
 * takes the full height of all its rows instead of scrolling inside a ScrollView.
 */
package com.renrivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 全部展开的ExpandableListView, 用于ScrollView内部
 */
public class FullExpandableListView extends ExpandableListView {

    public FullExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the value within the 30 bits a MeasureSpec leaves for the
        // size.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
