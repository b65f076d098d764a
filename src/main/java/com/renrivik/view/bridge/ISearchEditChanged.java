/*
 * Reports an edit field's new text and the changed character range.
 */
package com.renrivik.view.bridge;

/**
 * 搜索Edit改变內容监听器
 */
public interface ISearchEditChanged {
    public void onEditChanged(CharSequence s, int start, int before, int count);
}
