package com.dradetor.framework.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字的转圈 loading 对话框
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setIndeterminate(true);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
}
