// Stand-in for dialog.SimpleDialog (a small outside dialog helper, not served by any registry): shows a message
// dialog with a confirm and a cancel button; confirm hands the dialog to the caller's listener.
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class SimpleDialog {

    public interface OnClickListener {
        void onClick(Dialog dialog);
    }

    public static Dialog show(Context context, String message, final OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(dialog);
                } else {
                    d.dismiss();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
