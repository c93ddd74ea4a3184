package com.dradetor.framework.utils;

import android.content.Context;

/**
 * 拨打电话，同 {@link Tool#dial(Context, String)}
 */
public class PhoneUtil {

    public static void call(Context context, String phone) {
        Tool.dial(context, phone);
    }
}
