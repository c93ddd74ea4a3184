/*
 * Shows an AlertDialog with a title, a plain text field and two text buttons from a custom layout,
 * inflated as soon as the object is built. setDisplay fills in the labels and hint, and
 * setOnButtonClickListener registers the callbacks. Either button first closes the dialog and then
 * notifies the listener, and positive passes the field's current text.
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

public class InputDialog implements View.OnClickListener {
    public interface OnButtonClickListener {
        public void onNegativeButtonClick();
        public void onPositiveButtonClick(String text);
    }

    Context mContext;
    Dialog dialog;

    TextView titleTV;
    EditText edit;
    TextView negativeTV;
    TextView positiveTV;

    OnButtonClickListener onClickListener;

    public InputDialog(Context context) {
        mContext = context;
        dialog = init();
    }

    public Dialog init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.input_dialog, null);
        titleTV = (TextView)view.findViewById(R.id.title);
        edit = (EditText)view.findViewById(R.id.edit);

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
     * Null or empty title and hint keep the layout defaults; an empty button label hides that
     * button with GONE, and no method here shows it again.
     */
    public InputDialog setDisplay(String title, String editHint, String negativeText, String positiveText) {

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

    public InputDialog setOnButtonClickListener(OnButtonClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public void show() {
        dialog.show();

    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.negative_btn) {
            dialog.dismiss();
            if(onClickListener != null)
                onClickListener.onNegativeButtonClick();
        } else if(v.getId() == R.id.positive_btn) {
            // The dialog always closes before the text is read, so unlike a dialog that validates
            // first, the listener cannot keep it open to correct the input.
            dialog.dismiss();
            if(onClickListener != null)
                onClickListener.onPositiveButtonClick(edit.getText().toString());
        }
    }
}
