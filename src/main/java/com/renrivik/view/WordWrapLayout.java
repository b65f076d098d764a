/*
 * Places children left to right and wraps to a new row when the next child would pass the right
 * padding. The same routine, placeChildren, computes the total height for onMeasure and positions
 * the children in onLayout, so both passes agree. Spacing is zero until initChildHVSpacing sets
 * it.
 */
package com.renrivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的标签布局
 */
public class WordWrapLayout extends ViewGroup {

    private int mHSpacing;
    private int mVSpacing;

    public WordWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initChildHVSpacing(int hSpacing, int vSpacing) {
        mHSpacing = hSpacing;
        mVSpacing = vSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Children are measured against the parent's own specs, so a single child may be as
            // wide as the whole layout.
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        // The height is the wrapped content height, limited by the parent's spec.
        setMeasuredDimension(width, resolveSize(placeChildren(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l, true);
    }

    /**
     * 按行排列子View, 返回总高度
     */
    private int placeChildren(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > left test keeps at least one child on every row, so a child wider than the
            // space gets a row of its own. For example, with width 300, no padding, spacing 10 and
            // children 120 wide: the first goes at 0, the second at 130, and the third would end
            // at 380, past 300, so it wraps.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + mVSpacing;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + mHSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // No spacing is added below the last row.
        return y + lineHeight + getPaddingBottom();
    }
}
