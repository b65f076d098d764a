/*
 * Extends ListView to load pages as the user scrolls. A footer with a hidden loading area is added
 * when the view is built. onScroll records where the visible window ends, and onScrollStateChanged
 * asks the ILoadMoreListener for more data when scrolling stops at the end of the list. The
 * isLoading flag blocks further requests until the caller runs setFooterInvisible after its data
 * arrives, which also hides the loading area again.
 */
package com.renrivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renrivik.R;
import com.renrivik.view.bridge.ILoadMoreListener;

/**
 * 支持分页加载的ListView
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private int mLastItemIndex;//ListView最后一个值
    private int mTotalItemCount;//ListView总的长度
    private View mFooterView;//加载页面
    private boolean isLoading = false;//是否处于加载状态
    private ILoadMoreListener mLoadMoreListener;//加载更多的回调接口

    public void setmLoadMoreListener(ILoadMoreListener mLoadMoreListener) {
        this.mLoadMoreListener = mLoadMoreListener;
    }

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        // 创建加载更多的视图
        mFooterView = LayoutInflater.from(context).inflate(R.layout.footer_load, null);

        // 默认不显示, 等拖至底部才显现
        mFooterView.findViewById(R.id.load_layout).setVisibility(View.GONE);

        // 添加底部视图,需在setAdapter前添加
        this.addFooterView(mFooterView);

        this.setOnScrollListener(this);
    }

    /*
     * 加载完成,需要隐藏底部布局
     */
    public void setFooterInvisible() {
        // Clearing the flag lets the next stop at the bottom trigger onLoadMore again.
        isLoading = false;
        mFooterView.findViewById(R.id.load_layout).setVisibility(View.GONE);
    }

    /**
     * Example: firstVisibleItem 5 and visibleItemCount 5 with totalItemCount 10 give
     * mLastItemIndex 10, which matches the total, so the next idle state counts as reaching the
     * bottom.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // 得到最后一个可见的item的position
        mLastItemIndex = firstVisibleItem + visibleItemCount;

        mTotalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // 滚动事件结束 && 滑动到底部 && 不是正在加载中

        if (scrollState == SCROLL_STATE_IDLE
                && (mLastItemIndex == mTotalItemCount)
                && isLoading == false) {

            // 已经达到bottom
            isLoading = true;

            // isLoading is already true here even when no listener is set, so later idle stops at
            // the bottom do nothing until setFooterInvisible resets it.
            if (mLoadMoreListener != null) {
                // 在起作用的同时让加载视图可见
                mFooterView.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
                mLoadMoreListener.onLoadMore();
            }
        }

    }
}
