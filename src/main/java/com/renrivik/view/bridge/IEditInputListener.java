/*
 * Receives the non-empty text submitted from EditTextDialog.
 */
package com.renrivik.view.bridge;

/**
 * 修改Edit内容回调接口
 */
public interface IEditInputListener {
    public void onInputContent(String value);
}
