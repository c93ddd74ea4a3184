/*
 * Shows a full-screen, focusable PopupWindow built from a layout with a message and confirm and
 * cancel buttons, and implements DialogInterface by dismissing that popup. Each call to show sets
 * the displayed text and the listener. Either button dismisses the popup, and only the confirm
 * button then calls onConfirm. The back key is handled on the content view and also just
 * dismisses.
 */
package com.dradetor.framework.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradetor.framework.R;

public class DeleteGroupDialog implements View.OnClickListener, DialogInterface, View.OnKeyListener {
	private Context mContext;

	private final PopupWindow popupWindow;

	private final TextView message;

	private OnPositiveClickListener mPositiveListener;

	private String groupName;

	public DeleteGroupDialog(Context context) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new, null);
		message = (TextView) view.findViewById(R.id.tv_message);
		view.findViewById(R.id.btn_sure).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.setOnKeyListener(this);

		// The final true makes the popup focusable, so key events such as back reach the content
		// view's onKey.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(false);
	}

	public void show(final View viewRoot, final String name, final OnPositiveClickListener positiveListener) {
		this.mPositiveListener = positiveListener;
		this.groupName = name;
		this.message.setText(name);
		popupWindow.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismisses before checking the button, so the popup closes whichever button was pressed,
		// even with no listener set.
		popupWindow.dismiss();
		if (v.getId() == R.id.btn_sure && mPositiveListener != null) {
			mPositiveListener.onConfirm();
		}
	}

	public interface OnPositiveClickListener {
		void onConfirm();
	}

	@Override
	public void cancel() {
		popupWindow.dismiss();
	}

	@Override
	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Consumes only the back key by returning true; every other key returns false and passes
		// on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			popupWindow.dismiss();

			return true;
		} else {
			return false;
		}
	}

}
