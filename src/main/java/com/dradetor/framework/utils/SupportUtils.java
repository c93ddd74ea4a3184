package com.dradetor.framework.utils;

import android.content.Context;

/**
 * 联系客服，同 {@link Tool#callService(Context)}
 */
public class SupportUtils {

    public static void startSupport(Context context) {
        Tool.callService(context);
    }
}
