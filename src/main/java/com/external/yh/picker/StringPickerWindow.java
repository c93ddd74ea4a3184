/*
 * A PopupWindow sized to the whole display that holds a StringPicker from string_picker_window. OK
 * sends the picker's selected text to the listener and closes. Cancel and the bg view only close.
 * Unlike DatePickerWindow, it reads its size from the display, not from preferences.
 */
package com.external.yh.picker;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dradetor.framework.R;

/**
 *
 * 类选择器窗口
 *
 */
public class StringPickerWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private OnItemSelectListener onItemSelectListener;
    private StringPicker stringPicker;


    private int width;
    private int height;

    /**
     * Width and height come from the activity's default display, so the popup covers the full
     * screen.
     */
    public StringPickerWindow(Activity context) {
        super(context);
        this.activity = context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        initPopupWindow();
    }

    /**
     * Focusable and outside-touchable with a transparent ColorDrawable background, which
     * PopupWindow needs for outside touches and the back key to close it.
     */
    private void initPopupWindow() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        View view = mLayoutInflater.inflate(R.layout.string_picker_window, null);
        stringPicker = (StringPicker) view.findViewById(R.id.string_picker);
        setContentView(view);
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        view.findViewById(R.id.bg).setOnClickListener(this);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x0);
        setBackgroundDrawable(dw);
    }

    public void setSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Shown with bottom, horizontally centred gravity and a vertical offset of minus the display
     * height.
     */
    public void show(ViewGroup rootLayout) {
        int[] location = new int[2];
        rootLayout.getLocationOnScreen(location);
        showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
    }


    public void setData(String[] values) {
        stringPicker.setData(values);
    }

    /**
     * The selected text can be null if no data was set after inflation and the wheel never
     * settled.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            if (onItemSelectListener != null) {
                onItemSelectListener.onSelected(stringPicker.getSelectedText());
            }
            dismiss();
        } else if (v.getId() == R.id.bg || v.getId() == R.id.button_cancel) {
            dismiss();
        }
    }
}
