/*
 * A TextView subclass whose XML-inflation constructor only forwards to TextView; it adds no
 * behaviour.
 */
package com.renrivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图片页码 "n/m"
 */
public class PhotoTextView extends TextView {

    public PhotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
