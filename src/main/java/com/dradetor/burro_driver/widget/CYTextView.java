package com.dradetor.burro_driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示商品名称的多行文字（SetText设置内容，空值显示为空）
 */
public class CYTextView extends TextView {

    public CYTextView(Context context) {
        super(context);
    }

    public CYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CYTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null is turned into an empty string, so a null value clears the text instead of reaching
     * setText.
     */
    public void SetText(String text) {
        setText(text == null ? "" : text);
    }
}
