/*
 * Lets the topmost child be dragged sideways to uncover the first child, which moves along to its
 * right. A drag is recognised once horizontal movement passes the touch slop and is larger than
 * the vertical movement. From then on the parent is told not to intercept, and the offset follows
 * the finger within minus the bottom view's width to 0. On release the item snaps fully open or
 * shut. A tap without a drag closes an open item, or sends an item click to the enclosing
 * AdapterView. Every layout pass reapplies mOffset, so the position survives relayouts.
 */
package com.renrivik.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 侧滑条目: 第一个子View在底层, 最后一个子View是表层; 向左拖动表层露出底层
 */
public class ZSwipeItem extends FrameLayout {

    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mDragEdge = DragEdge.Right;
    /**
     * 表层的左边位置, 0为收起, -底层宽度为完全打开
     */
    private int mOffset;
    /**
     * The offset at the moment of the press, so a drag continues from an already open position.
     */
    private int mStartOffset;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private int mTouchSlop;

    public ZSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system touch slop in pixels, so small finger jitter is not taken as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
    }

    public void setDragEdge(DragEdge edge) {
        mDragEdge = edge;
    }

    public void close() {
        mOffset = 0;
        applyOffset();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The FrameLayout layout puts every child back at the left edge, so the offset must be
        // applied again after it.
        applyOffset();
    }

    /**
     * 表层移到mOffset, 底层(PullOut)紧贴在表层右边
     */
    private void applyOffset() {
        // With fewer than two children there is nothing to reveal.
        if (getChildCount() < 2) {
            return;
        }
        View bottomView = getChildAt(0);
        View surfaceView = getChildAt(getChildCount() - 1);
        // offsetLeftAndRight moves a view by a delta, so subtracting the current left edge sets an
        // absolute position.
        surfaceView.offsetLeftAndRight(mOffset - surfaceView.getLeft());
        // For example, with the item 400 wide and the offset at -150, the surface's left edge is
        // at -150 and the bottom view's left edge is at 250, directly after a full-width surface.
        bottomView.offsetLeftAndRight(getWidth() + mOffset - bottomView.getLeft());
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        // Children still receive the press. This view takes over the gesture only once a drag has
        // started.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    int width = getChildAt(0).getWidth();
                    // For example, with the bottom view 200 wide, a press at the open offset -200
                    // followed by a 50px move right gives -150. Moving left past -200 stays at
                    // -200.
                    mOffset = Math.max(-width, Math.min(0, mStartOffset + (int) (ev.getX() - mDownX)));
                    applyOffset();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A press with no drag: an open item closes instead of clicking.
                if (!mDragging) {
                    if (mOffset != 0) {
                        close();
                    } else {
                        performItemClick();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // 拖过一半则完全打开, 否则收起
                    int width = getChildAt(0).getWidth();
                    // For example, with a width of 200, an offset of -120 is past -100, so the
                    // item opens fully to -200. An offset of -80 snaps back to 0.
                    mOffset = mOffset < -width / 2 ? -width : 0;
                    applyOffset();
                    mDragging = false;
                }
                break;
        }
        // Always returning true keeps the rest of the gesture coming here, even when no child took
        // the press.
        return true;
    }

    private void trackDrag(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mStartOffset = mOffset;
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mDragging) {
            float dx = Math.abs(ev.getX() - mDownX);
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
                // Stops a parent list from taking over the gesture as a vertical scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * 表层消费了触摸, 点击需转交所在的列表
     */
    private void performItemClick() {
        if (getParent() instanceof AdapterView) {
            AdapterView<?> parent = (AdapterView<?>) getParent();
            // The position in the adapter, or INVALID_POSITION when this view is not one of the
            // list's rows.
            int position = parent.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                parent.performItemClick(this, position, parent.getItemIdAtPosition(position));
            }
        }
    }
}
