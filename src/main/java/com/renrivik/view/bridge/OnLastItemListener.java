/*
 * Single callback signalling that a list has reached its last item.
 */
package com.renrivik.view.bridge;

/**
 * ListView加载Item判断是否在最后一个Item的标志
 */
public interface OnLastItemListener {

    public void onLastItem();
}
