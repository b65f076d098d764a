/*
 * A TextView subclass with only the layout constructor, adding no behaviour of its own.
 */
package com.renrivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 通用TextView
 */
public class HandyTextView extends TextView {

    public HandyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
