/*
 * Receives the selected string and its index from ListArrayDialog.
 */
package com.renrivik.view.bridge;

/**
 * 选择Item回调接口
 */
public interface ISelectItemListener {

    public void onSelectData(String selectData, int selectIndex);
}
