// Stand-in for the PasswordInputPad that came with this app's fork of Jungly's GridPasswordView (outside code, not
// served by any registry): a 4x3 number pad (1-9, 0 and delete) typing into the GridPasswordView it is given.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PasswordInputPad extends LinearLayout implements View.OnClickListener {

    private static final String DELETE = "⌫";
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", DELETE}};

    private GridPasswordView mGridPasswordView;

    public PasswordInputPad(Context context) {
        this(context, null);
    }

    public PasswordInputPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(0xffcccccc);
        int keyHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54,
                getResources().getDisplayMetrics()));
        int gap = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                getResources().getDisplayMetrics())));
        for (String[] row : KEYS) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(HORIZONTAL);
            LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight);
            rowLp.topMargin = gap;
            addView(rowView, rowLp);
            for (int i = 0; i < row.length; i++) {
                TextView key = new TextView(context);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                key.setTextColor(0xff333333);
                key.setText(row[i]);
                LayoutParams keyLp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                if (i > 0) {
                    keyLp.leftMargin = gap;
                }
                if (row[i].length() == 0) {
                    key.setBackgroundColor(0xffe6e6e6);
                } else {
                    StateListDrawable bg = new StateListDrawable();
                    bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xffdddddd));
                    bg.addState(new int[0], new ColorDrawable(0xffffffff));
                    key.setBackgroundDrawable(bg);
                    key.setTag(row[i]);
                    key.setOnClickListener(this);
                }
                rowView.addView(key, keyLp);
            }
        }
    }

    public void setGridPasswordView(GridPasswordView gridPasswordView) {
        mGridPasswordView = gridPasswordView;
    }

    @Override
    public void onClick(View v) {
        if (mGridPasswordView == null || !(v.getTag() instanceof String)) {
            return;
        }
        String key = (String) v.getTag();
        if (DELETE.equals(key)) {
            mGridPasswordView.deleteLastPassword();
        } else {
            mGridPasswordView.appendPassword(key);
        }
    }
}
