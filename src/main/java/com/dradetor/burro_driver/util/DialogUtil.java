/*
 * Shows two prompts. One is a system AlertDialog asking the user to log in, which opens
 * RegisterActivity when confirmed. The other is a CommonDialog safety tip that reports the
 * positive button to an optional listener.
 */
package com.dradetor.burro_driver.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.RegisterActivity;
import com.dradetor.framework.view.CommonDialog;

/**
 * 常用提示框显示
 *
 */
public class DialogUtil {

    /**
     * Callback for the safety dialog's positive button only; the other button reports nothing.
     */
    public interface DialogConfirmListener {
        void onConfirm();
    }

    /**
     * 注册登录提示框
     *
     * @param context
     */
    public static void showLoginAlertDialog(final Context context) {
        // Only a positive button is set, so confirming is the only path to RegisterActivity;
        // closing the dialog any other way does nothing.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.please_login)
                .setPositiveButton(R.string.queding,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                context.startActivity(new Intent(context,
                                        RegisterActivity.class));
                            }
                        }).create();
        alertDialog.show();
    }

    /**
     * 显示安全提示框
     *
     * @param context
     */
    public static void showSafetyAlertDialog(final Context context, final DialogConfirmListener dialogConfirmListener) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setDisplay(context.getString(R.string.safety_tip), context.getString(R.string.safety_tip_content),
                null, context.getString(R.string.ok_i_wont_pay));
        dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

            @Override
            public void onPositiveButtonClick() {
                // A null listener is allowed; the positive click then has no effect beyond what
                // CommonDialog does itself.
                if (dialogConfirmListener != null) {
                    dialogConfirmListener.onConfirm();
                }
            }

            // Negative clicks are not passed on to the listener.
            @Override
            public void onNegativeButtonClick() {
            }
        });
        dialog.show();
    }
}
