/*
 * A PopupWindow holding a DatePicker inflated from date_picker_window, sized from the "width" and
 * "height" preferences. OK sends the picker's current year, month and day to the listener and
 * closes. Cancel and the bg view only close. btn_long calls onSelectedLong and closes. The
 * picker's own OnDateSelectListener is never set here, so this listener hears only from button
 * presses.
 */
package com.external.yh.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dradetor.framework.R;
import com.dradetor.framework.utils.PrefHelper;

/**
 * 日期选择器窗口
 * （显示和隐藏类方法，直接使用showAtLocation和dismiss方法，如果需要显示和隐藏动画，请自行扩展）
 *
 */
public class DatePickerWindow extends PopupWindow implements View.OnClickListener{

    private Context context;
    private DatePicker.OnDateSelectListener onDateSelectListener;
    private DatePicker datePicker;

    /**
     * Read from PrefHelper; 720 and 1080 are used when the keys are absent.
     */
    private int width;
    private int height;

    public DatePickerWindow(Activity context) {
        super(context);
        this.context = context;
        PrefHelper helper = PrefHelper.getInstance(context);
        width = helper.getInt("width", 720);
        height = helper.getInt("height", 1080);
        initPopupWindow();
    }
    public DatePickerWindow(Context context) {
        super(context);
        this.context = context;
        PrefHelper helper = PrefHelper.getInstance(context);
        width = helper.getInt("width", 720);
        height = helper.getInt("height", 1080);
        initPopupWindow();
    }
    /**
     * Focusable and outside-touchable with a transparent ColorDrawable background, which
     * PopupWindow needs to handle outside touches and the back key.
     */
    private void initPopupWindow() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.date_picker_window, null);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        setContentView(view);
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        view.findViewById(R.id.bg).setOnClickListener(this);
        view.findViewById(R.id.btn_long).setOnClickListener(this);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x0);
        setBackgroundDrawable(dw);

    }

    public void setData(String[] year, String[] months, String[] day) {
        datePicker.setData(year, months, day);
    }

    public void setSelectListener(DatePicker.OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    /**
     * Anchored with bottom, horizontally centred gravity and a vertical offset of minus the window
     * height.
     */
    public void show(ViewGroup rootLayout) {
        int[] location = new int[2];
        rootLayout.getLocationOnScreen(location);
        showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
    }

    /**
     * The listener is read at click time, so setSelectListener may be called after the window is
     * shown.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() ==R.id.button_ok){
            if (onDateSelectListener!=null){
                onDateSelectListener.onSelected(datePicker.getYear ( ), datePicker.getMonth ( ), datePicker.getDay ());
            }
            dismiss();
        }else if (v.getId()==R.id.bg||v.getId
                ()==R.id.button_cancel){
            dismiss ();
        }else if (v.getId() == R.id.btn_long) {
            if (onDateSelectListener != null) {
                onDateSelectListener.onSelectedLong();
            }
            dismiss();
        }
    }
}
