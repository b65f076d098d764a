/*
 * Slides itself in from above, or out upward, over 300ms with a translate animation measured in
 * its own height, and tracks the running animation in the public isMoving flag. show makes the
 * view visible before animating it in. dismiss starts the slide-out and hides the view at once.
 */
package com.renrivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 搜索浮层, 从顶部滑入滑出; 也是搜索Fragment的容器
 */
public class HomeSearchMenuView extends FrameLayout {

    /**
     * 动画进行中, 调用方此时不再调用show/dismiss
     */
    public boolean isMoving = false;

    public HomeSearchMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Moving from -1 to 0 starts one full own-height above the resting place and ends in
        // place.
        move(-1f, 0f);
    }

    /**
     * 立即变为GONE, 滑出动画照常绘制
     */
    public void dismiss() {
        move(0f, -1f);
        // Visibility becomes GONE right after the animation starts, so isShow already returns
        // false while the slide-out is still running.
        setVisibility(GONE);
    }

    private void move(float fromY, float toY) {
        isMoving = true;
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the only place isMoving is cleared, so it stays true until an animation
                // reports that it ended.
                isMoving = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(anim);
    }
}
