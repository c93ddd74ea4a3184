package com.dradetor.framework.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 新版代码使用的 Toast 入口：makeText 之后由调用方 ToastHelper.toast.show()，实现同 {@link ToastView}
 */
public class ToastHelper {

    public static Toast toast;

    public static void makeText(Context context, int resId, int duration) {
        ToastView.makeText(context, resId, duration);
        toast = ToastView.toast;
    }
}
