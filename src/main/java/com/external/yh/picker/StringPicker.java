/*
 * A LinearLayout with one ScrollerNumberPicker wheel that inflates string_picker and loads values
 * into the wheel. Each settled scroll records the text and posts REFRESH_VIEW, and the handler
 * passes selectedText to the OnItemSelectListener. setData refreshes the wheel only after
 * inflation.
 */
package com.external.yh.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dradetor.framework.R;

/**
 * 类选择器
 *
 */
public class StringPicker extends LinearLayout {

    private static final int REFRESH_VIEW = 0x001;
    /**
     * -1 so the first settled selection always counts as a change.
     */
    private int tempSelectedIndex = -1;
    private String selectedText;
    private OnItemSelectListener onItemSelectListener;
    private ScrollerNumberPicker picker;
    /**
     * One-entry list the wheel gets if onFinishInflate runs before any setData.
     */
    private String[] values = {"temp"};

    private Context context;


    public StringPicker(Context context) {
        super(context);
        this.context = context;
    }

    public StringPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * values is stored even when null; the wheel and selectedText are updated only after
     * inflation. A non-null array needs at least one entry, because its first entry becomes
     * selectedText. selectedText stays null until this runs after inflation or the wheel settles.
     */
    public void setData(String[] values) {
        this.values = values;
        if (picker != null && values != null) {
            picker.setData(values);
            picker.setDefault(0);
            selectedText = values[0];
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(context).inflate(R.layout.string_picker, this);

        picker = (ScrollerNumberPicker) findViewById(R.id.picker);
        picker.setData(values);
        picker.setDefault(0);
        picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            public void endSelect(int id, String text) {
                // Empty text is ignored. A repeat of the same index skips the check but still
                // stores the index and notifies.
                if (TextUtils.isEmpty(text)) return;
                if (tempSelectedIndex != id) {
                    String selectText = picker.getSelectedText();
                    if (TextUtils.isEmpty(selectText)) return;
                    selectedText = text;
                }
                tempSelectedIndex = id;
                handler.obtainMessage(REFRESH_VIEW).sendToTarget();
            }

            public void selecting(int id, String text) {

            }
        });
    }

    /**
     * Bound to the looper of the constructing thread; REFRESH_VIEW reports selectedText if a
     * listener is set.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onSelected(selectedText);
                    }
                    break;
            }
        }

    };

    public void setOnSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }


    public String getSelectedText() {
        return selectedText;
    }

}
