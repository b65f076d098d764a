/*
 * The only show mode; PullOut is ZSwipeItem's default.
 */
package com.renrivik.view.swipe;

/**
 * ZSwipeItem底层视图的显示方式: PullOut随表层一起拉出
 */
public enum ShowMode {
    PullOut
}
