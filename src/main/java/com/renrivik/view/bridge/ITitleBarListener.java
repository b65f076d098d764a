package com.renrivik.view.bridge;

/**
 * titleBar 接口
 */
public interface  ITitleBarListener {

    // 图片按钮返回键点击事件
    public void onBackListener();
    // 点击内容右边监听回调
    public void onContentRight();
    // 城市选择监听画面
    public void onSelectCity();
    // 第一个图片按钮接口
    public void onFirstImgListener();
    // 第二个图片按钮接口
    public void onSecondImgListener();
    // 搜索删除
    public void onSearchDelete();
}
