/*
 * A reusable confirm dialog built from the common_dialog layout. Setters fill the title, content,
 * buttons and an optional hint, most of them return this for chaining, and show displays the
 * dialog. Either button dismisses the dialog, then calls the matching OnButtonClickListener
 * method. An optional never-show row toggles a checkbox that callers read back with isNeverShow.
 * The two abstract adapter classes let callers handle just one button.
 */
package com.dradetor.framework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradetor.framework.R;

public class CommonDialog implements View.OnClickListener {


    Context mContext;

    Dialog dialog;

    TextView titleTV, contentTV, hintTV, negativeTV, positiveTV, mTvDivide;

    View neverShowView;

    CheckBox neverShowCheckBox;

    String prefKey;

    OnButtonClickListener onClickListener;

    /**
     * Builds nothing: every other method needs the views and the dialog that only the Context
     * constructor creates.
     */
    public CommonDialog() {
    }

    public CommonDialog(Context context) {
        this.mContext = context;
        dialog = init();
    }

    public Dialog init() {
        LayoutInflater inflater=LayoutInflater.from(mContext);
        View view=inflater.inflate(R.layout.common_dialog, null);
        titleTV=(TextView)view.findViewById(R.id.title);
        contentTV=(TextView)view.findViewById(R.id.content);
        neverShowView=view.findViewById(R.id.never_show);
        neverShowView.setOnClickListener(this);
        neverShowCheckBox=(CheckBox)view.findViewById(R.id.never_show_check_box);
        hintTV=(TextView)view.findViewById(R.id.hint);
        negativeTV=(TextView) view.findViewById(R.id.negative_btn);
        negativeTV.setOnClickListener(this);
        positiveTV=(TextView)view.findViewById(R.id.positive_btn);
        positiveTV.setOnClickListener(this);
        mTvDivide =(TextView)view.findViewById(R.id.tv_divide);
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        builder.setView(view);
        Dialog dialog=builder.create();
        // A ColorDrawable of 0 is transparent, so the window frame is hidden and only the inflated
        // layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    public CommonDialog setDisplay(String title, CharSequence content, String negative, String positive) {
        // An empty title keeps whatever the layout already shows, while content is set even when
        // it is empty.
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        contentTV.setText(content);
        if (TextUtils.isEmpty(negative)) {
            negativeTV.setVisibility(View.GONE);
        } else {
            negativeTV.setText(negative);
        }
        if (TextUtils.isEmpty(positive)) {
            positiveTV.setVisibility(View.GONE);
        } else {
            positiveTV.setText(positive);
        }

        // The divider is hidden when either button is missing, and nothing here shows it again.
        // Calling setDisplay a second time with both labels therefore leaves it and any hidden
        // button hidden.
        if (TextUtils.isEmpty(negative) || TextUtils.isEmpty(positive)) {
            mTvDivide.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonDialog setContent(String content) {
        // Unlike setDisplay, an empty string here keeps the previous content.
        if (!TextUtils.isEmpty(content)) {
            contentTV.setText(content);
        }
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setOnButtonClickListener(OnButtonClickListener listener) {
        onClickListener = listener;
        return this;
    }

    public void showNeverShowCheckBox() {
        neverShowView.setVisibility(View.VISIBLE);
    }

    public boolean isNeverShow() {
        return neverShowCheckBox.isChecked();
    }

    public CommonDialog showHint(String hintText) {
        if (!TextUtils.isEmpty(hintText)) {
            hintTV.setText(hintText);
            hintTV.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Tapping the row flips the checkbox and leaves the dialog open.
        if (v.getId() == R.id.never_show) {
            neverShowCheckBox.setChecked(!neverShowCheckBox.isChecked());
        } else if (v.getId() == R.id.negative_btn) {
            // The dismiss happens first, so the listener runs with the dialog already closed and
            // can open another one.
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onNegativeButtonClick();
            }
        } else if (v.getId() == R.id.positive_btn) {
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onPositiveButtonClick();
            }
        }
    }

    public interface OnButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /**
     * Callers override only the negative callback; the positive callback does nothing.
     */
    public abstract static class OnButtonNegativeClickListener implements OnButtonClickListener {

        @Override
        public abstract void onNegativeButtonClick();

        @Override
        public void onPositiveButtonClick() {
        }
    }

    /**
     * The mirror of the class above: only the positive callback is left for callers, and the
     * negative one does nothing.
     */
    public abstract static class OnButtonPositiveClickListener implements OnButtonClickListener {

        @Override
        public abstract void onPositiveButtonClick();

        @Override
        public void onNegativeButtonClick() {
        }
    }
}
