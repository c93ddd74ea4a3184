/*
 * Wraps a StringPicker in an AlertDialog built once in the constructor. Confirm reports the
 * picker's current selectedText and cancel only closes. The listener is read when confirm is
 * clicked, so setData and setSelectListener may be called any time before or after show.
 */
package com.external.yh.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dradetor.framework.R;

/**
 * 类选择器对话框
 *
 */
public class StringPickerDialog {
    Context mContext;
    StringPicker stringPicker;
    OnItemSelectListener onItemSelectListener;
    Dialog dialog;

    public StringPickerDialog(Context context) {
        this.mContext = context;
        dialog = init();
    }


    /**
     * The view is inflated here, and stringPicker is taken from it before the buttons are set; the
     * negative button has a null listener, so it only closes the dialog.
     */
    public Dialog init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.string_picker_dialog, null);
        stringPicker = (StringPicker) view.findViewById(R.id.string_picker);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setPositiveButton(mContext.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onItemSelectListener != null) {
                            onItemSelectListener.onSelected(stringPicker.getSelectedText());
                        }
                    }
                });

        builder.setNegativeButton(mContext.getString(R.string.cancel),null);
        builder.setView(view);
        return builder.create();
    }

    public void setSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }


    public void setData(String[] values) {
        stringPicker.setData(values);
    }

    public void show() {
        dialog.show();
    }
}
