// Stand-in for Jungly's GridPasswordView, old 0.x listener API (outside code, not served by the registries used
// here): a row of six cells showing a dot per entered digit. Digits come from a PasswordInputPad (or setPassword);
// every change is reported through onChanged, and reaching the full length through onMaxLength.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;
    private static final String PASSWORD_DOT = "●";

    private final TextView[] mCells = new TextView[PASSWORD_LENGTH];
    private final StringBuilder mPassword = new StringBuilder();
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet only reaches LinearLayout: the library's gpv* attributes, such as the
     * password length, are not read, so this view always has six cells.
     */
    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(0xffffffff);
        int line = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics())));
        border.setStroke(line, 0xffcccccc);
        setBackgroundDrawable(border);
        setPadding(line, line, line, line);
        int cellHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0xffcccccc);
                addView(divider, new LayoutParams(line, LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xff333333);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            addView(cell, new LayoutParams(0, cellHeight, 1));
            mCells[i] = cell;
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    /** Replaces the password (cut to the cell count) and reports the change. */
    public void setPassword(String password) {
        mPassword.setLength(0);
        if (password != null) {
            mPassword.append(password.length() > PASSWORD_LENGTH ? password.substring(0, PASSWORD_LENGTH) : password);
        }
        notifyChanged();
    }

    public void clearPassword() {
        setPassword("");
    }

    public String getPassWord() {
        return mPassword.toString();
    }

    /** Appends one digit typed on the input pad; ignored once the password is complete. */
    void appendPassword(String digit) {
        if (mPassword.length() >= PASSWORD_LENGTH) {
            return;
        }
        mPassword.append(digit);
        notifyChanged();
    }

    /** Removes the last digit (the pad's delete key). */
    void deleteLastPassword() {
        if (mPassword.length() == 0) {
            return;
        }
        mPassword.deleteCharAt(mPassword.length() - 1);
        notifyChanged();
    }

    private void notifyChanged() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            mCells[i].setText(i < mPassword.length() ? PASSWORD_DOT : "");
        }
        if (mListener == null) {
            return;
        }
        String current = mPassword.toString();
        mListener.onChanged(current);
        if (current.length() == PASSWORD_LENGTH) {
            mListener.onMaxLength(current);
        }
    }

    public interface OnPasswordChangedListener {
        /** Called whenever the password changes. */
        void onChanged(String psw);

        /** Called when all the cells are filled. */
        void onMaxLength(String psw);
    }
}
