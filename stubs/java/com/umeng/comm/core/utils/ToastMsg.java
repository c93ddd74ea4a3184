// Stand-in for the Umeng Community SDK's ToastMsg (not served by any registry): toasts a string resource given by name.
package com.umeng.comm.core.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastMsg {

    public static void showShortMsgByResName(String resName) {
        Context context = ResFinder.getContext();
        if (context == null) {
            return;
        }
        Toast.makeText(context, ResFinder.getString(resName), Toast.LENGTH_SHORT).show();
    }
}
