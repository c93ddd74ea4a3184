/*
 * Wraps an AlertDialog built from a custom layout with a title, one text field shown through
 * TransferUpcaseMethodUtil, and two text buttons. The views are inflated in the constructor, so
 * setDisplay, setContent and getEditText work before show. Button taps go through onClick.
 * Negative closes the dialog and then notifies the listener. Positive hands the field text to the
 * listener and leaves the dialog open, so the listener must call dismiss itself; with no listener
 * set, positive just closes the dialog.
 */
package com.dradetor.framework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.utils.TransferUpcaseMethodUtil;

public class IdCardNumInputDialog implements View.OnClickListener {
    public interface OnButtonClickListener {
        public void onNegativeButtonClick();
        public void onPositiveButtonClick(String idNum);
    }

    Context mContext;
    Dialog dialog;

    TextView titleTV;
    EditText edit;
    TextView negativeTV;
    TextView positiveTV;

    /**
     * Stays null until setOnButtonClickListener is called, and onClick checks for null before each
     * callback.
     */
    OnButtonClickListener onClickListener;

    public IdCardNumInputDialog(Context context) {
        mContext = context;
        dialog = init();
    }

    public Dialog init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.idcard_num_input_dialog, null);
        titleTV = (TextView)view.findViewById(R.id.title);
        edit = (EditText)view.findViewById(R.id.edit);
        // A TransformationMethod changes only the rendered text, so edit.getText() in onClick
        // still returns the characters as typed.
        edit.setTransformationMethod(new TransferUpcaseMethodUtil());
        negativeTV = (TextView)view.findViewById(R.id.negative_btn);
        negativeTV.setOnClickListener(this);
        positiveTV = (TextView)view.findViewById(R.id.positive_btn);
        positiveTV.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        return dialog;
    }

    /**
     * A null or empty title or hint leaves the layout's own text in place, and both buttons keep
     * their layout labels and visibility.
     */
    public IdCardNumInputDialog setDisplay(String title, String editHint) {

        if(!TextUtils.isEmpty(title))
            titleTV.setText(title);
        if(!TextUtils.isEmpty(editHint))
            edit.setHint(editHint);

        return this;
    }

    /**
     * Empty button text hides that button with GONE instead of showing a blank label; nothing here
     * makes it visible again, so a later call with text relabels a button that stays hidden.
     */
    public IdCardNumInputDialog setDisplay(String title, String editHint, String negativeText, String positiveText) {

        if(!TextUtils.isEmpty(title))
            titleTV.setText(title);
        if(!TextUtils.isEmpty(editHint))
            edit.setHint(editHint);
        if(TextUtils.isEmpty(negativeText))
            negativeTV.setVisibility(View.GONE);
        else
            negativeTV.setText(negativeText);

        if(TextUtils.isEmpty(positiveText))
            positiveTV.setVisibility(View.GONE);
        else
            positiveTV.setText(positiveText);

        return this;
    }

    public IdCardNumInputDialog setOnButtonClickListener(OnButtonClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Puts the caret after the text, so "1234" leaves the cursor at 4; the selection step is
     * skipped for null or empty content.
     */
    public void setContent(String content) {
        edit.setText(content);
        if (!TextUtils.isEmpty(content)) {
            edit.setSelection(content.length());
        }
    }

    public EditText getEditText() {
        return edit;
    }

    public void show() {
        dialog.show();

    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.negative_btn) {
            dialog.dismiss();
            if(onClickListener != null)
                onClickListener.onNegativeButtonClick();
        } else if(v.getId() == R.id.positive_btn) {
            // While a listener is set the dialog stays open, which lets the caller reject the
            // number and keep the user in the dialog.
            if (onClickListener != null) {
                String idNum = edit.getText().toString();
                onClickListener.onPositiveButtonClick(idNum);
            } else {
                dialog.dismiss();
            }
        }
    }
}
