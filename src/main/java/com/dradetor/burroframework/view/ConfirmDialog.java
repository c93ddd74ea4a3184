package com.dradetor.burroframework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 确认对话框：setContent 设置标题、内容和按钮文字，点击按钮回调 listener
 */
public class ConfirmDialog {

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;

    private String message;

    public OnConfirmListener listener;

    public Dialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * dialog is null until this is called, so setTip and showing the dialog depend on it. listener
     * is read at click time and may be set later. msg is kept for setTip.
     */
    public ConfirmDialog setContent(String title, String msg, String negative, String positive) {
        message = msg;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog is dismissed before the callback, so the callback can open
                        // another dialog without this one staying on screen.
                        d.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
        dialog = builder.create();
        return this;
    }

    /**
     * 在内容下方追加一行提示
     */
    public ConfirmDialog setTip(String tip) {
        // The tip goes below the message saved by setContent. Calling this again replaces the
        // earlier tip instead of adding to it. An empty tip, or no dialog yet, changes nothing.
        if (dialog instanceof AlertDialog && !TextUtils.isEmpty(tip)) {
            ((AlertDialog) dialog).setMessage(message == null ? tip : message + "\n" + tip);
        }
        return this;
    }
}
