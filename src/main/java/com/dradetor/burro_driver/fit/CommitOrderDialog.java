/*
 * Wraps an AlertDialog built from the commit_order_dialog layout and lets callers fill in the
 * title, content, hint and button labels through chainable setters before calling show. The
 * Context constructor runs init, which creates the dialog and looks up the views that the setters
 * and onClick use. Taps go to onClick, which closes the dialog and then tells the registered
 * OnButtonClickListener. The never-show row only toggles its checkbox, which callers read with
 * isNeverShow.
 */
package com.dradetor.burro_driver.fit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.R;

public class CommitOrderDialog implements View.OnClickListener {
    Context mContext;
    Dialog dialog;

    TextView titleTV;
    TextView contentTV;
    TextView hintTV;
    TextView negativeTV;
    TextView positiveTV;
    TextView mTvBZJTip;
    CheckBox neverShowCheckBox;
    View neverShowView;
    RelativeLayout mLayoutBalanceNotEnough;
    OnButtonClickListener onClickListener;
    String prefKey;

    /**
     * Builds nothing: the dialog and view fields stay null, so show and the view setters need the
     * Context constructor.
     */
    public CommitOrderDialog() {}

    public CommitOrderDialog(Context context) {
        mContext = context;
        dialog = init();
    }

    /**
     * Registers this object as the click handler for the never-show row, both buttons and the
     * balance tip, so every one of these taps lands in onClick.
     */
    public Dialog init() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.commit_order_dialog, null);
        titleTV = (TextView) v.findViewById(R.id.title);
        contentTV = (TextView) v.findViewById(R.id.content);
        neverShowView = (View) v.findViewById(R.id.never_show);
        neverShowView.setOnClickListener(this);
        neverShowCheckBox = (CheckBox) v.findViewById(R.id.never_show_check_box);
        hintTV = (TextView) v.findViewById(R.id.hint);
        negativeTV = (TextView) v.findViewById(R.id.negative_btn);
        negativeTV.setOnClickListener(this);
        positiveTV = (TextView) v.findViewById(R.id.positive_btn);
        positiveTV.setOnClickListener(this);
        mTvBZJTip = (TextView) v.findViewById(R.id.tv_tip_order_needs_bzj);
        mLayoutBalanceNotEnough = (RelativeLayout) v.findViewById(R.id.tv_tip_order_balance_not_enough);
        mLayoutBalanceNotEnough.setOnClickListener(this);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(v);
        Dialog dialog = dialogBuilder.create();
        // A background of color 0 is fully transparent, so the inflated layout's own background
        // shows instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    /**
     * 保证金提示信息
     * 
     * @param visibilty
     */
    public void setBZJTipVisibility(boolean visibilty, String msg) {
        if (visibilty) {
            mTvBZJTip.setVisibility(View.VISIBLE);
            // A null or empty message keeps whatever text the tip already shows.
            if (!TextUtils.isEmpty(msg)) {
                mTvBZJTip.setText(msg);
            }
        } else {
            mTvBZJTip.setVisibility(View.GONE);
        }
    }

    /**
     * Set by setBalanceNotEnough on every call, whether or not the tip is shown.
     */
    public double rechargeAmount;// 还差多少钱，可以用作去充值使用。

    /**
     * 余额不足提示
     * 
     * @param visibilty 是现实此提示
     * @param balancesit 还差多少
     */
    public void setBalanceNotEnough(boolean visibilty, double balancesit) {
        // Showing the tip disables the positive button and greys it with bg_grey_de_2dp_corner, so
        // a tap on it cannot fire the positive callback.
        if (visibilty) {
            this.mLayoutBalanceNotEnough.setVisibility(View.VISIBLE);
            positiveTV.setEnabled(false);
            positiveTV.setBackgroundResource(R.drawable.bg_grey_de_2dp_corner);
        } else {
            this.mLayoutBalanceNotEnough.setVisibility(View.GONE);
        }
        this.rechargeAmount = balancesit;
    }

    /**
     * An empty title keeps the layout's default, and the content is always set, even when null. An
     * empty label hides its button.
     */
    public CommitOrderDialog setDisplay(String title, CharSequence content, String negative, String positive) {
        if (!TextUtils.isEmpty(title)) titleTV.setText(title);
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
        return this;
    }

    public CommitOrderDialog setContent(String msg) {
        if (!TextUtils.isEmpty(msg)) contentTV.setText(msg);
        return this;
    }

    public CommitOrderDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommitOrderDialog setOnButtonClickListener(OnButtonClickListener listener) {
        onClickListener = listener;
        return this;
    }

    public void showNeverShowCheckBox() {
        neverShowView.setVisibility(View.VISIBLE);
    }

    public boolean isNeverShow() {
        return neverShowCheckBox.isChecked();
    }

    /**
     * An empty message leaves the hint as it was, hidden or shown.
     */
    public CommitOrderDialog showHint(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            hintTV.setText(msg);
            hintTV.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public interface OnButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /**
     * Base for callers that only handle the positive button; the negative callback does nothing.
     */
    public static abstract class OnButtonPositiveClickListener implements OnButtonClickListener {

        @Override
        public abstract void onPositiveButtonClick();

        @Override
        public void onNegativeButtonClick() {}
    }

    /**
     * Base for callers that only handle the negative button; the positive callback does nothing.
     */
    public static abstract class OnButtonNegativeClickListener implements OnButtonClickListener {

        @Override
        public void onPositiveButtonClick() {}

        @Override
        public abstract void onNegativeButtonClick();
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.never_show) {
            neverShowCheckBox.setChecked(!neverShowCheckBox.isChecked());
        } else if (v.getId() == R.id.negative_btn) {
            dialog.dismiss();
            if (onClickListener != null) onClickListener.onNegativeButtonClick();
        } else if (v.getId() == R.id.positive_btn) {
            dialog.dismiss();
            if (onClickListener != null) onClickListener.onPositiveButtonClick();
        } else if (v.getId() == R.id.tv_tip_order_balance_not_enough) {
            dialog.dismiss();
            if (rechargeAmount > 0) {
            }
        }
    }
}
