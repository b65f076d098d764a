/*
 * Callback pair for showing and dismissing a progress dialog.
 */
package com.renrivik.view.bridge;

/**
 * 加载Dialog的显示与隐藏
 */
public interface IDialogMan {

    public void showProgressDialog();

    public void dismissProgressDialog();
}
