package com.dradetor.framework.view;

import android.content.Context;

/**
 * 新版代码使用的提示对话框，界面与行为同 {@link CommonDialog}
 */
public class MessageDialog extends CommonDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog setContent(String title, String content, String negative, String positive) {
        setDisplay(title, content, negative, positive);
        return this;
    }

    public void showDialog() {
        show();
    }
}
