/*
 * Subclasses Dialog with constructors that pass straight through. The three-argument constructor
 * also sets the given view as the content, at full width and wrapped height. The click handler is
 * empty, so any click routed here does nothing.
 */
package com.dradetor.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 全屏弹出的自定义对话框，可使用view来构建具体的对话框内容
 * 
 */
public class FullScreenDialog extends Dialog implements View.OnClickListener {

	public FullScreenDialog(Context context) {
		super(context);
	}

	public FullScreenDialog(Context context, int theme) {
		super(context, theme);
	}

	public FullScreenDialog(Context context, int theme, View dialogView) {
		super(context, theme);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		setContentView(dialogView, lp);
	}

	public FullScreenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void onClick(View v) {
	}

}
