/*
 * An AlertDialog from a custom layout with a title, a content line, an optional hint and two text
 * buttons. setDisplay fills in all texts, setContent and showHint change single parts later, and
 * setCancelable controls whether the back key can close it. Either button first closes the dialog
 * and then calls the matching listener method. The two abstract adapters let a caller implement
 * only one of the callbacks.
 */
package com.dradetor.framework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradetor.framework.R;

public class LoginRegResultDialog implements View.OnClickListener {

    Context mContext;
    Dialog dialog;
    
    TextView titleTV;
    TextView hintTV;
    TextView contentTV;
    TextView negativeTV;
    TextView positiveTV;

    OnButtonClickListener onClickListener;
    String prefKey;

    public interface OnButtonClickListener {
        public void onNegativeButtonClick();

        public void onPositiveButtonClick();
    }

    /**
     * Implements the positive callback as a no-op, so a subclass supplies only
     * onNegativeButtonClick.
     */
    public static abstract class OnButtonNegativeClickListener implements OnButtonClickListener {
        @Override
        public void onPositiveButtonClick() {
        }
    }

    /**
     * The mirror of the class above: the negative callback does nothing and a subclass writes only
     * onPositiveButtonClick.
     */
    public static abstract class OnButtonPositiveClickListener implements OnButtonClickListener {

        @Override
        public void onNegativeButtonClick() {
        }
    }

    public LoginRegResultDialog(Context context) {
        mContext = context;
        dialog = init();
    }

    public Dialog init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.login_reg_result_dialog, null);
        titleTV = (TextView)view.findViewById(R.id.title);
        contentTV = (TextView)view.findViewById(R.id.content);
        hintTV = (TextView)view.findViewById(R.id.hint);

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
     * Content is set even when null or empty, which clears it, while title is only set when
     * non-empty; an empty button label hides that button with GONE.
     */
    public LoginRegResultDialog setDisplay(String title, String content, String negativeText, String positiveText) {
        if(!TextUtils.isEmpty(title))
            titleTV.setText(title);
        contentTV.setText(content);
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

    /**
     * Unlike setDisplay, empty content is ignored here and the previous text stays.
     */
    public LoginRegResultDialog setContent(String content) {
        if(!TextUtils.isEmpty(content)) {
            contentTV.setText(content);
        }
        return this;
    }

    /**
     * With false, the back key no longer closes the dialog, so only the buttons can close it.
     */
    public LoginRegResultDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public LoginRegResultDialog setOnButtonClickListener(OnButtonClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * The hint view becomes visible only for non-empty text, and no method here hides it again.
     */
    public LoginRegResultDialog showHint(String hint){
    	if(!TextUtils.isEmpty(hint)){
    		hintTV.setText(hint);
    		hintTV.setVisibility(View.VISIBLE);
    	}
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
            dialog.dismiss();
            if(onClickListener != null)
                onClickListener.onPositiveButtonClick();
        }
    }
}
