/*
 * A list footer that holds a centred grey loading label with 12dp vertical padding. Showing and
 * hiding toggle only the label, so when the label is GONE the footer keeps its place in the list
 * but adds no visible content.
 */
package com.renrivik.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表底部"加载更多"视图, 隐藏时高度为0
 */
public class FooterView extends LinearLayout {

    private TextView mLoadingTv;

    public FooterView(Context context) {
        super(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mLoadingTv = new TextView(context);
        mLoadingTv.setText("正在加载...");
        mLoadingTv.setTextColor(0xff999999);
        mLoadingTv.setGravity(Gravity.CENTER);
        mLoadingTv.setPadding(0, pad, 0, pad);
        addView(mLoadingTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showFooterView() {
        mLoadingTv.setVisibility(VISIBLE);
    }

    public void hideFooterView() {
        mLoadingTv.setVisibility(GONE);
    }
}
