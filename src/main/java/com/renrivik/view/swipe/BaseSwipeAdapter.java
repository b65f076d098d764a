/*
 * Makes getView final. New rows are created by generateView, and recycled rows have their swipe
 * item closed before fillValues binds data. This way a row left open at one position does not
 * appear open at another.
 */
package com.renrivik.view.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 侧滑删除列表的Adapter基类
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    /**
     * 行内ZSwipeItem的id
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
        } else {
            // 复用的行先收起
            ((ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position))).close();
        }
        fillValues(position, convertView);
        return convertView;
    }
}
