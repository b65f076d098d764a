/*
 * Called by LoadMoreListView when scrolling stops at the list end.
 */
package com.renrivik.view.bridge;

/**
 * ListView下拉获取更多数据
 */
public interface ILoadMoreListener {
    public  void onLoadMore();
}
