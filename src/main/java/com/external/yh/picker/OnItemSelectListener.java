/*
 * Callback that gets one selected text from StringPicker or its dialog and window.
 */
package com.external.yh.picker;

/**
 * 类选择器监听接口
 *
 */
public interface OnItemSelectListener {
    void onSelected(String selectedText);
}
