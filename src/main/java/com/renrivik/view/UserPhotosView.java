/*
 * A LinearLayout with no behaviour of its own that also declares the callback type for photo
 * clicks.
 */
package com.renrivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 用户相册
 */
public class UserPhotosView extends LinearLayout {

    /**
     * 相册图片点击回调
     */
    public interface onPagerPhotoItemClickListener {
        void onItemClick(View view, int position);
    }

    public UserPhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
