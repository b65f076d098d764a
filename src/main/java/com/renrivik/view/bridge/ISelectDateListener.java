/*
 * Receives a chosen date; SelectDateDialog passes a zero-based month.
 */
package com.renrivik.view.bridge;

/**
 * 选择日期监听器
 */
public interface ISelectDateListener {
    public void onSelectData(int year, int moth, int day);
}
